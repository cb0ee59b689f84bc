/*
 * Lists the device's external audio and video entries from the Android MediaStore, each with
 * codec, resolution or duration, size and a play-status note, and hands a tapped entry to the
 * audio or video player activity. onCreate first fills filePropertiesVctr synchronously from rows
 * stored through PodcastDatabaseAdapter, dropping rows whose content URI no longer opens, then
 * starts a background scan. The scan queries MediaStore, parses video entries not yet stored (or
 * all of them after the re-process menu item), stores results and appends entries to the same
 * vector. It then posts lstRun to the UI thread, where showList sorts the vector and binds it to
 * EfficientAdapter. The static fields of MediaFileProperties are read after each AtomParser
 * construction and cleared before the next file.
 */
package com.elrelix.filebrowser;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.garridex.mediaplayer_trial.AudioPlayerNew;
import com.garridex.mediaplayer_trial.MediaFileProperties;
import com.garridex.mediaplayer_trial.MotoDroidVideoSpecs;
import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.VideoViewDemo;
import com.garridex.mediaplayer_trial.version_info;
import com.velsarix.recents.db.PodcastDatabaseAdapter;
import com.velsarix.recents.db.myDebug;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Vector;

public class FindMediaFilesFromSDCardActivity extends ListActivity {

    /**
     * Dialog created for id 1000 by onCreateDialog; showDialog() and dismissDialog() work on it,
     * so dismissDialog needs showDialog() to have run at least once.
     */
    ProgressDialog mDialog2;

    /**
     * Id of the cancellable spinner; cancelling it sets parsingCancelled, which the scan thread
     * reads.
     */
    private static final int DIALOG_PROGRESS = 4;
    private ProgressDialog mProgressDialog;

    /**
     * Dialog for id 3000, dismissed only while isMdialog3showing is set.
     */
    ProgressDialog mdialog3;

    /**
     * Message given to dialogs 1000 and 3000; set before showDialog() so a reused dialog shows the
     * current step.
     */
    String PrgMesg = "-- an uninitialized value---";

    boolean isMdialog3showing = false;

    String responseTitle = "";
    String responseDescription = "";

    final String UTUBEFILE = "YOUTUBE_URL";

    String urlToPlay = "";
    String mediaMimeType = "";
    String finalUrl = "";

    final String MEDIAFILE = "MediaFileName";
    final int ERROR_MESSAGE = 5555;
    final String FEED_ID = "FEED_ID";
    final String FEED_URL = "FEED_URL";
    private final String MEDIA = "media";
    final String SONGNAME = "SONGNAME";

    /**
     * One entry per listed file, filled from the database in onCreate and by the scan thread, read
     * by the adapter and onListItemClick. After showList its index equals the list position.
     * onDestroy sets it to null, so scan code checks for null before adding.
     */
    Vector<AudioVideoProperties> filePropertiesVctr = new Vector<AudioVideoProperties>();

    ProcessUrl urlProcessor;

    int videoInternalCount = 0;
    /**
     * Row counts of the last MediaStore queries; they gate the do/while loops, which would
     * otherwise read from an empty cursor.
     */
    int videoExternalCount = 0;
    int audioExternalCount = 0;

    /**
     * Column indices looked up once per MediaStore cursor and reused for every row; the audio pass
     * overwrites the video values.
     */
    int titleColumn;
    int dateColumn;
    int idColumn;
    int sizeColumn;
    int displayColumn;
    int mimeTypeColumn;
    int durationColumn;

    /**
     * Scratch values for the MediaStore row being processed, written only by the scan thread.
     */
    String title = null;
    String dateAdded = null;
    String id = null;
    String size = null;
    String displayName = null;
    String mimeType = null;
    String duration = "";

    /**
     * Set when a stored file can no longer be opened; makes get_Datafrom_Database rebuild the list
     * through produceTheRecentsVisited, which clears it again.
     */
    boolean isFileDeletedFromSdcard = false;
    /**
     * Holds the stored-rows cursor from onCreate, then each per-file lookup made by the scan;
     * onDestroy closes whatever it holds last.
     */
    private Cursor myCursor_sdcardCrsr;
    PodcastDatabaseAdapter mDbHelper;

    /**
     * parsingCancelled is set by the spinner's cancel paths and stops parsing of further files;
     * processAgain forces already stored videos to be parsed again and is reset in showList.
     */
    boolean parsingCancelled = false;
    boolean processAgain = false;

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Clears the parse results left by the last parsed file.
	MediaFileProperties.audioCodec = "";
	MediaFileProperties.videoCodec = "";
	MediaFileProperties.mediaFileDuration = "";
	MediaFileProperties.videoResolution = "";

	if (myCursor_sdcardCrsr != null) {
	    myCursor_sdcardCrsr.deactivate();
	    myCursor_sdcardCrsr.close();
	    myCursor_sdcardCrsr = null;
	}

	if (mDbHelper != null) {
	    mDbHelper.close();
	    mDbHelper = null;
	}

