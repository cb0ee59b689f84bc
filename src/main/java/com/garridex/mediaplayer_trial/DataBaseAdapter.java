/*
 * Stores rows of a single text column in a one-table SQLite database and keeps a count of its
 * rows. The constructor opens the database through the inner helper, which creates the table on
 * first open, and counts the rows once. insert and getTVData query the table again and refresh
 * no_rows, which getTableCount reports. The writable database stays open until closeAll, which
 * also closes the last cursor held.
 */
package com.garridex.mediaplayer_trial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseAdapter {

	final String DATABASE_NAME = "televisionAppDatabase.db";
	private final int DATABASE_VERSION = 1;
	private final String TABLE_NAME = "television";
	private final String YOUTUBEENABLED = "youtubeEnabled";

	private final String CREATE_TELEVISION_TABLE = "create table " + TABLE_NAME
			+ " (" + YOUTUBEENABLED + " text not null);";

	/**
	 * Row count from the latest full query; it is set by the constructor, insert and getTVData,
	 * and getTableCount only reads it.
	 */
	int no_rows = 0;

	Context cntxt;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private Cursor mCursor;

	DataBaseAdapter(Context context) {

		cntxt = context;

		mDbHelper = new DatabaseHelper(cntxt);
		// Opening the database runs DatabaseHelper.onCreate on the first run, so the table exists
		// before the query below.
		mDb = mDbHelper.getWritableDatabase();

		mCursor = mDb.query(TABLE_NAME, new String[] { YOUTUBEENABLED }, null,
				null, null, null, null);

		no_rows = mCursor.getCount();

		if (mCursor != null) {
			mCursor.deactivate();
			mCursor.close();
		}
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The table has one text column that does not accept null, so insert needs a non-null
			// status.
			db.execSQL(CREATE_TELEVISION_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	public int insert(String status) {

		ContentValues tvChannel = new ContentValues();
		tvChannel.put(YOUTUBEENABLED, status);
		// SQLiteDatabase.insert returns the new row id as a long, or -1 on failure; the cast
		// narrows it to int.
		int i = (int) (mDb.insert(TABLE_NAME, null, tvChannel));
		if (mCursor != null)
			mCursor.close();
		// Querying the whole table again is how the count is refreshed; with 3 rows, a successful
		// insert leaves no_rows at 4.
		mCursor = mDb.query(TABLE_NAME, new String[] { YOUTUBEENABLED }, null,
				null, null, null, null);

		no_rows = mCursor.getCount();
		return i;
	}

	public Cursor getTVData() {

		// The returned cursor is also kept in mCursor, so closeAll closes it. The next insert
		// closes it too; a later getTVData replaces that reference.
		mCursor = mDb.query(TABLE_NAME, new String[] { YOUTUBEENABLED }, null,
				null, null, null, null);

		no_rows = mCursor.getCount();

		return mCursor;
	}

	public int getTableCount() {

		System.out.println("Table count is ->" + no_rows);
		return no_rows;
	}

	public void closeAll() {

		try {
			if (mCursor != null) {
				mCursor.deactivate();
				mCursor.close();
			}
			if (mDb != null) {
				mDb.close();
				mDbHelper.close();
			}
		} catch (Exception e) {
			System.out.println("Got exception at closing databases->" + e);
		}
	}
}
