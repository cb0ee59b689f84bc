/*
 * Covers how URLs are routed into the app's activities. The web tab's WebViewClient is checked by
 * URL ending and scheme. Feeds go to PreActivity with FEED_URL, and the feed scheme becomes http.
 * Audio and playlists go to browserStreamPlayer. rtsp links, MP4s with moov first and reference
 * movies go to VideoViewDemo, and MP4s with moov last go to AtomOptimize_android. YouTube links go
 * to YoutubeActivity, and HTML pages are not overridden. Other tests check the About tab's back
 * key and 404 and 416 server errors shown as dialogs. Still others cover browser entry points
 * picked by the manifest's intent filters, and the one-time YouTube hint.
 */
package com.garridex.mediaplayer_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.elrelix.browserplayer.browserStreamPlayer;

import device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final WebServer web = new WebServer();

	private static String target(Intent intent) {
		// Works only on explicit intents, because getComponent returns null for an implicit one.
		return intent.getComponent().getClassName();
	}

	@Test
	public void theWebTabLoadsItsPageAndRoutesEachLinkByItsEnding() {
		web.serve("/first.mp4", "video/mp4", Mp4s.movie(true, 320, 240, 30))
				.serve("/last.mp4", "video/mp4", Mp4s.movie(false, 320, 240, 30))
				.serve("/clip.3gp", "video/3gpp", Mp4s.movie(true, 176, 144, 10))
				.serve("/clip_ref.mov", "video/quicktime", Mp4s.referenceMovie(web.url("/hi.mov"), web.url("/clip.3gp")));
		FindPodcastsActivity tab = Robolectric.buildActivity(FindPodcastsActivity.class).setup().get();
		WebView page = tab.findViewById(R.id.webview);
		// Only the prefix is compared, because a time query value follows it.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://www.videohost.example/mediaplayer/videos2.2.trial.html?time="));
		WebViewClient links = shadowOf(page).getWebViewClient();

		// Each pair is the tapped URL and the FEED_URL expected. The third pair checks that the
		// feed scheme is turned back into http.
		String[][] feeds = { { web.url("/a.rss"), web.url("/a.rss") }, { web.url("/b.xml"), web.url("/b.xml") },
				{ web.url("/c.rss").replaceFirst("http", "feed"), web.url("/c.rss") } };
		for (String[] feed : feeds) {
			assertTrue(links.shouldOverrideUrlLoading(page, feed[0]));
			Intent open = Device.started();
			assertEquals(PreActivity.class.getName(), target(open));
			assertEquals(feed[1], open.getStringExtra("FEED_URL"));
		}
		for (String audio : new String[] { "/song.mp3", "/radio.pls", "/list.m3u" }) {
			assertTrue(links.shouldOverrideUrlLoading(page, web.url(audio)));
			Intent open = Device.started();
			assertEquals(browserStreamPlayer.class.getName(), target(open));
			assertEquals(web.url(audio), open.getDataString());
		}
		String[][] videos = { { "rtsp://localhost/live.3gp", "rtsp://localhost/live.3gp" },
				{ web.url("/first.mp4"), web.url("/first.mp4") }, { web.url("/clip_ref.mov"), web.url("/clip.3gp") } };
		for (String[] video : videos) {
			assertTrue(links.shouldOverrideUrlLoading(page, video[0]));
			Intent open = Device.started();
			assertEquals(VideoViewDemo.class.getName(), target(open));
			assertEquals(video[1], open.getStringExtra("MediaFileName"));
		}
		// last.mp4 has its moov atom after mdat, and unlike first.mp4 it must go to
		// AtomOptimize_android.
		assertTrue(links.shouldOverrideUrlLoading(page, web.url("/last.mp4")));
		assertEquals(AtomOptimize_android.class.getName(), target(Device.started()));
		assertTrue(links.shouldOverrideUrlLoading(page, "http://www.youtube.com/watch?v=abc"));
		assertEquals(YoutubeActivity.class.getName(), target(Device.started()));
		assertTrue(links.shouldOverrideUrlLoading(page, "https://www.youtube.com/watch?v=abc"));
		assertEquals(YoutubeActivity.class.getName(), target(Device.started()));
		// Only the resulting 404 dialog is checked here, not the returned flag.
		links.shouldOverrideUrlLoading(page, web.url("/my clip.mp4"));
		waitForError("Server returns error: 404");

		// An HTML link returns false, so the WebView loads it itself, and no activity may start.
		assertFalse(links.shouldOverrideUrlLoading(page, web.url("/about.html")));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theAboutTabLoadsItsPageAndBackGoesBackThenLeaves() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WebView page = about.findViewById(R.id.webview);
		assertEquals("http://www.mediaplayer.example/mediaplayer/about_mediaplayer2.2.trial.html",
				shadowOf(page).getLastLoadedUrl());

		// With history, back must call goBack once and consume the key. Without history, back must
		// finish the activity.
		shadowOf(page).setCanGoBack(true);
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		shadowOf(page).setCanGoBack(false);
		about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
	}

	static void waitForError(String title) {
		// String.valueOf turns a missing title into the text "null", so the comparison fails
		// instead of throwing.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	@Test
	public void aLinkOrPostWhoseServerRefusesTheRangeShowsTheServerError() {
		web.tapInWebTab("/missing.mp4");
		waitForError("Server returns error: 404");

		// A raw 416 status line with an empty body, served for a range request that the server
		// refuses.
		web.answer("/refused.mp4", "HTTP/1.1 416 Requested Range Not Satisfiable\r\nContent-Length: 0", "")
				.serve("/show.rss", "application/rss+xml", "<rss><channel><title>Show</title><item><title>Refused</title>"
						+ "<enclosure url=\"" + web.url("/refused.mp4") + "\"/></item></channel></rss>");
		ListActivity posts = web.postsOf("/show.rss");
		posts.getListView().performItemClick(null, 0, 0);
		waitForError("Server returns error: 416");
		// After the 416 error, no player activity may start.
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity browser = browse(web.url("/gone.mp4"), null);
		waitForError("Server returns error: 404");
		// The browser-opened activity stays until the dialog's positive button is pressed, and
		// only then finishes.
		assertFalse(browser.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.waitFor(browser::isFinishing);
	}

	/** Opens url as the browser would: through the activity the manifest's filters pick. */
	private Activity browse(String url, String type) {
		Intent view = new Intent(Intent.ACTION_VIEW);
		// A null type leaves the URL alone to decide which filter matches.
		view.setDataAndType(Uri.parse(url), type);
		ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
		// The resolved class is set explicitly so Device.open can build that activity.
		view.setClassName(app, handler.activityInfo.name);
		return Device.open(view);
	}

	private String played() {
		// The next started intent must target VideoViewDemo, and its MediaFileName extra is
		// returned.
		Intent player = Device.started();
		assertEquals(VideoViewDemo.class.getName(), target(player));
		return player.getStringExtra("MediaFileName");
	}

	@Test
	public void theBrowserEntryPointsPlayVideosAndOpenFeeds() {
		web.serve("/first.mp4", "video/mp4", Mp4s.movie(true, 320, 240, 30));

		assertEquals(LaunchPlayerFromBrowser.class, browse(web.url("/first.mp4"), null).getClass());
		assertEquals(web.url("/first.mp4"), played());
		// The content URI is passed with a MIME type, and it must reach the player unchanged.
		browse("content://media/external/video/media/7", "video/mp4");
		assertEquals("content://media/external/video/media/7", played());
		assertEquals(LaunchPlayerFromBrowserForRtspLinks.class, browse("rtsp://localhost/live.3gp", null).getClass());
		assertEquals("rtsp://localhost/live.3gp", played());

		// A feed URL opened from the browser goes to MyBrowserActivity, which then starts
		// PreActivity with the same URL.
		assertEquals(MyBrowserActivity.class, browse(web.url("/garden.rss"), null).getClass());
		Intent feed = Device.started();
		assertEquals(PreActivity.class.getName(), target(feed));
		assertEquals(web.url("/garden.rss"), feed.getStringExtra("FEED_URL"));
	}

	@Test
	public void aYoutubeLinkShowsTheHintOnceAndOpensInTheViewerThenAtOnce() {
		String watch = "http://www.youtube.com/watch?v=abc";
		web.serve("/tube.rss", "application/rss+xml", "<rss><channel><title>Tube</title><item><title>Clip</title>"
				+ "<link>" + watch + "</link></item></channel></rss>");
		ListActivity posts = web.postsOf("/tube.rss");

		posts.getListView().performItemClick(null, 0, 0);
		// The first YouTube tap must show the hint. Its positive button then starts an ACTION_VIEW
		// intent for the watch URL.
		assertEquals(YoutubeActivity.class, Device.next().getClass());
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This channel will be played using the YouTube player.", shadowOf(hint).getTitle().toString());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent viewer = Device.started();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(watch, viewer.getDataString());

		// The second tap must start the viewer at once, with no hint dialog in between.
		posts.getListView().performItemClick(null, 0, 0);
		Device.next();
		assertEquals(watch, Device.started().getDataString());
		assertEquals("Clip", PlayersTest.recents().getChild(1, 0));

		String tapped = "http://www.youtube.com/watch?v=xyz";
		FindPodcastsActivity tab = Robolectric.buildActivity(FindPodcastsActivity.class).setup().get();
		WebView page = tab.findViewById(R.id.webview);
		// A YouTube link tapped in the web tab is also recorded. Its recents title is the last
		// path segment together with the query.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, tapped);
		Device.next();
		assertEquals(tapped, Device.started().getDataString());
		RecentVisited recents = Robolectric.buildActivity(RecentVisited.class).setup().get();
		assertEquals(2, recents.getExpandableListAdapter().getChildrenCount(1));
		// The order of the two rows in group 1 is not assumed, so the row is found by its title.
		int row = "watch?v=xyz".equals(recents.getExpandableListAdapter().getChild(1, 0)) ? 0 : 1;
		assertEquals("watch?v=xyz", recents.getExpandableListAdapter().getChild(1, row));
		// Tapping that recent must open YoutubeActivity with the tapped URL in the YOUTUBE_URL
		// extra.
		recents.onChildClick(recents.getExpandableListView(), null, 1, row, 0);
		Intent again = Device.started();
		assertEquals(YoutubeActivity.class.getName(), target(again));
		assertEquals(tapped, again.getStringExtra("YOUTUBE_URL"));
	}
}
