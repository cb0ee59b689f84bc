/*
 * Handles rtsp links ending in .3gp from the launching intent: it stores the URL in StaticUrlClass
 * and, on a new thread, opens VideoViewDemo with it and then finishes. Any other URL finishes the
 * activity at once. Unlike the browser launcher, no progress dialog, redirect lookup or probe runs
 * here.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.AtomOptimize_android.StaticUrlClass;

public class LaunchPlayerFromBrowserForRtspLinks extends Activity
{  
 
	final String FEED_ID="FEED_ID"; 
	  final String FEED_URL="FEED_URL";
	  ProgressDialog  mDialog22; 
	  ProgressDialog mdialog3;
	  String PrgMesg="-- an uninitialized value---";
	  boolean isMdialog3showing=false;
	  String responseTitle="";
	  String responseDescription="";
	  final String UTUBEFILE="YOUTUBE_URL";  
	  String urlToPlay="";
	  String finalUrl="";  
	  final String MEDIAFILE="MediaFileName";
	  final int ERROR_MESSAGE=5555; 
     final int DIALOG_YES_NO_MESSAGE = 3333;
     String alertDialogData="";
     
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		  
		Intent i = getIntent();
		
		String data = i.getDataString();

		
		String intentAction = i.getAction();
		
		 String scheme=i.getScheme();
		 String str=i.toString();
	     String uri=i.toURI();
	     String mimeType=i.getType(); 
		
		 System.out.println("LaunchPlayerFromBrowser -> data ->" + data);
		 System.out.println("LaunchPlayerFromBrowser -> intentAction ->" + intentAction);
		 System.out.println("LaunchPlayerFromBrowser -> scheme ->" + scheme);
		 System.out.println("LaunchPlayerFromBrowser -> str ->" + str);
		 System.out.println("LaunchPlayerFromBrowser -> uri ->" + uri);
		 System.out.println("LaunchPlayerFromBrowser -> mimeType ->" + mimeType);
		 
		// only rtsp links to .3gp files are handled here
		if ( data.startsWith("rtsp://")      && data.endsWith(".3gp"))
		{
			// Both statics are set only for accepted links; probeAndPlay reads the URL back from
			// StaticUrlClass.url, not from urlToPlay.
			StaticUrlClass.url = data;
			StaticUrlClass.actualUrl = data;
			
			
			urlToPlay= data;
			System.out.println("Video url in PostList (onListItemClick)->" + data);			
			PrgMesg="Initializing...";
			Runnable runnable = new Runnable() {

				public void run() {
					probeAndPlay();

				}// end of run
			};// end of Runnable
			new Thread(runnable).start();
		}
		else{
			finish();
		}
	}
	   
	
    public void probeAndPlay(){
    	
			VideoFileDescription.videoTitle = StaticUrlClass.url.substring(StaticUrlClass.url.lastIndexOf('/') + 1);
			VideoFileDescription.videoUrl = StaticUrlClass.url;
			Intent local_Video_Intent = new Intent(this,VideoViewDemo.class);
			local_Video_Intent.putExtra(MEDIAFILE, (StaticUrlClass.url));
    		this.startActivity(local_Video_Intent);
			
			
			// Finishing removes this activity, so Back from the player skips it.
			finish();
				  

    }   
}
