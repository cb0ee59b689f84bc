/*
 * Plays the video whose URI arrives in the launching intent's "MediaFileName" extra, in a
 * full-screen VideoView, and holds a screen-bright wake lock from onCreate to onDestroy. A
 * buffering dialog covers preparation; once prepared, a background thread polls the playback
 * position each second and, through mHandler, asks the UI thread to show or hide a second
 * buffering dialog when the position stalls or moves again. Playback errors on a YouTube watch URL
 * held in StaticUrlClass hand off to YoutubeActivity. On destroy it stops the poller, records a
 * successful playback through PodcastDatabaseAdapter, and resets the static fields of
 * SDCardFileDescription, VideoFileDescription and MediaFileProperties to empty strings.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.velsarix.recents.db.PodcastDatabaseAdapter;

import java.net.URI;

public class VideoViewDemo extends Activity {
	/**
	 * Created anew in onDestroy for each write and closed right after it.
	 */
	PodcastDatabaseAdapter myDbHelper;
	private VideoView mVideoView;
	private String path = "";
	private Bundle extras;
	/**
	 * Both dialog ids 1000 and 2000 store their ProgressDialog here, so it refers to whichever one
	 * onCreateDialog built most recently.
	 */
	ProgressDialog mDialog2;
	/**
	 * True while the first buffering dialog (id 1000) is meant to be visible; dismissDialog checks
	 * it before touching mDialog2.
	 */
	boolean m_prgisShowing = false;
	/**
	 * The polling thread stores itself in both, so onDestroy can interrupt its sleep.
	 */
	Thread currentThread1 = null, currentThread2 = null;
	/**
	 * Loop condition of the polling thread; onDestroy clears it to end the loop.
	 */
	boolean continuousRun = true;
	final int DIALOG_YES_NO_MESSAGE = 3000;
	final int DIALOG_YES_NO_LONG_MESSAGE = 4000;
	PowerManager powerMgr = null;
	/**
	 * Reference counted, so the single acquire in onCreate is balanced by the single release in
	 * onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;
	final String POWERTAG = "VideoViewTag";
	final String UTUBEFILE = "YOUTUBE_URL";
	final String alertDialogData = "Sorry, this video can't be played at this moment";
	/**
	 * Set true when the player is prepared and false on error; onDestroy writes a database record
	 * only when it is true.
	 */
	boolean isVideoFilePlayedProperly = false; 
	String videoproperties = "";
	private Menu mMenuShowProp;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must run before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		// Keep the screen bright while the video plays
		powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWERTAG);
		wakeLock.setReferenceCounted(true);
		wakeLock.acquire();
		Intent intent = getIntent();
		extras = intent.getExtras();
		path = extras.getString("MediaFileName");
		Log.i("VideoViewDemo", " path in VideoViewDemo is:" + path);
		// Only an empty path skips player setup; the activity then stays open showing just the
		// Toast.
		if ("".equals(path)) {
			// Tell the user to provide a media file URL.
			Toast
					.makeText(
							VideoViewDemo.this,
							"Please edit VideoViewDemo Activity, and set path"
									+ " variable to your media file URL/path",
							Toast.LENGTH_LONG).show();
			return;
		} else {
			mVideoView.setVideoURI(Uri.parse(path));
			mVideoView.bringToFront();
			// Create media controller
			MediaController mediaController = new MediaController(this);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			// Show the buffering dialog until the video is prepared.
			showDialog();
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							dismissDialog();
							mVideoView.start();
							isVideoFilePlayedProperly = true;
							// The poller starts only after preparation, so the initial buffering
							// is never mistaken for a stall.
							LogStatus();
						}
					});
			mVideoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							Log.i("VideoViewDemo ->",
									" onCompletion() calledooooochhhhhhhh");
							setProgressBarIndeterminateVisibility(false);
							// Clearing mVideoView makes the poller skip its checks and makes
							// onDestroy skip stopPlayback.
							if (mVideoView != null) {
								mVideoView.stopPlayback();
								mVideoView = null;
							}
							finish();
						}
					});
			mVideoView.setOnErrorListener(new OnErrorListener() {
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isVideoFilePlayedProperly = false;
					Log.i("VideoViewDemo ->",
							" onError() calledooooochhhhhhhh");
					Log.i("onERROR:", "arg1:" + what);
					Log.i("onERROR:", "arg2:" + extra);
					// Both substrings must be present; otherwise the error is only logged and the
					// activity stays open.
					if (StaticUrlClass.url.contains("youtube.com")
							&& StaticUrlClass.url.contains("watch")) {
						playInDefaultYoutubePlayer();
					}
					return true;
				}
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) {
		setMMenu_PlayList(myMenu);
		MenuInflater inflater2 = getMenuInflater();
		inflater2.inflate(R.menu.menu_show_properties, myMenu);
		return true;
	}
	private void setMMenu_PlayList(Menu menu) {
		mMenuShowProp = menu;
	}
	public Menu getMMenu_PlayList() {
		return mMenuShowProp;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the properties item has an action, but every item returns true and counts as
		// consumed.
		switch (item.getItemId()) {
		case R.id.shwoPropertes:
			showVideoProperties();
			break;
		}
		return true;
	}
	private void showVideoProperties() {
		// Three cases: a local file with parsed properties, a local .wmv file, or a network video
		// described by VideoFileDescription and MediaFileProperties.
		if (SDCardFileDescription.isMediaFromSdcard == true) {
			if (!SDCardFileDescription.mediaFileName.endsWith(".wmv")) { // No properties found for .wmv extension
				// Needs at least three comma-separated parts with a slash in the first; for
				// example "h264/aac, 480x320, 00:30" gives codecs "h264" and "aac", resolution
				// "480x320" and duration "00:30".
				String[] tokens = SDCardFileDescription.videoProperty
						.split(",");
				String v_a_property = tokens[0];
				String[] a_v_codecs = v_a_property.split("/");
				// URI.create only checks the syntax of the location; a failure is printed and the
				// parsed Uri is used for logging only.
				try {
					URI.create(SDCardFileDescription.mediaFileLocation.trim());
					Uri uri = Uri.parse(SDCardFileDescription.mediaFileLocation.trim());
					Log.i(this.getClass().getSimpleName(),"1." + uri.getPath());
					Log.i(this.getClass().getSimpleName(),"1." + uri.getEncodedPath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				videoproperties = "\nVideo file : "
						+ SDCardFileDescription.mediaFileName + ".\n"
						+ "Video file location : "
						+ SDCardFileDescription.mediaFileLocation + ".\n"
						+ "Video code : " + a_v_codecs[0].trim() + ".\n"
						+ "Audio codec : " + a_v_codecs[1].trim() + ".\n"
						+ "Video resolution : " + tokens[1].trim() + ".\n"
						+ "Duration : " + tokens[2].trim() + ".\n";
			} else {
				videoproperties = "\nVideo file : "
						+ SDCardFileDescription.mediaFileName + ".\n"
						+ "Video file location : "
						+ SDCardFileDescription.mediaFileLocation + ".\n"
						+ "No properties found for this playback.";
			}
		} else {
			// RTSP streams have no codec data, so only title and location are listed.
			if (path.startsWith("rtsp")) {
				videoproperties = "\nVideo file : "
						+ VideoFileDescription.videoTitle + ".\n"
						+ "Video file location : "
						+ VideoFileDescription.videoUrl + ".\n"
						+ "No properties found for this playback.";
			} else {
				videoproperties = "\nVideo file : "
						+ VideoFileDescription.videoTitle + ".\n"
						+ "Video file location : "
						+ VideoFileDescription.videoUrl + ".\n"
						+ "Video code : " + MediaFileProperties.videoCodec
						+ ".\n" + "Audio codec : "
						+ MediaFileProperties.audioCodec.trim() + ".\n"
						+ "Video resolution : "
						+ MediaFileProperties.videoResolution.trim() + ".\n"
						+ "Duration : "
						+ MediaFileProperties.mediaFileDuration.trim() + ".\n";
			}
		}
		// The alert reads videoproperties when onCreateDialog builds it.
		showDialog(DIALOG_YES_NO_LONG_MESSAGE);
	}

	/**
	 * The URL goes under the same key that YoutubeActivity reads; finishing triggers onDestroy,
	 * where isVideoFilePlayedProperly is false after an error, so no record is written.
	 */
	private void playInDefaultYoutubePlayer() {
		Intent youtubeIntent = new Intent(VideoViewDemo.this,
				YoutubeActivity.class);
		youtubeIntent.putExtra(UTUBEFILE, StaticUrlClass.url);
		startActivity(youtubeIntent);
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1000: 
			mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage("buffering...");
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
			dialog = mDialog2;
			break;
		case 2000:
			mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage("buffering...");
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			Log.i("WEB_VIEW_DEMO","SHOWING PROGRESS BAR!!!");
			dialog = mDialog2;
			break;
		// Pressing Ok on this alert closes the whole activity.
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(VideoViewDemo.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							alertDialogData).setPositiveButton(
							"Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).create();
			break;
		case DIALOG_YES_NO_LONG_MESSAGE:
			dialog = new AlertDialog.Builder(VideoViewDemo.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							"Video Properties").setMessage(videoproperties)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								// Ok only closes the properties alert.
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			break;
		}
		return dialog;
	}
	public void showDialog() {
		m_prgisShowing = true;
		showDialog(1000);
	}
	public void dismissDialog() {
		if (m_prgisShowing == true) {
			Log.i("WEB_DEMO_VIEW","DISMISSING PROGRESSBAR!!!");
			mDialog2.dismiss();
		}
		// Cleared even when nothing was showing, so repeated calls are harmless.
		m_prgisShowing = false;
	}
	/**
	 * True while the stall dialog (id 2000) is shown; showDialog2 checks it so the once-a-second
	 * requests do not stack dialogs.
	 */
	boolean m_prgisShowing2 = false;
	public void showDialog2() {
		if (!m_prgisShowing2){
			m_prgisShowing2 = true;
			showDialog(2000);
		}
	}
	
	public void dismissDialog2() {
		if (m_prgisShowing2 == true) {
			Log.i("WEB_DEMO_VIEW","DISMISSING PROGRESSBAR2!!!");
			mDialog2.dismiss();
			m_prgisShowing2 = false;
		}
	}
	/**
	 * Written by the polling thread and read on the UI thread: -1 means no change, 1 means show
	 * the stall dialog, 0 means hide it.
	 */
	int D2status = -1;
	/**
	 * Built during construction on the main thread, so posted runnables run on the UI thread,
	 * where dialogs must be handled.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * Each call starts a new thread; onPrepared calls it once per preparation.
	 */
	public void LogStatus() {
		Runnable r1 = new Runnable() {
			public void run() {
				currentThread2 = Thread.currentThread();
				int PrevTime = -1;
				int curTime =0;
				while (continuousRun) {
					if (mVideoView !=null){
						if (mVideoView.isPlaying()) {
							Log.i("PLAYER IS ", "PLAYING!!![" + mVideoView.getCurrentPosition() + "]");
							// The position is updated only while playing, so a paused player keeps
							// the same value and also counts as stalled.
							curTime = mVideoView.getCurrentPosition();
						} else {// PAUSED...
							Log.i("PLAYER IS ", "*****NOT*******PLAYING!!!");
						}	
						D2status = -1;
						// Trace: PrevTime starts at -1, so the first pass is never a stall;
						// positions 5000 then 5000 give 1 and show the dialog; a later pass gives
						// 0 whenever the dialog is up, moving or not, so a long stall alternates
						// show and hide each second.
						if (curTime == PrevTime && m_prgisShowing2 == false) { 
							// NOT CHANGING.. .
							D2status = 1;
						} else if (m_prgisShowing2) {
							D2status = 0;
						}
						PrevTime = curTime;
						if (D2status != -1) {
							// Only state changes are posted; dialogs cannot be touched from this
							// thread.
							mHandler.post(mUpdateResults);
						}
					}
					currentThread1 = Thread.currentThread();
					try {
						// The one-second sleep sets the poll rate; an interrupt from onDestroy
						// ends it early and the loop then sees continuousRun false.
						Thread.sleep(1000);
						} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(r1).start();
	}
	public void updateResultsInUi() {
		// Back in the UI thread -- show or hide the buffering dialog based on D2status
		if (1 == D2status) {
			showDialog2();
		} else if (D2status == 0) {
			dismissDialog2();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("VideoViewDemo", "CONFIGURATION CHANGED!!!");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog2();
		dismissDialog();
		// Setting the flags true after dismissing makes showDialog2 ignore any update the poller
		// posted before stopping.
		m_prgisShowing2 = true;
		m_prgisShowing = true;
		continuousRun = false;
		if (currentThread2 != null)
			currentThread2.interrupt();
		if (currentThread1 != null)
			currentThread1.interrupt();
		Log.i(this.getClass().getSimpleName(), "IS MEDIA PLAYED FROM SDCARD?"
				+ SDCardFileDescription.isMediaFromSdcard);
		Log.i(this.getClass().getSimpleName(),
				"isVideoFilePlayedProperly?" + isVideoFilePlayedProperly);
		Log.i(this.getClass().getSimpleName(), "VideoFileDescription.videoUrl->" + VideoFileDescription.videoUrl);
		Log.i(this.getClass().getSimpleName(), "VideoFileDescription.videoTitle->" + VideoFileDescription.videoTitle);
		Log.i(this.getClass().getSimpleName(),"VideoFileDescription.videoDescription->" + VideoFileDescription.videoDescription);
		Log.i(this.getClass().getSimpleName(), "VideoFileDescription.videoPubdate->" + VideoFileDescription.videoPubdate);
		// A local file that played is recorded with its own details, and the local flag is cleared
		// for the next playback.
		if (SDCardFileDescription.isMediaFromSdcard && isVideoFilePlayedProperly == true) { // ENTRY IN SDCARD FILE BROWSER TABLE!!!
			myDbHelper = new PodcastDatabaseAdapter(this);
			myDbHelper.open();
			myDbHelper.createSdcardInfo(SDCardFileDescription.mediaFileName,
					SDCardFileDescription.mediaFileLocation,
					SDCardFileDescription.mediaMimeType,
					SDCardFileDescription.videoProperty,
					SDCardFileDescription.playStatus);
			myDbHelper.close();
			SDCardFileDescription.isMediaFromSdcard = false;
		} else if (isVideoFilePlayedProperly == true) { // ENTRY IN VideoDetailsBrowser TABLE!!!
			if (VideoFileDescription.videoUrl.startsWith("rtsp")) {
				SDCardFileDescription.videoProperty = ""; // No properties available for rtsp streams.
			} else {
				// Stored as "videoCodec/audioCodec, resolution, duration, size", the same layout
				// showVideoProperties splits for local files.
				SDCardFileDescription.videoProperty = MediaFileProperties.videoCodec + "/"
						+ MediaFileProperties.audioCodec + ",   "
						+ MediaFileProperties.videoResolution + ",   "
						+ MediaFileProperties.mediaFileDuration + ",  "
						+ MediaFileProperties.mediaFileSize;
				// Both resolutions must be "WIDTHxHEIGHT"; any split or parse failure ends in the
				// catch, which clears playStatus.
				String s = MediaFileProperties.videoResolution.trim();
				try {
				String tokens[] = s.split("x");
				// Reference resolution the video is compared against
				String droidsRxT[] = MotoDroidVideoSpecs.Video_Playback_Resolution.split("x");
				int wid1 = Integer.parseInt(tokens[0].trim());
				int motowid = Integer.parseInt(droidsRxT[0].trim());
				int heig1 = Integer.parseInt(tokens[1].trim());
				int motoHeight = Integer.parseInt(droidsRxT[1].trim());
				// The first branch needs both dimensions to differ from the reference; if either
				// matches, status 1 is used. Within it, exceeding either reference dimension gives
				// status 2, fitting within NORMAL_WIDTH and NORMAL_HEIGHT gives status 0, and
				// anything else gives status 1.
				if (wid1 != motowid && heig1 != motoHeight) {
					if (wid1 > motowid || heig1 > motoHeight) {
						VideoFileDescription.playStatus = MediaFileProperties.play_status_mes2;
					} else if (wid1 <= MediaFileProperties.NORMAL_WIDTH && heig1 <= MediaFileProperties.NORMAL_HEIGHT) {
						VideoFileDescription.playStatus = MediaFileProperties.play_status_mes0;
					} else {
						VideoFileDescription.playStatus = MediaFileProperties.play_status_mes1;
					}
				} else {
					VideoFileDescription.playStatus = MediaFileProperties.play_status_mes1;
				}
				} catch (Exception e) { VideoFileDescription.playStatus="";
				}
			}
			myDbHelper = new PodcastDatabaseAdapter(this);
			myDbHelper.open();
			myDbHelper.createVideoInfo(VideoFileDescription.videoUrl, VideoFileDescription.videoTitle,
										VideoFileDescription.videoDescription, VideoFileDescription.videoPubdate, 
										SDCardFileDescription.videoProperty, VideoFileDescription.playStatus);
			myDbHelper.close();
		}
		// Balances the one acquire from onCreate.
		wakeLock.release();
		// Resetting the shared statics keeps the next playback from reading this video's details.
		VideoFileDescription.playStatus = "";
		VideoFileDescription.videoDescription = "";
		VideoFileDescription.videoPubdate = "";
		VideoFileDescription.videoTitle = ""; 
		VideoFileDescription.videoUrl = "";
		SDCardFileDescription.mediaFileLocation = "";
		SDCardFileDescription.mediaFileName = "";
		SDCardFileDescription.mediaMimeType = "";
		SDCardFileDescription.playStatus = "";
		SDCardFileDescription.videoProperty = "";
		MediaFileProperties.videoCodec = "";
		MediaFileProperties.audioCodec = "";
		MediaFileProperties.videoResolution = "";
		MediaFileProperties.mediaFileDuration = "";
		MediaFileProperties.mediaFileSize = "";
		// Stops the player unless onCompletion already stopped it and cleared the field.
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
	}
}
