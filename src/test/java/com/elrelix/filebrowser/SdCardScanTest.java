package com.elrelix.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garridex.mediaplayer_trial.Mp4s;
import com.garridex.mediaplayer_trial.R;

import device.Device;
import device.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdCardScanTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	public static String row(ListAdapter rows, int position) {
		View row = rows.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.title)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.codec_resolution_dur)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.playStatus)).getText();
	}

	/** Opens the SD Card tab and waits for its list. */
	public static FindMediaFilesFromSDCardActivity scan() {
		FindMediaFilesFromSDCardActivity tab = Robolectric.buildActivity(FindMediaFilesFromSDCardActivity.class)
				.setup().get();
		Device.waitFor(() -> tab.getListAdapter() != null);
		return tab;
	}

	private void write(String name, byte[] content) throws Exception {
		Files.write(new File(sdcard.getRoot(), name).toPath(), content);
		MediaStoreProvider.install(sdcard.getRoot());
	}

	@Test
	public void theScanShowsEachVideosPropertiesInBothLayoutsAndTheNextScanReadsThemBack() throws Exception {
		write("a.mp4", Mp4s.movie(true, 480, 360, 80));
		write("b.mp4", Mp4s.movie(false, 640, 360, 125));

		ListAdapter rows = scan().getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,  480x360,  01:20, 0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,  640x360,  02:05, 0.00 kb | won't play on all devices.", row(rows, 1));

		rows = scan().getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,   480x360,   01:20,  0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,   640x360,   02:05,  0.00 kb | won't play on all devices.", row(rows, 1));
	}

	/** A WAV file of one byte a second whose data lasts seconds. */
	private static byte[] wav(int seconds) {
		ByteBuffer wav = ByteBuffer.allocate(44 + seconds).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes()).putInt(36 + seconds).put("WAVEfmt ".getBytes()).putInt(16);
		wav.putShort((short) 1).putShort((short) 1).putInt(1).putInt(1).putShort((short) 1).putShort((short) 8);
		wav.put("data".getBytes()).putInt(seconds);
		return wav.array();
	}

	@Test
	public void audioOfAnHourOrAMinuteShowsOneOfThem() throws Exception {
		write("hour.wav", wav(3600));
		write("minute.wav", wav(60));

		ListAdapter rows = scan().getListAdapter();
		assertEquals("hour.wav | 1hrs 0sec,  3.00 kb | ", row(rows, 0));
		assertEquals("minute.wav | 1mins 0sec,  0.00 kb | ", row(rows, 1));
	}

	@Test
	public void processAgainParsesEveryFileOnceMore() throws Exception {
		write("a.mp4", Mp4s.movie(true, 480, 360, 80));
		scan();
		FindMediaFilesFromSDCardActivity tab = scan();
		ListAdapter stored = tab.getListAdapter();

		shadowOf(tab).clickMenuItem(R.id.processAgain);
		assertEquals("Processing all files again...", shadowOf(tab.mDialog2).getMessage().toString());
		Device.waitFor(() -> tab.getListAdapter() != null && tab.getListAdapter() != stored);
		assertEquals(1, tab.getListAdapter().getCount());
		assertEquals("a.mp4 | h264/aac,  480x360,  01:20, 0.00 kb | plays on most devices.", row(tab.getListAdapter(), 0));
	}
}
