/*
 * Checks with a remote server whether the installed app is current before starting the app proper.
 * onCreate reads the installed version code and name, stores the name in the shared
 * version_info.version_name, shows a progress dialog and starts a worker thread. That thread
 * builds a query URL, hands it to VersionParser and posts a Runnable to the main-thread Handler.
 * r3 opens DownloadApp when the response code is "4", and r2 opens SplashScreen in every other
 * case, including connection or parse failure. Both runnables dismiss the dialog first, and both
 * target methods finish this activity.
 */
package com.garridex.mediaplayer_trial.version_checker;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.SplashScreen;

public class VersionCheck extends Activity {
	/**
	 * Keeps -222 if the package lookup below fails, and that value is then sent as app_ver.
	 */
	int myAppVersion=-222;
	String name_package = new String("");
	String site_url = new String("");
	String app_Name = new String("");
	String versionName = "";
	String versionDesc = "";
	String versionResult = "";
	String url_to_download = "";
	final String DOWNLOAD_RESULT_CODE = "4";
	final String VERSION_NAME = "VERSION_NAME";
	final String URL_TO_DOWNLOAD = "URL_TO_DOWNLOAD";
	boolean isParsingSuccessful = false;
	boolean isGVCEnabled=true;
	VersionParser vp;
	/**
	 * Created on the main thread, so runnables posted from the worker thread dismiss the dialog
	 * and switch activities on the UI thread.
	 */
	Handler h = new Handler();
	version_info v_Info;
	ProgressDialog mDialog2;
	/**
	 * Static, so it is shared by every instance; it lets dismissDialog touch mDialog2 only after
	 * showDialog has run.
	 */
	static boolean m_prgisShowing = false;
	Runnable r2 = new Runnable(){
		public void run() {
			dismissDialog();     
			callActivity();
		}
	};

	/******** Introducing runnable to handle download activity ********/

	Runnable r3 = new Runnable(){
		public void run() {
			dismissDialog();    // to dismiss the dialog
			callDownloadActivity();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versioncheck_main);

		/**** Get version from manifest ****/
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;

		try {
			// Version
			name_package = version_info.package_Name;
			site_url = version_info.url_Checker;
			app_Name = version_info.app_Name;

			pi = pm.getPackageInfo(name_package, 0);
			Log.i("PackageName=","--->"+pi.packageName);
			Log.i("PackageVersionCode=","--->"+pi.versionCode);
			Log.i("PackageVersionName=","--->"+pi.versionName);
			versionName = pi.versionName;
			// DownloadApp later reads this static value to display the version name.
			version_info.version_name = versionName;
			myAppVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// isGVCEnabled starts true and is not changed in this class, so connect() is the path
		// taken here.
		if(isGVCEnabled==true)
		{
			connect();               
		}
		else
		{
			callActivity();
		}                
	}

	public void connect() {
		showDialog();

		/******** Spawn a thread to handle connection and parsing *********/
		Runnable r = new Runnable(){
			public void run() {
				connectToServerAndParseIt();
			}
		};

		// The request and parsing run off the main thread because Android does not allow network
		// access there.
		new Thread(r).start();
	}

	/************ Introducing method to Call Download Activity ***********/

	private void callDownloadActivity() {

		Intent i = new Intent(this, DownloadApp.class);

		i.putExtra("SHOW_DESCRIPTION", versionDesc);
		i.putExtra(URL_TO_DOWNLOAD, url_to_download);
		startActivity(i);
		finish();
	}

	private void connectToServerAndParseIt() {
		String code="";
		// site_url ends in "?", so for code 12 and name 1.0 the result reads like
		// "...versionchecker.php?app_ver=12&app_name=MediaPlayer&app_vername=1.0".
		String final_url = new StringBuilder().append(site_url)
		.append("app_ver=")
		.append(myAppVersion)
		.append("&app_name=")
		.append(app_Name)
		.append("&app_vername=")
		.append(versionName).toString();

		Log.i("VERSION CHECKER:", "->REQUESTED URL IS ->"+final_url);		
		vp = new VersionParser();
		// vcr stays null when the response holds no versionchecker element, so the check below
		// needs both conditions.
		isParsingSuccessful = vp.parse(final_url);		 

		/******* Check if connection and parsing pass or fail *******/		
		if(isParsingSuccessful==true && vp.vcr != null)
		{
			code = vp.vcr.codeAttr;
			versionDesc = vp.vcr.description;

			/*****Check whether the response code is 4 or not....****/

			if(code.equals(DOWNLOAD_RESULT_CODE))
			{
				// The URL is stored before r3 is posted, because callDownloadActivity reads
				// url_to_download when r3 runs.
				System.out.println("response is error!!!");	
				url_to_download = vp.vcr.urlToDownload;		
				h.post(r3);	
			}
			else
			{	
				System.out.println("response is ok!!!");	
				startNextActivity();
			}
		}
		else
		{
			System.out.println("Connection problem, going to next activity!!!");   
			// Any failure falls back to the normal start, so an unreachable server does not stop
			// the app from launching.
			startNextActivity();
		}

	}

	private void startNextActivity() {
		h.post(r2);
	}

	private void callActivity() {
		Intent i = new Intent(this, SplashScreen.class);
		i.putExtra(VERSION_NAME, versionName);
		startActivity(i);
		finish();
	}	
	public void showDialog()
	{
		// The flag is set before the dialog exists; showDialog(11000) then triggers
		// onCreateDialog, which creates mDialog2.
		m_prgisShowing = true;
		Log.i("Version check :","-> showing dialog!!!");
		showDialog(11000);
	}
	public void dismissDialog()
	{
		// Without this guard, dismiss would be called on an mDialog2 that showDialog never
		// created.
		if(m_prgisShowing)
		{
			Log.i("Version check :","-> dismissing dialog!!!");
			mDialog2.dismiss();	
			m_prgisShowing=false;
		}		
	}
	String PrgMesg = "Just a moment, initializing app...";
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		System.out.println("AlertDialogSamples called...!");
		Dialog mDialog = null;

		switch (id) 
		{
		// Only id 11000 builds a dialog; any other id returns null.
		case 11000:
			mDialog2 = new ProgressDialog(this);
			mDialog2.setMessage(PrgMesg);
			mDialog2.setIndeterminate(true);
			mDialog2.setCancelable(true);
			mDialog = mDialog2;
			break;
		}

		return mDialog;
	}	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Version check:","->onResume() called!!!");
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)   // to capture configuration changes such as orientation
	{	
		super.onConfigurationChanged(newConfig);
	}	  

}