	if (fos != null) {
	    try {
		fos.close();
		fos = null;
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	
	// The scan thread may still be running; it checks the vector for null before adding.
	filePropertiesVctr.removeAllElements();
	filePropertiesVctr = null;
	
	// A lstRun still queued after this point skips showList, so no adapter is bound to a destroyed
	// activity.
	appLiveState = false;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

	// The position indexes the vector directly, which holds because showList rebuilt the vector in
	// the order the adapter shows.
	urlToPlay = filePropertiesVctr.elementAt(position).fileLocation;
	mediaMimeType = filePropertiesVctr.elementAt(position).mimeType;

	System.out.println("media file name->"
		+ filePropertiesVctr.elementAt(position).fileName);
	System.out.println("media file location->" + urlToPlay);
	System.out.println("media file mimetype->" + mediaMimeType);

	// These fields are set on every tap before the MIME check, so they describe the tapped file
	// even when no player starts.
	SDCardFileDescription.mediaFileName = filePropertiesVctr.elementAt(
		position).fileName;
	SDCardFileDescription.mediaFileLocation = urlToPlay;
	SDCardFileDescription.mediaMimeType = mediaMimeType;
	SDCardFileDescription.videoProperty = filePropertiesVctr.elementAt(
		position).properties;

	// Six audio types, application/ogg among them, go to AudioPlayerNew with the URI in the
	// "media" extra. Only video/x-ms-wmv and video/mp4 start the video player. Any other type,
	// such as video/3gpp, starts nothing.
	if (mediaMimeType.equalsIgnoreCase("application/ogg")
		|| (mediaMimeType.equalsIgnoreCase("audio/mp4"))
		|| (mediaMimeType.equalsIgnoreCase("audio/x-ms-wma"))
		|| (mediaMimeType.equalsIgnoreCase("audio/mpeg"))
		|| (mediaMimeType.equalsIgnoreCase("audio/amr"))
		|| (mediaMimeType.equalsIgnoreCase("audio/midi"))) {
	    Intent audioIntent = new Intent(this, AudioPlayerNew.class);
	    audioIntent.putExtra(MEDIA, urlToPlay);
	    audioIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    startActivity(audioIntent);
	    
	} else if (mediaMimeType.equalsIgnoreCase("video/x-ms-wmv")
		|| (mediaMimeType.equalsIgnoreCase("video/mp4"))) {
	    SDCardFileDescription.isMediaFromSdcard = true;
	    // startNormalVideoPlayer reads StaticUrlClass.url, so these must be set before the call.
	    StaticUrlClass.url = urlToPlay;
	    StaticUrlClass.actualUrl = urlToPlay;

	    SDCardFileDescription.videoProperty = filePropertiesVctr.elementAt(
		    position).properties;

	    SDCardFileDescription.playStatus = filePropertiesVctr.elementAt(
		    position).playStatus;
	    startNormalVideoPlayer();
	}

    }

    private void startNormalVideoPlayer() {
	// Passes StaticUrlClass.url, not a parameter, under the MediaFileName extra.
	Intent i = new Intent(this, VideoViewDemo.class);
	i.putExtra(MEDIAFILE, StaticUrlClass.url);
	startActivity(i);
    }

    public void showDialog3() {
	// The flag lets dismissDialog3 tell whether this dialog was shown.
	isMdialog3showing = true;
	showDialog(3000);
    }

    public void dismissDialog3() {
	System.out.println("Called dismissDialog3() in list14.java");
	// The flag prevents dismissing a dialog that was never shown through showDialog3. The flag is
	// cleared either way.
	if (isMdialog3showing == true) {
	    if (mdialog3 != null) {
		mdialog3.dismiss();
	    }
	}

	isMdialog3showing = false;
    }

    @Override
    public void onCreate(Bundle icicle) {

	super.onCreate(icicle);

	setContentView(R.layout.sdcard_view_header_footer);

	TextView versionView = (TextView) findViewById(R.id.versionName);

	versionView.setText(version_info.version_name);

	// Cleared so the first parsed file does not inherit values from an earlier screen; cntxt
	// points the shared fields at this activity.
	MediaFileProperties.audioCodec = "";
	MediaFileProperties.videoCodec = "";
	MediaFileProperties.mediaFileDuration = "";
	MediaFileProperties.videoResolution = "";
	MediaFileProperties.cntxt = FindMediaFilesFromSDCardActivity.this;

	PrgMesg = "Processing media files from SD Card...";

	// Order matters: the database must be open before the stored rows load and before the scan,
	// which stores results through mDbHelper. The stored rows load on the UI thread; only the
	// MediaStore scan runs in the background.
	showDialog();

	mDbHelper = new PodcastDatabaseAdapter(this);
	mDbHelper.open();
	get_Datafrom_Database();
	urlProcessor = new ProcessUrl();

	// Both dialog 1000 and the spinner stay up until showList dismisses them.
	showDialog(DIALOG_PROGRESS);
	findMediaFiles();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	setMMenu_PlayList(menu);

	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.menu_process_again, menu);

	return true;
    }

    private void setMMenu_PlayList(Menu arg_mMenu_PlayList) {
	// Keeps the menu for getMMenu_PlayList.
	mMenuShowProp = arg_mMenu_PlayList;
    }

    public Menu getMMenu_PlayList() {
	return mMenuShowProp;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {

	case R.id.processAgain:
	    /*
	     * Re-process all the files.
	     */
	    parsingCancelled = false;
	    processAgain = true;
	    // Every file is listed anew by the scan, so the entries listed so far go. The list lets go
	    // of them first; showList gives it the new ones.
	    setListAdapter(null);
	    filePropertiesVctr.removeAllElements();
	    PrgMesg = "Processing all files again...";
	    showDialog();
	    findMediaFiles();
	    break;
	}

	// Returns true for every item, including ids not handled above.
	return true;
    }

