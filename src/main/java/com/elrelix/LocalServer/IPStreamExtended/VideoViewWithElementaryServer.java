/*
 * Plays a stream through a local HTTP server in a full-screen VideoView. onCreate holds a screen
 * wake lock, starts the server from Server_Config_Setup, points the view at a fixed localhost URL
 * and shows a buffering dialog until the player is prepared. After that, a background thread
 * checks the playback position once a second. Through a Handler on the main thread, it shows or
 * hides a second buffering dialog when the position stalls. onDestroy stops the server and the
 * polling loop and clears shared static media and atom fields. When playback started without
 * error, it also stores a record through PodcastDatabaseAdapter.
 */
package com.elrelix.LocalServer.IPStreamExtended;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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

import elrelix.LocalServer.IPStreamExtended.Server_Config_Setup;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.garridex.mediaplayer_trial.MediaFileProperties;
import com.garridex.mediaplayer_trial.MotoDroidVideoSpecs;
import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.VideoFileDescription;
import com.velsarix.recents.db.PodcastDatabaseAdapter;

public class VideoViewWithElementaryServer extends Activity 
{

	/**
	 * Holds the most recently created progress dialog, for id 1000 or 2000. Both dismissDialog and
	 * dismissDialog2 dismiss whatever this field points to.
	 */
	ProgressDialog mDialog2;
    private Menu mMenuShowProp;
    private VideoView mVideoView;
    PodcastDatabaseAdapter myDbHelper;
    private String path = "";
    
    /**
     * True from showDialog() until dismissDialog(). dismissDialog calls mDialog2.dismiss only
     * while this is true.
     */
    boolean m_prgisShowing = false;
    
    /**
     * The polling thread sets both thread fields to itself, so onDestroy can interrupt its
     * one-second sleep.
     */
    Thread currentThread1 = null;
	Thread currentThread2 = null;
	/**
	 * Loop condition of the polling thread. onDestroy sets it false, so the loop ends after its
	 * current pass.
	 */
	boolean continuousRun = true;
			
    final int DIALOG_YES_NO_MESSAGE = 3000;
		   
    PowerManager powerMgr = null;
    PowerManager.WakeLock wakeLock = null;

    final String POWERTAG = "ElementaryVideoViewTag";

    final String alertDialogData = "The format of this video is not (yet) supported by this app.";
    
    Server_Config_Setup obj_Server_Config_Setup=null;
    
    /**
     * Set true in onPrepared and false in onError. onDestroy writes a database record only when it
     * is true.
     */
    boolean isVideoFilePlayedProperly=false;
    
    String videoproperties="";
    final int DIALOG_YES_NO_LONG_MESSAGE = 4000;
    
