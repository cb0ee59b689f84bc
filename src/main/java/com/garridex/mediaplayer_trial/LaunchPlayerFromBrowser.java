/*
 * Takes a media URL from the launching intent and routes it to a player. onCreate stores the URL
 * in StaticUrlClass and sends wmv file URLs and content URLs straight to VideoViewDemo. For .3gp,
 * .mp4, .m4v and YouTube watch links it shows a progress dialog and runs probeAndPlay on a new
 * thread; any other URL just finishes the activity. probeAndPlay either opens YoutubeActivity, or
 * resolves redirects with a HEAD request, probes the video and opens VideoViewDemo or
 * AtomOptimize_android. The worker thread reaches the UI only through probeHndlr and errorHandler,
 * which dismiss the progress dialog or show a server error dialog whose Ok closes the activity.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.RangeDownloader;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.android.elrelix.videoprobeAndplay.VideoLinkProbe;

public class LaunchPlayerFromBrowser extends Activity
{  
 
	final String FEED_ID="FEED_ID"; 
	  final String FEED_URL="FEED_URL";
	  ProgressDialog  mDialog22; 
	  ProgressDialog mdialog3;
	  /**
	   * Text for the progress dialog; it is read when onCreateDialog builds a dialog and in log
	   * lines, so it must be set before showDialog3 to appear on screen.
	   */
	  String PrgMesg="-- an uninitialized value---";
	  /**
	   * True from showDialog3 until dismissDialog3; together with a non-null mdialog3 it guards
	   * the dismiss call.
	   */
	  boolean isMdialog3showing=false;
	  String responseTitle="";
	  String responseDescription="";
	  final String UTUBEFILE="YOUTUBE_URL";  
	  /**
	   * Intent data URL handed to probeAndPlay; it is set in onCreate before the worker thread
	   * starts.
	   */
	  String urlToPlay="";
	  /**
	   * Result of the HEAD request in probeAndPlay; it keeps its earlier value, empty at first, if
	   * GetFinalUrl_By_DoHeadRequest throws.
	   */
	  String finalUrl=""; 
	  /**
	   * Return codes of VideoLinkProbe.ProbeVideoAndProvideCallerActivityId that probeAndPlay acts
	   * on: 1 plays directly, 2 goes to AtomOptimize_android.
	   */
	  private final int OPTIMIZATION_NOT_REQUIRED=1;
	  private final int OPTIMIZATION_REQUIRED=2;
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
	     urlProcessor = new ProcessUrl();
		
		 System.out.println("LaunchPlayerFromBrowser -> data ->" + data);
		 System.out.println("LaunchPlayerFromBrowser -> intentAction ->" + intentAction);
		 System.out.println("LaunchPlayerFromBrowser -> scheme ->" + scheme);
		 System.out.println("LaunchPlayerFromBrowser -> str ->" + str);
		 System.out.println("LaunchPlayerFromBrowser -> uri ->" + uri);
		 System.out.println("LaunchPlayerFromBrowser -> mimeType ->" + mimeType);
		 
		 
		 // Both statics start as the browser URL; probeAndPlay may later replace url with the
		 // redirect target, while actualUrl keeps the original.
		 StaticUrlClass.url = data;
		 StaticUrlClass.actualUrl = data;
		
		// && binds tighter than ||, so this matches a file URL ending in wmv, or any content URL
		// whatever its suffix.
		if( scheme.equalsIgnoreCase("file") &&(data.endsWith("wmv")) || scheme.equals("content")){
			
				VideoFileDescription.videoTitle = StaticUrlClass.url.substring(StaticUrlClass.url.lastIndexOf('/') + 1);
				VideoFileDescription.videoUrl = StaticUrlClass.url;
				Intent local_Video_Intent = new Intent(this,VideoViewDemo.class);
				local_Video_Intent.putExtra(MEDIAFILE, (StaticUrlClass.url));
	    		this.startActivity(local_Video_Intent);
				
				// Finishing removes this activity, so Back from the player does not return to it.
				finish();
				
		}
		// play .3gp / .mp4 / .m4v links and youtube watch pages
		else if( (data.endsWith(".3gp") ||data.endsWith(".mp4")) || ( data.endsWith(".m4v")) 	|| (data.contains("youtube.com") && (data.contains("watch")))
				
				)
		{
			urlToPlay= data;
			System.out.println("Video url in PostList (onListItemClick)->" + data);			
			PrgMesg="Initializing...";
			// Shown on the main thread before the worker starts, so mdialog3 already exists when
			// probeRunnable later dismisses it.
			showDialog3();
			// probeAndPlay makes a network HEAD request and a probe, so it runs off the main
			// thread; every UI change it makes goes through a Handler post.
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
	   
    
    
    
    
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on that thread's looper.
     */
    Handler probeHndlr = new Handler();
    Runnable probeRunnable = new Runnable() {

      
        
		public void run() {
			// Dialogs may only be touched from the main thread, which is why probeAndPlay posts
			// this instead of calling it directly.
			dismissDialog3();
		}

	};
	
    public void probeAndPlay(){
    	
    	if(isUtubeUrl(urlToPlay)) {
        	
			// The dismissal is only queued here; it runs later on the main thread while this
			// thread goes on to start the next activity.
			probeHndlr.post(probeRunnable);
			VideoFileDescription.videoTitle = urlToPlay.substring(urlToPlay.lastIndexOf('/') + 1);
			VideoFileDescription.videoUrl = urlToPlay;
        	Intent youtube_intent = new Intent(this,YoutubeActivity.class);
        	youtube_intent.putExtra(UTUBEFILE, (urlToPlay));
        	startActivity(youtube_intent);
    	}
		else 
		{
			// find the final url before going to probe. do a head request
			try {
				finalUrl = urlProcessor.GetFinalUrl_By_DoHeadRequest(urlToPlay);
			} catch (Exception e) {
				// On failure the stack trace is printed and finalUrl keeps its previous value.
				e.printStackTrace();
			}
			System.out.println("Final Url after redirecting: " + finalUrl);
			System.out.println("static url before assinging finalUrl: " + StaticUrlClass.url);
			// Only a non-null result containing http replaces the browser URL, so a failed or
			// empty lookup leaves StaticUrlClass.url as onCreate set it.
			if(finalUrl !=null && finalUrl.contains("http"))
				StaticUrlClass.url = finalUrl;
			System.out.println("static url After assinging finalUrl: " + StaticUrlClass.url);
            PrgMesg="Preprocessing the video...";
            // Called with no arguments after StaticUrlClass.url holds the resolved URL. A value
            // other than 1 or 2 starts no activity and falls through to finish().
            int returnValue= VideoLinkProbe.ProbeVideoAndProvideCallerActivityId();
			probeHndlr.post(probeRunnable);
		    
		    /**
		     * OPTIMIZATION_NOT_REQUIRED =1
		     * OPTIMIZATION_REQUIRED =2
		     */
		     if(returnValue == OPTIMIZATION_NOT_REQUIRED)
		     {
		    	 System.err.println("************************************************************************");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for "+urlToPlay);
		    	 System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for "+StaticUrlClass.url);
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("************************************************************************");
		    	 
		    	// These static range-download flags mark a 416 or 404 response; showError clears
		    	// whichever one it reports.
		    	if (RangeDownloader.isResponse416 == false && RangeDownloader.isResponse404 == false) 
					{        		
	            		VideoFileDescription.videoTitle = StaticUrlClass.url.substring(StaticUrlClass.url.lastIndexOf('/')+1);
	            		VideoFileDescription.videoUrl = StaticUrlClass.url;	  
	            		Intent intent = new Intent(this,VideoViewDemo.class);
		    			
		    		    intent.putExtra(MEDIAFILE, (StaticUrlClass.url));
		        		this.startActivity(intent); 
	            	
	            	
				}
				else 
				{
					//show the server error message; its Ok finishes
	            	errorHandler.post(errorRunnable);
	            	// Returning here skips finish(), keeping the activity alive to host the error
	            	// dialog.
	            	return;
					
				}	 

		     }
				
		     else if(returnValue == OPTIMIZATION_REQUIRED)
				{
		    	 System.err.println("************************************************************************");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*          OPTIMIZATION IS REQUIRED!!! for "+urlToPlay);
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("*                                                                      *");
		    	 System.err.println("************************************************************************");
	        		
					// No extras are attached; the URL is left in the static StaticUrlClass fields.
					Intent AtomIntent = new Intent(this,AtomOptimize_android.class);						
					
					startActivity(AtomIntent);              
				        
	        		
				} 
        
        }		
    	// Reached on every path but the server error, after the next screen has been requested.
    	finish();
	}
	   public boolean isUtubeUrl(String url_v)
		{
			if (url_v.contains("http://") && url_v.contains("youtube.com") && url_v.contains("watch")) {
				return true;
			} 
			else 
			{
				return false;
			}
	    	
		}	
    Handler errorHandler = new Handler();
    Runnable errorRunnable = new Runnable() {

       
			// Runs on the main thread through errorHandler, because showDialog must be called
			// there.
			public void run() {
				

				showError();
				
				
			}
   
 };
 
    
    public void showError() 
	{
	   
	   
	    // 416 is checked first, so if both flags are set only 416 is reported and the 404 flag
	    // stays set. If neither is set, the title and description keep their earlier values.
	    if(RangeDownloader.isResponse416 == true) {
			 responseTitle = "Server returns error: 416";
			 responseDescription = "This video can't be played as server could not able to process the request.";
			 RangeDownloader.isResponse416 = false;
		
	    }
		else if(RangeDownloader.isResponse404 == true) {
			    responseTitle = "Server returns error: 404";
				responseDescription = "The requested resource could not be found but may be available again in the future.";
				RangeDownloader.isResponse404 = false;
		}
		
		
		// onCreateDialog builds the ERROR_MESSAGE dialog only on its first showing; later showings
		// reuse it with the title and text captured then.
		showDialog(ERROR_MESSAGE);
		
	}
    public void showDialog3()
	{
		isMdialog3showing=true;
		
		System.out.println("*********************************************");
		System.out.println("*                                           *");
		System.out.println("*                                           *");
		System.out.println("FindMediaFilesFromSDCardActivity-> Showing the DIALOG3 with the message :"+ PrgMesg);
		System.out.println("*                                           *");
		System.out.println("*                                           *"); 
		System.out.println("*********************************************");
		// The first call builds mdialog3 through case 3000 of onCreateDialog, using the current
		// PrgMesg.
		showDialog(3000);
		
	}
 // Dismiss the progress dialog shown by showDialog3()
	
	public void dismissDialog3()
	{
		System.out.println("Called dismissDialog3() in list14.java");
		// mdialog3 is null until case 3000 has run, and the flag stops a second dismiss.
		if(isMdialog3showing ==true && mdialog3!=null)
		{
		 mdialog3.dismiss();	
		 System.out.println("*********************************************");
		    System.out.println("*                                           *");
		    System.out.println("*                                           *");
		    System.out.println("Dismissed the dialog3 with the message :"+ PrgMesg);
		    System.out.println("*                                           *");
		    System.out.println("*                                           *");
			System.out.println("*********************************************");
			
		
		}		
		

		System.out.println("isMdialog3showing: "+isMdialog3showing );
		System.out.println("mdialog3 value: "+mdialog3 );
		
		// Cleared even when nothing was dismissed.
		isMdialog3showing=false;		
		
	}  
	/**
	 * Ids: 2000 and 3000 build progress dialogs, DIALOG_YES_NO_MESSAGE an alert titled from
	 * alertDialogData, ERROR_MESSAGE (5555) the server error. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
	    switch(id) 
	    {
	    case 2000: // progressdialog
	    	mDialog22 = new ProgressDialog(this);
	    	mDialog22.setMessage(PrgMesg);
			mDialog22.setIndeterminate(true);
	    	mDialog22.setCancelable(true);
	    	dialog = mDialog22;
	        break;
	    case 3000: // progressdialog
	    	// Kept in a field so dismissDialog3 can close it; being cancelable, Back also closes
	    	// it without clearing isMdialog3showing.
	    	mdialog3 = new ProgressDialog(this);
	    	mdialog3.setMessage(PrgMesg);
	    	mdialog3.setIndeterminate(true);
	    	mdialog3.setCancelable(true);
	    	dialog = mdialog3;
	        break;
	    case DIALOG_YES_NO_MESSAGE:
 				dialog = new AlertDialog.Builder(this)
        		.setIcon(R.drawable.alert_dialog_icon)
                .setTitle(alertDialogData)                
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The empty handler is enough, because AlertDialog buttons dismiss the dialog
                    // on their own.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
              
                .create();
 				break;
	    case ERROR_MESSAGE:
      	  dialog = new AlertDialog.Builder(LaunchPlayerFromBrowser.this)
                               .setIcon(R.drawable.reportbug_icon)
                               .setTitle(responseTitle)
                               .setMessage(responseDescription)
                               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int whichButton) {
                                	   // Closing the error dialog ends the activity, since
                                	   // probeAndPlay returned without finishing.
                                	   finish();
                                   }
                               })
                              
                               .create();
            break;
	        
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
}
