/*
 * Static fields, shared across the process, holding one media file's name, location, MIME type,
 * property text, play status and a flag.
 */
package com.elrelix.filebrowser;

public class SDCardFileDescription {

	public static String mediaFileName="";
	public static String mediaFileLocation="";
	public static String mediaMimeType="";
	public static String videoProperty="";
	public static boolean isMediaFromSdcard= false;
	public static String playStatus="";
}
