/*
 * Plays one audio file, given as a URI in the "media" extra, through a MediaPlayer held in a
 * static field, so playback and its details outlive one instance of this screen. playAudio
 * releases the old player, prepares a new one asynchronously on a worker thread and shows a
 * progress dialog. onPrepared starts playback, sets the total time, sets playerState and starts
 * both the seek-bar worker and MyNotificationService. While playerState is true, that worker posts
 * showStatistics every second. stopPlayer releases the player and records the file through
 * PodcastDatabaseAdapter; onError releases it and may flag the file so that later stopPlayer calls
 * record nothing.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.elrelix.filebrowser.SDCardFileDescription;
import com.velsarix.recents.db.PodcastDatabaseAdapter;

public class AudioPlayerNew extends Activity implements OnPreparedListener,
		OnCompletionListener, OnBufferingUpdateListener, OnErrorListener,
		OnSeekBarChangeListener

{

	private final String TAG = "MediaPlayerDemo";
	private final String MEDIA = "media";

	/****************************************************************************************
	 * PODCASTDATABSE ADAPTER OBJECT
	 *******************************************************************************/
	PodcastDatabaseAdapter myDbHelper;

	/**************************************************************************************
	 * CONSTANT
	 ************************************************************************************/
	final String POWERTAG = "VideoViewTag";

	/*************************************************************************************
	 * PROGRESS BAR
	 *************************************************************************************/
	ProgressDialog mDialog2;
	/**
	 * True from showDialog until dismissDialog; dismissDialog touches mDialog2 only while this is
	 * true.
	 */
	boolean m_prgisShowing = false;

	/************************************************************************************
	 * MEDIAPLAYER
	 ************************************************************************************/
	static MediaPlayer mMediaPlayer;

	/***********************************************************************************
	 * MEDIA RELATED
	 ***********************************************************************************/

	private String path = "";
	/**
	 * Last buffering percentage reported; stopPlayer puts it back to 1 when it releases the
	 * player.
	 */
	static int percent = 1;
	/**
	 * True from onPrepared or a resume until a pause, completion or new playAudio. The seek worker
	 * loops only while it is true, and stopPlayer releases only while it is false.
	 */
	static boolean playerState = false;
	/**
	 * URI last opened from onCreate. A new intent with the same URI while playerState is true
	 * reattaches the screen instead of restarting playback.
	 */
	static String songLocation = "";
	static String songName = "";
	static String mimeType = "";
	static String videoProperty = "";
	static SeekBar progressHorizontal = null;
	/**
	 * The most recent seek-bar worker, stored by the thread itself so onCreate and onDestroy can
	 * interrupt it.
	 */
	static Thread currThread = null;
	/**
	 * Starts true and is only ever set to false, by onError; once false, stopPlayer stops
	 * recording files for this instance.
	 */
	boolean isVideoFilePlayedProperly = true;

	/***********************************************************************************
	 * BUTTON IMAGES
	 ***********************************************************************************/
	Bitmap playButton = null;
	Bitmap pauseButton = null;

	/***********************************************************************************
	 * MEDIA FILE RELATED
	 ***********************************************************************************/
	int currPlayerTime = 0;
	/**
	 * Created with the activity on the main thread, so seekRun updates the views there.
	 */
	Handler seekHndlr = new Handler();
	Runnable seekRun = new Runnable() {
		public void run() {
			showStatistics();
		}
	};

	/************************************************************************************
	 * RUNNABLE FOR CHANGING PLAY/PAUSE BUTTON
	 ***********************************************************************************/
	Handler myHndlr = new Handler();
	/**
	 * Posted by stopPlayer so that the button shows the play icon after a release.
	 */
	Runnable playButtonRun = new Runnable() {
		public void run() {
			PlayerUtils.Play_and_Pause.setImageBitmap(playButton);
		}
	};

	/***********************************************************************************
	 * FOR CHANGING SEEKBAR AND TIME AFTER ON COMPLETION
	 ***********************************************************************************/
	Handler myUiHandler = new Handler();
	private Runnable reInitializeRun = new Runnable() {
		@Override
		public void run() {
			reInitializeSeekCurrTime();

		}
	};

	// NOW THE VOID CALLED WHEN THE ACTIVITIES LOADS
	public void onCreate(Bundle icicle)

	{

		super.onCreate(icicle);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sdcard_media_view);

		TextView songNameView = (TextView) findViewById(R.id.songName);

		Bundle extras = getIntent().getExtras();
		songNameView.setText(SDCardFileDescription.mediaFileName);

		/*********************************************************************************************************************
		 * FOR PALYER FUNCTIONS
		 *******************************************************************************************************************/

		PlayerUtils.Play_and_Pause = (ImageButton) findViewById(R.id.playPauseBtn);

		PlayerUtils.total_PlayTimeText = (TextView) findViewById(R.id.total_playtime_text);
		PlayerUtils.time_disp = (TextView) findViewById(R.id.player_elaps_time);
		PlayerUtils.time_disp.setText("00:00 mins");
		progressHorizontal = (SeekBar) findViewById(R.id.SeekBar01);
		progressHorizontal.setOnSeekBarChangeListener(this);

		PlayerUtils.ffButton = (ImageButton) findViewById(R.id.ffBtn);
		PlayerUtils.rewButton = (ImageButton) findViewById(R.id.rewBtn);

		playButton = BitmapFactory.decodeResource(getResources(),
				R.drawable.playicon);
		pauseButton = BitmapFactory.decodeResource(getResources(),
				R.drawable.pauseicon);

		// A player left playing by an earlier instance keeps the pause icon on the new screen.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

			PlayerUtils.Play_and_Pause.setImageBitmap(pauseButton);
		} else {

			PlayerUtils.Play_and_Pause.setImageBitmap(playButton);
		}

		if (extras != null) {

			path = extras.getString(MEDIA);

			// A different file replaces whatever is playing, and its name, MIME type and property
			// are kept for the database record. Example: with A playing, an intent for B releases
			// A and prepares B.
			if (path != null && !path.equals(songLocation)) {
				playAudio(path);
				songLocation = path;
				songName = SDCardFileDescription.mediaFileName;
				mimeType = SDCardFileDescription.mediaMimeType;
				videoProperty = SDCardFileDescription.videoProperty;

			} else {

				System.out.println("Playing same song!!!");
				System.out.println("player status ->" + playerState);

				// Same file but paused or stopped: it is opened again from the start.
				if (playerState == false) {
					playAudio(path);
					songLocation = path;
					songName = SDCardFileDescription.mediaFileName;
					mimeType = SDCardFileDescription.mediaMimeType;
					videoProperty = SDCardFileDescription.videoProperty;

				} else {

					// Same file still playing: only the UI is reattached, using the total time
					// that onPrepared stored in PlayerUtils.
					PlayerUtils.total_PlayTimeText
							.setText(PlayerUtils.playerTime);
					if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
						progressHorizontal.setMax(mMediaPlayer.getDuration());

					}
					showSeekBar();
				}

			}

		} else {

			Log.i(getClass().getSimpleName(), "PlayerUtils.playerTime="
					+ PlayerUtils.playerTime);
			PlayerUtils.total_PlayTimeText.setText(PlayerUtils.playerTime);

			// With no extras the screen reattaches to the current player. The old seek worker is
			// interrupted first so it stops posting updates.
			if (currThread != null) {

				currThread.interrupt();

			}

			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				progressHorizontal.setMax(mMediaPlayer.getDuration());

			}
			showSeekBar();

		}

		PlayerUtils.Play_and_Pause.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

					PlayerUtils.Play_and_Pause.setImageBitmap(playButton);
					mMediaPlayer.pause();
					// Clearing playerState ends the seek worker at its next loop check, so the bar
					// stops moving while paused.
					playerState = false;

				} else if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {

					PlayerUtils.Play_and_Pause.setImageBitmap(pauseButton);

					// cur_seekPos is the last bar position recorded by onProgressChanged, so
					// moving the bar while paused picks where playback resumes; 0 leaves the
					// player where it paused.
					if (cur_seekPos > 0) {

						mMediaPlayer.seekTo(cur_seekPos);
					}

					mMediaPlayer.start();
					playerState = true;
				}

				// Null after completion, a release or an error: reopen the last file. If that
				// throws, the notification service is stopped and the screen closes.
				if (mMediaPlayer == null) {

					try {
						Log.i(TAG, "THE PATH NOW IS->" + songLocation);
						playAudio(songLocation);
						songName = SDCardFileDescription.mediaFileName;
						mimeType = SDCardFileDescription.mediaMimeType;
						videoProperty = SDCardFileDescription.videoProperty;

					} catch (Exception e) {
						stopService(new Intent(AudioPlayerNew.this,
								MyNotificationService.class));
						AudioPlayerNew.this.finish();
					}
				}

				// Runs after every click; when paused, the new worker sees playerState false and
				// ends at once.
				showSeekBar();

			}

		});

		PlayerUtils.ffButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				ffRewAction(true);
			}
		});

		PlayerUtils.rewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ffRewAction(false);
			}
		});
	}

	/**
	 * Jumps 5000 ms and moves the bar to match. Example: at 12000 ms, forward seeks to 17000 and
	 * rewind to 7000. Nothing happens when there is no player.
	 */
	private void ffRewAction(boolean trueForFF) {
		
		if (mMediaPlayer != null) {
			
			currPlayerTime = mMediaPlayer.getCurrentPosition();
			
			if(trueForFF == true){
				mMediaPlayer.seekTo(currPlayerTime + 5000);
				progressHorizontal.setProgress(currPlayerTime + 5000);
			} else {

				mMediaPlayer.seekTo(currPlayerTime - 5000);
				progressHorizontal.setProgress(currPlayerTime - 5000);
			}
		}
	}

	public void showSeekBar() {

		// The worker only posts seekRun to the main-thread handler every 1000 ms, while playerState
		// is true. An interrupt ends it.
		Runnable r = new Runnable() {
			@SuppressWarnings("finally")
			public void run() {

				// Stored before the loop so that a later interrupt reaches this thread while it
				// sleeps.
				currThread = Thread.currentThread();

				while (playerState) {

					seekHndlr.post(seekRun);
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						System.out.println("GOT EXCEPTION AT THREAD SLEEP ->"
								+ e);
						break;
					}

				}

			}

		};

		new Thread(r).start();

	}

	/**************************************************************************************
	 * VOID WHICH UPDATES THE CUTRRENT AUDIO TIME
	 ****************************************************************************/

	private void showStatistics() {

		// Progress is in milliseconds, which matches the seek-bar max that onPrepared sets to the
		// duration.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			progressHorizontal.setProgress(mMediaPlayer.getCurrentPosition());
		}
		Log.i(getClass().getSimpleName(),
				"PlayerUtils.progressHorizontal.getProgress():"
						+ progressHorizontal.getProgress());

		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			// Example: position 125400 ms gives 125 s, so 2 minutes and 5 seconds, shown as "2:5
			// mins" because seconds are not zero-padded.
			int totalSeconds = mMediaPlayer.getCurrentPosition() / 1000;
			int mins = totalSeconds / 60;
			int seconds = totalSeconds % 60;

			PlayerUtils.time_disp.setText(mins + ":" + seconds + " mins");
		}

	}

	// AUDIO PLAYER FUNCTION
	private void playAudio(final String media)

	{

		// The player in hand, paused or playing, goes here on the UI thread, before the caller
		// sets the new file's details. stopPlayer releases only while playerState is false.
		playerState = false;
		stopPlayer();

		// The player is created and prepared off the UI thread; it reports back through the
		// listeners set below. onPrepared dismisses the dialog that is shown at the end of this
		// method.
		Runnable r = new Runnable() {
			public void run() {

				try {

					// A new file has no resume position to return to.
					cur_seekPos = 0;

					mMediaPlayer = new MediaPlayer();
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(AudioPlayerNew.this,
							Uri.parse(media)); // FOR STREAMING
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setOnPreparedListener(AudioPlayerNew.this);
					mMediaPlayer.setOnCompletionListener(AudioPlayerNew.this);
					mMediaPlayer.setOnErrorListener(AudioPlayerNew.this);

					// Returns at once; onPrepared or onError follows when preparation ends.
					mMediaPlayer.prepareAsync();

				} catch (Exception e)

				{

					Log.e(TAG, "error: " + e.getMessage(), e);
					// The file can't be played: it is handled as a player error, on the UI thread.
					final MediaPlayer failed = mMediaPlayer;
					myHndlr.post(new Runnable() {
						public void run() {
							onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
						}
					});
				}

			}

		};

		new Thread(r).start();

		showDialog();

	}

	/***********************************************************************************************
	 * STOP PLAYER
	 ************************************************************************************************/
	int cur_seekPos = -1;

	public void stopPlayer()

	{
		// A released player leaves no resume position behind.
		cur_seekPos = 0;

		System.out.println("player status in stopPlayer()->" + playerState);
		System.out.println("player status in stopPlayer()->" + playerState);
		System.out.println("player status in stopPlayer()->" + playerState);
		System.out.println("player status in stopPlayer()->" + playerState);
		System.out.println("player status in stopPlayer()->" + playerState);

		// Does nothing while playerState is true, so a playing player survives onDestroy. Callers
		// that mean to release it clear playerState first, as playAudio and onCompletion do.
		if (mMediaPlayer != null && playerState == false) {
			System.err.println("Audio player is going to be destroyed!!!");
			System.err.println("Audio player is going to be destroyed!!!");
			System.err.println("Audio player is going to be destroyed!!!");
			System.err.println("Audio player is going to be destroyed!!!");
			System.err.println("Audio player is going to be destroyed!!!");
			System.err.println("Audio player is going to be destroyed!!!");

			stopService(new Intent(AudioPlayerNew.this,
					MyNotificationService.class));
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;

			// The icon change is posted to the main-thread handler instead of being applied here.
			myHndlr.post(playButtonRun);

			System.err.println("isVideoFilePlayedProperly in stopplayer ->"
					+ isVideoFilePlayedProperly);
			System.err.println("songName ->" + songName);
			System.err.println("songLocation ->" + songLocation);
			System.err.println("mimeType ->" + mimeType);

			// Stores the file just played through createSdcardInfo unless onError flagged it. The
			// adapter is opened only around this one call.
			if (isVideoFilePlayedProperly == true) {
				myDbHelper = new PodcastDatabaseAdapter(AudioPlayerNew.this);
				myDbHelper.open();

				myDbHelper.createSdcardInfo(songName, songLocation, mimeType,
						videoProperty, "");

				myDbHelper.close();
			}

			percent = 1;

		}

	}

	// -------------------------------------------------------------------------------------------------//
	// PROGRESS DIALOG METHODS -> SHOWDIALOG() AND DISMISSDIALOG()

	public void showDialog() {

		m_prgisShowing = true;

		showDialog(1000);
	}

	public void dismissDialog() {

		if (m_prgisShowing) {

			Log.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR!!!");
			mDialog2.dismiss();
		}

		m_prgisShowing = false;

	}

	/**
	 * Id 1000 is the only id that builds a dialog; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {

		case 1000:
			mDialog2 = new ProgressDialog(this);

			mDialog2.setMessage("Preparing the media...");
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");

			return mDialog2;
		}

		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("VideoViewDemo", "CONFIGURATION CHANGED!!!");
	}

	@Override
	protected void onDestroy()

	{

		super.onDestroy();
		// onDestroy dismisses the dialog and interrupts the seek worker. stopPlayer then releases
		// the player only if it is not playing, so playback can continue into a new instance.
		dismissDialog();

		if (currThread != null) {

			currThread.interrupt();

		}

		stopPlayer();
	}

	// NOW THREE OVER RIDDEN METHODS WHEN THE CONDITION IS PREPARED

	@Override
	public void onPrepared(MediaPlayer mp)

	{
		dismissDialog();
		mMediaPlayer.start();

		// The bar's range becomes the duration in milliseconds, so positions map straight onto it.
		progressHorizontal.setMax(mMediaPlayer.getDuration());
		// Example: a duration of 125000 ms gives 125 s, so the label reads "2:5 mins".
		int totalSeconds = mMediaPlayer.getDuration() / 1000;
		Log.i(getClass().getSimpleName(), "total seconds=" + totalSeconds);
		int mins = totalSeconds / 60;

		int seconds = totalSeconds % 60;
		// Kept in PlayerUtils so a later instance that reattaches can show the total without
		// preparing again.
		PlayerUtils.playerTime = mins + ":" + seconds + " mins";
		PlayerUtils.total_PlayTimeText.setText(PlayerUtils.playerTime);

		PlayerUtils.Play_and_Pause.setImageBitmap(pauseButton);

		// Must be set before showSeekBar, or the new worker would exit at once.
		playerState = true;
		showSeekBar();

		startService(new Intent(this, MyNotificationService.class));

	}

	@Override
	public void onCompletion(MediaPlayer mp)

	{
		cur_seekPos = 0;
		Log.i("VideoViewDemo ->", " onCompletion() calledooooochhhhhhhh");
		PlayerUtils.Play_and_Pause.setImageBitmap(playButton);

		setProgressBarIndeterminateVisibility(false);

		if (stopService(new Intent(this, MyNotificationService.class))) {

			Log.i("Notification", "----stopped---");
		} else

		{
			Log.i("Notification", "---not stopped--");
		}

		// Cleared before stopPlayer so that the finished player is released and recorded, and the
		// seek worker stops.
		playerState = false;
		stopPlayer();
		progressHorizontal.setProgress(0);

		// The elapsed-time label is reset through a post to the UI handler, after the release is
		// done.
		myUiHandler.post(reInitializeRun);

	}

	private void reInitializeSeekCurrTime() {

		try {

			PlayerUtils.time_disp.setText("00:00 mins");
		} catch (Exception e) {
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferPercent) {

		System.out.println("Buffer percentage :" + bufferPercent);
		percent = bufferPercent;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Flags the file only when what is not -38 and extra is non-zero. Example: what 1 and
		// extra 5 flags it, while what -38, or extra 0, leaves the flag unchanged.
		if (what != -38) {
			if (extra != 0) {
				isVideoFilePlayedProperly = false;
			}
		}

		Log.i("VideoViewDemo ->", " onError() calledooooochhhhhhhh");

		Log.i("onERROR:", "arg1:" + what);
		Log.i("onERROR:", "arg2:" + extra);

		stopService(new Intent(this, MyNotificationService.class));
		// The errored player goes, so Play opens the file anew.
		dismissDialog();
		// Nulling the field here means no later stopPlayer call sees this player, so no database
		// row is written for it.
		mp.release();
		mMediaPlayer = null;

		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;

	}

	// IMPLEMENTED METHODS FOR THE SEEK LISTENER

	@SuppressWarnings("static-access")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Fires for user drags and also for setProgress calls from showStatistics and ffRewAction,
		// so cur_seekPos follows the displayed position either way.
		cur_seekPos = seekBar.getProgress();

		currPlayerTime = cur_seekPos;

		Log.i(getClass().getSimpleName(), "onProgressChanged() called.");

		try {
			// The player seeks live only during a touch drag; programmatic progress updates never
			// seek.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()
					&& isManualSeeking == true) {

				mMediaPlayer.seekTo(seekBar.getProgress());
			}
		} catch (Exception e) {
			Log.i(TAG, "Got exception at onStopTrackingTouch()->" + e);
		}

	}

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch.
	 */
	boolean isManualSeeking = false;

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		isManualSeeking = true;

		Log.i(getClass().getSimpleName(), "onStartTrackingTouch() called.");

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		Log.i(getClass().getSimpleName(), "onStopTrackingTouch() called.");
		isManualSeeking = false;

		try {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

				// Applies the final drag position once more when the touch ends, but only while
				// playing; a paused player picks it up through cur_seekPos on resume.
				mMediaPlayer.seekTo(seekBar.getProgress());
			}
		} catch (Exception e) {
			Log.i(TAG, "Got exception at onStopTrackingTouch()->" + e);
		}
		Log.i(getClass().getSimpleName(), "onStopTrackingTouch() called.");
	}

}
