/*
 * Covers the audio player AudioPlayerNew and the video player VideoViewDemo, opened from SD card
 * rows, feed posts and direct intents. Audio state is read through the static
 * AudioPlayerNew.mMediaPlayer. Its becoming null marks a release, and the helpers here check it.
 * Tests check play, pause and seek, the notification, the release of a paused player when another
 * file opens, and error cleanup. They also check the properties dialog and the recents rows, group
 * 0 for SD card files and group 1 for web videos. These include each row's play status, which
 * depends on the video resolution.
 */
package com.garridex.mediaplayer_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.elrelix.filebrowser.SdCardScanTest;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();
	/**
	 * Used to build the intents and to reach the started-service queue and system-service shadows.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final WebServer web = new WebServer();

	/** Puts a file on the SD card, scans it in the SD Card tab and taps its row. */
	private Activity tapOnSdCard(String name, byte[] content) throws Exception {
		// The file written here is the only one on the card, so row 0 of the scan is that file.
		// The row is clicked with a null view and an id of 0.
		Files.write(new File(sdcard.getRoot(), name).toPath(), content);
		MediaStoreProvider.install(sdcard.getRoot());
		ListActivity tab = SdCardScanTest.scan();
		tab.getListView().performItemClick(null, 0, 0);
		return Device.next();
	}

	static boolean playing() {
		// The null check comes first because the static is cleared once the player releases it.
		return AudioPlayerNew.mMediaPlayer != null && AudioPlayerNew.mMediaPlayer.isPlaying();
	}

	/** Pauses the shared player and leaves it, which releases it. */
	static void stop(Activity player) {
		// Clicks only while playing, because the button toggles and would restart a paused player.
		if (playing())
			player.findViewById(R.id.playPauseBtn).performClick();
		Device.leave(player);
	}

	static ExpandableListAdapter recents() {
		// A new activity is built on each call, so the adapter reflects the entries stored at that
		// moment.
		return Robolectric.buildActivity(RecentVisited.class).setup().get().getExpandableListAdapter();
	}

	@Test
	public void anSdCardAudioRowPlaysPausesSeeksNotifiesAndEndsInTheRecents() throws Exception {
		// The first scanned audio file gets this content URI. Registering it with a 10000 ms
		// duration lets the player open it.
		Device.playable("content://media/external/audio/media/1", 10000);
		Activity player = tapOnSdCard("song.mp3", new byte[2048]);
		assertEquals(AudioPlayerNew.class, player.getClass());
		Device.waitFor(PlayersTest::playing);

		// The player has started MyNotificationService. Creating it with that same intent makes it
		// post the ticker "Playing..", followed by the file name.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(MyNotificationService.class, service).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Playing..song.mp3",
				shadowOf(notifications).getNotification(R.string.AudioPlayerStarted).tickerText.toString());

		// Pause first, so playback cannot move the position during the seeks. For example, from
		// 1200 ms, fast-forward must reach 6200 and rewind must return to 1200.
		player.findViewById(R.id.playPauseBtn).performClick();
		assertFalse(playing());
		int position = AudioPlayerNew.mMediaPlayer.getCurrentPosition();
		player.findViewById(R.id.ffBtn).performClick();
		Device.waitFor(() -> AudioPlayerNew.mMediaPlayer.getCurrentPosition() == position + 5000);
		player.findViewById(R.id.rewBtn).performClick();
		Device.waitFor(() -> AudioPlayerNew.mMediaPlayer.getCurrentPosition() == position);
		player.findViewById(R.id.playPauseBtn).performClick();
		assertTrue(playing());

		// After resuming, the 10000 ms track plays to its end, the static is cleared and the file
		// must then appear as the first SD card recent.
		Device.waitFor(() -> AudioPlayerNew.mMediaPlayer == null);
		assertEquals("song.mp3", recents().getChild(0, 0));
	}

	@Test
	public void theAudioPlayerShowsItsTimesAsMinutesAndSeconds() {
		// 185000 ms is 3 minutes and 5 seconds, and the total is expected unpadded as "3:5 mins".
		Device.playable("http://localhost/long.mp3", 185000);
		Activity player = Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", "http://localhost/long.mp3"));
		TextView total = player.findViewById(R.id.total_playtime_text);
		Device.waitFor(() -> "3:5 mins".equals(total.getText().toString()));
		TextView elapsed = player.findViewById(R.id.player_elaps_time);
		// The seconds part must start with 1 to 9, so the wait lasts until at least one second has
		// elapsed.
		Device.waitFor(() -> elapsed.getText().toString().matches("\\d+:[1-9]\\d? mins"));
		stop(player);
	}

	@Test
	public void anotherFileReleasesThePausedOneWhichEndsInTheRecents() throws Exception {
		Files.write(new File(sdcard.getRoot(), "a.mp3").toPath(), new byte[2048]);
		MediaStoreProvider.install(sdcard.getRoot());
		Device.playable("content://media/external/audio/media/1", 10000);
		Device.playable("http://localhost/b.mp3", 10000);
		// Set before each open. It is the name the test later expects for that file in the
		// recents.
		SDCardFileDescription.mediaFileName = "a.mp3";
		Activity first = Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", "content://media/external/audio/media/1"));
		Device.waitFor(PlayersTest::playing);
		MediaPlayer a = AudioPlayerNew.mMediaPlayer;
		// The first player is left paused, not stopped, before the second file opens.
		first.findViewById(R.id.playPauseBtn).performClick();

		SDCardFileDescription.mediaFileName = "b.mp3";
		Activity second = Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", "http://localhost/b.mp3"));
		// Opening the second file must already have released the first player and recorded its
		// name in the recents.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(a).getState());
		assertEquals("a.mp3", recents().getChild(0, 0));
		Device.waitFor(PlayersTest::playing);
		stop(second);
	}

	@Test
	public void aFileThatCantOpenOrFailsWhilePreparingLeavesNoPlayerAndNoDialog() {
		// This URL was never registered as playable, so opening it fails. The static must end null
		// with no dialog showing.
		AudioPlayerNew player = (AudioPlayerNew) Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", "http://localhost/none.mp3"));
		Device.waitFor(() -> AudioPlayerNew.mMediaPlayer == null && !player.mDialog2.isShowing());

		// A preparation delay of -1 makes the shadow player never finish preparing by itself,
		// which leaves it stuck in that phase.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/stuck.mp3"), new ShadowMediaPlayer.MediaInfo(10000, -1));
		AudioPlayerNew stuck = (AudioPlayerNew) Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", "http://localhost/stuck.mp3"));
		Device.waitFor(() -> AudioPlayerNew.mMediaPlayer != null);
		MediaPlayer failing = AudioPlayerNew.mMediaPlayer;
		// An error during preparation must clear the static, hide the dialog and release the
		// player to END.
		shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(null, AudioPlayerNew.mMediaPlayer);
		assertFalse(stuck.mDialog2.isShowing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(failing).getState());
	}

	static String properties(Activity player) {
		// The properties text is the message of the alert dialog that the menu item opens.
		shadowOf(player).clickMenuItem(R.id.shwoPropertes);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void anSdCardVideoRowPlaysShowsItsPropertiesAndEndsInTheSdCardRecents() throws Exception {
		// The 80 second movie is expected as "Duration : 01:20".
		Activity player = tapOnSdCard("a.mp4", Mp4s.movie(true, 480, 360, 80));
		VideoView video = player.findViewById(R.id.surface_view);
		assertEquals("content://media/external/video/media/1", shadowOf(video).getVideoURIString());
		// The shadow VideoView never prepares by itself, so the prepared listener is fired by
		// hand.
		shadowOf(video).getOnPreparedListener().onPrepared(null);

		assertEquals("\nVideo file : a.mp4.\nVideo file location : content://media/external/video/media/1.\n"
				+ "Video code : h264.\nAudio codec : aac.\nVideo resolution : 480x360.\nDuration : 01:20.\n",
				properties(player));
		Device.leave(player);
		assertEquals("a.mp4", recents().getChild(0, 0));
	}

	@Test
	public void aPostsVideoPlaysAndEndsInTheWebVideoRecentsWithItsProperties() {
		// The second post's URL contains a space and is not served, so tapping it later must
		// produce the 404 error dialog.
		web.serve("/show.rss", "application/rss+xml", "<rss><channel><title>Show</title><item><title>Episode 1</title>"
				+ "<link>" + web.url("/1.html") + "</link><enclosure url=\"" + web.url("/movie.mp4") + "\"/>"
				+ "</item><item><title>Spaced</title><enclosure url=\"" + web.url("/my clip.mp4") + "\"/></item></channel></rss>")
				.serve("/movie.mp4", "video/mp4", Mp4s.movie(true, 320, 240, 30));
		ListActivity posts = web.postsOf("/show.rss");
		posts.getListView().performItemClick(null, 0, 0);

		Activity player = Device.next();
		VideoView video = player.findViewById(R.id.surface_view);
		assertEquals(web.url("/movie.mp4"), shadowOf(video).getVideoURIString());
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(properties(player).contains("Video code : h264.\nAudio codec : aac.\nVideo resolution : 320x240.\nDuration : 00:30."));
		Device.leave(player);

		ExpandableListAdapter recents = recents();
		assertEquals("Episode 1", recents.getChild(1, 0));
		// The row fields are properties, play status and title, joined in the order texts returns
		// them.
		assertEquals("h264/aac,   320x240,   00:30,  0.49 kb | plays on most devices. | Episode 1",
				String.join(" | ", texts(recents.getChildView(1, 0, false, null, null))));

		posts.getListView().performItemClick(null, 1, 1);
		WebLinksTest.waitForError("Server returns error: 404");
	}

	static String[] texts(android.view.View row) {
		// Reads the properties, play status and title fields of a recents child row, in that
		// order.
		return new String[] { ((TextView) row.findViewById(R.id.videoProp)).getText().toString(),
				((TextView) row.findViewById(R.id.playStusView)).getText().toString(),
				((TextView) row.findViewById(R.id.Title)).getText().toString() };
	}

	/** The play status a stream gets on exit, from its resolution against 720x480. */
	@Test
	public void aStreamsPlayStatusComesFromItsResolutionAgainst720x480() {
		// Pairs each resolution with the status expected on exit. An unknown resolution gives an
		// empty status.
		String[][] cases = { { "480x360", "plays on most devices." }, { "640x360", "won't play on all devices." },
				{ "1280x720", "probably won't play on this device." }, { "720x360", "won't play on all devices." },
				{ "unknown", "" } };
		for (int i = 0; i < cases.length; i++) {
			String url = "http://localhost/status" + i + ".mp4";
			// Each case uses its own URL in all three static fields. Its recents entry is then
			// keyed by that URL.
			StaticUrlClass.url = VideoFileDescription.videoUrl = VideoFileDescription.videoTitle = url;
			VideoViewDemo player = (VideoViewDemo) Device.open(new Intent(app, VideoViewDemo.class).putExtra("MediaFileName", url));
			// Set after the activity opens and before prepared fires. Nothing is served at these
			// URLs.
			MediaFileProperties.videoResolution = cases[i][0];
			shadowOf((VideoView) player.findViewById(R.id.surface_view)).getOnPreparedListener().onPrepared(null);
			Device.leave(player);
		}
		ExpandableListAdapter recents = recents();
		// Statuses are mapped by row title, because the order of rows in group 1 is not assumed.
		java.util.Map<Object, String> statuses = new java.util.HashMap<>();
		for (int row = 0; row < recents.getChildrenCount(1); row++)
			statuses.put(recents.getChild(1, row), texts(recents.getChildView(1, row, false, null, null))[1]);
		for (int i = 0; i < cases.length; i++)
			assertEquals(cases[i][0], cases[i][1], statuses.get("http://localhost/status" + i + ".mp4"));
	}
}