    private void get_Datafrom_Database() {

	if (myDebug.debug_Log) {
	    Log.i("In fillData_row", "function");
	}

	// Column 0 serves both as the record id passed to deleteMediaFileProperties and as the
	// displayed name. Column 1 is the content URI string that is checked for existence.
	myCursor_sdcardCrsr = mDbHelper.sdcardVideoNotes();

	if (myCursor_sdcardCrsr == null) {
	    if (myDebug.debug_Log) {
		Log.i("In fillData_row", "mNotesCursor == null");
	    }

	} else {

	    startManagingCursor(myCursor_sdcardCrsr);

	    if (myCursor_sdcardCrsr.getCount() > 0) {

		if (myCursor_sdcardCrsr.moveToFirst()) {
		    do {
			String filePath = myCursor_sdcardCrsr.getString(1);

			String databaseRecordId = myCursor_sdcardCrsr.getString(0);
			
			if(checkForPhysicalFileLocation(Uri.parse(filePath) )){
			    
			    String mimeType=myCursor_sdcardCrsr.getString(10);
			    String fileProperties="";
			    // Audio and ogg rows show only column 5. Video rows join columns 2 to 5, which
			    // produceTheRecentsVisited logs as video codec, audio codec, resolution and
			    // duration. With all four empty the text is "/,   ,   ", which trims to "/,   ,"
			    // (6 characters), so it is at most 7 and becomes "No properties are found".
			    if (mimeType.startsWith("audio") || mimeType.equalsIgnoreCase("application/ogg")) {
				fileProperties=myCursor_sdcardCrsr.getString(5) ;
			    }else{
				fileProperties=myCursor_sdcardCrsr.getString(2) + "/"
					+ myCursor_sdcardCrsr.getString(3)
					+ ",   "    + myCursor_sdcardCrsr.getString(4)
					+ ",   "    + myCursor_sdcardCrsr.getString(5);
				
				if (fileProperties.trim().length() <= 7) {
				    fileProperties = "No properties are found";
				}
			    }
				AudioVideoProperties audVidProp = new AudioVideoProperties();

				audVidProp.fileName = myCursor_sdcardCrsr.getString(0);
				audVidProp.fileLocation = myCursor_sdcardCrsr
					.getString(1);
				audVidProp.mimeType = myCursor_sdcardCrsr.getString(10);
				// Column 9 is appended after the properties, and column 7 becomes the play-status
				// line of the row.
				audVidProp.properties = fileProperties
				+ ",  " + myCursor_sdcardCrsr.getString(9);
				audVidProp.playStatus = myCursor_sdcardCrsr
				.getString(7);
				filePropertiesVctr.add(audVidProp);
			    
			}else{
			 
			    // A stored file that no longer opens has its record deleted, and the loop goes on
			    // with a fresh query.
			    isFileDeletedFromSdcard=true;
			    
			    /*
			     * Remove the deleted
			     * file data from the database.
			     */
			    mDbHelper
				    .deleteMediaFileProperties(databaseRecordId);
			    Log.i(getClass().getSimpleName(), myCursor_sdcardCrsr.getString(0) + " is deleted already.");
			    
				if (myCursor_sdcardCrsr != null) {
				    myCursor_sdcardCrsr.deactivate();
				    myCursor_sdcardCrsr.close();
				    myCursor_sdcardCrsr = null;
				}

				if (mDbHelper != null) {
				    mDbHelper.close();
				    mDbHelper = null;
				}
				
				// The reopened query no longer holds the deleted row. A new cursor starts before
				// its first row, so the loop's moveToNext restarts from the top and may add rows
				// again. produceTheRecentsVisited discards them when it rebuilds the vector.
				mDbHelper = new PodcastDatabaseAdapter(this);
				mDbHelper.open();
				
				myCursor_sdcardCrsr = mDbHelper.sdcardVideoNotes();
			    
			    
			}
		    
		    } while (myCursor_sdcardCrsr.moveToNext());
		}

	    }

	}
	
	// Rebuilds the vector from a clean query once per load, however many records were deleted.
	if (isFileDeletedFromSdcard) {
	    produceTheRecentsVisited();
	}
	
    }
    
    /**
     * Returns true only when the content resolver opens a read descriptor for the URI. A null
     * result, a SecurityException or an IOException (a missing file raises FileNotFoundException)
     * gives false. The descriptor is closed in finally, so the check leaves nothing open.
     */
    public boolean checkForPhysicalFileLocation(Uri filePath){
	ParcelFileDescriptor myFd=null;
	try{
	    myFd=getContentResolver().openFileDescriptor(filePath, "r");
		if (myFd == null) {
		    Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->fd is null, so returning as false.");
		    return false;
		}else{
		    Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->fd is NOT null, so returning as true.");
		}

	}catch(SecurityException e){
	    Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->Got security exception, so returning as false.");
	    return false;
	}catch(IOException e){
	    Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->Got security exception, so returning as false.");
	    return false;
	}finally{
	    if(myFd !=null){
		try {
		    myFd.close();
		} catch (IOException e) {
    		e.printStackTrace();
		}
	    }
	}
	return true;
    }

