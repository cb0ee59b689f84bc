/*
 * Shows a fixed about page in a WebView, with the title-bar spinner on while a page loads and a
 * "just a moment..." progress dialog over it. Creating a MyWebClient starts two threads: one asks
 * the main-thread handler to show dialog 1000, the other stores itself in threadToKill, sleeps 10
 * seconds and then calls dismissDialog. When a page finishes loading while m_prgisShowing is true,
 * the dialog is dismissed and the sleeping thread is interrupted. The back key steps back through
 * the WebView history before it closes the screen.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class AboutActivity extends Activity {

	private WebView mWebView;
	MyWebClient webClient;
	TextView webTxtVersion;
	TextView versionName;
	String webTxtVerNameVal = "";
	String versionNameVal = "";
	ProgressDialog mDialog2;
	/**
	 * True from showDialog until dismissDialog runs; dismissDialog touches mDialog2 only while
	 * this is true, and onPageFinished checks it before stopping the timer thread.
	 */
	boolean m_prgisShowing = false;
	final String show_url = "http://www.mediaplayer.example/mediaplayer/about_mediaplayer2.2.trial.html";
	final String WEBSTR = "WEB_STR";
	/**
	 * Holds the 10-second timer thread, which stores itself here when it starts; stopThread
	 * interrupts it and clears this back to null.
	 */
	Thread threadToKill = null;

	// BACK KEY NAVIGATES BACK IN THE WEBVIEW HISTORY OR FINISHES THE ACTIVITY
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i("WEB_VIEW_DEMO", "onKeyDown() called!!!");
        boolean returnBool=false;

        // Back with history: go back one page and consume the key. Back with no history: finish
        // the activity and return false. Any other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            Log.i("WEB_VIEW_DEMO", "BACK button clicked");
            
            if (mWebView.canGoBack()) {

                Log.i("WEB_VIEW_DEMO ->", " canGoBack() is true");

                mWebView.goBack();
                returnBool=true;
                
            } else {
            	returnBool=false;
            	this.finish();
            }

        } else {

          returnBool= super.onKeyDown(keyCode, event);
        }

        return returnBool;
    }
	
	// CALLED WHEN THE ACTIVTY LOADS
	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.setContentView(R.layout.aboutview);
		mWebView = (WebView) findViewById(R.id.webview);

		// Both branches apply the same settings and load the same URL, so a restored instance
		// reloads the page instead of restoring the WebView's saved state.
		if (icicle == null) {
			Log.i("WEB_VIEW_DEMO ->", " bundle is null!!!");
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);

			// The constructor starts the dialog and timer threads, so each creation of the
			// activity schedules one dialog and one 10-second timer.
			webClient = new MyWebClient();
			mWebView.setWebViewClient(webClient);

			System.out.println("URL TO DOWNLOAD IN WEBVIEWDEMO ->" + show_url);
			mWebView.loadUrl(show_url);

		} else {

			Log.i("WEB_VIEW_DEMO ->", " bundle is not null!!!");
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setSavePassword(false);
			webSettings.setSaveFormData(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);


			webClient = new MyWebClient();
			mWebView.setWebViewClient(webClient);
			mWebView.loadUrl(show_url);

		}
	}

	// CALLED WHEN THE ACTIVITY IS PUT TO BACKGROUND(IF IT IS VISIBLE)
	protected void onSaveInstanceState(Bundle icicle) {
		super.onSaveInstanceState(icicle);

		Log.i("WEB_VIEW_DEMO", "-----------ON onSaveInstanceState()----------------");
		m_prgisShowing = true;
	}

	// ***************************************************************************************************//

	// FOR ATTACHING PROGRESS DIALOG

	public void showDialog() {

		m_prgisShowing = true;
		// The activity's managed-dialog support calls onCreateDialog only the first time id 1000
		// is shown and reuses that dialog after that.
		showDialog(1000);
	}

	public void dismissDialog() {

		if (m_prgisShowing) {

			Log.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR!!!");
			mDialog2.dismiss();
		}

		m_prgisShowing = false;

	}
	
	public void stopThread(){
		if(threadToKill != null){
			// The interrupt wakes the timer out of Thread.sleep with an InterruptedException, so
			// it logs and ends without reaching its own dismissDialog call.
			threadToKill.interrupt();
			threadToKill=null;
		}
		
	}

	protected Dialog onCreateDialog(int id) {

		// Id 1000 is the only id that builds a dialog; any other id returns null.
		switch (id) {

		case 1000:

			mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage("just a moment...");
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");

			return mDialog2;
		}

		return null;
	}

	// ***************************************************************************************************//

	// OVERRIDE METHOD IF U WANT TO HANDLE THE CONFIGURATION CHANGE BY YOURSELF

	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	// ***************************************************************************************************//

	// WEB CLIENT EXTENDING WEBVIEWCLIENT CLASS

	final class MyWebClient extends WebViewClient {
		Context m_context;
		/**
		 * Built while onCreate runs on the main thread, so runnables posted to it run on the main
		 * thread.
		 */
		final Handler mHandler = new Handler();

		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);

			AboutActivity.this.setProgressBarIndeterminateVisibility(true);
		}

		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);

			AboutActivity.this.setProgressBarIndeterminateVisibility(false);

			// The timer is stopped only while the dialog is marked as showing; once it is
			// dismissed, later page loads leave the thread alone.
			if (m_prgisShowing) {

				AboutActivity.this.dismissDialog();
				AboutActivity.this.stopThread();

			}

		}

		MyWebClient() {
			Runnable r = new Runnable() {
				public void run() {
					// The background thread only hands threadProgressBar to the main-thread
					// handler, so showDialog itself runs on the main thread.
					mHandler.post(threadProgressBar);
				}
			};

			new Thread(r).start();
			
			
			// THREAD THAT DISMISSES THE PROGRESS DIALOG AFTER 10 SECONDS
			Runnable r1 = new Runnable() {

				@Override
				public void run() {

					try {
						AboutActivity.this.threadToKill= Thread.currentThread();
						
						Log.i("Thread sleeps ", "for 10 seconds!!!");
						// 10000 ms, which is 10 seconds, before the dialog is closed even if no
						// page has finished loading.
						Thread.sleep(10000);
						Log.i("Thread slept for ", " 10 seconds:(");
						
						AboutActivity.this.dismissDialog();
					} catch (InterruptedException ie) {
						Log.i("Got InterruptedException in WebViewDemo ->", ie + "");
					} catch (Exception e) {
						System.out.println("Got Exception at sleeping thread in WebViewDemo.java at line 360 ->"+ e);
					}
				}
			};
			
			new Thread(r1).start();

		}

		final Runnable threadProgressBar = new Runnable() {
			public void run() {
				showDialog();

			}
		};

	}


}
