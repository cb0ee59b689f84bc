package com.garridex.mediaplayer_trial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.probeEngine.myMediaEngine;
import com.elrelix.filebrowser.SDCardFileDescription;
import com.elrelix.phoneManager.My_Call_Sound_Manager;

/**
 * 
 * This application is the Notification service. It provides a notification
 * about the cataloged media( audio file) playing.
 * 
 */
public class MyNotificationService extends Service
{
	private NotificationManager obj_myNotification_Manager;
	PendingIntent contentIntent;
	/**
	 *  When the service is created, it initializes the notification manager and displays the notification. 
	 */
	  @Override
	public void onCreate() 
	  {
		  obj_myNotification_Manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Display a notification about us starting.  We put an icon in the status bar.
	      showMyRadioNotification();
	      // While audio plays, a ringing call mutes the music stream.
	      myMediaEngine.arija_My_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	      myMediaEngine.arija_My_TelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	      myMediaEngine.obj_Myobj_My_Call_Sound_Manager = new My_Call_Sound_Manager();
	      myMediaEngine.arija_My_TelephonyManager.listen(myMediaEngine.obj_Myobj_My_Call_Sound_Manager, PhoneStateListener.LISTEN_CALL_STATE);
	  }
	  
	 
	/**
	 *This is called by the system when it's no longer used or is being destroyed. 
	 */
	  @Override
	public void onDestroy() 
	{
	      // Same id as the notify call, so this removes the notification posted in onCreate.
	      obj_myNotification_Manager.cancel(R.string.AudioPlayerStarted); 
	      // contentIntent is always set here, since onCreate always calls showMyRadioNotification.
	      contentIntent.cancel();
	      myMediaEngine.arija_My_TelephonyManager.listen(myMediaEngine.obj_Myobj_My_Call_Sound_Manager, PhoneStateListener.LISTEN_NONE);

	}
	 private final IBinder mBinder=new LocalBinder();
	/**
	 * When another component binds to the service, it gets this IBinder to communicate with the service.
	 */
	  @Override
	public IBinder onBind(Intent intent) 
	  {
	      return mBinder;
	  }
	  /**
	   * Gives clients in the same process direct access to this service instance.
	   */
	  public class LocalBinder extends Binder
	  {
		  MyNotificationService getService() 
		  {
	            return MyNotificationService.this;
		  }
	  }
	  /**
	    * Show a notification for the media file being played; selecting it brings back the audio player.
	    */
	 private void showMyRadioNotification() 
	  {	      
		 	CharSequence status_text = "Playing.."+SDCardFileDescription.mediaFileName;
	    	Notification notification = new Notification(R.drawable.service_streamitall, status_text,System.currentTimeMillis());
	    	// FLAG_NO_CLEAR keeps "clear all" from removing it; only the cancel in onDestroy takes
	    	// it down.
	    	notification.flags = Notification.FLAG_NO_CLEAR;
			Intent myplayer_intent  = new Intent(this,AudioPlayerNew.class);
			// SINGLE_TOP reuses AudioPlayerNew if it is already on top instead of stacking a
			// second copy.
			myplayer_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			
			   
			   contentIntent = PendingIntent.getActivity(this, 0,myplayer_intent,0 );
			
	    	  notification.setLatestEventInfo(this,getText(R.string.MediaPlayerLabel), status_text,contentIntent);
	    	  obj_myNotification_Manager.notify(R.string.AudioPlayerStarted, notification);
	  }
	  

}
