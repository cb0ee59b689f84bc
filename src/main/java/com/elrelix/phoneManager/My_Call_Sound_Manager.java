/*
 * Reacts to telephony call-state changes by muting the music stream of the AudioManager held in
 * myMediaEngine while a call rings, and unmuting it when the phone returns to idle. Nothing
 * happens while that shared AudioManager is null, and the superclass handler runs in every case.
 */
package com.elrelix.phoneManager;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.probeEngine.myMediaEngine;
import com.velsarix.recents.db.myDebug;

public class My_Call_Sound_Manager extends PhoneStateListener {

	
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		
		if (myMediaEngine.arija_My_AudioManager != null) {
			
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if(myDebug.debug_Log)Log.i("PHONE CALL", "--- ARRIVED ---");

				// Mutes only if music is playing, while the idle branch unmutes unconditionally.
				if (myMediaEngine.arija_My_AudioManager.isMusicActive()) {
					myMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
				}
				

			}

			if (state == TelephonyManager.CALL_STATE_IDLE) {
				if(myDebug.debug_Log)Log.i("PHONE CALL", "--- IDLE ---");

				myMediaEngine.arija_My_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

			}

		}
		super.onCallStateChanged(state, incomingNumber);
	}

}
