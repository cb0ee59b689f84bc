/*
 * Drives RSS feeds from a local WebServer rule through the web tab, PreActivity and PostList. The
 * first test serves a two-item feed and two PNG images, then taps the feed. It checks that
 * PreActivity and PostList start in that order, that row text and thumbnails appear, and how many
 * requests the server saw. It also checks that a second visit reuses the first parse and that the
 * feed lands in the recents' third group. The other tests check which post slots get images when
 * thumbnails are missing or unreachable, and that truncated XML raises a "Feed Error" dialog.
 */
package com.garridex.mediaplayer_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.view.View;

import device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Serves fixed bodies per path and counts requests by their "METHOD path" line, which the
	 * assertions below query.
	 */
	@Rule
	public final WebServer web = new WebServer();

	static byte[] png() {
		// Encodes a blank 4x4 ARGB bitmap as PNG. This gives real, decodable image bytes for the
		// thumbnail loader. PNG is lossless, so the quality argument of 100 has no effect.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	String feed() {
		// The first item has no thumbnail of its own, only an enclosure, while the second has a
		// media:thumbnail. Every URL comes from web.url so that it points at the local server.
		return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
				+ "<title>Garden Show</title><image><url>" + web.url("/show.png") + "</url></image>"
				+ "<item><title>Episode 1</title><link>" + web.url("/1.html") + "</link>"
				+ "<description>Roses</description><pubDate>Tue, 01 Dec 2026 10:00:00 GMT</pubDate>"
				+ "<enclosure url=\"" + web.url("/1.mp4") + "\" type=\"video/mp4\"/></item>"
				+ "<item><title>Episode 2</title><link>" + web.url("/2.html") + "</link>"
				+ "<description>Tulips</description><pubDate>Wed, 02 Dec 2026 11:30:00 +0100</pubDate>"
				+ "<media:thumbnail url=\"" + web.url("/2.png") + "\"/></item>"
				+ "</channel></rss>";
	}

	@Test
	public void aFeedOpensItsPostsAndIsParsedOnlyOnTheFirstVisit() {
		web.serve("/garden.rss", "application/rss+xml", feed()).serve("/show.png", "image/png", png())
				.serve("/2.png", "image/png", png());

		web.tapInWebTab("/garden.rss");
		// Activities are taken in start order: PreActivity first, then the PostList it opens.
		assertEquals(PreActivity.class, Device.next().getClass());
		PostList posts = (PostList) Device.next();
		// Both image slots must fill. Slot 0 belongs to the first post, which has no thumbnail, so
		// its image is expected to come from the channel's image URL.
		Device.waitFor(() -> posts.getListAdapter() != null && posts.images[0] != null && posts.images[1] != null);
		assertEquals(2, posts.getListAdapter().getCount());
		View row = posts.getListAdapter().getView(1, null, posts.getListView());
		assertEquals("Episode 2", ((android.widget.TextView) row.findViewById(R.id.Title)).getText().toString());
		// The expected time is the second post's pubDate with its +0100 offset removed, written
		// month-day first and without a year.
		assertEquals("12-02 10:30:00", ((android.widget.TextView) row.findViewById(R.id.Date)).getText().toString());
		assertEquals("Tulips", ((android.widget.TextView) row.findViewById(R.id.Description)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.ImageView01)).getDrawable());
		// The two images together were fetched exactly twice, so each image URL was requested
		// once.
		assertEquals(2, web.count("GET /show.png") + web.count("GET /2.png"));

		// Tapping the same feed again must open a PostList for the same data URI. The feed count
		// staying at 1 shows the XML was not fetched a second time.
		web.tapInWebTab("/garden.rss");
		Device.next();
		PostList again = (PostList) Device.next();
		assertEquals(posts.getIntent().getData(), again.getIntent().getData());
		assertEquals(1, web.count("GET /garden.rss"));

		RecentVisited recents = Robolectric.buildActivity(RecentVisited.class).setup().get();
		ExpandableListAdapter groups = recents.getExpandableListAdapter();
		// Group 2 holds feeds, listed by their channel title.
		assertEquals(1, groups.getChildrenCount(2));
		assertEquals("Garden Show", groups.getChild(2, 0));
	}

	private String post(String title, String thumbnail) {
		// A null thumbnail leaves the media:thumbnail element out of the item entirely.
		return "<item><title>" + title + "</title>"
				+ (thumbnail == null ? "" : "<media:thumbnail url=\"" + web.url(thumbnail) + "\"/>") + "</item>";
	}

	@Test
	public void postsWithoutAnImageShowNoneAndTheThumbnailsBetweenThemLoad() {
		// Post A points at an unserved image, B and E at served ones, and C and D have no
		// thumbnail. This mixes failed and empty slots between the images that succeed.
		web.serve("/plain.rss", "application/rss+xml", "<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>"
				+ "<title>Plain</title>" + post("A", "/missing.png") + post("B", "/b.png") + post("C", null) + post("D", null)
				+ post("E", "/e.png") + "</channel></rss>").serve("/b.png", "image/png", png()).serve("/e.png", "image/png", png());
		PostList posts = (PostList) web.postsOf("/plain.rss");
		// The wait is on the last slot, so loading must continue past the failed slot 0 and the
		// empty slots 2 and 3.
		Device.waitFor(() -> posts.images[4] != null);
		assertNotNull(posts.images[1]);
		assertNull(posts.images[0]);
		assertNull(posts.images[2]);
		assertNull(posts.images[3]);
	}

	@Test
	public void aMalformedFeedShowsFeedError() {
		// The body stops mid-element, so parsing cannot complete.
		web.serve("/broken.rss", "application/rss+xml", "<rss><channel><title>Broken");

		web.tapInWebTab("/broken.rss");
		// Only the first started activity is consumed, and the test then waits for the error
		// dialog instead of a post list.
		Device.next();
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Feed Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}
}
