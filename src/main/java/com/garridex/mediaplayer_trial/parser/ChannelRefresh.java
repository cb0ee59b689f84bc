/*
 * Downloads an RSS document, parses it with the platform DOM parser and writes its channel and new
 * posts through the RSSReader provider URIs. syncDB finds or creates the channel row by feed url,
 * loads the url and title pairs already stored for that channel, then inserts each item whose pair
 * it has not seen. The helpers child, text and attribute look only at direct children of an
 * element, and postedOn turns each item date into UTC text. The resolver given to the constructor
 * is the only state the class keeps.
 */
package com.garridex.mediaplayer_trial.parser;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.garridex.mediaplayer_trial.provider.RSSReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Fetches an RSS feed and stores its channel and posts through the RSSReader provider.
 */
public class ChannelRefresh {

	/**
	 * Every query, insert and update goes through this resolver; it is set once and never
	 * replaced.
	 */
	private final ContentResolver mResolver;

	public ChannelRefresh(ContentResolver resolver) {
		mResolver = resolver;
	}

	/**
	 * Stores the channel of the feed at rssurl under that url, adds the posts it doesn't hold yet
	 * and returns the channel's id. A feed that can't be fetched or parsed throws.
	 */
	public long syncDB(Handler handler, long id, String rssurl) throws Exception {
		Document doc;
		// The finally block closes the stream even when parsing throws; an unreachable url throws
		// here, before anything is written.
		InputStream in = new URL(rssurl).openStream();
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		// The channel must be a direct child of the root element; a document without one throws
		// before any row is stored.
		Element channel = child(doc.getDocumentElement(), "channel");
		if (channel == null)
			throw new IOException("No RSS channel in " + rssurl);

		// text returns null for a null parent, so a channel with no image element falls through to
		// the itunes:image href.
		String channelImage = text(child(channel, "image"), "url");
		if (channelImage == null)
			channelImage = attribute(channel, "itunes:image", "href");

		ContentValues values = new ContentValues();
		values.put("title", text(channel, "title"));
		values.put("url", rssurl);
		values.put("logo", channelImage);
		// The row is looked up by feed url and the id argument is overwritten, so a url that is
		// already stored updates the first matching row instead of adding another.
		Cursor c = mResolver.query(RSSReader.Channels.CONTENT_URI, new String[] { "_id" }, "url=?",
				new String[] { rssurl }, null);
		if (c.moveToFirst()) {
			id = c.getLong(0);
			mResolver.update(ContentUris.withAppendedId(RSSReader.Channels.CONTENT_URI, id), values, null, null);
		} else {
			id = ContentUris.parseId(mResolver.insert(RSSReader.Channels.CONTENT_URI, values));
		}
		c.close();

		// The channel id in this URI is what the provider writes into channel_id on each insert.
		Uri posts = ContentUris.withAppendedId(RSSReader.Posts.CONTENT_URI_LIST, id);
		Set<String> known = new HashSet<String>();
		c = mResolver.query(posts, new String[] { "url", "title" }, null, null, null);
		// The key is url, a newline, then title; string concatenation turns a null into "null", so
		// an item with no link matches a stored row whose url is null.
		while (c.moveToNext())
			known.add(c.getString(0) + "\n" + c.getString(1));
		c.close();

		// This finds item elements at any depth under the channel, in document order.
		NodeList items = channel.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String title = text(item, "title");
			String link = text(item, "link");
			// add returns false for a pair already stored or seen earlier in this feed, so
			// duplicates inside one document are inserted once.
			if (!known.add(link + "\n" + title))
				continue;
			String video = attribute(item, "enclosure", "url");
			if (video == null)
				video = attribute(item, "media:content", "url");
			String image = attribute(item, "media:thumbnail", "url");
			if (image == null)
				image = attribute(item, "itunes:image", "href");
			String author = text(item, "author");

			ContentValues post = new ContentValues();
			post.put("title", title);
			post.put("url", link);
			// Uses the enclosure url, then the media:content url, then the item link, then an
			// empty string, so the column never receives null.
			post.put("video_url", video != null ? video : link != null ? link : "");
			// An item with no thumbnail or itunes:image uses the channel image, or an empty string
			// when the channel has none either.
			post.put("img_url", image != null ? image : channelImage != null ? channelImage : "");
			post.put("description", text(item, "description"));
			post.put("posted_on", postedOn(text(item, "pubDate")));
			post.put("body", text(item, "content:encoded"));
			// Falls back to dc:creator when the item has no author element.
			post.put("author", author != null ? author : text(item, "dc:creator"));
			mResolver.insert(posts, post);
		}
		return id;
	}

	/** Stores where the channel's favicon is; iconurl is null for a malformed feed URL. */
	public void updateFavicon(long id, URL iconurl) {
		ContentValues values = new ContentValues();
		// A null iconurl stores SQL NULL in the icon column.
		values.put("icon", iconurl != null ? iconurl.toString() : null);
		mResolver.update(ContentUris.withAppendedId(RSSReader.Channels.CONTENT_URI, id), values, null, null);
	}

	/** The RFC 822 date of a post as yyyy-MM-ddTHH:mm:ss+00:00 in UTC; now when it has none. */
	private static String postedOn(String pubDate) {
		// Starts from the current time, which is kept when the item has no date or the date cannot
		// be parsed.
		Date date = new Date();
		if (pubDate != null) {
			try {
				// Locale.US makes the English day and month names parse on any device locale; the
				// Z field accepts offsets such as +0200.
				date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
			} catch (ParseException e) {
				System.out.println("ChannelRefresh: unreadable date " + pubDate);
			}
		}
		// The '+00:00' suffix is literal text, so the UTC zone set next is required for it to be
		// true; without it local time would carry that suffix.
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", Locale.US);
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		return out.format(date);
	}

	/**
	 * Matches the node name exactly, prefix included, because the factory is not namespace aware
	 * by default; a null parent or no match gives null.
	 */
	private static Element child(Element parent, String tag) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(tag))
				return (Element) n;
		}
		return null;
	}

	private static String text(Element parent, String tag) {
		Element e = child(parent, tag);
		// Returns the trimmed text of the whole child element, including any nested text, or null
		// when the child is absent.
		return e == null ? null : e.getTextContent().trim();
	}

	private static String attribute(Element parent, String tag, String name) {
		Element e = child(parent, tag);
		// An absent or empty attribute gives null, which is what lets the callers' fallbacks take
		// over.
		return e == null || e.getAttribute(name).length() == 0 ? null : e.getAttribute(name);
	}
}
