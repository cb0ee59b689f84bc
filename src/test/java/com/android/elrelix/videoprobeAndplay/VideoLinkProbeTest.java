/*
 * These Robolectric tests cover VideoLinkProbe.ProbeVideoAndProvideCallerActivityId, which reads
 * StaticUrlClass.url. The assertions expect 2 for a movie whose moov follows its media data and 1
 * for one that plays as it is, with MediaFileProperties filled along the way. Movies come from
 * Mp4s and are served by the WebServer rule, a local range server, or a reference movie pointing
 * at another link. Edge cases include a cut file, a zeroed size byte, a 64-bit mdat over 2 GiB and
 * reference resolution.
 */
package com.android.elrelix.videoprobeAndplay;

import static org.junit.Assert.assertEquals;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.garridex.mediaplayer_trial.MediaFileProperties;
import com.garridex.mediaplayer_trial.Mp4s;
import com.garridex.mediaplayer_trial.WebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoLinkProbeTest {

	@Rule
	public final WebServer web = new WebServer();

	private int probe(String path) {
		// The probe reads a shared static url, so each probe must set it first, and the tests
		// depend on running one at a time.
		StaticUrlClass.url = web.url(path);
		return VideoLinkProbe.ProbeVideoAndProvideCallerActivityId();
	}

	@Test
	public void aMoovLastMovieNeedsTheOptimizerAndAMoovFirstOnePlaysAsItIs() {
		web.serve("/last.mp4", "video/mp4", Mp4s.movie(false, 320, 240, 61))
				.serve("/first.mp4", "video/mp4", Mp4s.movie(true, 480, 360, 80));

		assertEquals(2, probe("/last.mp4"));
		// The resolution and seconds given to Mp4s.movie come back in the properties, with 61
		// seconds shown as 01:01.
		assertEquals("h264 aac 320x240 01:01", MediaFileProperties.videoCodec + " " + MediaFileProperties.audioCodec
				+ " " + MediaFileProperties.videoResolution + " " + MediaFileProperties.mediaFileDuration);

		// The second probe overwrites the properties, so only what the first.mp4 movie sets is
		// checked.
		assertEquals(1, probe("/first.mp4"));
		assertEquals("480x360 01:20", MediaFileProperties.videoResolution + " " + MediaFileProperties.mediaFileDuration);
	}

	@Test
	public void aLastAtomSizedZeroOrPastTheEndOfACutFileEndsTheWalk() {
		byte[] movie = Mp4s.movie(true, 480, 360, 80);
		// The copy is taken before the byte below is zeroed, so cut.mp4 keeps the original bytes
		// minus its last 5.
		web.serve("/cut.mp4", "video/mp4", Arrays.copyOf(movie, movie.length - 5));
		movie[movie.length - Mp4s.VIDEO_SAMPLE.length - Mp4s.AUDIO_SAMPLE.length - 5] = 0;
		web.serve("/open.mp4", "video/mp4", movie);

		assertEquals(1, probe("/open.mp4"));
		// Both return 1, so ending the walk early at the bad last atom still leaves the moov
		// found.
		assertEquals(1, probe("/cut.mp4"));
	}

	/** Serves by range a movie of ftyp, a 3 GiB mdat with a 64-bit size, and moov, without holding it. */
	@Test
	public void aMoovAfterAnMdatOver2GiBIsFound() throws Exception {
		byte[] small = Mp4s.movie(true, 640, 480, 90);
		byte[] ftyp = Arrays.copyOf(small, 24);
		// The moov size is the big-endian 32-bit value right after the 24-byte ftyp.
		byte[] moov = Arrays.copyOfRange(small, 24, 24 + new BigInteger(1, Arrays.copyOfRange(small, 24, 28)).intValue());
		// 3L << 30 is 3221225472 bytes, beyond the int range, which forces 64-bit sizes and
		// offsets.
		long mdat = 3L << 30, length = 24 + mdat + moov.length;
		// The 16-byte mdat header has size field 1, the type, then the 64-bit size as two 32-bit
		// halves; it fills offsets 24 to 39.
		byte[] mdatHead = Mp4s.concat(Mp4s.int32(1), "mdat".getBytes(), Mp4s.int32(mdat >> 32), Mp4s.int32(mdat));
		try (ServerSocket server = new ServerSocket(0)) {
			Thread serve = new Thread(() -> {
				while (true) {
					try (Socket client = server.accept()) {
						String head = "";
						while (!head.endsWith("\r\n\r\n"))
							head += (char) client.getInputStream().read();
						// Only requests with both range ends are understood; a Range without an
						// end fails to parse, throws and ends the server thread.
						String[] range = head.replaceAll("(?s).*Range: bytes=(\\d+)-(\\d+).*", "$1 $2").split(" ");
						long start = Long.parseLong(range[0]), end = Math.min(Long.parseLong(range[1]), length - 1);
						OutputStream out = client.getOutputStream();
						out.write(("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
								+ "\r\nContent-Length: " + (end - start + 1) + "\r\n\r\n").getBytes());
						// Each byte is produced from its position: ftyp below 24, the mdat header
						// below 40, zeros through the mdat body, then moov, so the 3 GiB file is
						// never held in memory.
						for (long at = start; at <= end; at++)
							out.write(at < 24 ? ftyp[(int) at] : at < 40 ? mdatHead[(int) at - 24]
									: at < 24 + mdat ? 0 : moov[(int) (at - 24 - mdat)]);
					} catch (IOException e) {
						// the client took what it wanted and went, or the test is over
						if (server.isClosed())
							return;
					}
				}
			});
			// A daemon thread does not keep the JVM alive, and closing the server when the try
			// block ends lets the loop return.
			serve.setDaemon(true);
			serve.start();
			StaticUrlClass.url = "http://localhost:" + server.getLocalPort() + "/big.mp4";

			assertEquals(2, VideoLinkProbe.ProbeVideoAndProvideCallerActivityId());
			assertEquals("640x480 01:30", MediaFileProperties.videoResolution + " " + MediaFileProperties.mediaFileDuration);
		}
	}

	@Test
	public void aReferenceMovieResolvesToItsSecond3gpLink() {
		// Only /clip.3gp is served; /hi.mov, the other link in the reference movie, would fail if
		// it were chosen.
		web.serve("/clip.3gp", "video/3gpp", Mp4s.movie(true, 176, 144, 10)).serve("/clip_ref.mov", "video/quicktime",
				Mp4s.referenceMovie(web.url("/hi.mov"), web.url("/clip.3gp")));

		assertEquals(1, probe("/clip_ref.mov"));
		// Resolving a reference movie replaces StaticUrlClass.url with the chosen link.
		assertEquals(web.url("/clip.3gp"), StaticUrlClass.url);
		assertEquals("176x144", MediaFileProperties.videoResolution);
	}
}
