/*
 * Shows a web page in a WebView and routes tapped links by the shape of the URL: feed links open
 * PreActivity, video links go to a player or a YouTube screen after probing, audio links go to a
 * stream player, and other links load in the view. Page loads show a progress dialog;
 * onPageFinished dismisses it, and a background thread dismisses it after 10 seconds unless it is
 * interrupted first. Video probing runs on a worker thread that shares urlToPlay, PrgMesg and the
 * StaticUrlClass fields with the UI thread. The worker posts back through Handlers to dismiss the
 * probe dialog or to show a server error. All dialogs are built in onCreateDialog by numeric id.
 */
package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.ProcessUrl;
import com.android.AtomOptimize_android.RangeDownloader;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.android.elrelix.browserplayer.browserStreamPlayer;
import com.android.elrelix.videoprobeAndplay.VideoLinkProbe;

import java.util.Random;

public class FindPodcastsActivity extends Activity {
	private WebView mWebView;
	MyWebClient webClient = null;
	/**
	 * The timeout thread stores itself here so that stopThread can interrupt it when the page
	 * finishes first.
	 */
	Thread threadToKill = null;
	/**
	 * True from showDialog until dismissDialog; dismissDialog checks it so mDialog2 is dismissed
	 * only while it is marked as shown.
	 */
	boolean m_prgisShowing = false;
	boolean myDebug = true;

	final String FEED_ID = "FEED_ID";
	final String FEED_URL = "FEED_URL";
	String PrgMesg = "-- an uninitialized value---";
	ProgressDialog mDialog2;
	ProgressDialog mDialog22;
	ProgressDialog mdialog3;
	/**
	 * Set by showDialog3 and cleared by dismissDialog3, so a repeated dismiss post does nothing.
	 */
	boolean isMdialog3showing = false;
	ProcessUrl urlProcessor;
	String responseTitle = "";
	String responseDescription = "";
	final String UTUBEFILE = "YOUTUBE_URL";
	String urlToPlay = "";
	String finalUrl = "";

	private final int OPTIMIZATION_NOT_REQUIRED = 1;
	private final int OPTIMIZATION_REQUIRED = 2;

