package com.garridex.mediaplayer_trial.version_checker;

public class version_info 
{
	static String package_Name = "com.garridex.mediaplayer_trial";	
	static String url_Checker = "http://www.versioncheck.example/android/gvc/versionchecker.php?";
	static String app_Name = "MediaPlayer";
	public static String version_name="";
	
}
