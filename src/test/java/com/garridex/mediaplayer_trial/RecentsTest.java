/*
 * Seeds the recents database through PodcastDatabaseAdapter, then opens RecentVisited and checks
 * its three groups. Group 0 holds SD card files, group 1 web videos and group 2 feeds. The seed
 * has two SD card records, one whose file is not on the card, plus one web video and one feed.
 * Tests check each group's rows and that tapping opens the matching player or feed flow. They also
 * check that tapping an unreachable video shows a 404 instead of replaying the previous one, and
 * that the delete icon's confirm dialog removes a row.
 */
package com.garridex.mediaplayer_trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ExpandableListAdapter;
import android.widget.VideoView;

import com.velsarix.recents.db.PodcastDatabaseAdapter;

import device.Device;
import device.MediaStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class RecentsTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();
	@Rule
	public final WebServer web = new WebServer();
	/**
	 * The most recently built RecentVisited, used by tap and by the delete test's wait.
	 */
	private RecentVisited recents;

	/** One recent of each kind, and an SD Card file that is gone from the card. */
	private ExpandableListAdapter openRecents() throws Exception {
		// Only song.mp3 is on the card, so the gone.mp3 record points at a content URI that the
		// provider does not list.
		Files.write(new File(sdcard.getRoot(), "song.mp3").toPath(), new byte[100]);
		MediaStoreProvider.install(sdcard.getRoot());
		web.serve("/clip.mp4", "video/mp4", Mp4s.movie(true, 320, 240, 30)).serve("/show.rss", "application/rss+xml",
				"<rss><channel><title>Show</title><item><title>Episode 1</title></item></channel></rss>");
		// The adapter is opened before the inserts and closed after them, before the activity
		// reads the rows.
		PodcastDatabaseAdapter db = new PodcastDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		db.createSdcardInfo("gone.mp3", "content://media/external/audio/media/2", "audio/mpeg", "1sec", "");
		db.createSdcardInfo("song.mp3", "content://media/external/audio/media/1", "audio/mpeg", "0sec", "");
		db.createVideoInfo(web.url("/clip.mp4"), "Clip", "A clip", "2026-12-01", "h264/aac", "plays on most devices.");
		db.createFeedInfo(web.url("/show.rss"), "Show", "", "", "N");
		db.close();
		recents = Robolectric.buildActivity(RecentVisited.class).setup().get();
		return recents.getExpandableListAdapter();
	}

	private Activity tap(int group) {
		// Calls the click handler directly for the first child of the group, with a null view and
		// an id of 0.
		recents.onChildClick(recents.getExpandableListView(), null, group, 0, 0);
		return Device.next();
	}

	@Test
	public void theRecentsListTheThreeGroupsAndOpenEachKind() throws Exception {
		ExpandableListAdapter groups = openRecents();
		// Two SD card records were stored but only one row is expected: the file missing from the
		// card is left out.
		assertEquals(1, groups.getChildrenCount(0));
		assertEquals("song.mp3", groups.getChild(0, 0));
		assertEquals("Clip", groups.getChild(1, 0));
		assertEquals("Show", groups.getChild(2, 0));

		Activity video = tap(1);
		assertEquals(web.url("/clip.mp4"), shadowOf((VideoView) video.findViewById(R.id.surface_view)).getVideoURIString());

		// Registered before the tap so the audio player can open the first SD card file.
		Device.playable("content://media/external/audio/media/1", 60000);
		Activity audio = tap(0);
		Device.waitFor(PlayersTest::playing);
		PlayersTest.stop(audio);

		// A feed entry opens PreActivity, which in turn starts PostList.
		assertEquals(PreActivity.class, tap(2).getClass());
		assertEquals(PostList.class, Device.next().getClass());
	}

	@Test
	public void aWebVideoWhoseLinkCantBeLookedUpPlaysNotThePreviousOne() throws Exception {
		openRecents();
		PodcastDatabaseAdapter db = new PodcastDatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		// This URL contains a space and is not served.
		db.createVideoInfo(web.url("/my clip.mp4"), "Spaced", "", "", "", "");
		db.close();
		recents = Robolectric.buildActivity(RecentVisited.class).setup().get();
		// The order within group 1 is not assumed, so the clip's index is found by its title.
		int clip = "Clip".equals(recents.getExpandableListAdapter().getChild(1, 0)) ? 0 : 1;

		recents.onChildClick(recents.getExpandableListView(), null, 1, clip, 0);
		// Consumes the started intent of the working clip before tapping the broken entry.
		Device.started();
		recents.onChildClick(recents.getExpandableListView(), null, 1, 1 - clip, 0);
		// The broken entry must end in the 404 error, not in a start of the clip tapped before it.
		WebLinksTest.waitForError("Server returns error: 404");
	}

	@Test
	public void theDeleteIconWithOkRemovesTheRow() throws Exception {
		ExpandableListAdapter groups = openRecents();
		// A fresh child view of the only web video row is inflated, and its delete icon is
		// clicked.
		groups.getChildView(1, 0, false, null, null).findViewById(R.id.delIcon).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to delete the selected video ?", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits because the row is expected to disappear only after the positive button is
		// handled.
		Device.waitFor(() -> recents.getExpandableListAdapter().getChildrenCount(1) == 0);
	}
}
