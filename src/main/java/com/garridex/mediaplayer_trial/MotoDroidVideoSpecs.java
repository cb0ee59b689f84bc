package com.garridex.mediaplayer_trial;

/**
 * Video playback specifications of the playback device, declared as static constants.
 */
 
public class MotoDroidVideoSpecs {
	/**
	 * The playback device's resolution.
	 */
	public static final String Video_Playback_Resolution = "720x480";
	/**
	 * The playback device's frame rate.
	 */
	public static final String Video_Playback_Frame_Rate = "30";
	

}
