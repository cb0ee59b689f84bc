/*
 * Hosts a four-tab screen (Recents, SD Card, Web, About) with a footer showing the version name,
 * and keeps the screen bright while the activity is visible. On a fresh start ResetData shows an
 * indeterminate progress dialog and posts a runnable to the main-thread handler. When that
 * runnable runs, it marks the data as available and dismisses the dialog. A recreated instance
 * sets the flag directly and shows no dialog, and onDestroy resets static fields of
 * MediaFileProperties, VideoFileDescription and StaticUrlClass to empty strings, zero or null.
 */
package com.garridex.mediaplayer_trial;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.elrelix.filebrowser.FindMediaFilesFromSDCardActivity;

public class PodcastInfo extends TabActivity {
	
	
	final boolean DEBUG = false;
	
	TextView footer_verName;
	final String VERSION_NAME = "VERSION_NAME";
	/**
	 * Read from version_info when the instance is built and again in onCreate, then appended to
	 * the footer text.
	 */
	String versionName = version_info.version_name;
	
	
	PowerManager powerMgr = null;
	PowerManager.WakeLock wakeLock = null;
	final String POWERTAG = "VodcastInfoTag";
	String TAG="VodcastInfo";
	/**
	 * Copied into the progress dialog only when onCreateDialog builds it, so it must be set before
	 * the first showDialog2 call; otherwise this placeholder text is shown.
	 */
	String PrgMesg = "-- an uninitialized value---";
	ProgressDialog mDialog22;
	
	
    
//============================================ DIALOG 2 UTILITY----------------------------------------------------------
//-----------------------------------------------------------------------------------------
	boolean m_prgisShowing2=false;
//-----------------------------------------------------------------------------------------
	 public void showDialog2()
	 {
		   Log.i(TAG+": Show DIALOG", "Show DIALOG CALLED!!!");
		   // The flag lets dismissDialog2 act only after a show was requested.
		   m_prgisShowing2 = true;
		   // The framework calls onCreateDialog only the first time id 2000 is shown and reuses
		   // that dialog afterwards, so a later change to PrgMesg does not reach it.
		   showDialog(2000);
	 }
	 
//-----------------------------------------------------------------------------------------
	 public void dismissDialog2()
	 {
		   Log.i(TAG+": DISMISS DIALOG", "DISMISS DIALOG CALLED!!!");
		   // mDialog22 stays null until onCreateDialog has run. The flag is cleared in every case,
		   // so repeated calls do nothing more.
		   if (m_prgisShowing2 && mDialog22!=null) mDialog22.dismiss();
		   m_prgisShowing2=false;
	 }

//-----------------------------------------------------------------------------------------	 
		@Override
	    protected Dialog onCreateDialog( int id ) {
	
			final Dialog mDialog2;
			switch(id) 
			{
			
			case 2000:
			       // Kept in a field so dismissDialog2 can close it directly.
			       mDialog22 = new ProgressDialog(this);
			       mDialog22.setMessage(PrgMesg);
			       mDialog22.setIndeterminate(true);
			       // Cancelling with the back key closes the dialog but leaves m_prgisShowing2
			       // true until dismissDialog2 runs.
			       mDialog22.setCancelable(true);
			       mDialog2 = mDialog22;
			       break;
				
			// Only id 2000 builds a dialog; any other id gets null.
			default:
				mDialog2 = null;
				break;
			}
			return mDialog2;
	    }
//----------------------------------------------------------------------------------------------
   
      
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
		powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock =  powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWERTAG);
		wakeLock.setReferenceCounted(true);
		// The lock is reference counted, so each acquire in onStart is matched by the release in
		// onStop; the screen is kept bright only while the activity shows.
		versionName = version_info.version_name;
		}
		
		// A null bundle means a fresh start, which shows the progress dialog and posts the update.
		// A restored instance skips the dialog and marks the data available at once.
		if(savedInstanceState==null)
		{
		 ResetData();
		}
		else
		{
			DataAvailable = true;
		}
		
		
		TabHost tabHost = getTabHost();
		
		footer m_footer = new footer(this);
		// The inflated footer is added to the tab host's parent, outside the tab content, so it
		// stays in place when tabs switch.
		View footer_view = m_footer.getView();
		((ViewGroup)tabHost.getParent()).addView(footer_view);
		
		// Each tab's content is a separate activity started from its intent.
		tabHost.addTab(tabHost.newTabSpec("tab1")
			.setIndicator("Recents")
			.setContent(new Intent(this, RecentVisited.class)));

		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator("SD Card")
				.setContent(new Intent(this, FindMediaFilesFromSDCardActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("tab3")
				.setIndicator("Web")
				.setContent(new Intent(this, FindPodcastsActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("tab4")
				.setIndicator("About")
				.setContent(new Intent(this, AboutActivity.class)));
		
		
		//Here we are setting the version number to  be drawn on screen on the footer.
		footer_verName = (TextView)findViewById(R.id.footer_text3);
		
		try{
			// Appends to the text already in footer_text3. For example, layout text "v" and
			// versionName "2.0" give "v2.0".
			footer_verName.setText((footer_verName.getText().toString()) + versionName);
		}
		catch(Exception ex)
		{
			// On failure the footer text is left as it was, and these checks log which value was
			// null.
			if(footer_verName == null)
				Log.i("               ", "footer_verName is null.");
			
			if(footer_verName.getText() == null)
				Log.i("               ", "footer_verName.getText() is null.");
			
			if(versionName == null)
				Log.i("            ", "versionName is null.");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// These static fields are cleared when the activity is destroyed.
		MediaFileProperties.audioCodec = "";
		MediaFileProperties.videoCodec = "";
		MediaFileProperties.mediaFileDuration = "";
		MediaFileProperties.videoResolution = "";
		MediaFileProperties.cntxt = null;
		
		
		VideoFileDescription.videoDescription = "";
		VideoFileDescription.videoPubdate = "";
		VideoFileDescription.videoTitle = "";
		VideoFileDescription.videoUrl = "";
		
		StaticUrlClass.actualUrl = "";
		StaticUrlClass.mediaFileLength = 0;
		StaticUrlClass.url = "";
	
		
		
		DataAvailable = false;
		runAlways = false;
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume() called!!!");
	}

	@Override
	protected void onStop() {
		super.onStop();
		wakeLock.release();
	}
	

	
	//----------Functions to access the data across the application--------------
	
	boolean IsDataAvailable()
	{
		// True once the posted update has run or the instance was restored; onDestroy sets it back
		// to false.
		return DataAvailable;
	}
	
	//-----------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------
	
	final Handler mHandler = new Handler();
	
	
	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	        updateResultsInUi();
	        Log.i("Called", "-------------updateResultsInUi()  completed---------------");
	    }
	};

	boolean DataAvailable = false;
	boolean runAlways = true;

	
	 public void updateResultsInUi() {
		 Log.i("IN", "-------------updateResultsInUi()---------------");
	     // The flag is set before the progress dialog is dismissed.
	     DataAvailable=true;
		 dismissDialog2(); //here to cancel it when complete
	    }
	 
	 /**
	  * Extends View only to get a context for its inflater. Each getView call inflates a new
	  * footer layout with no parent attached.
	  */
	 public class footer extends View
	 {
		 public footer(Context context)
		 {
			 super(context);
			 mInflater = LayoutInflater.from(context);
		 }
		 
		 public View getView()
		 {
			 View convertView = mInflater.inflate(R.layout.footer, null); 
			 return convertView;
		 }
		 
		 private LayoutInflater mInflater;
	 }
	 
	 
	 public void ResetData()
	 {
		 Log.i("ResetData", "-----------ON ResetData()----------------");
		 PrgMesg = "Processing the Data from Server, Please wait...";
		 showDialog2();
		 Log.i("Dialog2", "---RUNNING---------------------");
		        
		 // Posting queues the update instead of running it now, so it runs on a later pass of the
		 // main looper, after onCreate returns.
		 mHandler.post(mUpdateResults);
	 }
	
	//--------------------------------------------------------------------------------------------
	//----------------------------------------------CALLBACKS-----------------------------------------
	//--------------------------------------------------------------------------------------------
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Closes any open progress dialog before the state is saved. The recreated activity marks
		// the data available without showing it again.
		dismissDialog2();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}
}
