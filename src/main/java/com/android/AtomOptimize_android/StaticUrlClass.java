/*
 * Static fields shared across classes: RangeDownloader writes mediaFileLength and reconnects to
 * url.
 */
package com.android.AtomOptimize_android;

public class StaticUrlClass {
	public static String url = "";
	public static long mediaFileLength = 0;
	public static String actualUrl = "";// actual url 
}
