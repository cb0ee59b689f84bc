/*
 * Stores recently played videos, visited feeds, local media files and per-file media properties in
 * four SQLite tables, and returns them as cursors sorted by last-access time. A caller builds the
 * adapter with a Context and must call open() before any other method, because every query goes
 * through the database handle that open() sets. It should call close() when done. Each create
 * method stamps the row with SQLite's current datetime, then either refreshes an existing row's
 * timestamp or inserts a new row. The shared myDebug flag switches most of the logging.
 */
package com.velsarix.recents.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PodcastDatabaseAdapter {
    /**
     * Column names are shared across tables: URL and TIME, for example, appear in both the videos
     * and the feeds tables, and TIME appears in all four.
     */
    public final String URL="url";
    public final String DESCRIPTION="description";
    public final String TITLE="title";
    public final String DATE="date";
    public final String VIDEO_PROPERTIES="videoProperties";
    public final String PARSING_STATE="isProcessed";

    public final String ID="_id";
    public final String TIME="time_val";

    public final String VIDEO_FILE_NAME="videoFileName";
    public final String VIDEO_CODEC="videoCodec";
    public final String AUDIO_CODEC="audioCodec";
    public final String VIDEO_RESOLUTION="videoResolution";
    public final String VIDEO_DURATION="videoDuration";
    public final String IS_VIDEO_PARSED="isVideoParsed";
    public final String PLAY_STATUS="playStatus";
    public final String FILE_SIZE="fileSize";

    public final String MEDIA_FILE_NAME="mediaFileName";
    public final String MEDIA_FILE_LOCATION="mediaFileLocation";
    public final String MEDIA_MIME_TYPE="mediaMimeType";

    /**
     * Long-lived cursor that preload_channel() opens and that stays open across calls until it is
     * replaced there or released in close().
     */
    private Cursor mUrlCursor = null;
    /**
     * Scratch cursor for the one-value datetime query; each method that uses it closes it right
     * after reading the value.
     */
    private Cursor dateCursor=null;
        
    public final int MAX_URL_COUNT=10;

    private final Context mCtx;

    private final String TAG = "DatabaseAdapter";

    private final String DATABASE_NAME = "BluMediaPlayer";
    private final String TABLE_VIDEOS_VISITED = "videos_visited";
    private final String TABLE_FEEDS_VISITED = "feeds_visited";
    private final String TABLE_SDCARD_VISITED = "sdcardVisited";
    private final String MEDIA_PROPERTIES_TBL = "filePropertiesTbl";

    /**
     * Raising this number makes onUpgrade run on the next open, which drops and recreates every
     * table, so all stored history is lost.
     */
    private final int DATABASE_VERSION = 3;
    /**
     * The videos table has no primary key, so one row per URL is kept only because createVideoInfo
     * tries an update before it inserts.
     */
    private final String TABLE_VIDEOS_VISITED_CREATE =
            "create table "+TABLE_VIDEOS_VISITED+" ( "+URL+" text not null, "+TITLE+" text not null, "
                    +DESCRIPTION+" text not null, "+PLAY_STATUS+" text not null, "+DATE+" text not null,"+VIDEO_PROPERTIES+" text not null,"+TIME+" text not null);";

    /**
     * Here _id is INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid, so the value
     * that insert returns in createFeedInfo equals the new row's _id.
     */
    private final String TABLE_FEEDS_VISITED_CREATE =
            "create table "+TABLE_FEEDS_VISITED+" ( "+URL+" text not null, "+TITLE+" text not null, "
                    +DESCRIPTION+" text not null, "+DATE+" text not null,"+PARSING_STATE+" text not null,"+ID+" INTEGER PRIMARY KEY ,"+TIME+" text not null);";

    private final String TABLE_SDCARD_VISITED_CREATE =
            "create table "+TABLE_SDCARD_VISITED+" ( "+MEDIA_FILE_NAME+" text not null, "+MEDIA_FILE_LOCATION+" text not null,"
                    +MEDIA_MIME_TYPE+" text not null,"+VIDEO_PROPERTIES+" text not null,"+ PLAY_STATUS+" text not null, "+TIME+" text not null);";

    private final String MEDIA_PROPERTIES_TBL_CREATE =
            "create table "+MEDIA_PROPERTIES_TBL+" ( "+VIDEO_FILE_NAME+" text not null, "+URL+" text not null,"+VIDEO_CODEC+" text not null, "+
                    AUDIO_CODEC+" text not null, "+VIDEO_RESOLUTION+" text not null,"+VIDEO_DURATION+" text not null,"+IS_VIDEO_PARSED+" text not null,"+
                    PLAY_STATUS+" text not null, "+TIME+" text not null,"+FILE_SIZE+" text not null, "+MEDIA_MIME_TYPE+" text not null);";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;


    /**
     * Runs onCreate when the database file is first made and onUpgrade when the file holds an
     * older version number.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {



        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(TABLE_VIDEOS_VISITED_CREATE);
            db.execSQL(TABLE_FEEDS_VISITED_CREATE);
            db.execSQL(TABLE_SDCARD_VISITED_CREATE);
            db.execSQL(MEDIA_PROPERTIES_TBL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_VIDEOS_VISITED);
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_FEEDS_VISITED);
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_SDCARD_VISITED);
            db.execSQL("DROP TABLE IF EXISTS "+MEDIA_PROPERTIES_TBL);
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public PodcastDatabaseAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public PodcastDatabaseAdapter open() throws SQLException {
        // getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade
        // when the stored version is older than DATABASE_VERSION.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Releases the preload cursor, then the database and its helper; any exception is caught and
     * logged rather than rethrown.
     */
    public void close() {
    	
       	try {
       		
    		if(mUrlCursor!=null){
    			mUrlCursor.deactivate();
    			mUrlCursor.close();
    		}
       		
    		if(myDebug.debug_Log)
       			Log.i("Closing", "mDbHelper");
    		// mDbHelper is set only by open(), so this check skips the database close when open()
    		// was never called.
    		if(mDbHelper != null)
    		{
    			mDb.close();
    			mDbHelper.close();
    		}
    		
    	    }
    		catch(Exception e) {
    				if(myDebug.debug_Log)
    					Log.i("Exception", "closing"+ e.toString());
    	}
    				
       	if(myDebug.debug_Log)
   			Log.i("Closed", "mDbHelper");
    	
    	
    }


    /**
     * Records a played video keyed by URL. It returns 999 when an existing row was touched;
     * otherwise it returns insert's new row id, or -1 if the insert fails. Every column is text
     * not null, so a null value for any argument makes the insert fail.
     */
    public long createVideoInfo(String url, String title, String descritpion,String date,String videoProperty,String playStatusMsg) {
    	ContentValues args= new ContentValues();
    	ContentValues initialValues = new ContentValues();
    	
    	String date_time=null;
		String []d={"now"};
		// SQLite's datetime('now') yields a UTC 'YYYY-MM-DD HH:MM:SS' string whose text order
		// matches time order, which is why the fetch methods can sort on TIME.
		dateCursor = mDb.rawQuery("select datetime(?)", d);
		dateCursor.moveToFirst();
		date_time=dateCursor.getString(0);
    	dateCursor.close(); 	

        initialValues.put(URL, url);
        initialValues.put(TITLE, title);
        initialValues.put(DESCRIPTION, descritpion);
        initialValues.put(DATE,date);
        initialValues.put(VIDEO_PROPERTIES, videoProperty);
        initialValues.put(PLAY_STATUS, playStatusMsg);
        initialValues.put(TIME, date_time);
        
        
        args.put(URL, url);
        args.put(TIME, date_time);

        // an existing row only gets its timestamp refreshed
        long return_value;
        // String.valueOf on a null url gives the text "null", so the update matches no real row,
        // and the insert then fails on the not null URL column and returns -1.
        if(mDb.update(TABLE_VIDEOS_VISITED, args, URL+"=?", new String[] {String.valueOf(url)} )>0)
        {
        	if(myDebug.debug_Log)  
        		Log.i("URL_updation", url);  	
        	// Fixed marker for the update path, unlike the insert path, which returns a row id.
        	return_value=999L;
        }
        else
        {
        	if(myDebug.debug_Log)  
        		Log.i("URL_insertion", url);
        	return_value= mDb.insert(TABLE_VIDEOS_VISITED, null, initialValues);
        }
        return return_value;
    }

	/**
	 * Same update-or-insert scheme for media properties, matched by URL. An existing row keeps its
	 * codec, size and parse flag and gets only the new timestamp, so updateRow is the way to
	 * change the parse flag.
	 */
	public long createVideoPropertyInfo(String videoFileName, String uri, String videoCodec, String audioCodec, String videoResolution, String duration, String isVideoParsed, String playStatusMsg, String fileSize, String mimeType) {
		 ContentValues args= new ContentValues();
    	 ContentValues initialValues = new ContentValues();
    	 
    	 String date_time=null;
 		 String []d={"now"};
 		 dateCursor = mDb.rawQuery("select datetime(?)", d);
 		 dateCursor.moveToFirst();
 		 date_time=dateCursor.getString(0);
     	 dateCursor.close();	 	
        
        initialValues.put(VIDEO_FILE_NAME, videoFileName);
        initialValues.put(URL, uri);
        initialValues.put(VIDEO_CODEC, videoCodec);
        initialValues.put(AUDIO_CODEC, audioCodec);
        initialValues.put(VIDEO_RESOLUTION, videoResolution);
        initialValues.put(VIDEO_DURATION, duration);
        initialValues.put(IS_VIDEO_PARSED, isVideoParsed);
        initialValues.put(PLAY_STATUS, playStatusMsg);
        initialValues.put(TIME, date_time);
        initialValues.put(FILE_SIZE, fileSize);
        initialValues.put(MEDIA_MIME_TYPE, mimeType);
        
        
        args.put(URL, uri);
        args.put(TIME, date_time);
        
        
        long return_value;
        if(mDb.update(MEDIA_PROPERTIES_TBL, args, URL+"=?", new String[] {String.valueOf(uri)} )>0)
        {
        	if(myDebug.debug_Log)
            Log.i("URL_updation", videoFileName);
        	return_value=999L;
        }
        else
        {
        	if(myDebug.debug_Log)
            Log.i("URL_insertion", videoFileName);
            return_value = mDb.insert(MEDIA_PROPERTIES_TBL, null, initialValues);
        }


        return return_value;
		
	}


	/**
	 * Matches by file name rather than URL, so every properties row with that name gets the new
	 * parse state; nothing is inserted if no row matches.
	 */
	public void updateRow(String videoFileName,String videoParsingState) {
		ContentValues args= new ContentValues();
		args.put(IS_VIDEO_PARSED, videoParsingState);
		mDb.update(MEDIA_PROPERTIES_TBL, args, VIDEO_FILE_NAME+"=?", new String[] {String.valueOf(videoFileName)} );

		
	}


	
	/**
	 * Returns all properties rows with the oldest access first, since ORDER BY TIME is ascending;
	 * the caller owns the returned cursor and must close it.
	 */
	public Cursor sdcardVideoNotes() {
		
       return mDb.query(MEDIA_PROPERTIES_TBL, new String[] {VIDEO_FILE_NAME,
                URL,VIDEO_CODEC, AUDIO_CODEC,VIDEO_RESOLUTION,VIDEO_DURATION,IS_VIDEO_PARSED,PLAY_STATUS,TIME,FILE_SIZE,MEDIA_MIME_TYPE},
                 null,null,null,null,TIME); 
	}


	/**
	 * Unlike the other delete methods, this one logs whatever myDebug.debug_Log says. It returns
	 * true when at least one row with that file name was removed.
	 */
	public boolean deleteMediaFileProperties(String mediaFileName) {
		
		boolean result1=false;
       	
   		Log.i("Delete called","deleteMediaFileProperties()"+"value__" +mediaFileName);
   		if(mDb.delete(MEDIA_PROPERTIES_TBL, VIDEO_FILE_NAME+"=?", new String[] {String.valueOf(mediaFileName)} )>0)
   		{
   			Log.i(this.getClass().getSimpleName(), "Now deleted file is:"+mediaFileName+" from the table:"+MEDIA_PROPERTIES_TBL);
        		result1=true;
   		}
   		else
   		{
   			Log.i(this.getClass().getSimpleName(), "the file "+mediaFileName+ "is not deleted from the "+MEDIA_PROPERTIES_TBL+" table.");
        		result1=false;
   		}
        	
   		   return result1;
	}


	/**
	 * Removes every videos row with that URL and returns true if any row went.
	 */
	public boolean deleteUrlFromVideoTable(String Url_str) {
       	boolean result1=false;
          		
       	if(myDebug.debug_Log)
       	  Log.i("Delete called","value__" +Url_str);
       	if(mDb.delete(TABLE_VIDEOS_VISITED, URL+"=?", new String[] {String.valueOf(Url_str)} )>0)
       		   result1=true; 
       	
       	   return result1;
	}
	
	
	/**
	 * Removes every feed row with that URL and returns true if any row went.
	 */
	public boolean deleteUrlFromFeedTable(String Url_str) {

	   	boolean result1=false;
   		
       	if(myDebug.debug_Log)
       	  Log.i("Delete called","value__" +Url_str);
       	
       	if(mDb.delete(TABLE_FEEDS_VISITED, URL+"=?", new String[] {String.valueOf(Url_str)} )>0)
       		   result1=true; 
   	
   		return result1;	
	}
	
	/**
	 * Matches on the full location, the same key that createSdcardInfo uses, so the file name
	 * alone cannot select a row.
	 */
	public boolean deleteMediaFileFromSdcardTable(String mediaFileLocation) {

	   	boolean result1=false;
   		
       	if(myDebug.debug_Log)
       	  Log.i("Delete called","value__" +mediaFileLocation);
       	if(mDb.delete(TABLE_SDCARD_VISITED, MEDIA_FILE_LOCATION+"=?", new String[] {String.valueOf(mediaFileLocation)} )>0)
       		   result1=true; 
   	
   		return result1;
		
	}


	/**
	 * The distinct query returns one row per different parse-state value among rows with this file
	 * name, so an empty cursor means the file has no properties row.
	 */
	public Cursor fetchNote(String videoFileName) throws SQLException {
     Cursor mCursor =
    		    mDb.query(true, MEDIA_PROPERTIES_TBL, new String[] {IS_VIDEO_PARSED},VIDEO_FILE_NAME
                + "=?", new String[] {String.valueOf(videoFileName)},null, null, null, null);
        return mCursor;
	}

	/**
	 * Same lookup, keyed by URL, the column that createVideoPropertyInfo matches on.
	 */
	public Cursor fetchNoteOfLocFromPropTbl(String uri) throws SQLException {
	     Cursor mCursor =
	    		    mDb.query(true, MEDIA_PROPERTIES_TBL, new String[] {IS_VIDEO_PARSED},URL
                    + "=?", new String[] {String.valueOf(uri)},null, null, null, null);
	            return mCursor;
   }
    
    
    
	/**
	 * On the update path only the timestamp changes, so a new parsingState is not stored for a URL
	 * already present; updateParsingStateForFeedsTable is what changes it.
	 */
	public long createFeedInfo(String url, String title, String descritpion,String date, String parsingState) {
		
    	
    	ContentValues args= new ContentValues();
    	ContentValues initialValues = new ContentValues();
    	
    	String date_time=null;
		String []d={"now"};
		dateCursor = mDb.rawQuery("select datetime(?)", d);
		dateCursor.moveToFirst();
		date_time=dateCursor.getString(0);
    	dateCursor.close(); 	

        initialValues.put(URL, url);
        initialValues.put(TITLE, title);
        initialValues.put(DESCRIPTION, descritpion);
        initialValues.put(DATE,date );
        initialValues.put(PARSING_STATE, parsingState );
        initialValues.put(TIME, date_time);

        
        args.put(URL, url);
        args.put(TIME, date_time);
        
        long return_value;
        if(mDb.update(TABLE_FEEDS_VISITED, args, URL+"=?", new String[] {String.valueOf(url)} )>0)
        {
        	if(myDebug.debug_Log)
            Log.i("URL_updation", url);
        	return_value=999L;
        }
        else 
        {
        	if(myDebug.debug_Log)
            Log.i("URL_insertion", url);
            return_value = mDb.insert(TABLE_FEEDS_VISITED, null, initialValues);
        }


        return return_value;	
		}
	
	/**
	 * Keyed by file location, not name. Two files with the same name in different folders
	 * therefore get separate rows, and a second visit to the same location only refreshes TIME.
	 */
	public long createSdcardInfo(String mediaFileName, String mediaFileLocation, String mimeType,String videoProperty,String playStatusMsg) {
    	ContentValues args= new ContentValues();
    	ContentValues initialValues = new ContentValues();
    	 
    	String date_time=null;
		String []d={"now"};
		dateCursor = mDb.rawQuery("select datetime(?)", d);
		dateCursor.moveToFirst();
		date_time=dateCursor.getString(0);
    	dateCursor.close();	 	
        
        initialValues.put(MEDIA_FILE_NAME, mediaFileName);
        initialValues.put(MEDIA_FILE_LOCATION, mediaFileLocation);
        initialValues.put(MEDIA_MIME_TYPE, mimeType);
        initialValues.put(VIDEO_PROPERTIES, videoProperty);
        initialValues.put(PLAY_STATUS, playStatusMsg);
        initialValues.put(TIME, date_time);
        
        args.put(MEDIA_FILE_LOCATION, mediaFileLocation);
        args.put(TIME, date_time);
        
        long return_value;
        if(mDb.update(TABLE_SDCARD_VISITED, args, MEDIA_FILE_LOCATION+"=?", new String[] {String.valueOf(mediaFileLocation)} )>0)
        {
        	if(myDebug.debug_Log)
                Log.i("URL_updation", mediaFileName);
        	return_value=999L;
        }
        else
        {
        	if(myDebug.debug_Log)
                Log.i("URL_insertion", mediaFileName);
            return_value = mDb.insert(TABLE_SDCARD_VISITED, null, initialValues);
        }


        return return_value;
		
	}

	/**
	 * Logs the affected row count whatever the debug flag says; a count of 0 means no feed row has
	 * that URL.
	 */
	public void updateParsingStateForFeedsTable(String url,String newParsingState) {
		  ContentValues args= new ContentValues();
			args.put(PARSING_STATE, newParsingState);
		  int numberOfRowsAffected=mDb.update(TABLE_FEEDS_VISITED, args, URL+"=?", new String[] {String.valueOf(url)} );
		  Log.i("StreamItAllDabaseAdapter", "number of rows affected are ->"+numberOfRowsAffected);
		
	}


	public String getFeedParsingState(String url) {
		return "";
	}

	/**
	 * Returns true when the videos table is empty. The cursor is left open in mUrlCursor and is
	 * released by the next call or by close().
	 */
	public boolean preload_channel() {
		ContentValues args=new ContentValues();
		
    	String date_time=null; 
		String []d={"now"};
		dateCursor = mDb.rawQuery("select datetime(?)", d);
		dateCursor.moveToFirst();
		date_time=dateCursor.getString(0);
    	dateCursor.close();	 	

    	
        
        // Closing the previous cursor first keeps repeated calls from leaving cursors open.
        if (mUrlCursor != null)
        	mUrlCursor.close();
        mUrlCursor = mDb.query(
        		TABLE_VIDEOS_VISITED,
                new String[] {URL,TITLE,DESCRIPTION,DATE,TIME},
                null,
                null, null, null,TIME);      
        
        // Example: with three stored videos the count is 3 and the method returns false; only an
        // empty table gives 0 and true.
        int no_rows=mUrlCursor.getCount();
        
        if(myDebug.debug_Log)
         Log.i("No of rows", "is---------------"+ no_rows);
        
        if(no_rows==0)
        return true;
        else
        return false;
	}   	
            
    /**
     * Full video history with the oldest access first; the caller closes the cursor.
     */
    public Cursor fetchVideoNotes() {
        return mDb.query(TABLE_VIDEOS_VISITED, new String[] { URL, TITLE,
                DESCRIPTION,DATE,VIDEO_PROPERTIES,PLAY_STATUS,TIME}, 
                null,null,null,null,TIME);
    }
    
    /**
     * Feeds with the oldest access first; the projection leaves out _id.
     */
    public Cursor fetchFeedNotes() {
        return mDb.query(TABLE_FEEDS_VISITED, new String[] {URL,
                TITLE,DESCRIPTION,DATE,PARSING_STATE,TIME}, 
                null,null,null,null,TIME); 
    }
    
    
    /**
     * Local media rows with the oldest access first; the caller closes the cursor.
     */
    public Cursor fetchSDCardNotes() {
        Cursor myCrsr = mDb.query(TABLE_SDCARD_VISITED, new String[] {MEDIA_FILE_NAME,
                MEDIA_FILE_LOCATION,MEDIA_MIME_TYPE,VIDEO_PROPERTIES,PLAY_STATUS,TIME}, 
                null,null,null,null,TIME); 
        		return myCrsr;
        
    }

    
    

    /**
     * Not supported; always returns null.
     */
    public Cursor fetchNote(long rowId) throws SQLException {
    	return null;
    }



    
    /**
     * Not supported; nothing is updated and true is always returned.
     */
    public boolean updateNote(long rowId, String title, String body) {
    	return true;
    }



	/**
	 * Adds no cleanup of its own, so cursors and the database are released only through close().
	 */
	@Override
	protected void finalize() throws Throwable {
		
		super.finalize();
	}

}
