/*
 * Opens the URL passed under "YOUTUBE_URL" through an ACTION_VIEW browsable intent, letting the
 * system pick a handler. A stored flag read through DataBaseAdapter tells whether the user has
 * already confirmed; without "yes" in its first row an alert is shown, and its Ok stores "yes" and
 * continues. startDefaultPlayer closes the database, writes a VideoFileDescription record to
 * PodcastDatabaseAdapter, launches the intent and finishes.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.velsarix.recents.db.PodcastDatabaseAdapter;

public class YoutubeActivity extends Activity {
	Intent youtubeIntent;
	String youtubeUrl;
	DataBaseAdapter dba;
	Cursor myCursor;
	PodcastDatabaseAdapter myDbHelper;
	final String MEDIAFILE = "YOUTUBE_URL";
	/**
	 * Stays "no" when the table is empty, which leads to the alert.
	 */
	String youtubeStatus = "no";
	final String YES = "yes";
	final int ERROR_MESSAGE = 1000;
	/**
	 * Never changed here, so startDefaultPlayer always writes the record.
	 */
	boolean isVideoFilePlayedProperly = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		youtubeUrl = intent.getExtras().getString(MEDIAFILE);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		System.err.println("The youtube url in youtTubeActivity ->"+ youtubeUrl);
		youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
		youtubeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		dba = new DataBaseAdapter(this);
		// The stored status is column 0 of the first row.
		if (dba.getTableCount() > 0) { // DB HAS ENTRIES.
			myCursor = dba.getTVData();
			myCursor.moveToFirst();
			youtubeStatus = myCursor.getString(0);
		}
		System.out.println("Now the utube status ->" + youtubeStatus);
		// Compared ignoring case, so "YES" also skips the alert.
		if (youtubeStatus.equalsIgnoreCase(YES)) { // DB HAS A YES ENTRY...
			startDefaultPlayer(); // SHOW DEFAULT YOUTUBE PLAYER
		} else { // NO VALUES... SHOWALERT.
			showAlert();
		}
	}
	private void showAlert() {
		showDialog(ERROR_MESSAGE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ERROR_MESSAGE:
			dialog = new AlertDialog.Builder(YoutubeActivity.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(
							"This channel will be played using the YouTube player.")
					.setMessage(
							" Please select the 'Youtube' option and check 'Use by default for this action'.")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The flag is stored before launching, so later launches skip
									// the alert.
									dba.insert(YES);
									startDefaultPlayer();
								}
							}).create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeats the cleanup because the activity can be destroyed on the alert path without
		// reaching startDefaultPlayer.
		dba.closeAll();
		if (myCursor != null) {
			myCursor.deactivate();
			myCursor.close();
		}
	}

	public void startDefaultPlayer() {
		dba.closeAll();
		if (myCursor != null) {
			myCursor.deactivate();
			myCursor.close();
		}
		if(isVideoFilePlayedProperly == true){
			myDbHelper = new PodcastDatabaseAdapter(this);
			// Properties and play status are written as empty strings for this handoff.
			myDbHelper.open(); myDbHelper.createVideoInfo(VideoFileDescription.videoUrl, VideoFileDescription.videoTitle,
					VideoFileDescription.videoDescription, VideoFileDescription.videoPubdate, "", "");
			myDbHelper.close();
			}
		// A request code of -1 asks for no result; the activity then finishes.
		startActivityIfNeeded(youtubeIntent, -1);
		finish();
	}
}