    /**
     * Empties the vector and re-adds every stored row with the same formatting as
     * get_Datafrom_Database, but without the existence check, since deleted rows are already gone.
     */
    private void produceTheRecentsVisited() {

	this.filePropertiesVctr.removeAllElements();

	// Cleared so the next load only rebuilds again if another deletion happens.
	isFileDeletedFromSdcard=false;
	
	 // the cursor reopened after a deletion is not managed
	 myCursor_sdcardCrsr.close();
	 myCursor_sdcardCrsr = mDbHelper.sdcardVideoNotes();
	 
	 if (myCursor_sdcardCrsr == null) {
		    if (myDebug.debug_Log) {
			Log.i("In fillData_row", "mNotesCursor == null");
		    }

		} else {

		    startManagingCursor(myCursor_sdcardCrsr);

		    if (myCursor_sdcardCrsr.getCount() > 0) {

			if (myCursor_sdcardCrsr.moveToFirst()) {
			    do {

				Log.i("title",
					"-->" + myCursor_sdcardCrsr.getString(0));
				Log.i("video codec",
					"-->" + myCursor_sdcardCrsr.getString(2));
				Log.i("audio codec",
					"-->" + myCursor_sdcardCrsr.getString(3));
				Log.i("resolution",
					"-->" + myCursor_sdcardCrsr.getString(4));
				Log.i("duration",
					"-->" + myCursor_sdcardCrsr.getString(5));

				String fileProperties = "";
				String mimeType = myCursor_sdcardCrsr
					.getString(10);

				if (mimeType.startsWith("audio")
					|| mimeType.equalsIgnoreCase("application/ogg")) {
				    fileProperties = myCursor_sdcardCrsr
					    .getString(5);
				} else {
				    fileProperties = myCursor_sdcardCrsr
					    .getString(2)
					    + "/"
					    + myCursor_sdcardCrsr.getString(3)
					    + ",   "
					    + myCursor_sdcardCrsr.getString(4)
					    + ",   "
					    + myCursor_sdcardCrsr.getString(5);

				    if (fileProperties.trim().length() <= 7) {
					fileProperties = "No properties are found";
				    }
				}
				Log.i("properties from DB", fileProperties);
				Log.i("play status from DB",
					myCursor_sdcardCrsr.getString(7));

				AudioVideoProperties audVidProp = new AudioVideoProperties();

				audVidProp.fileName = myCursor_sdcardCrsr.getString(0);
				audVidProp.fileLocation = myCursor_sdcardCrsr
					.getString(1);
				audVidProp.mimeType = myCursor_sdcardCrsr.getString(10);
				audVidProp.properties = fileProperties
					+ ",  " + myCursor_sdcardCrsr.getString(9);
				audVidProp.playStatus = myCursor_sdcardCrsr
					.getString(7);
				filePropertiesVctr.add(audVidProp);

			    } while (myCursor_sdcardCrsr.moveToNext());
			}

		    }

		}
	 
	
    }

    /**
     * Runs on the UI thread through lstRun once the scan thread finishes.
     */
    private void showList() {
	/*
	 * Reset the process again flag to initial value. So that next time it
	 * will know whether to process the files find in sdcard or read the
	 * properties from database.
	 */
	processAgain = false;
	
	dismissDialog();

	// Sorted through an array because Arrays.sort needs one. The vector is refilled in the
	// MyComparator order so list positions and vector indexes agree.
	AudioVideoProperties[] filesArray = new AudioVideoProperties[filePropertiesVctr
		.size()];

	filePropertiesVctr.toArray(filesArray);

	Arrays.sort(filesArray, new MyComparator());

	filePropertiesVctr.removeAllElements();

	for (int i = 0; i < filesArray.length; i++) {
	    filePropertiesVctr.add(filesArray[i]);
	}

	filesArray = null;

	// The spinner from onCreate is dismissed here along with dialog 1000.
	mProgressDialog.dismiss();

	/*
	 * Browse using the normal list view.
	 */
	setListAdapter(new EfficientAdapter(this));
    }

    /**
     * Posted by the scan thread; it checks appLiveState so nothing is bound after onDestroy.
     */
    Runnable lstRun = new Runnable() {

	public void run() {
	    if (appLiveState) {
		showList();
	    }
	}
    };

    /**
     * Created with the activity, so it is bound to the UI thread's Looper and lstRun runs where
     * the adapter may be set.
     */
    Handler listHndlr = new Handler();
    boolean appLiveState=true;

    /**
     * Each call starts its own thread for the MediaStore scan. The UI thread returns at once while
     * the dialogs stay up.
     */
    private void findMediaFiles() {

	Runnable r = new Runnable() {
	    public void run() {
		/*
		 * Resolution,bitrate, time of video and mp3.
		 */

		listAllMediaFilesUsingContentResolver();

		/*
		 * Try to show the list that has just loaded.
		 */
		listHndlr.post(lstRun);
	    }
	};

	new Thread(r).start();

    }

    FileOutputStream fos;

    File f;

    String videoproperties = "";

    /*
     * Search the all media files using the content resolver by passing the
     * Video.Media.EXTERNAL_CONTENT_URI and Audio.Media.EXTERNAL_CONTENT_URI.
     */

    private void listAllMediaFilesUsingContentResolver() {
	// Video rows have no DURATION column here; video duration comes from parsing. Audio rows read
	// it from MediaStore.
	String[] videoProjection = { MediaStore.Video.VideoColumns._ID,
		MediaStore.Video.VideoColumns.TITLE,
		MediaStore.Video.VideoColumns.DATE_ADDED,
		MediaStore.Video.VideoColumns.SIZE,
		MediaStore.Video.VideoColumns.DISPLAY_NAME,
		MediaStore.Video.VideoColumns.MIME_TYPE };

	String[] audioProjection = { MediaStore.Audio.AudioColumns._ID,
		MediaStore.Audio.AudioColumns.TITLE,
		MediaStore.Audio.AudioColumns.DATE_ADDED,
		MediaStore.Audio.AudioColumns.SIZE,
		MediaStore.Audio.AudioColumns.DISPLAY_NAME,
		MediaStore.Audio.AudioColumns.MIME_TYPE,
		MediaStore.Audio.AudioColumns.DURATION };

	ContentResolver cr = getContentResolver();

	// Both queries run on the scan thread; a null cursor skips that pass.
	Cursor videocursor1 = cr
		.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			videoProjection, null, null, null);

