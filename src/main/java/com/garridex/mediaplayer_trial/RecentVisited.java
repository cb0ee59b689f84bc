/*
 * Shows recently used media in an expandable list with three groups: media files from the SD card,
 * videos from the web, and visited feeds. get_Datafrom_Database reads each group from a database
 * cursor into parallel arrays indexed [group][child]. It runs on create, on every resume and after
 * each delete, and the inner adapter reads those arrays directly. Tapping a row routes by group:
 * feeds open PreActivity, SD card files open an audio or video player chosen by mime type or file
 * ending, and web videos are probed on a background thread that posts back through handlers to
 * close the progress dialog or show an error. All dialogs are built in onCreateDialog by id, and
 * the delete confirmation acts on the group and URL recorded when a row's delete icon was tapped.
 */
package com.garridex.mediaplayer_trial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.RangeDownloader;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.android.elrelix.videoprobeAndplay.VideoLinkProbe;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.velsarix.recents.db.PodcastDatabaseAdapter;
import com.velsarix.recents.db.myDebug;

import java.io.IOException;

/**
 * Group index 0 is SD card media, 1 is web videos and 2 is feeds. The data arrays, the adapter's
 * group labels, onChildClick and the delete dialog all share this numbering.
 */
public class RecentVisited extends ExpandableListActivity
{
	/**
	 * Created once in onCreate and set again on resume and after a delete, so the list re-reads
	 * the freshly rebuilt arrays.
	 */
	ExpandableListAdapter list_adapter_new;
	private PodcastDatabaseAdapter mDbHelper;
	private Cursor myCursor_Videos_Visited, myCursor_feedsVisited, myCursor_sdcardVisited;

	/**
	 * The first index is the group and the second is the child row; the same child index in
	 * titles, urls, descs, dates, videoProperties and videoPlayStatuses describes one item.
	 */
	private String[][] titles = new String[3][];
	private String[][] urls = new String[3][];
	private String[][] descs = new String[3][];
	private String[][] dates = new String[3][];
	/**
	 * Filled only for group 0 and indexed by child position alone, in the same reversed order as
	 * the group 0 rows.
	 */
	private String[] mimeTypes;
	private String[][] videoProperties = new String[3][];
	private String[][] videoPlayStatuses = new String[3][];
	/**
	 * Unlike the other arrays, this is filled in cursor order (index i - 1), not reversed.
	 */
	private long[] feedIds;

	String url_Kbps = "";
	String url_Gener = "";
	String url = "";
	String WorkPrgMesg = "Please Wait while connect to server ...";
	/**
	 * url_ToDelete and grpPos are written by a row's delete icon and read later by the OK button
	 * of the confirmation dialog.
	 */
	String url_ToDelete = "";
	String U_R_L = null;
	int grpPos = 0;
	/**
	 * Dialog ids must stay distinct, since onCreateDialog picks the dialog by id: 1 is the delete
	 * confirmation, 1000 the work progress, 3000 the probe progress and 5555 the error alert.
	 */
	final int DIALOG_WORK_PROG = 1000;
	private final int DIALOG_YES_NO_MESSAGE = 1;
	ProgressDialog workProgress_vis;

	TextView footerVersion;
	ProcessUrl urlProcessor;
	/**
	 * Set when an SD card row's file can no longer be opened. It triggers a second pass in
	 * produceTheRecentsVisited, which clears it again.
	 */
	boolean isFileDeletedFromSdcard = false;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		 // The database must be open before get_Datafrom_Database runs, because every fetch goes
		 // through mDbHelper.
		 mDbHelper = new PodcastDatabaseAdapter(this);
         mDbHelper.open();
         mDbHelper.preload_channel();
         
		// Loading comes before the adapter is set, because getChildrenCount reads the length of
		// each group's title array.
		get_Datafrom_Database();
		
