/*
 * Starts playback of the URL held in StaticUrlClass. It stores that URL and a byte range of 0 to
 * 1048576 in MyData_Engine's static fields, copies the URL and its last path segment into
 * VideoFileDescription, opens VideoViewWithElementaryServer, then finishes itself.
 */
package com.elrelix.LocalServer.IPStreamExtended;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import elrelix.LocalServer.IPStreamExtended.MyData_Engine;

import com.android.AtomOptimize_android.StaticUrlClass;
import com.garridex.mediaplayer_trial.VideoFileDescription;

public class PlayListActivity extends Activity 
{
	 TextView player_status=null;

	 
	Button startserver=null;
	Button stopserver=null;
	
	Button startplayer=null;
	Button stopplayer=null;
	Button getstateplayer=null;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
            super.onCreate(savedInstanceState);
           
            
    		MyData_Engine.URL_TO_PROCESS=StaticUrlClass.url;
    		MyData_Engine.STREAM_START_LOC=0;
    		MyData_Engine.STREAM_END_LOC=1048576;
           	
    		
    		
    		start_StreamingPlayer();
    		this.finish();

    				
    			}
                
    public void start_StreamingPlayer()
    {
    	VideoFileDescription.videoTitle = StaticUrlClass.url
	        .substring(StaticUrlClass.url.lastIndexOf('/') + 1);
    	
	            
	    VideoFileDescription.videoUrl = StaticUrlClass.url;				

		Intent videoViewIntent = new Intent(this,
				VideoViewWithElementaryServer.class);
		startActivity(videoViewIntent);
    }  
    public void stop_StreamingPlayer()
    {
    }  
}
