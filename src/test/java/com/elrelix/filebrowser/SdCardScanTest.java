/*
 * Exercises the SD card tab under Robolectric, using a temporary folder as the card. Each test
 * writes generated MP4 files into the folder, registers the folder with MediaStoreProvider and
 * builds FindMediaFilesFromSDCardActivity. It then renders list rows as "title | properties |
 * status" strings and compares them. The first test expects an immediate rescan to show the same
 * values in a second layout with wider gaps. The second expects the processAgain menu item to
 * replace the list with a freshly parsed one in the first layout.
 */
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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdCardScanTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so files written by
	 * one test never appear in another test's scan.
	 */
	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	public static String row(ListAdapter rows, int position) {
		// No recycled view and no parent are passed, so each call inflates a fresh row.
		View row = rows.getView(position, null, null);
		// Joins the three row fields with " | " so each row can be checked with a single string
		// comparison.
		return ((TextView) row.findViewById(R.id.title)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.codec_resolution_dur)).getText() + " | "
				+ ((TextView) row.findViewById(R.id.playStatus)).getText();
	}

	/** Opens the SD Card tab and waits for its list. */
	public static FindMediaFilesFromSDCardActivity scan() {
		// setup() runs the activity through create, start and resume. The list adapter may only be
		// set after that returns, so callers must read it only after the wait below.
		FindMediaFilesFromSDCardActivity tab = Robolectric.buildActivity(FindMediaFilesFromSDCardActivity.class)
				.setup().get();
		Device.waitFor(() -> tab.getListAdapter() != null);
		return tab;
	}

	private void write(String name, byte[] content) throws Exception {
		Files.write(new File(sdcard.getRoot(), name).toPath(), content);
		// Re-registers the folder after every write, so the provider lists every file written so
		// far.
		MediaStoreProvider.install(sdcard.getRoot());
	}

	@Test
	public void theScanShowsEachVideosPropertiesInBothLayoutsAndTheNextScanReadsThemBack() throws Exception {
		// a.mp4 has its moov atom before mdat and b.mp4 after it. Their 80 and 125 seconds are
		// expected to show as 01:20 and 02:05.
		write("a.mp4", Mp4s.movie(true, 480, 360, 80));
		write("b.mp4", Mp4s.movie(false, 640, 360, 125));

		ListAdapter rows = scan().getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,  480x360,  01:20, 0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,  640x360,  02:05, 0.00 kb | won't play on all devices.", row(rows, 1));

		// A second scan of the same files must show identical values, but with three spaces
		// between fields and two before the size.
		rows = scan().getListAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("a.mp4 | h264/aac,   480x360,   01:20,  0.00 kb | plays on most devices.", row(rows, 0));
		assertEquals("b.mp4 | h264/aac,   640x360,   02:05,  0.00 kb | won't play on all devices.", row(rows, 1));
	}

	@Test
	public void processAgainParsesEveryFileOnceMore() throws Exception {
		write("a.mp4", Mp4s.movie(true, 480, 360, 80));
		// The first scan stores the results, so the tab kept here is the one that shows the stored
		// layout.
		scan();
		FindMediaFilesFromSDCardActivity tab = scan();
		// The old adapter instance is kept so the wait can tell when the menu action has replaced
		// the list.
		ListAdapter stored = tab.getListAdapter();

		shadowOf(tab).clickMenuItem(R.id.processAgain);
		// Checking for non-null alone would pass at once, because the old adapter stays set until
		// the new one arrives.
		Device.waitFor(() -> tab.getListAdapter() != null && tab.getListAdapter() != stored);
		assertEquals(1, tab.getListAdapter().getCount());
		// The single-space layout of a first scan is expected again, which shows the file was
		// parsed anew.
		assertEquals("a.mp4 | h264/aac,  480x360,  01:20, 0.00 kb | plays on most devices.", row(tab.getListAdapter(), 0));
	}
}
