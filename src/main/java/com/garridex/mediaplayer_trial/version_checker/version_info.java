package com.garridex.mediaplayer_trial.version_checker;

public class version_info 
{
	static String package_Name = "com.garridex.mediaplayer_trial";	
	// The system property versionchecker.url points the check at another server.
	static String url_Checker = System.getProperty("versionchecker.url", "http://www.versioncheck.example/android/gvc/versionchecker.php?");
	static String app_Name = "MediaPlayer";
	public static String version_name="";
	
}
