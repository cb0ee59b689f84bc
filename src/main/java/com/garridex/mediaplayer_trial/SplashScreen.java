package com.garridex.mediaplayer_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * SplashscreenActivity
 * <p>
 * Shows the splash image for a few seconds and then starts PodcastInfo.
 * 
 */

public class SplashScreen extends Activity {

	private final int STOPSPLASH = 0;
	/**
	 * Delay before leaving the splash, in milliseconds (5000 ms = 5 s).
	 */
	private final long SPLASHTIME = 5000;
	private ImageView splash;

	String name_package = "";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		name_package = version_info.package_Name;

		// getting package version name from app manifest
		PackageManager pm = getPackageManager();
		try {
			// If the package is not found, version_info.version_name keeps its previous value.
			PackageInfo pi = pm.getPackageInfo(name_package, 0);
			Log.i("PackageName=", "--->" + pi.packageName);
			Log.i("PackageVersionCode=", "--->" + pi.versionCode);
			Log.i("PackageVersionName=", "--->" + pi.versionName);

			version_info.version_name = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// starting the delayed switch away from the splash
		showSplashAndDownloadXmls();

	}

	public void showSplashAndDownloadXmls() {

		// The thread only schedules the message. splashHandler was created on the main thread, so
		// handleMessage runs there and may touch views.
		Runnable r = new Runnable() {

			public void run() {

				splash = (ImageView) findViewById(R.id.splashImage);

				if (splash == null)
					Log.i("Spalash is NULL", ""
							+ findViewById(R.id.ImageView01));
				Log.i("Spalash is NOT NULL", ""
						+ findViewById(R.id.ImageView01));
				Message msg = new Message();
				msg.what = STOPSPLASH;
				// The message is delivered SPLASHTIME ms after this call.
				splashHandler.sendMessageDelayed(msg, SPLASHTIME);

			}
		};

		new Thread(r).start();
	}

	private Handler splashHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case STOPSPLASH:
				Log.i("Message", "what=" + msg.what);

				if (splash == null)
					Log.i("Splash", "null");

				splash.setVisibility(View.GONE);

				Intent intent = new Intent(SplashScreen.this,
						PodcastInfo.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back does not return to it.
				SplashScreen.this.finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		Log.i("Main program Destroy", "called");
		// Left by Back during the splash, the next screen is not opened
		splashHandler.removeMessages(STOPSPLASH);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called on resume of an activity
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * handling the case of landscape mode
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
