/*
 * Shows the posts of one channel as a list with a title, short date, description and thumbnail on
 * each row, and starts playback of a post's video when a row is tapped. onCreate shows a loading
 * dialog and reads the provider rows on a worker thread into parallel arrays indexed by list
 * position. A Handler then builds the adapter on the UI thread, and a second worker downloads the
 * thumbnails into images before the adapter is refreshed. A tap copies the row's data into static
 * holders, shows progress dialog 3000 and runs probeAndPlay on a worker thread, which starts a
 * YouTube, player or optimization activity or posts an error dialog back to the UI thread.
 * onCreateDialog builds dialogs lazily from fields such as PrgMesg and responseTitle, so those
 * fields must be set before the matching showDialog call.
 */
package com.garridex.mediaplayer_trial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.RangeDownloader;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.android.elrelix.videoprobeAndplay.VideoLinkProbe;
import com.garridex.mediaplayer_trial.provider.RSSReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PostList extends ListActivity {

	/**
	 * One bitmap per row, filled by the worker in makeImageForFeed and read by getView; an entry
	 * stays null when its download or decode fails.
	 */
	Bitmap[] images; // The images for each row.

	private Cursor mCursor;
	ProgressDialog mDialog2;
	ProgressDialog mDialog22;
	EfficientAdapter m_EffAdapter;

	private final int PREV_ID = Menu.FIRST;
	private final int NEXT_ID = Menu.FIRST + 1;
	/**
	 * Read by onCreateDialog when dialog 3000 or 2000 is first built, so it must hold the wanted
	 * text before that dialog is first shown.
	 */
	String PrgMesg = "-- an uninitialized value---";
	/**
	 * Lets dismissDialog3 dismiss dialog 3000 only after showDialog3 has run; dismissDialog3
	 * clears it.
	 */
	boolean isMdialog3showing = false;
	/**
	 * Set by showDialog() and cleared by dismissDialog(), so a second dismiss call does nothing.
	 */
	boolean m_prgisShowing = false;
	boolean m_prgisShowing2 = false;
	/**
	 * Dialog ids handled in onCreateDialog, next to the literal ids 1000, 2000 and 3000.
	 */
	final int DIALOG_YES_NO_MESSAGE = 3333;
	final int ERROR_MESSAGE = 5555;	
	ProgressDialog mdialog3 ;
	String alertDialogData = "";
	String responseTitle = "";
	String responseDescription = "";	
	final String UTUBEFILE = "YOUTUBE_URL";
	/**
	 * Written on the UI thread in onListItemClick before the worker thread that reads it in
	 * probeAndPlay is started.
	 */
	String urlToPlay = "";
	String finalUrl = "";
	/**
	 * Compared with the value VideoLinkProbe returns in probeAndPlay; any other value starts no
	 * activity.
	 */
	private final int OPTIMIZATION_NOT_REQUIRED = 1;
	private final int OPTIMIZATION_REQUIRED = 2;
	TextView versionView;
	final String MEDIAFILE = "MediaFileName";

	boolean DEBUG = true;

	/**
	 * Parallel arrays, all sized to the cursor row count in getDataFromDB; getCount uses titles,
	 * so null means no rows yet.
	 */
	private String[] titles = null;
	String[] imgUrlFromDB = null;
	String[] descriptions = null;
	String[] dates = null;
	String[] videoUrls = null;
	ProcessUrl urlProcessor;
	/**
	 * Last image URL the worker met and its bitmap; a row whose URL equals the previous row's
	 * reuses bm instead of downloading again.
	 */
	String imgUrl = "";
	Bitmap bm = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Column order fixes the indexes used by getString; description is at index 6, matching
	 * PROJECTION_ID_DESCRIPTION.
	 */
	private final String[] PROJECTION = new String[] { "_id",
			"channel_id", "title", "url", "img_url",
			"video_url", "description", "posted_on", "body",
			"author" };

	/**
	 * Channel id from the intent URI; -1 in the neighbour ids means not yet known, which
	 * getSiblings, prevChannel and nextChannel test with < 0.
	 */
	private long mID = -1;
	private long mPrevID = -1;
	private long mNextID = -1;

	/**
	 * Created with the activity on the UI thread, so runnables posted to it from worker threads
	 * run there.
	 */
	Handler listHndlr = new Handler(); // used to show the list on the UI thread

	Runnable lstRun = new Runnable() // shows the list once the data is loaded
	{
		@Override
		public void run() {
			showList();
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		setContentView(R.layout.cnannels_header_footer);
		System.err.println("POST LIST -> NEW ACTIVITY");
		System.err.println("POST LIST -> NEW ACTIVITY");
		System.err.println("POST LIST -> NEW ACTIVITY");
		System.err.println("POST LIST -> NEW ACTIVITY");

		versionView = (TextView) findViewById(R.id.versionName);
		versionView.setText(version_info.version_name);

		urlProcessor = new ProcessUrl();

		// This loading dialog stays up until makeImageForFeed dismisses it.
		showDialog();

		// DO the DB operations in background.
		doDBOperations();

	}

	/**
	 * Runs the provider query on a new thread, then posts lstRun so showList runs on the UI thread
	 * only after every array is filled.
	 */
	private void doDBOperations() {

		// Posting the results
		Runnable r = new Runnable()

		{
			@Override
			public void run() {
				getDataFromDB();
				listHndlr.post(lstRun);
			}
		};
		new Thread(r).start();
	}

	private void getDataFromDB()

	{
		Intent intent = this.getIntent();
		Uri uri = intent.getData();

		System.err.println("URI in POST LIST->" + uri.toString());

		mCursor = managedQuery(uri, PROJECTION, null, null, null); //Execute the query in provider.
														
		// The channel id is the second path segment of the intent URI, so segments [a, 12] give
		// mID 12; a non-numeric segment throws NumberFormatException.
		mID = Long.parseLong(uri.getPathSegments().get(1));

		// All arrays share the cursor count, so index i below stays in range.
		titles = new String[mCursor.getCount()];
		imgUrlFromDB = new String[mCursor.getCount()];
		descriptions = new String[mCursor.getCount()];
		dates = new String[mCursor.getCount()];
		videoUrls = new String[mCursor.getCount()];
		images = new Bitmap[mCursor.getCount()];

		int i = 0;

		if (mCursor.moveToFirst()) {

			do {

				titles[i] = mCursor.getString(mCursor
						.getColumnIndex("title"));

				imgUrlFromDB[i] = mCursor.getString(mCursor
						.getColumnIndex("img_url"));

				// PROJECTION lists _id, channel_id, title, url, img_url, video_url, description,
				// so the description is column 6.
				String descFromDB = mCursor
						.getString(PROJECTION_ID_DESCRIPTION);

				System.out.println("descFromDB->" + descFromDB);

				// A null or empty description is replaced with a placeholder so the row never
				// shows blank text.
				if (descFromDB != null && descFromDB.length() > 0) {
					descriptions[i] = descFromDB;
				} else {
					descriptions[i] = "No description found.";
				}

				dates[i] = mCursor.getString(mCursor
						.getColumnIndex("posted_on"));

				videoUrls[i] = mCursor.getString(mCursor
						.getColumnIndex("video_url"));

				i++;

			} while (mCursor.moveToNext());
		}

		urlProcessor = new ProcessUrl();

	}

	/**
	 * Runs on the UI thread via lstRun; the adapter reads the arrays directly, then image loading
	 * starts.
	 */
	private void showList()

	{
		m_EffAdapter = new EfficientAdapter(this);
		setListAdapter(m_EffAdapter);
		initWithData();

	}

	/**
	 * Show the dialog for progress.
	 * 
	 */
	public void showDialog() {
		// Flag is set before showDialog(1000) so dismissDialog knows mDialog2 has been built by
		// onCreateDialog.
		m_prgisShowing = true;

		showDialog(1000);
	}

	/**
	 * Dismiss the progress dialog.
	 * 
	 */
	public void dismissDialog() {

		if (m_prgisShowing) {
			mDialog2.dismiss();
		}
		m_prgisShowing = false;
	}

	private void initWithData()

	{
		// Query this channel by its URI, then load the row images.
		ContentResolver cr = getContentResolver();
		// Reads this channel's row by mID; the cursor is moved and closed without reading its
		// columns, and thumbnail loading follows.
		Cursor cChannel = cr.query(ContentUris.withAppendedId(
				RSSReader.Channels.CONTENT_URI, mID), new String[] { "logo",
				"icon", "title" }, null, null, null);
		assert (cChannel.getCount() == 1);
		cChannel.isFirst();
		cChannel.moveToNext();

		cChannel.close();

		makeImageForFeed();

	}

	/**
	 * Downloads a bitmap per row on a worker thread, then posts mRowUpdateResults so the list is
	 * redrawn on the UI thread. The loading dialog is dismissed right after the thread starts, and
	 * again in the reuse branch.
	 */
	private void makeImageForFeed()

	{
		Runnable r = new Runnable()

		{
			@Override
			public void run() {

				for (int position = 0; position < imgUrlFromDB.length; position++) {

					/* Fetch image when we encounter a new URL. */

					System.out.println("POSITION IN THREAD ->" + position);

					// With URLs A, A, B: row 0 downloads A, row 1 takes the else branch and reuses
					// bm, row 2 downloads B; if a download failed, bm is null and the next
					// same-URL row gets null too.
					if (!imgUrl.equals(imgUrlFromDB[position])) {
						imgUrl = imgUrlFromDB[position];

						URL aURL = null;
						try {
							aURL = new URL(imgUrl);
						} catch (MalformedURLException e1) {
							e1.printStackTrace();
							bm = null;
							// On a failure before the stream is read, bm is cleared and the loop
							// moves on, leaving images[position] null.
							continue;
						}
						URLConnection conn = null;
						try {
							conn = aURL.openConnection();
						} catch (IOException e1) {
							e1.printStackTrace();
							bm = null;
							continue;
						}
						try {
							// A failed connect is only logged; getInputStream below then decides
							// whether the row is skipped.
							conn.connect();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						System.out.println(" conn.connect():done");

						InputStream is = null;
						try {
							is = conn.getInputStream();
						} catch (IOException e1) {
							e1.printStackTrace();
							bm = null;
							continue;
						}
						BufferedInputStream bis = null;
						try {
							bis = new BufferedInputStream(is, 8192);
							// decodeStream returns null for data it cannot decode, which stores
							// null for this row.
							bm = BitmapFactory.decodeStream(bis);

							images[position] = bm;
						} catch (Exception e) {

						}
						// bis and is are closed separately, and each close failure is only logged.
						try {
							bis.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						try {
							is.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

					} else {
						dismissDialog();

						images[position] = bm;

					}

				}
				// Posted once, after the loop, so the adapter is refreshed a single time with all
				// bitmaps.
				mRowBmpHandler.post(mRowUpdateResults); // Handler for Images.

			}
		};
		new Thread(r).start();
		dismissDialog();

	}

	public boolean inProcess_PopulateData = false;
	boolean BmpThreadisnotstarted = true;

	final Handler mRowBmpHandler = new Handler();
	final Runnable mRowUpdateResults = new Runnable() {

		@Override
		public void run() {
			if (DEBUG)
				Log.i("mRowUpdateResults",
						"$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$-");
			// The refresh runs only while m_UpdateBusy is false; otherwise this post is dropped
			// and only logged.
			if (!m_UpdateBusy)
				RowupdateResultsInUi();
			else if (DEBUG)
				Log.i("mRowUpdateResults",
						"<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<false false false false\n");
		}

	};

	public void RowupdateResultsInUi() {

		m_EffAdapter.notifyDataSetChanged();

	}

	public boolean m_UpdateBusy = false;

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// position indexes the arrays filled in getDataFromDB, so the static holders below get
		// this row's data for the next activity.
		urlToPlay = videoUrls[position];

		StaticUrlClass.url = urlToPlay;
		StaticUrlClass.actualUrl = urlToPlay;

		VideoFileDescription.videoDescription = descriptions[position];
		VideoFileDescription.videoPubdate = dates[position];
		VideoFileDescription.videoTitle = titles[position];
		VideoFileDescription.videoUrl = urlToPlay;

		System.out.println("Video url in PostList (onListItemClick)->"
				+ urlToPlay);

		// Set before showDialog3, because onCreateDialog reads PrgMesg. Android calls
		// onCreateDialog only the first time an id is shown, so dialog 3000 keeps the message from
		// that first call, and later PrgMesg changes do not update it.
		PrgMesg = "Initializing..."; //Show message while initializing.
		// Dialog 3000 stays up until probeRunnable runs dismissDialog3 on the UI thread.
		showDialog3();

		Runnable r = new Runnable() {

			@Override
			public void run() {
				probeAndPlay();

			}

		};

		// probeAndPlay does network work, so it runs on its own thread; anything it shows goes
		// through probeHndlr or errorHandler.
		new Thread(r).start();

	}

	/**
	 * Opens YouTube links in the YouTube activity; otherwise resolves the
	 * final URL, probes the video and starts the matching player.
	 */
	public void probeAndPlay() {

		// Both branches post probeRunnable, so dialog 3000 is dismissed whichever activity
		// follows.
		boolean isYoutube = isUtubeUrl(urlToPlay);

		if (isYoutube) {
			probeHndlr.post(probeRunnable);

			Intent utube = new Intent(PostList.this, YoutubeActivity.class);
			utube.putExtra(UTUBEFILE, urlToPlay);
			startActivity(utube);
		} else {

			try {
				// A failed lookup leaves finalUrl null, so StaticUrlClass.url keeps the tapped
				// URL.
				finalUrl = urlProcessor
						.GetFinalUrl_By_DoHeadRequest(urlToPlay);
			} catch (Exception e) {
				e.printStackTrace();
				finalUrl = null;
			}

			System.out.println("Final Url after redirecting: " + finalUrl);
			System.out.println("static url before assinging finalUrl: "
					+ StaticUrlClass.url);

			if (finalUrl != null) {
				// Only a result containing "http" replaces the URL; other results keep the row's
				// URL.
				if (finalUrl.contains("http"))
					StaticUrlClass.url = finalUrl;
			}

			System.out.println("static url After assinging finalUrl: "
					+ StaticUrlClass.url);

			int returnValue;

			PrgMesg = "Preprocessing the video...";

			// The result picks the next activity: OPTIMIZATION_NOT_REQUIRED plays the URL
			// directly, OPTIMIZATION_REQUIRED starts AtomOptimize_android.
			returnValue = VideoLinkProbe
					.ProbeVideoAndProvideCallerActivityId();

			probeHndlr.post(probeRunnable);

			if (returnValue == OPTIMIZATION_NOT_REQUIRED) {

				System.err
						.println("************************************************************************");
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("OPTIMIZATION IS NOT REQUIRED!!! for " + urlToPlay);
				System.err
						.println("OPTIMIZATION IS NOT REQUIRED!!! for " + StaticUrlClass.url);
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("************************************************************************");
				// When RangeDownloader has flagged a 416 or 404 response, playback is skipped and
				// showError is posted to the UI thread instead; it clears the flag it reports.
				if (!RangeDownloader.isResponse416
						&& !RangeDownloader.isResponse404) {

					Intent video_player = new Intent(PostList.this,
							VideoViewDemo.class);

					video_player.putExtra(MEDIAFILE, StaticUrlClass.url);
					startActivity(video_player);

				} else {
					errorHandler.post(errorRunnable);
				}

			}

			else if (returnValue == OPTIMIZATION_REQUIRED) {
				System.err
						.println("************************************************************************");
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("*          OPTIMIZATION IS REQUIRED!!! for " + urlToPlay);
				System.err
						.println("*                                                                      *");
				System.err
						.println("*                                                                      *");
				System.err
						.println("************************************************************************");

				Intent atomOpt = new Intent(PostList.this,
						AtomOptimize_android.class);
				startActivity(atomOpt);
			}
		}

	}

	public boolean isUtubeUrl(String url_v) {
		if ((url_v.contains("http://") || url_v.contains("https://")) && url_v.contains("youtube.com")
				&& url_v.contains("watch"))
			return true;
		else
			return false;
	}

	/**
	 * When both flags are set, 416 wins and only its flag is cleared; when neither is set, the
	 * dialog shows the previous title and text.
	 */
	public void showError() {

		// Set up the error text and show it as an alert dialog.

		if (RangeDownloader.isResponse416) {
			responseTitle = "Server returns error: 416";
			responseDescription = "This video can't be played as server could not able to process the request.";

			RangeDownloader.isResponse416 = false;
		} else if (RangeDownloader.isResponse404) {
			responseTitle = "Server returns error: 404";
			responseDescription = "The requested resource could not be found but may be available again in the future.";

			RangeDownloader.isResponse404 = false;
		}

		// The ERROR_MESSAGE dialog is built anew, with this error's title and message.
		removeDialog(ERROR_MESSAGE);
		showDialog(ERROR_MESSAGE);

	}

	Handler probeHndlr = new Handler();

	/**
	 * Posted from the worker thread so dialog 3000 is dismissed on the UI thread.
	 */
	Runnable probeRunnable = new Runnable() {
		@Override
		public void run() {
			dismissDialog3();
		}
	};

	public void showDialog3() {
		isMdialog3showing = true;
		System.out.println("*********************************************");
		System.out.println("*                                           *");
		System.out.println("*                                           *");
		System.out
				.println("FindMediaFilesFromSDCardActivity-> Showing the DIALOG3 with the message :"
						+ PrgMesg);
		System.out.println("*                                           *");
		System.out.println("*                                           *");
		System.out.println("*********************************************");
		// mdialog3 is assigned inside onCreateDialog, so it stays null until this first call for
		// id 3000.
		showDialog(3000);
	}

	/**
	 * Dismiss the progress dialog.
	 * 
	 */
	public void dismissDialog3() {
		System.out.println("Called dismissDialog3() in list14.java");
		// The null check covers a dismiss before dialog 3000 was ever built; the flag is reset
		// either way.
		if (isMdialog3showing && mdialog3!=null) {
			mdialog3.dismiss();
			System.out.println("*********************************************");
			System.out.println("*                                           *");
			System.out.println("*                                           *");
			System.out
					.println("Dismissed the dialog3 with the message :" + PrgMesg);
			System.out.println("*                                           *");
			System.out.println("*                                           *");
			System.out.println("*********************************************");
		}
		System.out.println("isMdialog3showing: "+isMdialog3showing);
		System.out.println("mdialog3 value: "+ mdialog3);
		isMdialog3showing = false;

	}

	Handler errorHandler = new Handler();

	Runnable errorRunnable = new Runnable() {
		@Override
		public void run() {
			showError();
		}
	};

	/**
	 * Android calls this the first time each id is shown and reuses the returned dialog
	 * afterwards; showError removes ERROR_MESSAGE first so it is rebuilt. Ids without a case
	 * return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		case 1000:

			mDialog2 = new ProgressDialog(this);

			mDialog2.setMessage("just a moment...");

			mDialog2.setIndeterminate(true);

			mDialog2.setCancelable(true);
			return mDialog2;

		case 2000:

			mDialog22 = new ProgressDialog(this);

			mDialog22.setMessage(PrgMesg);

			mDialog22.setIndeterminate(true);

			mDialog22.setCancelable(true);
			return mDialog22;
		case 3000:

			mdialog3 = new ProgressDialog(this);

			mdialog3.setMessage(PrgMesg);

			mdialog3.setIndeterminate(true);

			mdialog3.setCancelable(true);

			return mdialog3;

		case DIALOG_YES_NO_MESSAGE:

			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(alertDialogData)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
		case ERROR_MESSAGE:

			// Reads responseTitle and responseDescription, which showError sets just before
			// removing and reshowing this dialog.
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.reportbug_icon)
					.setTitle(responseTitle).setMessage(responseDescription)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();

		}
		return null;
	}

	private static final int PROJECTION_ID_DESCRIPTION = 6;

	/**
	 * Get the siblings of this item, so we know where to go next/prev.
	 */
	private void getSiblings() {
		// Get the list of channels with just their ID's.
		if (mNextID < 0 || mPrevID < 0) {
			// Queries only while a neighbour id is unknown; the loop keeps the last id seen before
			// mID as the previous one, and the id after the match becomes the next one when mID is
			// not last.
			Cursor cChannelList = getContentResolver().query(
					RSSReader.Channels.CONTENT_URI, new String[] { "_id" }, null,
					null, null);
			cChannelList.isFirst();
			long thisId, lastId = -1;
			cChannelList.isFirst();
			while (!cChannelList.isLast()) {
				thisId = cChannelList.getLong(0);
				if (thisId == mID)
					break;
				lastId = thisId;
				cChannelList.moveToNext();
			}
			if (mPrevID < 0)
				mPrevID = lastId;
			if (mNextID < 0 && !cChannelList.isLast()) {
				cChannelList.moveToNext();
				mNextID = cChannelList.getLong(0);
			}
			cChannelList.close();
		}

	}

	/**
	 * Opens the post list of another channel id and finishes this activity so it is not left on
	 * the back stack.
	 */
	private void moveTo(long id) {

		Uri postsUri = ContentUris.withAppendedId(RSSReader.Posts.CONTENT_URI_LIST, id);
		Intent clintent = new Intent(Intent.ACTION_VIEW, postsUri);
		startActivity(clintent);
		finish();
	}

	/**
	 * Move to the previous channel list.
	 * 
	 * @return Returns true if there is a previous; false otherwise.
	 */
	private boolean prevChannel() {
		if (mPrevID < 0)
			return false;
		moveTo(mPrevID);
		return true;
	}

	/**
	 * Move to the next channel list.
	 * 
	 * @return Returns true if there is a next; false otherwise.
	 */
	private boolean nextChannel() {
		if (mNextID < 0)
			return false;
		moveTo(mNextID);
		return true;
	}

	class EfficientAdapter extends BaseAdapter {
		public boolean inProcess_PopulateData = false;
		boolean BmpThreadisnotstarted = true;

		private LayoutInflater mInflater;

		/**
		 * The inflater is taken from the activity context once and reused for every row.
		 */
		public EfficientAdapter(Context context) { // cutom adapter
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * Returns 0 until getDataFromDB has filled titles, so the list is empty before loading
		 * ends.
		 */
		public int getCount() {

			if (titles != null)
				return (titles.length);
			else
				return 0;

		}

		class ViewHolder {
			TextView title;
			ImageView icon;
			TextView date;
			TextView description;
			int m_pos_holder;
		}

		/**
		 * Items are plain positions; row data is read from the activity arrays instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.videos_xmlfile, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.Title);
				holder.date = (TextView) convertView.findViewById(R.id.Date);
				holder.description = (TextView) convertView
						.findViewById(R.id.Description);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.ImageView01);

				// Set only when the row view is first inflated, so a reused view keeps the
				// position it was made for.
				holder.m_pos_holder = position;
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.

			if (titles[position] != null) {
				Log.i("TITLE", titles[position]);
				if (holder.title != null) {
					holder.title.setText(titles[position]);
				} else
					Log.i("HOLDER.TITLE", " IS NULL IN LIST 14.");
			}

			if (dates[position] != null) {
				Log.i("DATE", dates[position]);
				if (holder.date != null) {

					// Dates are read as YYYY-MM-DDThh:mm:ss+zone: the part before '+' is split at
					// T, the date part at '-', and the row shows MM-DD hh:mm:ss.
					String originalDate = dates[position].substring(0,
							dates[position].indexOf('+'));
					System.out.println("originalDate:" + originalDate);

					String[] dateAndTime = originalDate.split("T");

					String[] dateValues = dateAndTime[0].split("-");

					String dateValue = dateValues[1] + "-" + dateValues[2];

					holder.date.setText(dateValue + " " + dateAndTime[1]);

				} else
					Log.i("HOLDER.DATE", " IS NULL IN LIST 14.");
			}

			if (descriptions[position] != null) {
				Log.i("DESCRIPTION", descriptions[position]);
				holder.description.setText(descriptions[position]);
			}

			// Here we set the image of this row, if it was loaded.
			if (images[position] != null) {
				holder.icon.setImageBitmap(images[position]);
			} else {
				// A reused row view may still hold another row's bitmap, so a missing image clears
				// the icon.
				holder.icon.setImageDrawable(null);
			}

			return convertView;
		}

	}

}