    boolean m_prgisShowing2=false;
    /**
     * Action the polling thread requests from the main thread: 1 shows dialog 2000, 0 dismisses
     * it, -1 does nothing.
     */
    int D2status=-1;
    final Handler mHandler = new Handler();
    /**
     * Posted from the polling thread to mHandler, which was created with the activity on the main
     * thread, so the dialog calls in updateResultsInUi run on the main thread.
     */
    final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};
    @Override
    public void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
       
        // hide menubar and title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
               
        
        setContentView(R.layout.videoview);
        
        mVideoView = (VideoView) findViewById(R.id.surface_view);
 
        // set a wakelock so player isn't interrupted by sleep mode
        powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                      POWERTAG);
        // With reference counting, each acquire needs its own release. The single acquire below is
        // matched by the release in onDestroy.
        wakeLock.setReferenceCounted(true);
               
        wakeLock.acquire();
        
        // Fixed URL on port 8009 of this device. The server is started below, before the VideoView
        // is given this URI.
        path = "http://localhost:8009/a2songdummy";
    
        obj_Server_Config_Setup = Server_Config_Setup.get_Server_Config_Setup();
        obj_Server_Config_Setup.startMyLocalHttpServer();
      
        
        Log.i("VideoViewDemo", " path in VideoViewDemo is:" + path);
        if (path == "") 
        {
            // Tell the user to provide a media file URL.
            Toast
            .makeText(
                      VideoViewWithElementaryServer.this,
                       "Please edit VideoViewDemo Activity, and set path"
                                       + " variable to your media file URL/path",
                                       Toast.LENGTH_LONG).show();
        } 
        else 
        {
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.bringToFront();
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.requestFocus();
            // Shows progress dialog 1000, which stays up until onPrepared or onError dismisses it.
            showDialog();
            mVideoView.setOnPreparedListener(new OnPreparedListener()
            {
 				public void onPrepared(MediaPlayer mp) 
 				{
 					dismissDialog();
 					mVideoView.start();
 					isVideoFilePlayedProperly=true;
 					// Starts the position-polling thread. A new thread is started every time
 					// onPrepared is called.
 					LogStatus();
 				}
 			});
            
            mVideoView.setOnCompletionListener(new OnCompletionListener()
 			{
 				public void onCompletion(MediaPlayer mp) 
 				{
 					Log.i("VideoViewDemo ->", " onCompletion() calledooooochhhhhhhh");
 					setProgressBarIndeterminateVisibility(false);
 					
 					if(mVideoView!=null)
 					{
 					mVideoView.stopPlayback();
 					// Setting the view to null makes the polling thread and onDestroy skip it once
 					// playback has been stopped here.
 					mVideoView=null;
 					}
 					
 					finish();//finish the activity!!!!!!!!!!!!!
 				}
 			});
            mVideoView.setOnErrorListener(new OnErrorListener()
 			{
 				public boolean onError(MediaPlayer mp, int arg1, int arg2) {
 					
 					isVideoFilePlayedProperly=false;
 					Log.i("VideoViewDemo ->", " onError() calledooooochhhhhhhh");
 					Log.i("onERROR:", "arg1:"+arg1);
 					Log.i("onERROR:", "arg2:"+arg2);
 					// Any error code closes the buffering dialog and offers the
 					// unsupported-format dialog. Returning true marks
 					// the error handled, so VideoView shows no dialog of its own and does not call
 					// the completion listener.
 					if(arg1!=0)
 					{
 					 dismissDialog();
 					 showDialog(DIALOG_YES_NO_MESSAGE);
 					}
 					return true;
 				}
 			});
           
            
            
        }

    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu myMenu) 
	{
		// Keeps a reference to the menu, which getMMenu_PlayList returns.
		setMMenu_PlayList(myMenu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_show_properties, myMenu);
		return true;
	}

	
	private void setMMenu_PlayList(Menu mMenu) 
	{
		mMenuShowProp = mMenu;

	}


	public Menu getMMenu_PlayList() 
	{
		return mMenuShowProp;

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Only the properties item has an action, but true is returned for every item.
		switch (item.getItemId()) {
		case R.id.shwoPropertes:
			showVideoProperties();
			break;
		}
		return true;

	}
	
	
	private void showVideoProperties()
	{
		// For an rtsp path only the title and location are shown. Otherwise the codec, resolution
		// and duration strings from MediaFileProperties are appended.
		if(path.startsWith("rtsp"))
		{
			videoproperties = "\nVideo file : " +  VideoFileDescription.videoTitle 
			 + "\nVideo file location : " + VideoFileDescription.videoUrl 
		       + "\nNo properties found for this playback.";
		}
		else 
		{
			videoproperties = "\nVideo file : " +  VideoFileDescription.videoTitle 
			 + "\nnVideo file location : " + VideoFileDescription.videoUrl + "\nVideo code:" 
			 + MediaFileProperties.videoCodec+".\nAudio codec:"+MediaFileProperties.audioCodec+".\nVideo resolution:"+MediaFileProperties.videoResolution+".\nDuration:"+MediaFileProperties.mediaFileDuration;
		}
		// Dialog 4000 takes its message from videoproperties, so that field is filled first.
		showDialog(DIALOG_YES_NO_LONG_MESSAGE);
		
	}
	
	
	
    @Override
    protected Dialog onCreateDialog(int id) 
    {
    	// Cases 1000 and 2000 store into the field this.mDialog2, because dismissDialog and
    	// dismissDialog2 call dismiss on that field.
    	switch (id) {
                
    	
	        case 1000:
	        {
	        	this.mDialog2 = new ProgressDialog(this);
	            this.mDialog2.setMessage("buffering...");
	            this.mDialog2.setIndeterminate(true);
	        	this.mDialog2.setCancelable(true);
	            Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
	            
	            return this.mDialog2;
	        }
            
	        case 2000:
	        {
	        	this.mDialog2 = new ProgressDialog(this);
	            this.mDialog2.setMessage("buffering...");
	            this.mDialog2.setIndeterminate(true);
	        	this.mDialog2.setCancelable(true);
	            Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
	            
	            return this.mDialog2;
	        }
	        
	        
            case DIALOG_YES_NO_MESSAGE:
            {
            	// Unsupported format: closing the dialog closes the player
            	AlertDialog.Builder builder = new AlertDialog.Builder(this)
            	.setIcon(R.drawable.alert_dialog_icon)
            	.setTitle(alertDialogData)
        		.setPositiveButton("Ok",
        				new DialogInterface.OnClickListener() 
        		{
        			public void onClick(DialogInterface dialog,
        					int whichButton) 
        			{
        				finish();
        			}
        		});

            	return builder.create();
	        }
            
            case DIALOG_YES_NO_LONG_MESSAGE:
                // The Ok button only closes the properties dialog, and playback goes on.
                return new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("Video Properties")
                .setMessage(videoproperties)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        
               .create();
        }
    	
    	// Ids not handled above give no dialog.
    	return null;
    }
    
    
    /**
     * Shows the initial buffering dialog and sets the flag that lets dismissDialog close it.
     */
    public void showDialog() 
    {
        m_prgisShowing = true;
        showDialog(1000);
     
    }
     
    public void dismissDialog() 
    {
        // The flag ends false either way, so calling this again, or before showDialog, dismisses
        // nothing.
        if (m_prgisShowing) 
        {
            Log.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR!!!");
            mDialog2.dismiss();
        }
     
        m_prgisShowing = false;
     
    }
     
     
    public void showDialog2() 
    {
    	// The flag stops repeated show requests from the polling thread while dialog 2000 is
    	// already up.
    	if(!m_prgisShowing2)
    	{
	    	m_prgisShowing2 = true;
	        showDialog(2000);
    	}
    }

    public void dismissDialog2() 
    {
        // Dismisses only while dialog 2000 is marked as showing, and clears the mark so the next
        // stall can show it again.
        if (m_prgisShowing2) 
        {
            Log.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR2!!!");
         
            mDialog2.dismiss();
            m_prgisShowing2 = false;
        }
     
    }
    
    /**
     * Polls the VideoView once a second on its own thread. It treats an unchanged position as a
     * stall and asks the main thread to show or hide the buffering dialog.
     */
    public void LogStatus()
	{
		
		final Runnable r1 = new Runnable() 
		{ 
			public void run() { 

				
				currentThread2 = Thread.currentThread();
				
				// PrevTime starts at -1, so the first pass never counts as a stall. curTime only
				// changes while playing, so a paused or stuck player reads as stalled.
				int PrevTime=-1;
				int curTime=0;
					
				while(continuousRun)
				{
					
					if(mVideoView!=null)
					{
						if(mVideoView.isPlaying())
						{
							Log.i("PLAYER IS ", "PLAYING!!![" + mVideoView.getCurrentPosition() +"]");
							curTime=mVideoView.getCurrentPosition();
						}
						else
						{
							Log.i("PLAYER IS ", "*****NOT*******PLAYING!!!");
						}
						
						// position unchanged since last check: show the buffering dialog
						D2status=-1;
						
						// Example: positions 1000, 2000, 2000 give D2status 1 on the third pass,
						// and the dialog is shown. While it is up, the next pass gives 0 whether
						// or not the position moved, so a long stall shows and hides the dialog on
						// alternate seconds.
						if(curTime==PrevTime && !m_prgisShowing2)
						{
							D2status=1;
						}
						else if(m_prgisShowing2)//we need to be called again and again as it may lead to ANR
						{
							D2status=0;
						}
						
						PrevTime=curTime;
						
						// Nothing is posted when no change is requested, so the main thread is not
						// woken every second.
						if(D2status!=-1)
						{
		  					mHandler.post(mUpdateResults);
						}
					}
					
					currentThread1 = Thread.currentThread();
					try {
						// An interrupt from onDestroy ends the sleep early. The exception is only
						// printed, and the loop then reads continuousRun again.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

						
				}
			}
		};
		new Thread(r1).start();
	}
    
    public void updateResultsInUi()
	{
    	
    	// Runs on the main thread after the polling thread posts mUpdateResults, and acts on the
    	// D2status value read at that time.
    	if(1==D2status)
    	{
			showDialog2();
    	}
    	else if(D2status==0)
    	{
    		dismissDialog2();
    	}
		
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
    	
    	
            super.onConfigurationChanged(newConfig);
            Log.i("VideoViewDemo", "CONFIGURATION CHANGED!!!");
      
    }
    
    @Override
    protected void onDestroy()
    {
          super.onDestroy();
          // Stops the server started in onCreate.
          obj_Server_Config_Setup.stopMyLocalHttpServer();
          dismissDialog2();
          dismissDialog();
          // Setting the flags true after dismissing makes showDialog2 ignore a show request that
          // the polling thread may already have posted.
          m_prgisShowing2=true;
          m_prgisShowing=true;
          
          
          // Ends the polling loop. The interrupts below wake the thread from its sleep so it sees
          // the change.
          continuousRun = false;
        	
          // No need to call notify() if we interrupt()
        	if(currentThread2 != null) {
        		currentThread2.interrupt();
        	}
          
        	if(currentThread1 != null) {
        		currentThread1.interrupt();
        	}

          
          // Clears the media length and the atom fields held in shared static objects, so the next
          // stream does not see this one's values.
          StaticUrlClass.mediaFileLength = 0;
          AtomOptimize_android.m_AtomOptimize.ftyp_atom_size = null;
          AtomOptimize_android.m_AtomOptimize.moov_atom_size = null;
          AtomOptimize_android.m_AtomOptimize.ftyp_atom = null;
          AtomOptimize_android.m_AtomOptimize.moov_atom = null;
          AtomOptimize_android.m_AtomOptimize.last_offset = null;
          
		//check if video file is played by android!!!
		
    	if(SDCardFileDescription.isMediaFromSdcard&&isVideoFilePlayedProperly)
		{
		
    		//get file from sdcard
    		myDbHelper = new PodcastDatabaseAdapter(this);
    		// For SD card media, stores the SD card description as recorded and then clears the SD
    		// card flag.
    		myDbHelper.open();
    		myDbHelper.createSdcardInfo(SDCardFileDescription.mediaFileName, SDCardFileDescription.mediaFileLocation, SDCardFileDescription.mediaMimeType, SDCardFileDescription.videoProperty,SDCardFileDescription.playStatus);
    		myDbHelper.close();	
    		SDCardFileDescription.isMediaFromSdcard=false;
		}	
		else if(isVideoFilePlayedProperly)//if file is to be added
		{
			// Builds the property string in the form video codec/audio codec,   resolution,
			// duration,  size, which is stored with the new record.
			SDCardFileDescription.videoProperty=MediaFileProperties.videoCodec+"/"+MediaFileProperties.audioCodec+",   "+MediaFileProperties.videoResolution+",   "+MediaFileProperties.mediaFileDuration+",  "+MediaFileProperties.mediaFileSize;
		
			String s=MediaFileProperties.videoResolution.trim();
			try
			{
				// Resolutions are read as WIDTHxHEIGHT. With a device spec of 800x480, a video of
				// 800x320 matches a dimension and gets mes1. A video of 640x360 fits and is then
				// checked against the NORMAL_ limits, and 1280x720 exceeds the spec and gets mes2.
				String[] width_height=s.split("x");
				String[] droid_width_height=MotoDroidVideoSpecs.Video_Playback_Resolution.split("x");
				int wid1=Integer.parseInt(width_height[0].trim());
				int motowid=Integer.parseInt(droid_width_height[0].trim());
				
				int heig1=Integer.parseInt(width_height[1].trim());
				int motoHeight=Integer.parseInt(droid_width_height[1].trim());
				if(wid1==motowid||heig1==motoHeight)
				{
					VideoFileDescription.playStatus =MediaFileProperties.play_status_mes1;
				}
				else 
				if(wid1<=motowid&&heig1<=motoHeight)
				{
					if((wid1<=MediaFileProperties.NORMAL_WIDTH)&&(heig1<=MediaFileProperties.NORMAL_HEIGHT))
					{
						VideoFileDescription.playStatus =MediaFileProperties.play_status_mes0;
					}
					else
					{
						VideoFileDescription.playStatus =MediaFileProperties.play_status_mes1;
					}
				}
				else 
				{
					VideoFileDescription.playStatus =MediaFileProperties.play_status_mes2;
				}
			}
			catch(Exception e)
			{
				// Any parse failure, such as a resolution without an x or with non-numeric parts,
				// leaves the play status empty.
				VideoFileDescription.playStatus = "";
			}
			
			// Records a played stream with its URL, title, description, date, property string and
			// play status.
			myDbHelper = new PodcastDatabaseAdapter(this);
			myDbHelper.open();
			myDbHelper.createVideoInfo(VideoFileDescription.videoUrl, VideoFileDescription.videoTitle, VideoFileDescription.videoDescription,VideoFileDescription.videoPubdate, SDCardFileDescription.videoProperty,VideoFileDescription.playStatus);
			myDbHelper.close();
		}
		
		
		System.gc();
		  
        // Matches the one acquire in onCreate, letting the screen sleep again.
        wakeLock.release();
        // Resets the shared description objects, so the next playback starts from empty strings.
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
		// Stops playback unless onCompletion already did so and cleared the field.
		if(mVideoView!=null)
		{
			mVideoView.stopPlayback();
			mVideoView=null;
		}
		
    }
    
   
}
