/*
 * Sends the user to a web market search for one publisher and closes itself as soon as it is
 * created. The nested web client and the dialog helpers share m_prgisShowing, mDialog2 and
 * threadToKill. When the client is constructed, it posts showDialog to its Handler and starts a
 * thread that sleeps ten seconds and then dismisses the dialog. onPageFinished dismisses the
 * dialog early and interrupts that sleeping thread.
 */
package com.android.elrelix.browserplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garridex.mediaplayer_trial.R;

public class DownloadAppActivity extends Activity {

    TextView webTxtVersion;

    TextView versionName;

    String webTxtVerNameVal = "";

    String versionNameVal = "";

    ProgressDialog mDialog2;

    private WebView mWebView;

    boolean m_prgisShowing = false;

    /**
     * Uri.encode percent-encodes the quotes and spaces so the publisher name is sent as one quoted
     * search term.
     */
    final String show_url = "http://market.android.com/search?q=pub:"
	    + Uri.encode("\"Sample Apps Studio\"");

    final String WEBSTR = "WEB_STR";

    final class MyWebClient extends WebViewClient {
	Context m_context;

	/**
	 * The Handler binds to the looper of the thread that constructs the client, and posted work
	 * runs there.
	 */
	final Handler mHandler = new Handler();
	
	Runnable threadProgressBar = new Runnable() {
	    public void run(){
        	    	showDialog();
    			    }
	    	}; 
	    
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    super.onPageStarted(view, url, favicon);
	    DownloadAppActivity.this.setProgressBarIndeterminateVisibility(true);
	}

	MyWebClient() {
	    Runnable progressThread = new Runnable() {
		public void run(){
	    	     // This thread only posts, so showDialog itself runs on the Handler's thread and
	    	     // not on this worker.
	    	     mHandler.post(threadProgressBar);	    
		}
	    	}; 
	    	
	    	new Thread(progressThread).start();
	    	
	    	 Runnable killThread = new Runnable() {
	 		public void run(){
	 					try{
	 						// Stores the sleeping thread so stopThread can interrupt it; the
	 						// interrupt lands in the catch below and skips the dismiss.
	 						threadToKill = Thread.currentThread();
	 						Log.i("Thread sleeps ","for 10 seconds!!!");
	 					    Thread.sleep(10000);
	 					    Log.i("Thread slept for "," 10 seconds:(");
	 					    // Reached only if ten seconds pass without an interrupt.
	 					    dismissDialog();
	 					}
	 					catch(InterruptedException ie){
	 					    Log.i("Got InterruptedException in WebViewDemo ->",""+ie);	
	 					}
	 					catch(Exception e){
	 					    System.out.println("Got Exception at sleeping thread in WebViewDemo.java at line 360 ->"+e);	
	 					}
	 		    	   }
	 		    	}; 
	 		    	new Thread(killThread ).start();
	    	}

	public void onPageFinished(WebView view, String url) {
	    	super.onPageFinished(view, url);
	    	DownloadAppActivity.this.setProgressBarIndeterminateVisibility(false);
	    	if(m_prgisShowing){
	    	    dismissDialog();
	    	    // Interrupting after the dismiss stops the timer thread from dismissing a second
	    	    // time.
	    	    stopThread();
	    	}
	}
    }

    Thread threadToKill = null;
    
    MyWebClient webClient;

    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	
	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	
	setContentView(R.layout.aboutview);
		
	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(show_url)));
	// Finishing right after the launch takes this activity off the back stack, so Back does not
	// return to it.
	finish();
    }
    
    public void showDialog(){
	m_prgisShowing = true;
	// Id 1000 reaches onCreateDialog, which assigns mDialog2, once for this activity; later calls
	// reuse that dialog.
	showDialog(1000);
    }
    public void dismissDialog(){
	// The flag guards against calling dismiss on a dialog that was never shown; the flag is
	// cleared either way.
	if(m_prgisShowing){
	    Log.i("WEB_DEMO_VIEW","DISMISSING PROGRESSBAR!!!");
	    mDialog2.dismiss();
	}
	m_prgisShowing = false;
    }
    
    public void stopThread(){
	if(threadToKill != null){
	    threadToKill.interrupt();
	    // Clearing the field makes a repeated call do nothing.
	    threadToKill = null;
	}
    }

    protected Dialog onCreateDialog(int id) {
	Dialog dialog = null;
	switch (id) {
	case 1000: {
	    mDialog2 = new ProgressDialog(this);
	    mDialog2.setMessage("just a moment...");
	    mDialog2.setIndeterminate(true);
	    mDialog2.setCancelable(true);
	    Log.i("WEB_VIEW_DEMO","SHOWING PROGRESS BAR!!!");
	    dialog = mDialog2;
	    break;
	}
	}
	// Any id other than 1000 yields null.
	return dialog;
    }

    protected void onSaveInstanceState(Bundle outState) {
	Log.i("WEB_VIEW_DEMO", "-----------ON onSaveInstanceState()----------------");
	// Marks the dialog as showing, so the next dismissDialog call will dismiss it.
	m_prgisShowing = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    }
}
