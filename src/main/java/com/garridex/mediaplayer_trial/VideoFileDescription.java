/*
 * Keeps one video's title, URL, description, publication date and play status in static fields,
 * each starting as an empty string.
 */
package com.garridex.mediaplayer_trial;

public class VideoFileDescription {

	public static String videoTitle="";
	public static String videoUrl="";
	public static String videoDescription="";
	public static String videoPubdate="";
	public static String playStatus="";

	
	
}
