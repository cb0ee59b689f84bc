/*
 * Opens a SQLite database through a private helper and answers queries about the channel table,
 * including deleting a channel along with its posts. open() must run before any query method,
 * because it is what sets mDb. Every query method stores its cursor in one shared field and closes
 * the previous one first; close() releases that cursor, then the database and the helper.
 */
package com.garridex.mediaplayer_trial;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class my_db_Adapter {

	private        final String ChannelTableName         = "rssreader_channel";
	private        final String ChannelDetailTableName   = "rssreader_post";
	private        final String DATABASE_NAME            = "blu_rss_reader.db";
	private        final int    DATABASE_VERSION         = 2;
	
	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private Cursor ChannelCountCursor;
	
	
	public my_db_Adapter(Context ctx) 
	{
		mCtx = ctx;
	}

	
	/**
	 * Creates the helper and opens a writable database, returning this so the call can be chained
	 * after the constructor.
	 */
	public my_db_Adapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        
        return this;
    }
	
	public void close() {
		
		try {
			
			if (ChannelCountCursor != null)
			{
				ChannelCountCursor.deactivate();
				ChannelCountCursor.close();
			}
			
			Log.i("Closing", "mDbHelper");
			if(mDbHelper != null)
			{
				// mDb is closed only when mDbHelper is set, because open() assigns both together.
				mDb.close();
				mDbHelper.close();
			}
			
			
		} catch (Exception ex) {
			Log.i("Exception", "closing" + ex.toString());
		}
		
		Log.i("Closed", "mDbHelper");
	}
	
	/**
	 * Both callbacks are empty, so a new database file gets no tables and a version change alters
	 * nothing; the tables must already exist.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}

		
	}
	
	/**
     * Returns the number of rows in the channel table. 
     */
    public int getChannelCount()
    {
    	// This cursor stays open in the field until the next query closes it or close() runs.
    	if (ChannelCountCursor != null)
    		ChannelCountCursor.close();
    	// The count comes from the row count of a full select, not from a COUNT query.
    	ChannelCountCursor = mDb.query(ChannelTableName, new String[] {"_id", "title", "url", "icon"}, null, null, null, null, null);
        int no_rows = ChannelCountCursor.getCount();
        Log.i("No of rows", "is---------------" + no_rows);
        return no_rows;
    }
    
    public int getFeedId(String feedUrl)
    {
    	if (ChannelCountCursor != null)
    		ChannelCountCursor.close();
    	ChannelCountCursor = mDb.query(ChannelTableName, new String[] {"_id", "title", "url", "icon"}, "url=?", new String[] {feedUrl}, null, null, null);
    	Log.i("my_db_Adapter ->", "count ->" + ChannelCountCursor.getCount());
    	// The URL must match a row, because with no match the cursor has no row for getInt to
    	// read.
    	ChannelCountCursor.moveToFirst();
    	// Column 0 is _id, following the order of the projection.
    	return ChannelCountCursor.getInt(0);
    }
    
    public long deleteFeedUrl(String urlToBeDeleted)
    {
    	if (ChannelCountCursor != null)
    		ChannelCountCursor.close();
    	ChannelCountCursor = mDb.query(ChannelTableName, new String[] {"_id", "title", "url", "icon"}, "url=?", new String[] {urlToBeDeleted}, null, null, null);
    	Log.i("my_db_Adapter ->", "count ->" + ChannelCountCursor.getCount());
    	ChannelCountCursor.moveToFirst();
    	int _id = ChannelCountCursor.getInt(0);
    	Log.i("my_db_Adapter ->", "selected url id is ->" + _id); 
    	ChannelCountCursor.deactivate();
    	ChannelCountCursor.close();
    	
    	// The channel row is deleted first, using the _id saved above to then delete its posts.
    	mDb.delete(ChannelTableName, "url=?", new String[] {urlToBeDeleted});
    	
    	// Returns only the number of posts deleted, so a channel with 3 posts returns 3.
    	return mDb.delete(ChannelDetailTableName, "channel_id=" + _id, null);    	
    }
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
}
