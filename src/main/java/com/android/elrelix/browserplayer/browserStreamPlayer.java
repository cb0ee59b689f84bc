/*
 * Takes a media link from the launching Intent, resolves it on a background thread and routes
 * playback by the result. onCreate reads the Intent data, creates the wifi lock once in
 * myMediaEngine's static fields and looks up the player package. Only on a fresh start does it
 * show the progress dialog and call process_and_StartPlayer_Browser. The worker asks processor_url
 * for a working URL and posts Runnables to the main-thread Handler. Success leads to startPlayer,
 * which either opens the installed package or offers a download. Failure leads to showErrorMsg,
 * which shows a message or falls back to AudioPlayerNew; every branch then finishes this activity.
 */
package com.android.elrelix.browserplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.probeEngine.myMediaEngine;
import com.android.probeEngine.parsingError;
import com.android.probeEngine.processor_url;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.garridex.mediaplayer_trial.AudioPlayerNew;
import com.garridex.mediaplayer_trial.R;
import com.velsarix.recents.db.myDebug;

public class browserStreamPlayer extends Activity {
	
	PackageManager pak_Manager;
	
	/**
	 * Created in onCreate before the worker thread that uses it is started.
	 */
	processor_url my_urlproc = null ;
	
	String WorkPrgMesg = "Please Wait while connect to server ...";
	
	/**
	 * These two ids are the only ones onCreateDialog builds; any other id gives null.
	 */
	private final int DIALOG_WORK_PROG = 1000;
	
	private final int DIALOG_YES_NO_MESSAGE = 2000;
	
	/**
	 * Set from the Intent data and read by the worker, startPlayer and startAudioPlayerActivity.
	 */
	String url_Found = "";
	
	String url_ToPlay = "";
	
	String url_Kbps = "";
	String bit_rate = "";
	
	TextView footer_text3 = null;
	
	PackageInfo Pack_Info = null;
	
	private final String MEDIA = "media";
	
