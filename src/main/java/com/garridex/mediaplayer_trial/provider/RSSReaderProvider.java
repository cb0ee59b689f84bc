/*
 * Keeps channels and posts in two SQLite tables and exposes them through three URI shapes
 * recognised by MATCHER. Channels can be listed, read by id, inserted and updated by id; posts can
 * be listed and inserted per channel, with channel_id taken from the URI. delete always throws,
 * and any URI that does not match throws IllegalArgumentException. The helper creates any missing
 * table each time the database is opened, so the schema is present even when another user of the
 * same file created it first.
 */
package com.garridex.mediaplayer_trial.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stores the feeds' channels and posts in blu_rss_reader.db, which my_db_Adapter reads too.
 */
public class RSSReaderProvider extends ContentProvider {

	private static final String CHANNEL_TABLE = "rssreader_channel";
	private static final String POST_TABLE = "rssreader_post";

	private static final int CHANNELS = 1;
	private static final int CHANNEL_ID = 2;
	private static final int POST_LIST = 3;

	/**
	 * The # wildcard matches only a numeric segment; anything else returns NO_MATCH and reaches
	 * the default branches that throw.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(RSSReader.AUTHORITY, "channels", CHANNELS);
		MATCHER.addURI(RSSReader.AUTHORITY, "channels/#", CHANNEL_ID);
		MATCHER.addURI(RSSReader.AUTHORITY, "postlist/#", POST_LIST);
	}

	private DatabaseHelper mHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, "blu_rss_reader.db", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The if not exists clauses let these statements run on every open without error when
			// the tables are already there.
			db.execSQL("create table if not exists " + CHANNEL_TABLE
					+ " (_id integer primary key autoincrement, title text, url text, icon text, logo text);");
			db.execSQL("create table if not exists " + POST_TABLE
					+ " (_id integer primary key autoincrement, channel_id integer, title text, url text,"
					+ " img_url text, video_url text, description text, posted_on text, body text, author text);");
		}

		/** my_db_Adapter may have created the file at this version without the tables. */
		@Override
		public void onOpen(SQLiteDatabase db) {
			// Running onCreate on each open adds any table missing from a file that already
			// carries version 2.
			onCreate(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade only adds missing tables; existing tables keep their columns and rows.
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// The helper opens the database file only on the first getWritableDatabase call, not here.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
		case CHANNELS:
			// The caller's selection applies to the channel list, but its sortOrder is replaced
			// with _id order.
			return db.query(CHANNEL_TABLE, projection, selection, selectionArgs, null, null, "_id");
		case CHANNEL_ID:
			// The id comes from the URI and the caller's selection is ignored.
			return db.query(CHANNEL_TABLE, projection, "_id=?", new String[] { uri.getLastPathSegment() }, null,
					null, null);
		case POST_LIST:
			// Posts come back in insert order for the channel id in the URI; the caller's
			// selection and sortOrder are ignored, which syncDB relies on when it passes null.
			return db.query(POST_TABLE, projection, "channel_id=?", new String[] { uri.getLastPathSegment() },
					null, null, "_id");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		switch (MATCHER.match(uri)) {
		case CHANNELS:
			// insertOrThrow throws on failure instead of returning -1; the new row id is appended
			// to the request URI, so row 5 gives channels/5.
			return ContentUris.withAppendedId(uri, db.insertOrThrow(CHANNEL_TABLE, null, values));
		case POST_LIST:
			// This writes into the caller's ContentValues and replaces any channel_id the caller
			// set with the id from the URI.
			values.put("channel_id", Long.parseLong(uri.getLastPathSegment()));
			return ContentUris.withAppendedId(uri, db.insertOrThrow(POST_TABLE, null, values));
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only a single channel by id can be updated; the caller's selection is ignored.
		if (MATCHER.match(uri) != CHANNEL_ID)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return mHelper.getWritableDatabase().update(CHANNEL_TABLE, values, "_id=?",
				new String[] { uri.getLastPathSegment() });
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("my_db_Adapter deletes feeds");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
