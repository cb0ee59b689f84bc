/*
 * These end-to-end Robolectric tests tap a moov-last movie in the Web tab and expect
 * AtomOptimize_android, then PlayListActivity, then a player whose VideoView points at the local
 * server on port 8009. The first test fetches that server over HTTP and checks that moov now comes
 * first. It also checks that the shifted stco and co64 chunk offsets point at the same sample
 * bytes and that a range request matches the full reply. Another test checks that a player error
 * closes the buffering dialog and shows the unsupported format alert.
 */
package com.elrelix.LocalServer.IPStreamExtended;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.garridex.mediaplayer_trial.Mp4s;
import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.WebServer;

import device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptimizedPlaybackTest {

	/**
	 * The local server ignores the request path, so any path here gets the same file.
	 */
	private static final String LOCAL = "http://localhost:8009/a2songdummy";
	@Rule
	public final WebServer web = new WebServer();

	/**
	 * A range such as "40-" is sent as a bytes Range header; null requests the whole file, and the
	 * body is read to its end.
	 */
	private static byte[] get(String range) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(LOCAL).openConnection();
		if (range != null)
			c.setRequestProperty("Range", "bytes=" + range);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	private static int find(byte[] data, String type, int from) {
		for (int i = from; i + 4 <= data.length; i++) {
			if (new String(data, i, 4, java.nio.charset.StandardCharsets.US_ASCII).equals(type))
				return i - 4;
		}
		return -1;
	}

	/** Taps a moov-last movie in the Web tab and returns its player once it plays from the local server. */
	private Activity playOptimized(byte[] original) {
		web.serve("/late.mp4", "video/mp4", original);
		web.tapInWebTab("/late.mp4");
		assertEquals(AtomOptimize_android.class, Device.next().getClass());
		assertEquals(PlayListActivity.class, Device.next().getClass());
		Activity player = Device.next();
		// The player must stream from the local server, not from the original url.
		assertEquals(LOCAL, shadowOf((VideoView) player.findViewById(R.id.surface_view)).getVideoURIString());
		return player;
	}

	@Test
	public void aMoovLastVideoFromTheWebTabIsServedMoovFirstByTheLocalServer() throws Exception {
		byte[] original = Mp4s.movie(false, 320, 240, 30);
		Activity player = playOptimized(original);

		byte[] served = get(null);
		// Moving moov in front does not change the total length.
		assertEquals(original.length, served.length);
		int moov = find(served, "moov", 0);
		int mdat = find(served, "mdat", 0);
		// moov starts right after the 24-byte ftyp.
		assertEquals(24, moov);
		assertEquals(true, moov < mdat);
		int video = find(served, "stco", moov);
		// The search for the second stco starts past the first one's header; in these movies the
		// first belongs to the video track and the second to the audio track.
		int audio = find(served, "stco", video + 8);
		byte[][] samples = { Mp4s.VIDEO_SAMPLE, Mp4s.AUDIO_SAMPLE };
		int[] stcos = { video, audio };
		for (int t = 0; t < 2; t++) {
			// After 4 bytes of version and flags and a 4-byte count, the first 32-bit offset is at
			// atom+16; the sample found there proves the offset was shifted along with the moved
			// moov.
			int offset = (int) new java.math.BigInteger(1, Arrays.copyOfRange(served, stcos[t] + 16, stcos[t] + 20)).longValue();
			assertArrayEquals(samples[t], Arrays.copyOfRange(served, offset, offset + samples[t].length));
		}

		int tail = mdat + 8;
		// A separate open-ended range from the mdat body to the end must equal the same span of
		// the full reply.
		assertArrayEquals(Arrays.copyOfRange(served, tail, served.length), get(tail + "-"));

		Device.leave(player);
		// Binding 8009 again succeeds only if leaving the player stopped the local server;
		// otherwise the constructor throws and the test fails.
		new ServerSocket(8009).close();
	}

	@Test
	public void aPlayerErrorClosesTheBufferingDialogAndSaysTheFormatIsNotSupported() {
		Activity player = playOptimized(Mp4s.movie(false, 320, 240, 30));
		// Calls the VideoView's error listener directly, as the media player would on an unknown
		// error.
		shadowOf((VideoView) player.findViewById(R.id.surface_view)).getOnErrorListener()
				.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(false, ((VideoViewWithElementaryServer) player).mDialog2.isShowing());
		assertEquals("The format of this video is not (yet) supported by this app.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Device.leave(player);
	}

	@Test
	public void chunkOffsetsInACo64TableAreShiftedToo() throws Exception {
		Activity player = playOptimized(Mp4s.movie(false, 320, 240, 30, true));
		byte[] served = get(null);
		int co64 = find(served, "co64", 0);
		// A co64 entry is 64 bits, so the first offset spans atom+16 to atom+24.
		int offset = (int) new java.math.BigInteger(1, Arrays.copyOfRange(served, co64 + 16, co64 + 24)).longValue();
		assertArrayEquals(Mp4s.AUDIO_SAMPLE, Arrays.copyOfRange(served, offset, offset + Mp4s.AUDIO_SAMPLE.length));
		Device.leave(player);
	}
}
