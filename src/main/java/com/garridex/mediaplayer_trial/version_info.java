/*
 * Holds the package name and a version name that starts empty.
 */
package com.garridex.mediaplayer_trial;

public class version_info {

	static String package_Name = "com.garridex.mediaplayer_trial";
	public static String version_name = "";

}