	String Data_url = "";
	String Data_type = "";
	String Data_mimeType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_player);
		
		final Intent intent = getIntent();
			
		// getDataString, getScheme and getType each return null when the Intent lacks that part.
		Data_url = intent.getDataString();
		Data_type = intent.getScheme();
		Data_mimeType = intent.getType();
		
		Log.i(this.getClass().getSimpleName(), "DATA :" + Data_url);
		Log.i(this.getClass().getSimpleName(), "Type :" + Data_type);
		Log.i(this.getClass().getSimpleName(), "MimeType :" + Data_mimeType);
		
		try{
		    // The wifi objects are static fields of myMediaEngine, so only the first activity to
		    // find them null sets them up, and the lock is made only if wifi is enabled at that
		    // moment.
		    if(myMediaEngine.wifi_ManagerObj == null){
    		myMediaEngine.wifi_ManagerObj = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
    		if(myMediaEngine.wifi_ManagerObj != null){
    		    if(myMediaEngine.wifi_ManagerObj.getWifiState() == WifiManager.WIFI_STATE_ENABLED){    			
    			String wifilockname = "player_wifi";
    			myMediaEngine.my_Wifi_Lock = myMediaEngine.wifi_ManagerObj.createWifiLock(wifilockname);
    			// With reference counting, each acquire must be matched by a release before the
    			// lock lets go.
    			myMediaEngine.my_Wifi_Lock.setReferenceCounted(true);
    			if(myDebug.debug_Log)Log.i("WiFi AVAILABLE","-------------------WiFi AVAILABLE--------------------");
    		    }
    		    else{
    			if(myDebug.debug_Log)Log.i("WiFi AVAILABLE","-------------------WiFi NOT AVAILABLE--------------------");
    		    }
    		}
		    }
		}
		catch(Exception wifiExcep){
		    // Any failure here is only logged, and the activity carries on without a lock.
		    if(myDebug.debug_Log)Log.i("WifiException","---" + wifiExcep.toString());
		}
		
		pak_Manager = getPackageManager();
		
		Pack_Info = null;
		
		try{
		    // Throws NameNotFoundException when the package is absent; Pack_Info then stays null,
		    // which later sends startPlayer to the download alert.
		    Pack_Info = pak_Manager.getPackageInfo(myMediaEngine.package_Name, 0);
		    if(myDebug.debug_Log)Log.i("PackageName in MediaPlayer","--->"+Pack_Info.packageName);
		    if(myDebug.debug_Log)Log.i("PackageVersionCode in MediaPlayer","--->"+Pack_Info.versionCode);
		    if(myDebug.debug_Log)Log.i("PackageVersionName in MediaPlayer","--->"+ Pack_Info.versionName);    
		}
		catch (PackageManager.NameNotFoundException e) {
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 System.out.println(myMediaEngine.package_Name + " doesn't exist in this device.");
		 e.printStackTrace();
		}
		
		
		footer_text3 = (TextView)findViewById(R.id.text_footer3);		
		if(myDebug.debug_Log)Log.i("FOOTER","--TEXT--" + footer_text3.getText().toString());
		
		if(Pack_Info != null){		
			// The version name is appended to the layout's footer text and also published to
			// myMediaEngine.
			footer_text3.setText(footer_text3.getText().toString()+Pack_Info.versionName);		
			myMediaEngine.Application_Version = Pack_Info.versionName;
		}
		else{
			footer_text3.setText(footer_text3.getText().toString());
		}
		
		if(myDebug.debug_Log)Log.i("GOT ", "DATA::"+Data_url);
		if(myDebug.debug_Log)Log.i("GOT ", "DATA TYPE::"+Data_type);
		if(myDebug.debug_Log)Log.i("GOT ", "DATA MIME TYPE::"+Data_mimeType);
		
		if(Data_url != null){
			url_Found = Data_url;			
		}
		
		my_urlproc = new processor_url();
		// Skipped when the activity is recreated from saved state, so a rotation does not start a
		// second resolve.
		if (savedInstanceState == null) { 
		    
			if (url_Found != null){
				// The show is posted before the worker starts, and the Handler runs posts in
				// order, so it always runs before any dismiss the worker posts.
				myBrowserplyerActivityHandler.post(showWorkProg_Dialog);				
				process_and_StartPlayer_Browser(url_Found);
			}				
		}
	}//end of onCreate()
	
	protected void process_and_StartPlayer_Browser(String arg_Clicked_url) {		
		// An anonymous Runnable can capture only final locals, hence the copy.
		final String arg_Clicked_url_copy = arg_Clicked_url;
		
		Runnable Browser_myPlayerProcess = new Runnable() {
			public void run() {
				
				my_urlproc.set_Url_Value(arg_Clicked_url_copy);			
				// Runs on the worker thread; a null or empty result is treated as failure.
				String urlwork = my_urlproc.get_Url_Woking();
								
				if(urlwork != null){
					if(!urlwork.equals("")){					
						if(myDebug.debug_Log) Log.i("GOIN TO PLAY", "###########################[[["+ urlwork + "]]]####################");
						url_ToPlay = urlwork;
						url_Kbps = "64";
						myBrowserplyerActivityHandler.post(HandleActivity);
					}
					else{
						// Posted before the error Runnable, so the dialog is gone before the
						// message appears.
						myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
						myBrowserplyerActivityHandler.post(mHandleErrorMsg);
					}
				}
				else{
					myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
					myBrowserplyerActivityHandler.post(mHandleErrorMsg);
				}
			}
		};
		
		new Thread(Browser_myPlayerProcess).start();
	}
	
	/**
	 * Created during field initialization on the thread that builds the activity, so posted
	 * Runnables run on the UI thread.
	 */
	final Handler myBrowserplyerActivityHandler = new Handler();
	
	final Runnable HandleActivity = new Runnable() {
		public void run()
		{			
			if(myDebug.debug_Log) Log.i("Calling" , "-------------HANDLING START PLAYER---------------");
			startPlayer();
		}
	};
	
	private void startPlayer(){
		
		if(myDebug.debug_Log) Log.i("IN" , "START PLAYER()");
		// Posted rather than called directly, so the dismiss runs after the current Runnable
		// returns.
		myBrowserplyerActivityHandler.post(dismisWorkProg_Dialog);
		
		String Info="";
		String Bitrate = "64";
		String Gener = "";		
		// Starts from a 64 bitrate and empty info and genre, replacing each with the myMediaEngine
		// value when that value is not null.
		if(myMediaEngine.browser_URL_Brate != null) Bitrate = myMediaEngine.browser_URL_Brate;
		if(myMediaEngine.browser_URL_Gener != null) Gener = myMediaEngine.browser_URL_Gener;
		if(myMediaEngine.browser_URL_Name != null) Info = myMediaEngine.browser_URL_Name;
				
		if(Pack_Info != null){
			Intent i = new Intent();
			i.setData(Uri.parse(url_Found));
			i.putExtra (myMediaEngine.URL_PLAY, url_Found);
			i.putExtra (myMediaEngine.URL_INFO, Info);
			i.putExtra (myMediaEngine.URL_KBPS, Bitrate);
			i.putExtra (myMediaEngine.URL_GENER, Gener);			
			// Targets the class of the same name inside the other package, passing url_Found both
			// as the data URI and as an extra.
			ComponentName cn = new ComponentName(myMediaEngine.package_Name,"com.android.elrelix.browserplayer.browserStreamPlayer");		
			i.setComponent(cn);
			startActivity(i);	
			finish();
		}
		else{
			// Reached when the package lookup in onCreate failed.
			ShowDownLoadAlert();
		}
	}//end of startPlayer()
	
	public void ShowDownLoadAlert()
    {
    	// DIALOG_YES_NO_MESSAGE is built once by onCreateDialog and reused on later calls.
    	showDialog(DIALOG_YES_NO_MESSAGE);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {    	
    	if(myDebug.debug_Log) System.out.println("AlertDialogSamples called...!");
    	
        Dialog dialog_m = null;
        
        switch(id) {
        case DIALOG_WORK_PROG:
            // Stored in workProgress_vis so dismisWorkProg_Dialog can later dismiss this same
            // instance.
            workProgress_vis = new ProgressDialog(this);
            workProgress_vis.setMessage(WorkPrgMesg);
            workProgress_vis.setIndeterminate(true);
            workProgress_vis.setCancelable(true);
            dialog_m = workProgress_vis;
            break;

        case DIALOG_YES_NO_MESSAGE:
        	
        	dialog_m = new AlertDialog.Builder(browserStreamPlayer.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setMessage("radio streams can be played with 'StreamItAll RADIO' available on Android Market.")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                  	// Download opens DownloadAppActivity and closes this one; Cancel below only
                  	// closes this one.
                  	startActivity(new Intent(browserStreamPlayer.this, DownloadAppActivity.class));
                  	finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	finish();
                    }
                })
                .create();        	
            break;
        }
        return dialog_m;
    }