		urlProcessor = new ProcessUrl();
		
		
		// The adapter keeps no copy of the data; it indexes the activity's arrays on every call.
		list_adapter_new = new MyExpandableListAdapter();
		setListAdapter(list_adapter_new);

	}
	final Handler myVisitedActivityHandler = new Handler();
	final Runnable HandleActivity = new Runnable()
	{
		public void run()
		{
			if (myDebug.debug_Log)
				Log.i("Calling", "-------------HANDLING NW()---------------");
			startPlayer();
		}
	};

	/**
	 * Fetches three cursors and fills each group's arrays in reverse, so the last row the cursor
	 * returns becomes child 0. For example, with 3 rows, i = 1, 2, 3 writes to indexes 2, 1, 0.
	 */
	public void get_Datafrom_Database()
	{
		if (myDebug.debug_Log)
			Log.i("In fillData_row", "function");

		myCursor_sdcardVisited = mDbHelper.fetchSDCardNotes();
		myCursor_Videos_Visited = mDbHelper.fetchVideoNotes();
		myCursor_feedsVisited = mDbHelper.fetchFeedNotes();

		// A null cursor leaves this group's arrays as they were from the last load, or null on the
		// first load.
		if (myCursor_Videos_Visited == null)
		{
			if (myDebug.debug_Log)
				Log.i("In fillData_row", "mNotesCursor == null");
		} else
		{
			// Hands the cursor to the activity, which deactivates and requeries it along with the
			// activity's lifecycle.
			startManagingCursor(myCursor_Videos_Visited);
			titles[1] = new String[myCursor_Videos_Visited.getCount()];
			urls[1] = new String[myCursor_Videos_Visited.getCount()];
			descs[1] = new String[myCursor_Videos_Visited.getCount()];
			dates[1] = new String[myCursor_Videos_Visited.getCount()];
			videoProperties[1] = new String[myCursor_Videos_Visited.getCount()];
			videoPlayStatuses[1] = new String[myCursor_Videos_Visited.getCount()];

			int nTotalIn = myCursor_Videos_Visited.getCount();
			int i = 1;

			if (myCursor_Videos_Visited.moveToFirst())
			{
				do
				{
					// Video cursor columns: 0 is the URL, 1 the title, 2 the description, 3 the
					// date, 4 the properties and 5 the play status.
					titles[1][nTotalIn - i] = myCursor_Videos_Visited.getString(1);
					urls[1][nTotalIn - i] = myCursor_Videos_Visited.getString(0);
					descs[1][nTotalIn - i] = myCursor_Videos_Visited.getString(2);
					dates[1][nTotalIn - i] = myCursor_Videos_Visited.getString(3);
					videoProperties[1][nTotalIn - i] = myCursor_Videos_Visited.getString(4);
					videoPlayStatuses[1][nTotalIn - i] = myCursor_Videos_Visited.getString(5);
					i++;
				} while (myCursor_Videos_Visited.moveToNext());
			}
		}
		if (myDebug.debug_Log)
			Log.i("In fillData_row", "---ENDED----");

		/*******************************************************************/

		myCursor_feedsVisited.close();
		// The feeds cursor fetched above is closed and fetched again here before any rows are read
		// from it.
		myCursor_feedsVisited = mDbHelper.fetchFeedNotes();

		if (myCursor_feedsVisited == null)
		{
			if (myDebug.debug_Log)
				Log.i("In fillData_row", "mNotesCursor == null");
		} else
		{
			startManagingCursor(myCursor_feedsVisited);
			titles[2] = new String[myCursor_feedsVisited.getCount()];
			urls[2] = new String[myCursor_feedsVisited.getCount()];
			descs[2] = new String[myCursor_feedsVisited.getCount()];
			dates[2] = new String[myCursor_feedsVisited.getCount()];
			// Feed cursor columns 0 to 3 match the video cursor. Column 5 is read as an int feed
			// id.
			feedIds = new long[myCursor_feedsVisited.getCount()];
			videoProperties[2] = new String[myCursor_feedsVisited.getCount()];
			videoPlayStatuses[2] = new String[myCursor_feedsVisited.getCount()];
			int total_rows = myCursor_feedsVisited.getCount();

			System.out.println("TOTAL NUMBER OF ROWS IN FEEDS->" + myCursor_feedsVisited.getCount());

			int i = 1;

			if (myCursor_feedsVisited.moveToFirst())
			{
				do
				{
					titles[2][total_rows - i] = myCursor_feedsVisited.getString(1);
					urls[2][total_rows - i] = myCursor_feedsVisited.getString(0);
					descs[2][total_rows - i] = myCursor_feedsVisited.getString(2);
					dates[2][total_rows - i] = myCursor_feedsVisited.getString(3);
					feedIds[i - 1] = myCursor_feedsVisited.getInt(5);
					// Feeds have no properties or status, so empty strings are stored; the adapter
					// calls toString on these slots for every row.
					videoProperties[2][total_rows - i] = "";
					videoPlayStatuses[2][total_rows - i] = "";
					System.out.println("feed id ->" + feedIds[i - 1]);

					i++;
				} while (myCursor_feedsVisited.moveToNext());
			}
		}

		/*******************************************************************/

		if (myCursor_sdcardVisited == null)
		{
			if (myDebug.debug_Log)
				Log.i("In fillData_row", "mNotesCursor == null");
		} else
		{
			// SD card cursor columns: 0 is the file name, 1 the URI, 2 the mime type, 3 the
			// properties and 4 the play status.
			startManagingCursor(myCursor_sdcardVisited);
			titles[0] = new String[myCursor_sdcardVisited.getCount()];
			urls[0] = new String[myCursor_sdcardVisited.getCount()];
			descs[0] = new String[myCursor_sdcardVisited.getCount()];
			dates[0] = new String[myCursor_sdcardVisited.getCount()];
			videoProperties[0] = new String[myCursor_sdcardVisited.getCount()];
			videoPlayStatuses[0] = new String[myCursor_sdcardVisited.getCount()];
			mimeTypes = new String[myCursor_sdcardVisited.getCount()];
			int total_rows = myCursor_sdcardVisited.getCount();

			System.out.println("TOTAL NUMBER OF ROWS IN FEEDS->" + myCursor_feedsVisited.getCount());

			int i = 1;

			if (myCursor_sdcardVisited.moveToFirst())
			{
				do
				{
					// The URI is parsed with Uri.parse and opened through the content resolver to
					// check that the file still exists before the row is kept.
					String uri = myCursor_sdcardVisited.getString(1);
					
					String name = myCursor_sdcardVisited.getString(0);
					
					
					/**
					 * Check for the physical location of the file whether it
					 * is still present in memory or not.
					 */
					if(checkForPhysicalFileLocation(Uri.parse(uri)))
					{
						// The row is kept only if the file can still be opened; its slot is filled
						// at total_rows - i like the other groups.
						titles[0][total_rows - i] = myCursor_sdcardVisited.getString(0);
						urls[0][total_rows - i] = myCursor_sdcardVisited.getString(1);
						descs[0][total_rows - i] = "";
						dates[0][total_rows - i] = "";
						mimeTypes[total_rows - i] = myCursor_sdcardVisited.getString(2);
						videoProperties[0][total_rows - i] = myCursor_sdcardVisited.getString(3);
						videoPlayStatuses[0][total_rows - i] = myCursor_sdcardVisited.getString(4);
						
					}
					else
					{
						// The slot at total_rows - i stays null here, and both the SD card row and
						// its properties row are removed from the database.
						isFileDeletedFromSdcard = true;
						
						/**
						 * File is already deleted.
						 */
						Log.i(getClass().getSimpleName(), name+" is deleted already.");
						
						// The SD card row is removed by URI, but the properties row is removed by
						// file name.
						mDbHelper.deleteMediaFileFromSdcardTable(uri);
						mDbHelper.deleteMediaFileProperties(name);
						
					}
					
					
					i++;
				} while (myCursor_sdcardVisited.moveToNext());
			}
		}
		
		// Rebuilds group 0 without the gaps left by deleted files. For example, with 3 rows where
		// the middle file is missing, index 1 stays null; after its row is deleted, the second
		// pass reads 2 rows into arrays of length 2.
		if(isFileDeletedFromSdcard)
		{
			produceTheRecentsVisited();
		}
		
		

		if (myDebug.debug_Log)
			Log.i("In fillData_row", "---ENDED----");

	}
	
	
	/**
	 * Returns true only if the URI opens for reading. A null descriptor, a SecurityException or an
	 * IOException each give false.
	 */
	public boolean checkForPhysicalFileLocation(Uri uri)
	{
		ParcelFileDescriptor fd = null;
		try
		{
		    fd = getContentResolver().openFileDescriptor(uri, "r");
		    if( fd == null)
		    {
		    	Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->fd is null, so returning as false.");
		    	return false;
		    }
		    else
		    {
		    	Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->fd is NOT null, so returning as true.");
		    	return true;
		    }
		}
		catch( SecurityException e)
			{
			
				Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->Got security exception, so returning as false.");
				
				
				return false;
		}
		catch( IOException e)
		{
			
			Log.i(getClass().getSimpleName(), "checkForPhysicalFileLocation()->Got security exception, so returning as false.");
		
			return false;
		}
		finally
		{
		    // The descriptor is closed on every path, so the check never leaves the file open.
		    if( fd != null) try { fd.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
	}
	
	/**
	 * Reloads group 0 from a new SD card cursor without checking whether files exist, relying on
	 * the rows for missing files having just been deleted.
	 */
	private void produceTheRecentsVisited()
	{
		
		
		Log.i(getClass().getSimpleName(), "Producing the recents visited from sdcard.");
		Log.i(getClass().getSimpleName(), "Producing the recents visited from sdcard.");
		Log.i(getClass().getSimpleName(), "Producing the recents visited from sdcard.");
		Log.i(getClass().getSimpleName(), "Producing the recents visited from sdcard.");
		Log.i(getClass().getSimpleName(), "Producing the recents visited from sdcard.");
		
		// Cleared first, so the next load starts from false.
		isFileDeletedFromSdcard = false;
		
		myCursor_sdcardVisited = mDbHelper.fetchSDCardNotes();
		

		if (myCursor_sdcardVisited == null)
		{
			if (myDebug.debug_Log)
				Log.i("In fillData_row", "mNotesCursor == null");
		} else
		{
			startManagingCursor(myCursor_sdcardVisited);
			titles[0] = new String[myCursor_sdcardVisited.getCount()];
			urls[0] = new String[myCursor_sdcardVisited.getCount()];
			descs[0] = new String[myCursor_sdcardVisited.getCount()];
			dates[0] = new String[myCursor_sdcardVisited.getCount()];
			videoProperties[0] = new String[myCursor_sdcardVisited.getCount()];
			videoPlayStatuses[0] = new String[myCursor_sdcardVisited.getCount()];
			mimeTypes = new String[myCursor_sdcardVisited.getCount()];
			int total_rows = myCursor_sdcardVisited.getCount();

			System.out.println("TOTAL NUMBER OF ROWS IN FEEDS->" + myCursor_feedsVisited.getCount());

			int i = 1;

			if (myCursor_sdcardVisited.moveToFirst())
			{
				do
				{
					String uri = myCursor_sdcardVisited.getString(1);
					
					titles[0][total_rows - i] = myCursor_sdcardVisited.getString(0);
					urls[0][total_rows - i] = myCursor_sdcardVisited.getString(1);
					descs[0][total_rows - i] = "";
					dates[0][total_rows - i] = "";
					
					
					mimeTypes[total_rows - i] = myCursor_sdcardVisited.getString(2);
					
					videoProperties[0][total_rows - i] = myCursor_sdcardVisited.getString(3);
					videoPlayStatuses[0][total_rows - i] = myCursor_sdcardVisited.getString(4);
					
					i++;
				} while (myCursor_sdcardVisited.moveToNext());
			}
		}
		
	}


	private void startPlayer()
	{
		Toast.makeText(RecentVisited.this, "", Toast.LENGTH_LONG).show();
	}
	 /**
	  * Routes a tap by group and always returns true, marking the click as handled.
	  */
	 public boolean onChildClick( ExpandableListView parent,  View clicked_View,
	            int groupPosition, int childPosition,  long id)
	 {
		 	if(myDebug.debug_Log)	
				Log.i("onChildClick", "--groupPosition["+ groupPosition +"] childPosition[" + childPosition + "]");
			
			if (groupPosition == 2)
			{
				// A static flag shared with other screens; it is cleared here and set only in the
				// SD card video branch.
				SDCardFileDescription.isMediaFromSdcard = false;
				String feedUrl = urls[groupPosition][childPosition].toString();

				Toast.makeText(this, feedUrl, Toast.LENGTH_LONG).show();

				// PreActivity receives the feed URL and an id under the keys FEED_URL and FEED_ID.
				Intent loadFeedActivity = new Intent(this, PreActivity.class);
				loadFeedActivity.putExtra("FEED_URL", feedUrl);
				// This id comes from getChildId, which returns the child position.
				loadFeedActivity.putExtra("FEED_ID", id);

				startActivity(loadFeedActivity);
			} else if(groupPosition == 0)
			{
				String mediaFile = urls[groupPosition][childPosition].toString();
				
				/**
				 * setting the values which need to be used in VideoViewDemo
				 */
				SDCardFileDescription.mediaFileName = titles[groupPosition][childPosition].toString();
				// Static fields that later player screens read instead of intent extras.
				SDCardFileDescription.mediaFileLocation = urls[groupPosition][childPosition].toString();
				SDCardFileDescription.mediaMimeType = mimeTypes[childPosition].toString();
				
				
				
				/**
				 * now based on the type of the media file either audio player or Video player will be called.
				 */
				String mediaMimeType = mimeTypes[childPosition].toString();
				
				// Audio is checked before video, by mime type or by file ending; endsWith is
				// case-sensitive. For example, mime "application/octet-stream" with path
				// "a/song.mp3" goes to the audio player.
				if (mediaMimeType.equalsIgnoreCase("application/ogg")
						|| mediaMimeType.equalsIgnoreCase("audio/mp4")
						|| mediaMimeType.equalsIgnoreCase("audio/x-ms-wma")
						|| mediaMimeType.equalsIgnoreCase("audio/mpeg")
						|| mediaMimeType.equalsIgnoreCase("audio/amr")
						|| mediaFile.endsWith(".mp3")
						|| mediaFile.endsWith(".wma")
						|| mediaFile.endsWith(".amr")
						|| mediaFile.endsWith(".ogg")
						|| mediaMimeType.equalsIgnoreCase("audio/midi") )
				{
					
					
					
					Intent audioIntent = new Intent(this, AudioPlayerNew.class);
					// If the audio player is already at the top of the stack, it is reused instead
					// of stacked again.
					audioIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					audioIntent.putExtra(MEDIA, mediaFile);
					startActivity(audioIntent);
					
					
				}
				else if (mediaMimeType.equalsIgnoreCase("video/x-ms-wmv")
						|| mediaMimeType.equalsIgnoreCase("video/mp4")
						|| mediaFile.endsWith(".3gp") )
				{
					
					
					// Reached for WMV or MP4 mime types or a ".3gp" ending. A file matching
					// neither the audio nor the video branch opens nothing.
					SDCardFileDescription.isMediaFromSdcard = true;
					StaticUrlClass.url = mediaFile;
					StaticUrlClass.actualUrl = mediaFile;
					urlToPlay = StaticUrlClass.url;
					Log.i(getClass().getSimpleName(), "media file url->"+StaticUrlClass.url);
					SDCardFileDescription.videoProperty = videoProperties[groupPosition][childPosition].toString();
					SDCardFileDescription.playStatus = videoPlayStatuses[groupPosition][childPosition].toString();
					startNormalPlayer();// Normal Player started here.
				}
				
	} else
	{
		// Group 1, web videos. urlToPlay and both static URLs start out as the stored URL;
		// probeAndPlay may later replace StaticUrlClass.url with the redirect target.
		SDCardFileDescription.isMediaFromSdcard = false;
		urlToPlay = urls[groupPosition][childPosition].toString();
		StaticUrlClass.url = urlToPlay;
		StaticUrlClass.actualUrl = urlToPlay;
		

		System.out.println("Video url in PostList (onListItemClick)->" + urlToPlay);
		// Must be set before showDialog3, because onCreateDialog reads PrgMesg only when it first
		// creates dialog 3000. Later calls to showDialog reuse that dialog.
		PrgMesg = "Initializing...";

		showDialog3();
/**
 * used to Probe Video
 */
		Runnable r = new Runnable()
		{
			public void run()
			{
				probeAndPlay();
			}
		};
		// probeAndPlay makes network requests, so it runs off the main thread. UI work comes back
		// only through the handlers created with the activity.
		new Thread(r).start();
	}
		return true;
	}
	 
	 
	 /**
	  * Runs on the worker thread started in onChildClick. It dismisses the progress dialog by
	  * posting probeRunnable, never by calling it directly.
	  */
	 public void probeAndPlay()
		{
			//----------BEGIN: DO Probing FOR-- The streaming
			if(isUtubeUrl(urlToPlay))
				{
					probeHndlr.post(probeRunnable);
					VideoFileDescription.videoTitle = urlToPlay.substring(urlToPlay.lastIndexOf('/') + 1);
					VideoFileDescription.videoUrl = urlToPlay;
					Intent youtubeIntent = new Intent(RecentVisited.this, YoutubeActivity.class);
					youtubeIntent.putExtra("YOUTUBE_URL", urlToPlay);
					startActivity(youtubeIntent);
				}
			else
				{


				
				/**
				 * Get the final url after redirected
				 */
				try
				{
					// If the HEAD request throws, the exception is printed and no earlier link's
					// target is kept.
					finalUrl = urlProcessor.GetFinalUrl_By_DoHeadRequest(urlToPlay);
				} catch (Exception e)
				{
					// On failure finalUrl becomes null, so the check below keeps the stored URL.
					e.printStackTrace();
					finalUrl = null;
				}
				
				/**
				 * Assinging the final url to the static url variable
				 */
				
				System.out.println("Final Url after redirecting: " + finalUrl);
				
				System.out.println("static url before assinging finalUrl: " + StaticUrlClass.url);
				// Only a result containing "http" replaces the static URL; otherwise
				// StaticUrlClass.url keeps the value set in onChildClick.
				if(finalUrl != null && finalUrl.contains("http"))
				{
					StaticUrlClass.url = finalUrl;
				}
				
				System.out.println("static url After assinging finalUrl: " + StaticUrlClass.url);
							
				PrgMesg = "Preprocessing the video...";
				// 1 and 2 match OPTIMIZATION_NOT_REQUIRED and OPTIMIZATION_REQUIRED. For any other
				// value, only the progress dialog is dismissed.
				int returnValue = VideoLinkProbe.ProbeVideoAndProvideCallerActivityId();// -------------LINK-PROBING... HERE.
				// Posted after the probe finishes, so the progress dialog stays up for the whole
				// probe.
				probeHndlr.post(probeRunnable);
				if (returnValue == 1)
				{

					System.err.println("************************************************************************");
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for " + urlToPlay);
					System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for " + StaticUrlClass.url);
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("************************************************************************");
					
					// Plays only if the range downloader saw neither a 416 nor a 404. Otherwise
					// showError runs on the main thread and clears the flag it reports.
					if (RangeDownloader.isResponse416 == false && RangeDownloader.isResponse404 == false)
					{
						startNormalPlayer();
					} else
					{
						errorHandler.post(errorRunnable);
					}
					
				}
				else if (returnValue == 2)
				{
					System.err.println("************************************************************************");
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("*          OPTIMIZATION IS REQUIRED!!! for " + urlToPlay);
					System.err.println("*                                                                      *");
					System.err.println("*                                                                      *");
					System.err.println("************************************************************************");
					
					// The optimizer activity is started with no extras.
					Intent intent = new Intent(this, AtomOptimize_android.class);
					startActivity(intent);// Optimizer Player started here.
					
					
				}
			} // EOF ELSE
		}

	/**
	 * Takes the title from the text after the last '/'. For example, "/sdcard/v/clip.3gp" gives
	 * "clip.3gp"; with no '/', lastIndexOf returns -1 and the whole string is used.
	 */
	private void startNormalPlayer()
	{
		VideoFileDescription.videoTitle = StaticUrlClass.url.substring(StaticUrlClass.url.lastIndexOf('/') + 1);
		VideoFileDescription.videoUrl = StaticUrlClass.url;

		Intent intent = new Intent(this, VideoViewDemo.class);
		intent.putExtra("MediaFileName", StaticUrlClass.url);
		startActivity(intent);
	}
	 public boolean isUtubeUrl(String url_v)
	    {
	    	if ((url_v.contains("http://") || url_v.contains("https://")) && (url_v.contains("youtube.com")) && (url_v.contains("watch"))) // For Youtube Url format=> http://www.youtube.com/watch?v=...
		    	{
		    		return true;
			    }
			else
				return false;
	    }

	/**
	 * Always has three fixed groups whose labels follow the group numbering. Child data comes from
	 * the outer activity's arrays at call time.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter
	{
		private String[] groups = {
				"Recent played medias from SD Card",
				"Recent played video's from web",
				"Recent visited feeds" };

		/**
		 * Builds group header rows in code: 64 pixels high, text centered vertically and indented
		 * 36 pixels.
		 */
		public TextView getGenericView()
		{
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 64);

			TextView textView = new TextView(RecentVisited.this);
			textView.setLayoutParams(lp);
			// Center the text vertically
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// Set the text starting position
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		TextView is_link;
		TextView gl_link;
		TextView sh_link;
		LayoutInflater mInflater;
		int init_done = 0;

		/**
		 * An ordinary method, not a constructor. MygetView calls it to create the inflater once,
		 * guarded by init_done.
		 */
		public void EfficientAdapter(Context context)
		{
			if (init_done == 0)
			{
				mInflater = LayoutInflater.from(context);
				init_done = 1;
			}
		}

		public Object getChild(int groupPosition, int childPosition)
		{
			return titles[groupPosition][childPosition];
		}

		/**
		 * Ids are child positions, which hasStableIds declares stable.
		 */
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		public int getChildrenCount(int groupPosition)
		{
			// Counts every slot, including null slots left for missing SD card files.
			return titles[groupPosition].length;
		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent)
		{
			return MygetView(groupPosition, childPosition, convertView, parent);
		}

		/**
		 * A new holder is made for each inflated row. url_toplay carries that row's URL to its
		 * delete icon.
		 */
		public class ViewHolder
		{
			TextView title;
			TextView videoProperties;
			TextView playStatus;
			TextView date;
			TextView description;
			ImageView delImg;

			String url_toplay = null;

		}

		void showErrorMsg()
		{
			Toast.makeText(RecentVisited.this,
					"Channel Currently Not Working", Toast.LENGTH_LONG).show();
		}

		/**
		 * Inflates a new row on every call and never reuses convertView.
		 */
		public View MygetView(final int groupPosition,
				final int childPosition, View convertView, ViewGroup parent)
		{
			if (init_done == 0)
				EfficientAdapter(RecentVisited.this);

			View view = mInflater.inflate(
					R.layout.recently_visited_feeds_videos, null);

			final ViewHolder holder = new ViewHolder();

			holder.title = (TextView) view.findViewById(R.id.Title);
			holder.videoProperties = (TextView) view.findViewById(R.id.videoProp);
			holder.playStatus = (TextView) view.findViewById(R.id.playStusView);
			holder.date = (TextView) view.findViewById(R.id.Date);
			holder.description = (TextView) view
					.findViewById(R.id.Description);
			holder.delImg = (ImageView) view.findViewById(R.id.delIcon);

			// The listener reads holder.url_toplay when clicked, so it sees the URL assigned
			// further down in this method.
			holder.delImg.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Stays null if the row's title slot was null, because the URL is assigned
						// only in that branch.
						url_ToDelete = holder.url_toplay;
						grpPos = groupPosition;
						
						Log.i("Selected", "--" + url_ToDelete);
						
						Log.i("TryTo Delete", "count___groupPosition["+ groupPosition +"]--childPosition[" + childPosition + "]");
						// The confirmation dialog is created once and reused. Its OK handler reads
						// grpPos and url_ToDelete when tapped, so it acts on the latest row
						// chosen.
						showDialog(DIALOG_YES_NO_MESSAGE);
					}
				});
			view.setTag(holder);

			if (holder != null)
			{
				if (holder.title == null)
				{
					System.out.println("HOLDER.TITLE IS NULL!!!");
					System.out.println("HOLDER.TITLE IS NULL!!!");
					System.out.println("HOLDER.TITLE IS NULL!!!");
					System.out.println("HOLDER.TITLE IS NULL!!!");
					System.out.println("HOLDER.TITLE IS NULL!!!");
					System.out.println("HOLDER.TITLE IS NULL!!!");
				}
				else if (titles[groupPosition][childPosition] != null)
				{
					// A null title leaves the row with the layout's default texts and no URL.
					holder.title.setText(titles[groupPosition][childPosition].toString());
					holder.url_toplay = urls[groupPosition][childPosition].toString();
					
					Log.i(getClass().getSimpleName(), "grpPos="+groupPosition+", chldPos="+childPosition);
					
					holder.videoProperties.setText(videoProperties[groupPosition][childPosition].toString());
					
					holder.playStatus.setText(videoPlayStatuses[groupPosition][childPosition].toString());
				}
			} else
			{
				Log.d("ERROR", " -> HOLDER IS NULL");
				Log.d("ERROR", " -> HOLDER IS NULL");
				Log.d("ERROR", " -> HOLDER IS NULL");
				Log.d("ERROR", " -> HOLDER IS NULL");
				Log.d("ERROR", " -> HOLDER IS NULL");
			}

			return view;
		}

		public Object getGroup(int groupPosition)
		{
			return groups[groupPosition];
		}

		public int getGroupCount()
		{
			return groups.length;
		}

		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		final Handler myVisitedHandler = new Handler();
		final Runnable mHandleErrorMsg = new Runnable()
		{
			public void run()
			{
				if (myDebug.debug_Log)
					Log.i("Calling", "-------------HANDLING NW()---------------");

				showErrorMsg();
			}
		};

		/**
		 * Builds a new header view on every call, labeled from the groups array.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent)
		{
			TextView textView = getGenericView();
			textView.setText(getGroup(groupPosition).toString());
			return textView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		public boolean hasStableIds()
		{
			return true;
		}

	}

	/**
	 * MEDIA is the extra key the audio player receives. OPTIMIZATION_NOT_REQUIRED and
	 * OPTIMIZATION_REQUIRED hold the two probe results checked in probeAndPlay.
	 */
	final String MEDIAFILE = "MediaFileName";
	final int ERROR_MESSAGE = 5555;
	final String FEED_ID = "FEED_ID";
	final String FEED_URL = "FEED_URL";
	private final String MEDIA = "media";
	
	 String   responseTitle = "";
	 String    responseDescription ="";
	 final String UTUBEFILE = "YOUTUBE_URL";
	 String urlToPlay = "";
	 String finalUrl = "";
	 private final int OPTIMIZATION_NOT_REQUIRED = 1;
	 private final int OPTIMIZATION_REQUIRED = 2;
	 
	 /**
	  * 416 is checked before 404, and each flag is cleared once reported. If neither flag is set,
	  * the dialog uses whatever title and message the fields already hold. The dialog is built anew
	  * each time.
	  */
	 public void showError()
	 {
	 	
	 	// Clearing the flag here lets the next probe start without the old error.
	 	if(RangeDownloader.isResponse416==true)
	 	{
		 	responseTitle = "Server returns error: 416";
		 	responseDescription = "This video can't be played as server could not able to process the request.";
		 	RangeDownloader.isResponse416 = false;
	 	}
	 	else if(RangeDownloader.isResponse404==true)
	 	{
	 		responseTitle = "Server returns error: 404";
	 		responseDescription = "The requested resource could not be found but may be available again in the future.";
	 		RangeDownloader.isResponse404 = false;
	 	}
	 	removeDialog(ERROR_MESSAGE);
	 	showDialog(ERROR_MESSAGE);
	 }
	 
		/**
		 * Posted from the probe thread through errorHandler, so the alert is shown on the main
		 * thread.
		 */
		Runnable errorRunnable = new Runnable()
		{
			public void run()
			{
				showError();
			}
		};
	 
	
	 /**
	  * These handlers are created during field initialization of the activity, so their runnables
	  * run on the main thread even when posted from the probe thread.
	  */
	 private Handler probeHndlr = new Handler();
	 Handler errorHandler = new Handler();
	 Runnable probeRunnable = new Runnable()
		{
			public void run()
			{
				dismissDialog3();
			}
		};
	 /**
	  * The flag is set first, so dismissDialog3 knows a dismissal is due.
	  */
	 public void showDialog3()
	    {
	    	isMdialog3showing = true;
	            System.out.println("*********************************************");
	            System.out.println("*                                           *");
	            System.out.println("*                                           *");
	            System.out.println( "FindMediaFilesFromSDCardActivity-> Showing the DIALOG3 with the message :" + PrgMesg );
	            System.out.println("*                                           *");
	            System.out.println("*                                           *");
	            System.out.println("*********************************************");
	            showDialog(3000);
	    }
		/**
		 * Dismisses only when the flag is set and the dialog exists, then clears the flag either
		 * way, so a second call does nothing.
		 */
		public void dismissDialog3()
    {
    	/**
    	 * before dismissing the dialog, let's check that it's not null
    	 * and also let's just check whether the dialog is showing already or not.
    	 * if it's showing then only it will be dismissed otherwise not.
    	 */
    	System.out.println("Called dismissDialog3() in list14.java");
    	if(isMdialog3showing)
    	{
    		if(mdialog3!=null )
        	{
	    		mdialog3.dismiss();
	    		System.out.println("*********************************************");
	    		System.out.println("*                                           *");
	    		System.out.println("*                                           *");
	    		System.out.println( "Dismissed the dialog3 with the message :" + PrgMesg );
	            System.out.println("*                                           *");
	            System.out.println("*                                           *");
	            System.out.println("*********************************************");
        	}
        	
    	}
            System.out.println("isMdialog3showing: "+isMdialog3showing);
        	System.out.println("mdialog3 value: "+mdialog3);
    	
            isMdialog3showing = false;
    }
		
    /**
     * mdialog3 is assigned only in onCreateDialog case 3000. PrgMesg is read there as the dialog's
     * message.
     */
    boolean isMdialog3showing = false;
	ProgressDialog mdialog3;
	String PrgMesg = "-- an uninitialized value---";



	final Runnable showWorkProg_Dialog = new Runnable()
	{
		public void run()

		{
			if (myDebug.debug_Log)
				Log.i("Calling", "-------------SHOW DIALOG)---------------");
			showDialog(DIALOG_WORK_PROG);
		}

	};

	final Runnable dismisWorkProg_Dialog = new Runnable()
	{
		public void run()
		{
			if (myDebug.debug_Log)
				Log.i("Calling", "-------------DISMISS DIALOG)---------------");

			if (workProgress_vis != null)
				workProgress_vis.dismiss();
		}
	};
        
    
	 /**
	  * The activity calls this once per id and reuses the result on later showDialog calls, unless
	  * removeDialog drops it first.
	  */
	 @Override
		protected Dialog onCreateDialog(int id)
		{
			if(myDebug.debug_Log)
				System.out.println("AlertDialogSamples called...!");
			
			
			
			
			switch (id)
			{
			case ERROR_MESSAGE:
				return new AlertDialog.Builder(RecentVisited.this).setIcon(R.drawable.reportbug_icon).setTitle(responseTitle).setMessage(responseDescription).setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
					}
				}).create();
				
				
			// Keeps the instance in mdialog3 so dismissDialog3 can dismiss it directly.
			case 3000:
	            mdialog3 = new ProgressDialog(this);
	    		mdialog3.setMessage(PrgMesg);
	    		mdialog3.setIndeterminate(true);
	    		mdialog3.setCancelable(true);
	    		return mdialog3;
			
			case DIALOG_WORK_PROG:
				workProgress_vis = new ProgressDialog(RecentVisited.this);

				workProgress_vis.setMessage(WorkPrgMesg);

				workProgress_vis.setIndeterminate(true);

				workProgress_vis.setCancelable(true);

				return workProgress_vis;

			// On OK, deletes the chosen row by group: group 1 from the video table, group 2 from
			// the feed table and from the second database, and group 0 from the SD card table. It
			// then rebuilds all arrays.
			case DIALOG_YES_NO_MESSAGE:
				return new AlertDialog.Builder(RecentVisited.this)

				.setIcon(R.drawable.alert_dialog_icon)

				.setTitle("Do you want to delete the selected video ?")

				.setPositiveButton("OK",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								if(mDbHelper!=null)
								{
									// The second database helper is opened and closed around its
									// one delete call.
									if(grpPos==1)
									{
										mDbHelper.deleteUrlFromVideoTable(url_ToDelete);
									}
									else if(grpPos==2)
									{
										mDbHelper.deleteUrlFromFeedTable(url_ToDelete);

										my_db_Adapter myDbHelper = new my_db_Adapter(RecentVisited.this);
										myDbHelper.open();
										myDbHelper.deleteFeedUrl(url_ToDelete);
										myDbHelper.close();
									}
									else if(grpPos==0)
									{
										mDbHelper.deleteMediaFileFromSdcardTable(url_ToDelete);
									}
								}
								/**
								 * popuate the data again
								 */
								get_Datafrom_Database();
								
								// Setting the same adapter again makes the list re-read the newly
								// allocated arrays and counts.
								setListAdapter(list_adapter_new);
								
								
							}
						})
				.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int whichButton)
							{
								
								if(myDebug.debug_Log)
								Log.i("CLICKED ON", "cancel clicked.");
							}
						})
				.create();

			default:
				return null;
			}

		}



    @Override
	protected void onPause()
	{
		super.onPause();
		if(myDebug.debug_Log)
		Log.i("pause", "called");
		
	}

	/**
	 * Reloads each time the activity returns, so rows added by the player or feed screens appear.
	 * On first launch this runs right after onCreate, so the data loads twice.
	 */
	protected void onResume()
	{
		super.onResume();
		
		
		
		get_Datafrom_Database();
		
		
		setListAdapter(list_adapter_new);
		
		 if(myDebug.debug_Log)
				Log.i("Resume", "called");
	}

	/**
	 * Closes all three cursors and the database helper. Any exception is caught and logged only
	 * when debug logging is on.
	 */
	protected void onDestroy()
	{
		try
		{
			
			
			if(myDebug.debug_Log)
			Log.i("Destroy", "called destroy of Visited_channels");
			
			
			super.onDestroy();
			
			
			if(myCursor_Videos_Visited!=null)
			{
				if(myDebug.debug_Log)
				Log.i("Destroy_ed", "Now I know---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^%%%:");
				myCursor_Videos_Visited.deactivate();
				myCursor_Videos_Visited.close();
				myCursor_Videos_Visited = null;
			}
			if(myCursor_feedsVisited!=null)
			{
				if(myDebug.debug_Log)
				Log.i("Destroy_ed", "Now I know---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^%%%:");
				myCursor_feedsVisited.deactivate();
				myCursor_feedsVisited.close();
				myCursor_feedsVisited = null;
			}
			
			if(myCursor_sdcardVisited!=null)
			{
				if(myDebug.debug_Log)
				Log.i("Destroy_ed", "Now I know---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^%%%:");
				myCursor_sdcardVisited.deactivate();
				myCursor_sdcardVisited.close();
				myCursor_sdcardVisited = null;
			}
			
			
			if (mDbHelper != null)
			{
				mDbHelper.close();
				mDbHelper = null;
				
			}
			if(myDebug.debug_Log)
			Log.i("Destroy_ed", "called destroy of (Visited)notepadV2");
			
			

		} catch (Exception e)
		{   if(myDebug.debug_Log)
			Log.i("E_notepad2_closing", "is_" + e.toString());
		}
	}

	
	/**
	 * Adds nothing beyond the superclass; the reload happens in onResume, which follows a restart.
	 */
	protected void onRestart()
	{
		super.onRestart();
		
	}

}