	final String MEDIAFILE = "MediaFileName";
	final int ERROR_MESSAGE = 5555;
	String alertDialogData = "";
	final int DIALOG_YES_NO_MESSAGE = 3333;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mywebview);

		mWebView = (WebView) findViewById(R.id.webview);
		urlProcessor = new ProcessUrl();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setPluginsEnabled(true);
		webClient = new MyWebClient();
		mWebView.setWebViewClient(webClient);

		// The random query parameter keeps the page from being served from cache
		Random r = new Random();
		mWebView.loadUrl("http://www.videohost.example/mediaplayer/videos2.2.trial.html?time=" + r.nextInt());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("WEB_VIEW_DEMO", "onKeyDown() called!!!");
		boolean returnV = false;
		// Back first walks the WebView history. Only when no history is left does it clear the
		// cache and finish, and then it returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Log.i("WEB_VIEW_DEMO", "BACK button clicked");
			if (mWebView.canGoBack()) {
				Log.i("WEB_VIEW_DEMO ->", " canGoBack() is true");
				mWebView.goBack();
				returnV = true;
			} else {
				mWebView.clearCache(true);
				finish();
			}
		} else {
			returnV = super.onKeyDown(keyCode, event);
		}
		return returnV;
	}

	final class MyWebClient extends WebViewClient {
		
		/**
		 * The new thread only posts to mHandler, so showDialog runs on the thread that created
		 * this client.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			FindPodcastsActivity.this.setProgressBarIndeterminateVisibility(true);
			Runnable r_mythread = new Runnable() {
				public void run() {
					mHandler.post(threadProgressBar);
				}
			};
			new Thread(r_mythread).start();
		} 
		
		/**
		 * Field initializers such as mHandler and threadProgressBar run before this body, so the
		 * threads started here can use them.
		 */
		MyWebClient() {
			Runnable r_mythread = new Runnable() {
				public void run() {
					mHandler.post(threadProgressBar);
				}
			};
			new Thread(r_mythread).start();

			// The following thread will be used to optimise the
			// dialog-showing-process. Progressbar will be dismissed
			// if it has been showing for more than 10 seconds.
			Runnable r1_thread = new Runnable() {
				public void run() {
					try {
						threadToKill = Thread.currentThread();
						if (myDebug) {
							Log.i("Thread sleeps ", "for 10 seconds!!!");
						}
						// If onPageFinished interrupts this thread during the sleep, the
						// InterruptedException branch runs and the dialog is left to
						// onPageFinished.
						Thread.sleep(10000);
						if (myDebug) {
							Log.i("Thread slept for ", " 10 seconds:(");
						}
						// Reached only after a full 10 seconds without an interrupt; dismissDialog
						// does nothing if m_prgisShowing was already cleared.
						dismissDialog();
					} // end of try
					catch (InterruptedException ie) {
						if (myDebug) {
							Log.i("Got InterruptedException in WebViewDemo ->",
									"" + ie);
						}
					} catch (Exception e) {
						System.out
								.println("Got Exception at sleeping thread in WebViewDemo.java at line 360 ->"
										+ e);
					}
				} // end of run()
			};
			new Thread(r1_thread).start();

		} // end of Constructor
		
		

		final Handler mHandler = new Handler();
		Runnable threadProgressBar = new Runnable() {
			public void run() {
				showDialog();
			}
		};

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (myDebug) {
				Log.i("WEB_VIEW_DEMO", "CALLED onPageFinished()!!!");
			}
			if (myDebug) {
				Log.i("WEB_VIEW_DEMO", "GOING TO DISMISS THE PROGRESSBAR!!!");
			}
			
			FindPodcastsActivity.this
			.setProgressBarIndeterminateVisibility(false);
			// The timeout thread is interrupted only while the dialog is still marked as shown.
			if (m_prgisShowing) {
				dismissDialog();
				stopThread();
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (myDebug)
				Log.i(getClass().getSimpleName(), "URL is here :  " + url);

			// Decide whether the URL is podcast
			if (url.endsWith(".rss") || url.endsWith(".xml")
					|| url.endsWith("rss") || url.startsWith("feed")) {
				Toast.makeText(FindPodcastsActivity.this, url, Toast.LENGTH_LONG)
						.show();

				// Replace the "feed://" scheme to "http://" scheme
				if (url.startsWith("feed")) {
					url = url.replaceFirst("feed", "http");
				}

				Intent loadFeedActivity = new Intent(FindPodcastsActivity.this,
						PreActivity.class);
				loadFeedActivity.putExtra(FEED_URL, url);
				loadFeedActivity.putExtra(FEED_ID, new Long(0));
				startActivity(loadFeedActivity);

				return true;
			}	
			//Video URL
			else if ((url.startsWith("rtsp")) || (url.endsWith(".mp4"))
					|| (url.endsWith(".m4v")) || (url.endsWith(".mov"))
					|| (url.endsWith(".MOV")) || (url.endsWith(".3gp"))	
					|| (url.contains("youtube.com")) && (url.contains("watch")))
			{
				// Both fields start as the tapped URL; in this file only url is changed later, by
				// probeAndPlay when a redirect target is found.
				StaticUrlClass.url = url;
				StaticUrlClass.actualUrl = url;
				urlToPlay = url;

				System.out
				.println("Video url in FindPodcastActivity (onListItemClick)->"
						+ url);
				PrgMesg = "Initializing...";
				// rtsp streams skip the dialog and the probe and open the player at once.
				if (url.startsWith("rtsp"))
				{
					startNormalVideoPlayer();	
				}
				else
				{
					showDialog3();		
					Runnable r = new Runnable() 
					{
						public void run() 
						{
							probeAndPlay();
						}
					};
					// Probing does network work, so it runs off the UI thread; returning true
					// stops the WebView from loading the URL itself.
					new Thread(r).start();		
				}
				return true;			
			}
			// Audio URL
			else if (url.endsWith("mp3") || url.endsWith(".wma")
					|| url.endsWith(".ogg") || url.endsWith(".mid")
					|| url.endsWith(".xmf") || url.endsWith(".mxmf")
					|| url.endsWith(".rtttl") || url.endsWith(".rtx")
					|| url.endsWith(".ota") || url.endsWith(".imy")
					|| url.endsWith(".wav") || url.endsWith("pls")
					|| url.endsWith(".m3u") || url.endsWith(".mid")) {

				Intent i = new Intent(FindPodcastsActivity.this,
						browserStreamPlayer.class);
				i.setData(Uri.parse(url));
				startActivity(i);

				return true;
			}

			// False lets the WebView load the URL itself.
			return false;
		}

	}

	public void showDialog() {
		m_prgisShowing = true;
		// Id 1000 maps to mDialog2 in onCreateDialog; the activity builds it on first show and
		// reuses it after that.
		showDialog(1000);
	}

	public void dismissDialog() {
		if (m_prgisShowing) {
			if (myDebug) {
				Log.i("WEB_DEMO_VIEW", "DISMISSING PROGRESSBAR!!!");
			}
			mDialog2.dismiss();
		}
		m_prgisShowing = false;
	}

	public void stopThread() {
		if (threadToKill != null) {
			// Wakes the timeout thread from its sleep so it exits without dismissing; clearing the
			// field makes a second call do nothing.
			threadToKill.interrupt();
			threadToKill = null;
		}
	}

	public void probeAndPlay() {
		// Runs on the worker thread started by shouldOverrideUrlLoading. YouTube watch URLs skip
		// redirect following and probing.
		if (isUtubeUrl(urlToPlay)) 
		{
			// The Initializing dialog is dismissed on the handler's thread before YoutubeActivity
			// starts.
			probeHndlr.post(probeRunnable);
			VideoFileDescription.videoTitle = urlToPlay.substring(urlToPlay.lastIndexOf('/') + 1);
			VideoFileDescription.videoUrl = urlToPlay;
			Intent youtubeIntent = new Intent(FindPodcastsActivity.this,
					YoutubeActivity.class);
			youtubeIntent.putExtra(UTUBEFILE, urlToPlay);
			startActivity(youtubeIntent);
		} 
		else 
		{
			// FOLLOW REDIRECTION LINK
			try {
				// If this throws, no earlier link's target is kept.
				finalUrl = urlProcessor.GetFinalUrl_By_DoHeadRequest(urlToPlay);
			} catch (Exception e) {
				e.printStackTrace();
				finalUrl = null;
			}

			System.out.println("Final Url after redirecting: " + finalUrl);
			System.out.println("static url before assinging finalUrl: "
					+ StaticUrlClass.url);

			// Only a resolved URL that contains "http" replaces StaticUrlClass.url, so a failed
			// lookup leaves the tapped URL in place.
			if ((finalUrl != null) && (finalUrl.contains("http"))) 
			{
				StaticUrlClass.url = finalUrl;
			}

			System.out.println("static url After assinging finalUrl: "
					+ StaticUrlClass.url);
			PrgMesg = "Preprocessing the video...";
			// The result picks the next screen: OPTIMIZATION_NOT_REQUIRED (1) plays directly,
			// OPTIMIZATION_REQUIRED (2) opens AtomOptimize_android, and any other value opens
			// nothing.
			int returnValue = VideoLinkProbe.ProbeVideoAndProvideCallerActivityId();
			// The probe dialog is dismissed whatever the probe returned, before any next screen
			// starts.
			probeHndlr.post(probeRunnable);
			if (returnValue == OPTIMIZATION_NOT_REQUIRED) {
				System.err
				.println("************************************************************************");
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for "
						+ urlToPlay);
				System.err.println("OPTIMIZATION IS NOT REQUIRED!!! for "
						+ StaticUrlClass.url);
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err
				.println("************************************************************************");

				// Either server-error flag sends the flow to showError on the handler's thread
				// instead of playing; showError clears the flag it reports.
				if (RangeDownloader.isResponse416 || RangeDownloader.isResponse404) {
					errorHandler.post(errorRunnable);
				} else {
					startNormalVideoPlayer();
				}

			} else if (returnValue == OPTIMIZATION_REQUIRED) {
				System.err
				.println("************************************************************************");
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err.println("*          OPTIMIZATION IS REQUIRED!!! for "
						+ urlToPlay);
				System.err
				.println("*                                                                      *");
				System.err
				.println("*                                                                      *");
				System.err
				.println("************************************************************************");

				Intent intent = new Intent(FindPodcastsActivity.this,
						AtomOptimize_android.class);
				startActivity(intent);

			}
		}
	}

	/**
	 * Created with the activity on the UI thread, so posts from the probe worker run there.
	 */
	private Handler probeHndlr = new Handler();

	Runnable probeRunnable = new Runnable() {
		public void run() {
			FindPodcastsActivity.this.dismissDialog3();
		}
	};

	private void startNormalVideoPlayer() {
		VideoFileDescription.videoTitle = StaticUrlClass.url
		.substring(StaticUrlClass.url.lastIndexOf('/') + 1);
		VideoFileDescription.videoUrl = StaticUrlClass.url;

		Intent intent = new Intent(FindPodcastsActivity.this,
				VideoViewDemo.class);
		intent.putExtra(MEDIAFILE, StaticUrlClass.url);
		startActivity(intent);

	}

	public boolean isUtubeUrl(String url_v) {
		// Needs a scheme as well as youtube.com and "watch". A tapped "youtube.com/watch?v=x" with
		// no scheme passes the video check but is probed here like any other video.
		return ((url_v.contains("http://") || url_v.contains("https://")) && url_v.contains("youtube.com") && url_v
				.contains("watch")) ? true : false;
	}

	Handler errorHandler = new Handler();

	Runnable errorRunnable = new Runnable() {
		public void run() {
			FindPodcastsActivity.this.showError();
		}
	};

	public void showError() {
		// 416 is checked first, so if both flags are set only 416 is shown and cleared, and 404
		// stays set.
		if (RangeDownloader.isResponse416) {
			responseTitle = "Server returns error: 416";
			responseDescription = "This video can't be played as server could not able to process the request.";
			RangeDownloader.isResponse416 = false;
		} else if (RangeDownloader.isResponse404) {
			responseTitle = "Server returns error: 404";
			responseDescription = "The requested resource could not be found but may be available again in the future.";
			RangeDownloader.isResponse404 = false;
		}
		// The ERROR_MESSAGE dialog is built anew, with this error's title and message.
		removeDialog(ERROR_MESSAGE);
		showDialog(ERROR_MESSAGE);
	}

	public void showDialog3() {
		isMdialog3showing = true;
		System.out
		.println("*********************************************");
		System.out
		.println("*                                           *");
		System.out
		.println("*                                           *");
		System.out
		.println("FindMediaFilesFromSDCardActivity-> Showing the DIALOG3 with the message :"
				+ PrgMesg);
		System.out
		.println("*                                           *");
		System.out
		.println("*                                           *");
		System.out
		.println("*********************************************");
		// Id 3000 builds mdialog3 in onCreateDialog with the current PrgMesg.
		showDialog(3000);
	}

	public void dismissDialog3() {
		System.out
		.println("Called dismissDialog3() in list14.java");
		// The dialog is dismissed only if it was shown and created; the flag is cleared either
		// way.
		if (isMdialog3showing) {
			if (mdialog3 != null) {
				mdialog3.dismiss();
				System.out
				.println("*********************************************");
				System.out
				.println("*                                           *");
				System.out
				.println("*                                           *");
				System.out
				.println("Dismissed the dialog3 with the message :"
						+ PrgMesg);
				System.out
				.println("*                                           *");
				System.out
				.println("*                                           *");
				System.out
				.println("*********************************************");

			}
		}
		System.out.println("isMdialog3showing: " + isMdialog3showing);
		System.out.println("mdialog3 value: " + mdialog3);
		isMdialog3showing = false;
	}

	/**
	 * Ids in use: 1000 for page loading, 2000 and 3000 for progress with PrgMesg,
	 * DIALOG_YES_NO_MESSAGE for an alert titled alertDialogData, and ERROR_MESSAGE for a server
	 * error. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 1000:
			// Kept in a field so that dismissDialog can reach the dialog from outside this method.
			mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage("just a moment...");
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			if (myDebug) {
				Log.i("WEB_VIEW_DEMO", "SHOWING PROGRESS BAR!!!");
			}
			return mDialog2;

		case 2000:
			mDialog22 = new ProgressDialog(this);
			mDialog22.setMessage(PrgMesg);
			mDialog22.setIndeterminate(true);
			mDialog22.setCancelable(true);
			return mDialog22;

		case 3000:
			mdialog3 = new ProgressDialog(this);
			// PrgMesg is read only when the dialog is first created; later showDialog3 calls keep
			// that first message.
			mdialog3.setMessage(PrgMesg);
			mdialog3.setIndeterminate(true);
			mdialog3.setCancelable(true);
			dialog = mdialog3;
			break;

		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(alertDialogData)
			.setPositiveButton(
					"Ok",
					new DialogInterface.OnClickListener() {
						// Left empty; the positive button still closes the dialog.
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;

		case ERROR_MESSAGE:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.reportbug_icon)
			.setTitle(responseTitle)
			.setMessage(responseDescription)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
