package com.android.probeEngine;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elrelix.phoneManager.My_Call_Sound_Manager;

/**
 * Holds player, network, call and UI state as static fields shared by every caller in the process.
 */
public class myMediaEngine {

	public enum Player_State {
		UNINITIALIZED, INITILIZED, PREPARING, PREPARED, PLAYING, STOPPED, ERROR, COMPLETED;
	}
	
	/* Wifi Manager class reference*/
	public static WifiManager.WifiLock my_Wifi_Lock = null;
	public static WifiManager wifi_ManagerObj = null;
	
	/* CALL MANAGER RELATED OBJECTS */
	public static TelephonyManager arija_My_TelephonyManager = null;
	public static AudioManager arija_My_AudioManager = null;
	public static My_Call_Sound_Manager obj_Myobj_My_Call_Sound_Manager = null;
	
	
	/* network connection state */
	public static boolean network_Connection_Alive = true;
	
	/* static object for all members to access */
	public static MediaPlayer mMediaPlayer ;

	/* instance returned by get_obj_myMediaEngine */
	private myMediaEngine obj_myMediaEngine = null;

	/* package name */
	public static String package_Name = "com.android.StreamItAllRadio" ;

	/* BUFFER FILE MIN SIZE */
	public static int download_FileSize = 25;

	public static String default_Bitrate = "64";
	
	/**
	 * These start as empty strings rather than null, so string methods can be called on them
	 * before the first assignment.
	 */
	public static String channel_Url = "";
	
	/* To Keep track of the url to which the application is playing now */
	public static String container_Url = "" ;
	
	/* value used for sending between activities */
	public static String URL_PLAY = "shoutCast_URL";
	public static String URL_INFO = "shoutCast_Info";
	public static String URL_KBPS = "shoutCast_Kbps";
	public static String URL_GENER = "shoutCast_Geners";
	
	/* current url details */
	public static String cur_URL = "";
	public static String cur_Info = "";
	public static String cur_KBPS = "";
	public static String cur_GENER = "";
		
	/* name, bitrate and genres of the url opened from the browser */
	public static String browser_URL_Name = "";
	public static String browser_URL_Brate = "";
	public static String browser_URL_Gener = ""; 	
	
	/* application version */
	public static String Application_Version = "" ;
	
	/* Undelying state of the player */
	
	public static Player_State player_state_obj = 
							Player_State.UNINITIALIZED;
	
	/* UI ELEMENTS */
	static TextView text_BufferSize = null;
	static TextView disp_PlayerState = null;
	static ImageButton play_Pause = null;

	/* buffer state */
	public static boolean start_BufferThread = false;
	/**
	 * The buffer counters start at zero for each process.
	 */
	public static int downloaded_Buffer = 0;
	public static int player_Used_Buffer = 0;
	public static Thread BufferUpadateThread = null;
	
	public static int m_bandwidth = 0;

	
	public static String	WEB_LAUNCH_URL =	"WEB_LAUNCH_URL";
	
	/* private default constructor */
	private myMediaEngine() {

	}

	/**
	 * Lazily creates and caches one further instance per receiver. Repeated calls on the same
	 * object return the same instance.
	 */
	public myMediaEngine get_obj_myMediaEngine() {

		if (obj_myMediaEngine == null)
			obj_myMediaEngine = new myMediaEngine();

		return obj_myMediaEngine;

	}
}
