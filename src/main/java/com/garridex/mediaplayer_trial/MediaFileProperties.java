/*
 * Static holders for details of the current media file, read and written through class fields
 * rather than instances.
 */
package com.garridex.mediaplayer_trial;

import android.content.Context;

public class MediaFileProperties  {

	
		public static Context cntxt = null;
		
		
		/**
		 * Each one starts empty and stays empty until some code assigns it.
		 */
		public static String videoCodec="";
		public static String videoResolution="";
		public static String audioCodec="";
		public static String mediaFileDuration="";
		public static String mediaFileSize="";

		
		/**
		 * A 480x360 frame size kept as fixed constants.
		 */
		public static final int NORMAL_WIDTH = 480;
		public static final int NORMAL_HEIGHT = 360;
		
		// ________Media file play status values__________
		public static final String play_status_mes0 ="plays on most devices.";
		public static final String play_status_mes1 ="won't play on all devices.";
		public static final String play_status_mes2 ="probably won't play on this device.";
		
}
