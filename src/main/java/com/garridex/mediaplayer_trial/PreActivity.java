package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garridex.mediaplayer_trial.parser.ChannelRefresh;
import com.garridex.mediaplayer_trial.provider.RSSReader;
import com.velsarix.recents.db.PodcastDatabaseAdapter;
import com.velsarix.recents.db.myDebug;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Takes a feed URL and id from the intent, parses the feed on a background thread if it was not
 * parsed before, then opens PostList for that feed or shows an error dialog.
 */
public class PreActivity extends Activity {

	Bundle extras;
	long id;

	protected ProgressDialog mBusy;
	ProgressDialog mDialog2;
	final Handler mHandler = new Handler();

	final String FEED_ID = "FEED_ID";
	final String FEED_URL = "FEED_URL";
	String preChannel = "";
	
	private my_db_Adapter mDbHelper;
	private Cursor myCursor_feedsVisited;
	
	/**
	 * Stays "N" unless the visited feeds table has a row for this URL, so an unknown feed is
	 * always parsed.
	 */
	String feedParsingState="N";
	/**
	 * Stays true unless loadPreChannels throws. True opens the post list and false shows the error
	 * dialog.
	 */
	boolean isFeedNotFormedWell=true;
	
	/**
	 * Dialog 1000 is the progress dialog and this id is the error alert.
	 */
	final int DIALOG_YES_NO_MESSAGE = 2000;
	private Handler my_Own_Handler;
	private PodcastDatabaseAdapter myHelper;
	
	/**
	 * A Handler built here binds to the main looper, so posts to it run on the UI thread.
	 */
	public PreActivity() {
		my_Own_Handler = new Handler();
	}

