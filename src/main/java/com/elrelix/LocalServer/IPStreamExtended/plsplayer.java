/*
 * Plays the same localhost stream with a bare MediaPlayer that draws into a SurfaceView. onCreate
 * only registers the surface callbacks and gets the server object. Once the surface exists,
 * surfaceCreated starts the local server and prepares a player asynchronously, and onPrepared
 * starts playback. Losing the surface releases the player. onDestroy stops the server, releases
 * any remaining player and clears the shared length and atom fields.
 */
package com.elrelix.LocalServer.IPStreamExtended;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import elrelix.LocalServer.IPStreamExtended.Server_Config_Setup;

import com.android.AtomOptimize_android.AtomOptimize_android;
import com.android.AtomOptimize_android.StaticUrlClass;
import com.garridex.mediaplayer_trial.R;

public class plsplayer extends Activity implements OnCompletionListener, OnPreparedListener, OnErrorListener, OnBufferingUpdateListener, SurfaceHolder.Callback
{

	private MediaPlayer mMediaPlayer;
	private SurfaceView mPreview;
	private SurfaceHolder holder;
	private String path;
	private final String TAG = "MediaPlayerDemo";
	
	Server_Config_Setup obj_Server_Config_Setup=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mediaplayer_2);

		mPreview = (SurfaceView) findViewById(R.id.surface);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Older Android versions need this surface type for a MediaPlayer to draw into it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		
		// The server is not started here. playAudio starts it once the surface exists.
		obj_Server_Config_Setup = Server_Config_Setup.get_Server_Config_Setup();
         
		
		
	}

	public void playAudio()
	{
		try 
		{
			// Each call starts the server and creates a new player. Any exception along the way is
			// only logged, and playback does not start.
			obj_Server_Config_Setup.startMyLocalHttpServer();
            
			path = "http://localhost:8009/a2songdummy";
            
			
			
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(path);

			// setDisplay needs the holder's surface, which is why playback waits for
			// surfaceCreated.
			mMediaPlayer.setDisplay(holder);

			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnBufferingUpdateListener(this);

			// Returns at once. onPrepared runs when the player is ready and starts playback.
			mMediaPlayer.prepareAsync();
		}
		catch (Exception e)
		{
			Log.e(TAG, "error: " + e.getMessage(), e);
			e.printStackTrace();
		}
	}

	public void stop_player() 
    {
    	if(mMediaPlayer != null)
    	{    		
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			
			
    	}
    }
	
	
	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		Log.i("ONCompletion", "---------Player Oncompletion occured--------");
	}

	public void onPrepared(MediaPlayer arg0) 
	{
		System.out.println("onPrepared(MediaPlayer arg0)d");
		Log.i("plsplayer", "onPrepared occured =================================================");

		// Uses the field rather than the argument. Both refer to the player created in playAudio.
		mMediaPlayer.start();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {

		Log.i("onError", "---------Player onError occured--------"+"what["+what+"]"+"extra["+extra+"]");
		// Returning false reports the error as not handled by this listener.
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.i("onBufferingUpdate", "---------Player onBufferingUpdate occured--------" + percent);

	}
	
	public String getStatus_Player()
	{
		String status="";
		
		if(mMediaPlayer != null)
		{
			// The status is the position in milliseconds as text, or an empty string when there is
			// no player.
			status +=mMediaPlayer.getCurrentPosition();
		}
		return status;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) 
	{

	}

	public void surfaceCreated(SurfaceHolder surfaceholder) 
	{
		playAudio();
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// The player draws into this surface; surfaceCreated makes a new one.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
    @Override
    protected void onDestroy()
    {
          super.onDestroy();
          
          
          obj_Server_Config_Setup.stopMyLocalHttpServer();
          
          StaticUrlClass.mediaFileLength = 0;
 		    
 		    // Releases a player that surfaceDestroyed has not already released.
 		    if(mMediaPlayer != null)
 	    	{
 				mMediaPlayer.stop();
 				mMediaPlayer.release();
 				mMediaPlayer = null;
 	    	}
 		    
 		AtomOptimize_android.m_AtomOptimize.ftyp_atom_size = null;
 		AtomOptimize_android.m_AtomOptimize.moov_atom_size = null;
 		AtomOptimize_android.m_AtomOptimize.ftyp_atom = null;
 		AtomOptimize_android.m_AtomOptimize.moov_atom = null;
 		AtomOptimize_android.m_AtomOptimize.last_offset = null;
 		
 		
		
		System.gc();
		  
    }
}