//---------------------------------------------------------------------------------------------------------    
    	final Runnable mHandleErrorMsg = new Runnable() {
		public void run()
		{
			if(myDebug.debug_Log) Log.i("Calling" , "-------------HANDLING NW()---------------");
			showErrorMsg();
		}
	};
	
    	
    	final Runnable showWorkProg_Dialog = new Runnable() {
    	    	public void run()
    		{
    			if(myDebug.debug_Log) Log.i("Calling" , "-------------SHOW DIALOG)---------------");
    			showDialog(DIALOG_WORK_PROG);
    		}
    	};
    	
    	final Runnable dismisWorkProg_Dialog = new Runnable() {
    	    	public void run()
    		{	    		
    			if(myDebug.debug_Log) Log.i("Calling" , "-------------DISMISS DIALOG)---------------");
    			// Depends on showWorkProg_Dialog having run first, which the posting order from
    			// onCreate ensures.
    			workProgress_vis.dismiss();
    		}
    	};
    	
    	ProgressDialog workProgress_vis;
        
      //-----------------------------------------------------------------------------------  	
	
	  void showErrorMsg(){
		  
		  // A format_NotSupport error shows a notice and is cleared so a later run does not see it
		  // again. Any other error falls back to the local player, and a null error shows the
		  // not-working message.
		  if(parsingError.parse_Error !=null){
		  	if(parsingError.parse_Error.equals(parsingError.format_NotSupport)){
		  		Toast.makeText(browserStreamPlayer.this, "AAC/AAC+ is not supported in this version", Toast.LENGTH_LONG).show();
		  		parsingError.parse_Error = null;
		  	}
		  	else
		  	{
		  		startAudioPlayerActivity();
		  	}
		  }	
		  else
		  {
			  System.out.println("Channel Currently Not Working");System.out.println("Channel Currently Not Working");System.out.println("Channel Currently Not Working");
			  System.out.println("Channel Currently Not Working");System.out.println("Channel Currently Not Working");System.out.println("Channel Currently Not Working");
			  
			  Toast.makeText(browserStreamPlayer.this, "Channel Currently Not Working", Toast.LENGTH_LONG).show();
		  }
		  // Runs in every branch, even right after the audio-player thread is started, so this
		  // activity closes while that thread may still be launching its player.
		  finish();
	    }
      //-----------------------------------------------------------------------------------
  
      public void startAudioPlayerActivity(){
      	Runnable audioPlayerStarter = new Runnable() {
      		public void run()
      		{      
      			String media_file = url_Found;
      			      			
      			// Keeps the text after the last '/', so "a/b/song.mp3" gives "song.mp3"; with no
      			// '/', lastIndexOf is -1 and the whole string is kept.
      			SDCardFileDescription.mediaFileName = url_Found.substring(url_Found.lastIndexOf('/')+1);           // ----filename------
      			SDCardFileDescription.mediaFileLocation = url_Found;
      		
      			// Only mp3 is matched in both cases; ".MID" does not match, and wav is accepted
      			// only for a "file" scheme. Any other suffix starts nothing.
      			if(media_file.endsWith("mp3") || media_file.endsWith("MP3") || media_file.endsWith(".kar") || media_file.endsWith(".mid") || ((media_file.endsWith("wav")) && (Data_type.equalsIgnoreCase("file")))){      				
      				Intent audioPlayer = new Intent(browserStreamPlayer.this, AudioPlayerNew.class);
      		            audioPlayer.putExtra(MEDIA, media_file);
      		                  	 
      		        startActivity(audioPlayer);
                  }      			
      		}
      	};
      	
      	// The player is launched from this new thread rather than from the UI thread.
      	new Thread(audioPlayerStarter).start();
  	}
  //-----------------------------------------------------------------------------------        
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if(myDebug.debug_Log) Log.i("onDestroy", "--------- onDestroy() browserStreamPlayer.java---------");    	
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	if(myDebug.debug_Log) Log.i("onPause", "--------- onPause() browserStreamPlayer.java---------");    	
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    	if(myDebug.debug_Log) Log.i("onRestart", "--------- onRestart() browserStreamPlayer.java---------");    	
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	if(myDebug.debug_Log) Log.i("onResume", "--------- onResume() browserStreamPlayer.java---------");    	
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      // Calling super keeps the framework's saved view state; savedInstanceState is then non-null
      // in onCreate, which skips a second resolve.
      super.onSaveInstanceState(outState);
      if(myDebug.debug_Log) Log.i("FLIP", "--------- FLIP OCCURED browserStreamPlayer.java---------");
    }
}