	/**
	 * Called with the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mDbHelper = new my_db_Adapter(this);

		mDbHelper.open();
		
		// getting channel feed id
		extras = getIntent().getExtras();
		{

			// The intent must carry extras. If getExtras() returns null, this line throws.
			preChannel = extras.getString(FEED_URL);

			// For example, FEED_ID 4 gives 5. Both branches in pre_Load replace this value before
			// it is used.
			id = extras.getLong(FEED_ID) + 1;

			Log.i("PreActivity ->", " thi feed, i.e., going to be parsed is ->" + preChannel);
		}

		// Creates dialog 1000 and stores it in mDialog2, which later code dismisses.
		showDialog(1000);

		pre_Load();
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {

		System.out.println("PreActivity->AlertDialogSamples called...!");
		AlertDialog mDialog2 = null;
		
		switch (id) {
		case 1000: {
			// Kept in the field so it can be dismissed later. The local mDialog2 hides the field
			// inside this method.
			this.mDialog2 = new ProgressDialog(this);
			this.mDialog2.setMessage("Accessing XML feed...");
			this.mDialog2.setIndeterminate(true);
			this.mDialog2.setCancelable(true);
			mDialog2 = this.mDialog2;
			break;
		}
		
		
		case DIALOG_YES_NO_MESSAGE:
		{
			mDialog2 = new AlertDialog.Builder(PreActivity.this).setIcon(
					R.drawable.alert_dialog_icon).setTitle(
					"Feed Error").setMessage(
					"An error was encountered while accessing the feed")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked OK so do some stuff */

								}

							}).setNegativeButton("CANCEL",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									/* User clicked Cancel */
									if(myDebug.debug_Log)
									Log.i("CLICKED ON","cancel clicked.");
								}
							}).create();
			
			break;
		}
		}

		return mDialog2;
	}

	
	/**
	 * Checks on a background thread whether the feed was already parsed,
	 * parses it if not, then opens the post list or shows an error.
	 */
	public void pre_Load() {

		
		// Making this thread to pre load db

		Runnable dbLoadRun = new Runnable() {

			public void run() {

				// Runs on the worker thread, so the database reads stay off the UI thread.
				myHelper = new PodcastDatabaseAdapter(PreActivity.this);
				myHelper.open();
				myCursor_feedsVisited = myHelper.fetchFeedNotes();

				// An empty table leaves feedParsingState at "N".
				if (myCursor_feedsVisited.getCount() > 0) {
					myCursor_feedsVisited.moveToFirst();
					do {

						// Column 0 is matched against the URL ignoring case, and column 4 holds
						// the parsing state.
						if (myCursor_feedsVisited.getString(0)
								.equalsIgnoreCase(preChannel)) {

							feedParsingState = myCursor_feedsVisited
									.getString(4);

							break;
						}

					} while (myCursor_feedsVisited.moveToNext());

				}

				
				if (feedParsingState.equalsIgnoreCase("N")) {
					
					loadPreChannels(preChannel);
					recordVisit();
					
					// Marked "Y" only after parsing succeeds, so later visits skip parsing and look
					// up the id instead.
					if (isFeedNotFormedWell)
						myHelper.updateParsingStateForFeedsTable(preChannel, "Y");

				}
				
				else
				{
					// this refers to already existing channel and hence
					// the below change of id
					id= mDbHelper.getFeedId(preChannel);
					recordVisit();
				}

				
				if(isFeedNotFormedWell)
				{
					// Activity start and dialog work must run on the main thread, hence the post.
					my_Own_Handler.post(originalProcessRun);
				}
				else
				{
					System.out.println("PREACTIVITY -> GOT ERROR, NEED TO SHOW ALERT!!!");
					System.out.println("PREACTIVITY -> GOT ERROR, NEED TO SHOW ALERT!!!");
					System.out.println("PREACTIVITY -> GOT ERROR, NEED TO SHOW ALERT!!!");
					System.out.println("PREACTIVITY -> GOT ERROR, NEED TO SHOW ALERT!!!");
					System.out.println("PREACTIVITY -> GOT ERROR, NEED TO SHOW ALERT!!!");
					
					myCursor_feedsVisited.close();
					myHelper.close();
					mDbHelper.close();
					showErrorMessage();
				
				}
				
			}
		};

		new Thread(dbLoadRun).start();
	
}
	
	/**
	 * Adds a feed that parsed to the visited feeds, titled with its channel's title, in state "N";
	 * a feed already there only gets its time touched.
	 */
	private void recordVisit() {
		if (!isFeedNotFormedWell)
			return;
		String title = "";
		Cursor channel = getContentResolver().query(
				ContentUris.withAppendedId(RSSReader.Channels.CONTENT_URI, id),
				new String[] { "title" }, null, null, null);
		if (channel.moveToFirst() && channel.getString(0) != null)
			title = channel.getString(0);
		channel.close();
		myHelper.createFeedInfo(preChannel, title, "", "", "N");
	}

	Handler errorHndler = new Handler();
	
	public void showErrorMessage()
	{
		errorHndler.post(errRun);
		
	}
	
	Runnable errRun = new Runnable() {
		
		public void run() {
			
			showDialog(DIALOG_YES_NO_MESSAGE);
			
		}
	};
	
	/**
	 * Opens the post list of the feed and closes this activity.
	 */
	private void start_Original_Process() {
		
		mDbHelper.close();

		mDialog2.dismiss();

		// id comes from syncDB or getFeedId. For example, id 7 appends /7 to
		// Posts.CONTENT_URI_LIST.
		Uri uri = ContentUris.withAppendedId(
				RSSReader.Posts.CONTENT_URI_LIST, id);
		System.out.println("URI in PreActivity->" + uri.toString());

		Intent postListIntent = new Intent(PreActivity.this, PostList.class);
		postListIntent.setData(uri);
		postListIntent.setAction(Intent.ACTION_VIEW);

		startActivity(postListIntent);

		   // The cursor and helper opened on the worker thread are closed here, after the worker
		   // has posted its last step.
		   if(myCursor_feedsVisited!=null) {
			   if(myDebug.debug_Log)
		   Log.i("Destroy_ed","Now I know---^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^%%%:");
			   myCursor_feedsVisited.close();
			   myCursor_feedsVisited=null;
		   }
		   if(myHelper!=null)
		   {
			   myHelper.close();
			   myHelper=null;
		   }
		finish();

	}

	Runnable originalProcessRun = new Runnable() {

		public void run() {
			start_Original_Process();
		}
	};

	protected void onDestroy() {

		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	private void loadPreChannels(String rssurl) {
		try {

			ChannelRefresh refresh = new ChannelRefresh(getContentResolver());

			// getting feed id from DB so that we will make use of it
			// to call PostList.java. we are storing it in id
			id = refresh.syncDB(null, -1, rssurl);

			Log.d("PreActivity", "Running the channel add thread. ID: " + id);
			Log.d("PreActivity", "Running the channel add thread. ID: " + id);
			Log.d("PreActivity", "Running the channel add thread. ID: " + id);
			Log.d("PreActivity", "Running the channel add thread. ID: " + id);
			Log.d("PreActivity", "Running the channel add thread. ID: " + id);
			Log.d("PreActivity", "Running the channel add thread. ID: " + id);

			// A negative id skips the favicon update.
			if (id >= 0) {

				// update favicon with default one
				URL iconurl = getDefaultFavicon(rssurl);
				refresh.updateFavicon(id, iconurl);
			}

			// This is posted before originalProcessRun to the same main looper, so the result is set
			// before the post list opens and this activity finishes.
			mHandler.post(new Runnable() {

				public void run() {

					// use the ID to create URI
					Uri uri = ContentUris.withAppendedId(
							RSSReader.Channels.CONTENT_URI, id);

					// set this one
					getIntent().setData(uri);

					Log.d("PreActivity", "Uri value: " + uri.toString());
					Log.d("PreActivity", "Uri value: " + uri.toString());
					Log.d("PreActivity", "Uri value: " + uri.toString());
					Log.d("PreActivity", "Uri value: " + uri.toString());
					Log.d("PreActivity", "Uri value: " + uri.toString());
					Log.d("PreActivity", "Uri value: " + uri.toString());

					PreActivity.this.setResult(Activity.RESULT_OK,
							getIntent());

				}
			});

		} catch (Exception e) {

			mDialog2.dismiss();;
			isFeedNotFormedWell=false;
			
			Log
			.d
			(
					"::Exception in PreActivity::",
					e.toString()
					);
			
			Log
			.d
			(
					"::Exception in PreActivity::",
					e.toString()
					);
			
			Log
			.d
			(
					"::Exception in PreActivity::",
					e.toString()
					);
			Log
			.d
			(
					"::Exception in PreActivity::",
					e.toString()
					);
			
			e.printStackTrace();
		
			
			// -1 marks a failed parse.
			id = -1;
		}
	}

	/**
	 * Returns the default favicon location.
	 */
	private URL getDefaultFavicon(String rssurl) {

		URL url;
		URL iconUrl;
		try {
			url = new URL(rssurl);
			// Keeps the protocol, host and port and replaces the path with /favicon.ico, dropping
			// any query. With no port given, getPort() returns -1, which leaves the port
			// unspecified.
			iconUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(),
					"/favicon.ico");
        		
			
		} catch (MalformedURLException e) {

			Log.d("My_DUMMY_Log", Log.getStackTraceString(e));

			// Callers get null for a malformed URL and pass it on to updateFavicon.
			iconUrl = null;
		}

		return iconUrl;
	}
}
