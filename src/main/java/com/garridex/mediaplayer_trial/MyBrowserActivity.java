/*
 * Takes a feed URL from the launching intent and, when it ends in .rss or .xml, opens PreActivity
 * with that URL under FEED_URL and a FEED_ID of 0. Every other URL simply finishes the activity.
 * Either way the activity closes straight away.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.AtomOptimize_android.ProcessUrl;

public class MyBrowserActivity extends Activity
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
     ProcessUrl urlProcessor;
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
		
		 System.out.println("MyBrowserActivity -> data ->" + data);
		 System.out.println("MyBrowserActivity -> intentAction ->" + intentAction);
		 System.out.println("MyBrowserActivity -> scheme ->" + scheme);
		 System.out.println("MyBrowserActivity -> str ->" + str);
		 System.out.println("MyBrowserActivity -> uri ->" + uri);
		 System.out.println("MyBrowserActivity -> mimeType ->" + mimeType);
		 
			// The suffix test is case-sensitive, so a URL ending in .RSS is not accepted.
			if( (data.endsWith(".rss") ||data.endsWith(".xml"))){
			
			// feed:// links are loaded over http
			String url ;
			if (data.startsWith("feed")){
				
				 url = data.replaceFirst("feed", "http");
				
			} else{
			 url = data;
			
			}
		      
		      Log.i("MyBrowserActivity ->", "the url is ->" +data);
		      Intent request = new Intent(this, PreActivity.class);
		      request.putExtra(FEED_URL, url);
		      // FEED_ID is passed as a boxed Long of 0, so the receiver must read it as a long
		      // extra.
		      request.putExtra(FEED_ID, new Long(0L));
		      startActivity(request);
			
			finish();
				  
		}
		else{
			finish();
		}
	}
  
}
