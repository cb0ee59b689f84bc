/*
 * Package-visible static slots for player widgets and the current time text, each starting null or
 * empty until assigned.
 */
package com.garridex.mediaplayer_trial;

import android.widget.ImageButton;
import android.widget.TextView;

public class PlayerUtils {
		
	    static TextView time_disp=null,total_PlayTimeText=null;
	    static  String  playerTime="";
	   static TextView footer_VersionText_1=null;
	   static TextView playing_File_Text=null;
	   static ImageButton Play_and_Pause=null,ffButton=null,rewButton=null;
		
		
}