	Cursor audioCursor1 = cr
		.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			audioProjection, null, null, null);

	if (videocursor1 != null) {
	    videoExternalCount = videocursor1.getCount();
	    // The cursor is moved to the first row before the do/while, which is entered only when the
	    // count is above zero.
	    videocursor1.moveToFirst();

	    titleColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
	    dateColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED);
	    idColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns._ID);
	    sizeColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
	    displayColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);

	    mimeTypeColumn = videocursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);

	    if (videoExternalCount > 0) {
		do {
		    title = videocursor1.getString(titleColumn);
		    dateAdded = videocursor1.getString(dateColumn);
		    id = videocursor1.getString(idColumn);
		    size = videocursor1.getString(sizeColumn);
		    displayName = videocursor1.getString(displayColumn);
		    mimeType = videocursor1.getString(mimeTypeColumn);
		    String sizeval = "";

		    Log.i(getClass().getSimpleName(), "file size->" + size);
		    // The division by 1024 is done on longs, so the kb value is whole before formatting.
		    // 3,500,000 bytes gives 3417 kb, and 3417 / 1024 ≈ 3.337 gives "3.34 mb". 200,000
		    // bytes gives "195.00 kb". 500 bytes gives 0, so "0.00 kb".
		    long sizeinbytes = Long.parseLong(size);
		    double sizeinkbs = 0;
		    // it is greater than 1024 bytes, so convert it to kb or
		    // mb..
		    if (sizeinbytes > 1024) {

			sizeinkbs = sizeinbytes / 1024;
			if (sizeinkbs > 1024) {
			    double sizeinmbs = sizeinkbs / 1024;
			    Log.i(getClass().getSimpleName(),
				    "before round() the size:" + sizeinmbs
					    + " mb");
			    // Formatter() uses the default locale, so the decimal separator follows it.
			    Formatter frmt = new Formatter();
			    sizeval = frmt.format("%.2f", sizeinmbs).toString()
				    + " mb";

			    Log.i(getClass().getSimpleName(),
				    "after round() the size:" + sizeval);

			} else {
			    sizeinkbs = sizeinbytes / 1024;
			    Log.i(getClass().getSimpleName(),
				    "before round() the size:" + sizeinkbs
					    + " kb");
			    Formatter frmt = new Formatter();
			    sizeval = frmt.format("%.2f", sizeinkbs).toString()
				    + " kb";

			    Log.i(getClass().getSimpleName(),
				    "after round() the size:" + sizeval);
			}
		    } else {
			sizeinkbs = sizeinbytes / 1024;
			Log.i(getClass().getSimpleName(),
				"before round() the size:" + sizeinkbs + " kb");
			Formatter frmt = new Formatter();
			sizeval = frmt.format("%.2f", sizeinkbs).toString()
				+ " kb";
			Log.i(getClass().getSimpleName(),
				"after round() the size:" + sizeval);
		    }

		    // The URI built from the MediaStore id is both the key for database lookups and the
		    // stored location.
		    Uri videoURI = ContentUris.withAppendedId(
			    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
			    Integer.parseInt(id));

		    System.out.println("(VIDEO)file ->" + displayName);
		    System.out.println("(VIDEO)uri.toString() ->" + videoURI);

		    String videoFileParsingState = "";

		    // Without an open mDbHelper the video row is skipped entirely and gets no entry.
		    if (mDbHelper != null) {

			// Files whose properties are already stored in the
			// database are not parsed again, unless a re-process
			// was requested.

			myCursor_sdcardCrsr = mDbHelper
				.fetchNoteOfLocFromPropTbl(videoURI.toString());

			startManagingCursor(myCursor_sdcardCrsr);

			myCursor_sdcardCrsr.moveToFirst();

			if (myCursor_sdcardCrsr.getCount() > 0) {
			    videoFileParsingState = myCursor_sdcardCrsr
				    .getString(0);
			}
			stopManagingCursor(myCursor_sdcardCrsr);
			myCursor_sdcardCrsr.close();

			Log.i(getClass().getSimpleName(),
				"videoFileParsingState=" + videoFileParsingState);

			// An empty or missing state, or a re-process request, means the video is handled here.
			// Otherwise no entry is added in the scan, since the stored-row load in onCreate
			// already listed it.
			if ((videoFileParsingState == null)
				|| (videoFileParsingState.trim().length() == 0) || processAgain) {

			    // After a cancel the file is not parsed or stored, but it still gets an entry
			    // built from the cleared shared fields.
			    if (!parsingCancelled) {

				// .wmv files are not parsed and no record is stored, so later scans look them up
				// again.
				if (!displayName.endsWith(".wmv")) {
				    // for knowing the codecs from files..
				    new AtomParser(
					    FindMediaFilesFromSDCardActivity.this,
					    videoURI);

				    String playStatusMsg = null;
				    try {
					// width:height='480x320'
					String resolution = MediaFileProperties.videoResolution
						.trim();
					String[] width_height = resolution
						.split("x");
					String motoDroidResolution = MotoDroidVideoSpecs.Video_Playback_Resolution;

					String[] droid_width_height = motoDroidResolution
						.split("x");

					int wid1 = Integer
						.parseInt(width_height[0].trim());

					int motowid = Integer
						.parseInt(droid_width_height[0].trim());

					int heig1 = Integer
						.parseInt(width_height[1].trim());
					int motoHeight = Integer
						.parseInt(droid_width_height[1].trim());

					Log.i(
						getClass().getSimpleName(),
						"file width  = "
							+ wid1);
					Log.i(
						getClass().getSimpleName(),
						"file height  = "
							+ heig1);
					Log.i(
						getClass().getSimpleName(),
						"moto width  = "
							+ motowid);
					
					Log.i(
						getClass().getSimpleName(),
						"moto height  = "
							+ motoHeight);

					Log.i(getClass().getSimpleName(),
						"normal width = 480");
					Log.i(getClass().getSimpleName(),
						"normal height  = 360");

					// The order of checks decides the message: a width or height equal to the
					// device playback resolution gives mes1. Otherwise, if either is larger, mes2.
					// Otherwise, within NORMAL_WIDTH by NORMAL_HEIGHT, .3gp files get mes1 and
					// others mes0. Anything left gets mes1.
					if (wid1 == motowid
						|| heig1 == motoHeight) {
					    playStatusMsg = MediaFileProperties.play_status_mes1;
					} else if (wid1 > motowid
						|| heig1 > motoHeight) {
					    playStatusMsg = MediaFileProperties.play_status_mes2;
					} else if (wid1 <= MediaFileProperties.NORMAL_WIDTH && heig1 <= MediaFileProperties.NORMAL_HEIGHT) {
					    if (displayName.trim()
						    .endsWith(".3gp"))
						playStatusMsg = MediaFileProperties.play_status_mes1;
					    else
						playStatusMsg = MediaFileProperties.play_status_mes0;
					} else {
					    Log.i(getClass().getSimpleName(),
						    "Setting empty");
					    playStatusMsg = MediaFileProperties.play_status_mes1;
					}

				    } catch (Exception e) {
					e.printStackTrace();
					playStatusMsg = "";
				    }

				    if (mDbHelper != null) {

					// Stored with parsing state "yes", so later scans skip this file unless a
					// re-process is requested.
					mDbHelper
						.createVideoPropertyInfo(
							displayName,
							videoURI.toString(),
							MediaFileProperties.videoCodec,
							MediaFileProperties.audioCodec,
							MediaFileProperties.videoResolution,
							MediaFileProperties.mediaFileDuration,
							"yes", playStatusMsg, sizeval,mimeType);
				    }
				} else {
				    MediaFileProperties.videoCodec = "";
				    MediaFileProperties.audioCodec = "";
				    MediaFileProperties.videoResolution = "";
				    MediaFileProperties.mediaFileDuration = "";
				}
			    }

			    // With all four shared fields empty this is "/,  ,  ", which trims to "/,  ," (5
			    // characters), so it becomes "No properties are found".
			    String videoPropertyInfo = MediaFileProperties.videoCodec
				    + "/" + MediaFileProperties.audioCodec + ",  "
				    + MediaFileProperties.videoResolution
				    + ",  "
				    + MediaFileProperties.mediaFileDuration;

			    if (videoPropertyInfo.trim().length() <= 7) {
				videoPropertyInfo = "No properties are found";
			    }

			    // Recomputed by the same rules for the displayed row. For .wmv or cancelled files
			    // the resolution is empty, so the status is "".
			    String playStatus = null;

			    /*
			     * Display play status,
			     */
			    try {
				// width:height='480x320'
				String resolution = MediaFileProperties.videoResolution
					.trim();
				String[] width_height = resolution.split("x");
				String motoDroidResolution = MotoDroidVideoSpecs.Video_Playback_Resolution;

				String[] droid_width_height = motoDroidResolution
					.split("x");

				int wid1 = Integer
					.parseInt(width_height[0].trim());

				int motowid = Integer
					.parseInt(droid_width_height[0].trim());

				int heig1 = Integer.parseInt(width_height[1]
					.trim());
				int motoHeight = Integer
					.parseInt(droid_width_height[1].trim());

				if (wid1 == motowid || heig1 == motoHeight) {
				    playStatus = MediaFileProperties.play_status_mes1;
				} else if (wid1 > motowid || heig1 > motoHeight) {
				    playStatus = MediaFileProperties.play_status_mes2;
				} else if (wid1 <= MediaFileProperties.NORMAL_WIDTH && heig1 <= MediaFileProperties.NORMAL_HEIGHT) {
				    if (displayName.trim().endsWith(".3gp"))
					playStatus = MediaFileProperties.play_status_mes1;
				    else
					playStatus = MediaFileProperties.play_status_mes0;
				} else {
				    Log.i(getClass().getSimpleName(),
					    "Setting empty");
				    playStatus = MediaFileProperties.play_status_mes1;
				}

			    } catch (Exception e) {
				e.printStackTrace();
				playStatus = "";
			    }

			    // Cleared so the next file starts from empty values.
			    MediaFileProperties.videoCodec = "";
			    MediaFileProperties.audioCodec = "";
			    MediaFileProperties.videoResolution = "";
			    MediaFileProperties.mediaFileDuration = "";

			    AudioVideoProperties audVidProp = new AudioVideoProperties();

			    audVidProp.fileName = displayName;
			    audVidProp.fileLocation = videoURI.toString();
			    audVidProp.mimeType = mimeType;
			    audVidProp.properties = videoPropertyInfo + ", "
				    + sizeval;
			    audVidProp.playStatus = playStatus;
			    // onDestroy nulls the vector while this scan may still run
			    if (filePropertiesVctr != null)
				filePropertiesVctr.add(audVidProp);

			}

		    }

		} while (videocursor1.moveToNext());

	    }
	    videocursor1.close();

	}

	// The audio pass runs after the video pass on the same thread.
	if (audioCursor1 != null) {
	    audioExternalCount = audioCursor1.getCount();

	    audioCursor1.moveToFirst();

	    // These lookups overwrite the column indices used by the video pass.
	    titleColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
	    dateColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED);
	    idColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns._ID);
	    sizeColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
	    displayColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
	    mimeTypeColumn = audioCursor1
		    .getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);

	    durationColumn = audioCursor1
		    .getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);

	    if (audioExternalCount > 0) {
		do {
		    title = audioCursor1.getString(titleColumn);
		    dateAdded = audioCursor1.getString(dateColumn);
		    id = audioCursor1.getString(idColumn);
		    size = audioCursor1.getString(sizeColumn);
		    displayName = audioCursor1.getString(displayColumn);
		    mimeType = audioCursor1.getString(mimeTypeColumn);

		    duration = audioCursor1.getString(durationColumn);

		    /*
		     * Display the duration.
		     */
		    Uri audioURI = ContentUris.withAppendedId(
			    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			    Integer.parseInt(id));

		    Log.i(getClass().getSimpleName(), "duration->" + duration
			    + " ms");

		    // 3,725,000 ms gives 3725 s, that is 1 hour with 125 s left, then 2 minutes with 5 s
		    // left, so "1hrs 2mins 5sec". 59,000 ms gives "59sec", since zero hours or minutes are
		    // left out.
		    long timeInMillis = Long.parseLong(duration);

		    String totalTime = "";
		    long totalSeconds = timeInMillis / 1000;

		    System.out.print(" duration " + duration);
		    System.out.print(" time ");

		    if (totalSeconds >= 3600) {
			long hours = totalSeconds / 3600;
			System.out.print(hours + "hrs ");
			totalSeconds = totalSeconds - (3600 * hours);
			totalTime = totalTime + hours + "hrs ";
		    }

		    if (totalSeconds >= 60) {
			long minutes = totalSeconds / 60;
			System.out.print(minutes + "mins ");
			totalSeconds = totalSeconds - (60 * minutes);
			totalTime = totalTime + minutes + "mins ";
		    }

		    System.out.print(totalSeconds + "sec");
		    totalTime = totalTime + totalSeconds + "sec";

		    /*
		     * Display the size of file.
		     */

		    String sizeval = "";
		    // Same kb/mb conversion as in the video pass.
		    long sizeinbytes = Long.parseLong(size);
		    double sizeinkbs = 0;

		    // it is greater than 1024 bytes, so convert it to kb or
		    // mb..
		    if (sizeinbytes > 1024) {

			sizeinkbs = sizeinbytes / 1024;
			if (sizeinkbs > 1024) {
			    double sizeinmbs = sizeinkbs / 1024;
			    Log.i(getClass().getSimpleName(),
				    "before round() the size:" + sizeinmbs
					    + " mb");
			    Formatter frmt = new Formatter();
			    sizeval = frmt.format("%.2f", sizeinmbs).toString()
				    + " mb";

			    Log.i(getClass().getSimpleName(),
				    "after round() the size:" + sizeval);

			} else {
			    sizeinkbs = sizeinbytes / 1024;
			    Log.i(getClass().getSimpleName(),
				    "before round() the size:" + sizeinkbs
					    + " kb");
			    Formatter frmt = new Formatter();
			    sizeval = frmt.format("%.2f", sizeinkbs).toString()
				    + " kb";

			    Log.i(getClass().getSimpleName(),
				    "after round() the size:" + sizeval);
			}
		    } else {
			sizeinkbs = sizeinbytes / 1024;
			Log.i(getClass().getSimpleName(),
				"before round() the size:" + sizeinkbs + " kb");
			Formatter frmt = new Formatter();
			sizeval = frmt.format("%.2f", sizeinkbs).toString()
				+ " kb";
			Log.i(getClass().getSimpleName(),
				"after round() the size:" + sizeval);
		    }

		    /*
		     * Check the duplicity of the given media file before adding
		     * it.
		     */
		    if (filePropertiesVctr != null) {
			// Stored rows loaded in onCreate hold the same URI string in fileLocation, so without
			// this check a stored audio file would be listed twice. The comparison ignores case
			// and scans the whole vector for each row.
			boolean foundPath = false;
			if (filePropertiesVctr.size() > 0) {
			    for (int vecCounter = 0; vecCounter < filePropertiesVctr
				    .size(); vecCounter++) {
				AudioVideoProperties audiVidProp = filePropertiesVctr
					.elementAt(vecCounter);
				if (audiVidProp.fileLocation
					.equalsIgnoreCase(audioURI.toString())) {
				    foundPath = true;
				    break;
				}
			    }
			}

			if (!foundPath) {
			    AudioVideoProperties audVidProp = new AudioVideoProperties();

			    audVidProp.fileName = displayName;
			    audVidProp.fileLocation = audioURI.toString();
			    audVidProp.mimeType = mimeType;
			    audVidProp.properties = totalTime + ",  "
				    + sizeval;
			    audVidProp.playStatus = "";
			    filePropertiesVctr.add(audVidProp);
			}

		    }

		    // Called for every audio row on each scan, whether or not the row was already stored.
		    // Codec and resolution are empty and duration is the formatted time.
		    if (mDbHelper != null) {
			mDbHelper.createVideoPropertyInfo(displayName,
				audioURI.toString(),
				"",
				"",
				"",
				totalTime,
				"yes", "", sizeval,mimeType);
		    }

		} while (audioCursor1.moveToNext());

	    }
	    audioCursor1.close();

	}

    }

    public void showDialog() {

	// Dialog id 1000 maps to mDialog2 in onCreateDialog.
	System.out.println("Showing progress dialog...");
	// A dialog shown before keeps its message unless it is given the new one.
	if (mDialog2 != null)
	    mDialog2.setMessage(PrgMesg);
	showDialog(1000);
    }

    public void dismissDialog() {

	System.out.println("Dismissing progress dialog...");

	// Assumes showDialog() has already created mDialog2.
	mDialog2.dismiss();
    }

    protected Dialog onCreateDialog(int id) {
	// The framework calls this once per id and then reuses the dialog, which is why showDialog()
	// resets the message itself.
	switch (id) {
	case DIALOG_PROGRESS:

	    mProgressDialog = new ProgressDialog(this);
	    mProgressDialog.setIcon(R.drawable.alert_dialog_icon);
	    mProgressDialog.setTitle(R.string.select_dialog);
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    // Back-press cancel and the cancel button both set parsingCancelled. The scan thread
	    // checks it before each video that still needs parsing; a parse already under way
	    // finishes.
	    mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
		    parsingCancelled = true;
		}
	    });

	    mProgressDialog.setButton2(
		    getText(R.string.alert_dialog_cancel),
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int whichButton) {
			    parsingCancelled = true;
			}
		    });

	    return mProgressDialog;

	case 1000:
	    // Cancellable spinner whose message comes from PrgMesg at creation time.
	    mDialog2 = new ProgressDialog(this);
	    mDialog2.setMessage(PrgMesg);
	    mDialog2.setIndeterminate(true);
	    mDialog2.setCancelable(true);

	    return mDialog2;

	case 3000:
	    // Created with the current PrgMesg; showDialog3 does not update it afterwards.
	    mdialog3 = new ProgressDialog(this);
	    mdialog3.setMessage(PrgMesg);
	    mdialog3.setIndeterminate(true);
	    mdialog3.setCancelable(true);

	    return mdialog3;

	default:
	    return null;
	}
    }

    /**
     * Menu kept by onCreateOptionsMenu.
     */
    private Menu mMenuShowProp;

    /**
     * Reads filePropertiesVctr live, so its count and rows follow whatever the vector holds when
     * the list asks.
     */
    private class EfficientAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Decoded once and shown on every row.
	 */
	private Bitmap mIcon1;

	public EfficientAdapter(Context context) {
	    // Cache the LayoutInflate to avoid asking for a new one each time.
	    mInflater = LayoutInflater.from(context);

	    // Icons bound to the rows.

	    mIcon1 = BitmapFactory.decodeResource(context.getResources(),
		    R.drawable.icon48x48_1);

	}

	/**
	 * The number of items in the list is determined by the number of
	 * media files in our vector.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
	    // Follows the vector's current size.
	    return filePropertiesVctr.size();
	}

	/**
	 * Since the data comes from a vector, just returning the index is
	 * sufficient to get at the data.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
	    // Returns the position, not the AudioVideoProperties entry. Rows read filePropertiesVctr
	    // directly.
	    return position;
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
	    return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	    // A ViewHolder keeps references to children views to avoid
	    // unneccessary calls
	    // to findViewById() on each row.
	    ViewHolder holder;

	    // When convertView is not null, we can reuse it directly, there is
	    // no need
	    // to re-inflate it. We only inflate a new View when the
	    // convertView
	    // supplied by ListView is null.
	    if (convertView == null) {
		convertView = mInflater.inflate(
			R.layout.list_item_icon_text, null);

		// Creates a ViewHolder and store references to the children
		// views ->
		// We need to hold references here so we reduce the number of
		// findViewById()
		// calls during the scrolling of the list.
		holder = new ViewHolder();

		holder.text = (TextView) convertView.findViewById(R.id.title);

		holder.codec_resolution_dur = (TextView) convertView
			.findViewById(R.id.codec_resolution_dur);

		holder.icon = (ImageView) convertView.findViewById(R.id.icon);

		holder.playStatusView = (TextView) convertView
			.findViewById(R.id.playStatus);

		// Bind the data efficiently with the holder.
		convertView.setTag(holder);
	    } else {

		holder = (ViewHolder) convertView.getTag();
	    }

	    // The name is set outside the try, so it shows even when the other fields fail.
	    holder.text.setText(filePropertiesVctr.elementAt(position).fileName);

	    // A failure here is logged, and the row keeps its name and icon.
	    try {

		holder.codec_resolution_dur.setText(filePropertiesVctr
			.elementAt(position).properties);

		holder.playStatusView.setText(filePropertiesVctr
			.elementAt(position).playStatus);

	    } catch (Exception e) {
		Log.i(getClass().getSimpleName(), "Exception at getView() ->"
			+ e);
		e.printStackTrace();
	    }

	    holder.icon.setImageBitmap(mIcon1);

	    return convertView;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder {
	    TextView text;
	    TextView codec_resolution_dur;
	    TextView playStatusView;
	    ImageView icon;

	}
    }

    /**
     * Accepts by file-name suffix only. endsWith is case-sensitive, so "SONG.MP3" is rejected, as
     * is any directory without a listed suffix.
     */
    class MyFileFilter implements FileFilter {

	public boolean accept(File pathname) {

	    if (pathname.getName().endsWith(".mp3")) {
		return true;
	    } else if (pathname.getName().endsWith(".mp4")) {
		return true;
	    } else if (pathname.getName().endsWith(".m4v")) {
		return true;
	    } else if (pathname.getName().endsWith(".3gp")) {
		return true;
	    } else if (pathname.getName().endsWith(".wma")) {
		return true;
	    } else if (pathname.getName().endsWith(".ogg")) {
		return true;
	    } else if (pathname.getName().endsWith(".mid")) {
		return true;
	    } else if (pathname.getName().endsWith(".xmf")) {
		return true;
	    } else if (pathname.getName().endsWith(".mxmf")) {
		return true;
	    } else if (pathname.getName().endsWith(".rtttl")) {
		return true;
	    } else if (pathname.getName().endsWith(".rtx")) {
		return true;
	    } else if (pathname.getName().endsWith(".ota")) {
		return true;
	    } else if (pathname.getName().endsWith(".imy")) {
		return true;
	    } else if (pathname.getName().endsWith(".wav")) {
		return true;
	    } else if (pathname.getName().endsWith(".wmv")) {
		return true;
	    } else {
		return false;
	    }

	}
    }
}
