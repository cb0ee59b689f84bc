package com.elrelix.filebrowser;

import static org.junit.Assert.assertEquals;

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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdCardScanTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	static String row(ListAdapter rows, int position) {
		View row = rows.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.title)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.codec_resolution_dur)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.playStatus)).getText();
	}

	static ListAdapter scan() {
		FindMediaFilesFromSDCardActivity tab = Robolectric.buildActivity(FindMediaFilesFromSDCardActivity.class)
				.setup().get();
		Device.waitFor(() -> tab.getListAdapter() != null);
		return tab.getListAdapter();
	}

	@Test
	public void theScanShowsEachVideosPropertiesInBothLayoutsAndTheNextScanReadsThemBack() throws Exception {
		Files.write(new File(sdcard.getRoot(), "a.mp4").toPath(), Mp4s.movie(true, 480, 360, 80));
		Files.write(new File(sdcard.getRoot(), "b.mp4").toPath(), Mp4s.movie(false, 640, 360, 125));
		MediaStoreProvider.install(sdcard.getRoot());

		ListAdapter rows = scan();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,  480x360,  01:20, 0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,  640x360,  02:05, 0.00 kb | won't play on all devices.", row(rows, 1));

		rows = scan();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,   480x360,   01:20,  0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,   640x360,   02:05,  0.00 kb | won't play on all devices.", row(rows, 1));
	}
}
