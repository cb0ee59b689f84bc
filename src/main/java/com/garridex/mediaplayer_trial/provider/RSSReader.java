package com.garridex.mediaplayer_trial.provider;

import android.net.Uri;

/**
 * Contract of the feed reader's content provider, RSSReaderProvider.
 */
public final class RSSReader {

	public static final String AUTHORITY = "com.garridex.mediaplayer_trial.provider.RSSReader";

	private RSSReader() {
	}

	/** CONTENT_URI lists the channels; CONTENT_URI/ID is one channel. */
	public static final class Channels {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/channels");
	}

	/** CONTENT_URI_LIST/ID lists the posts of channel ID. */
	public static final class Posts {
		public static final Uri CONTENT_URI_LIST = Uri.parse("content://" + AUTHORITY + "/postlist");
	}
}
