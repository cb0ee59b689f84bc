/*
 * Receives connectivity broadcasts and mirrors them into the static flag
 * myMediaEngine.network_Connection_Alive: false when the broadcast's no-connectivity extra is
 * true, true otherwise. Intents with any other action change nothing, and every log line is gated
 * by myDebug.debug_Log. The reason and extra-info strings are only logged.
 */
package com.elrelix.phoneManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.android.probeEngine.myMediaEngine;
import com.velsarix.recents.db.myDebug;

public class NetworkBrodcaster_MY_Network extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(myDebug.debug_Log)Log.i("MY BRODCAST RECEIVER",
				"*************MY BRODCAST RECEIVER*********************");

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if(myDebug.debug_Log)Log.i("MY BRODCAST RECEIVER",
					"**********************CONNECTIVITY_ACTION****************************");
			Bundle extras = intent.getExtras();

			// Without extras the flag keeps its previous value.
			if ((extras != null)) {
				if(myDebug.debug_Log)Log.i("",
						"---------------------------------------BUNDLE OK---------------------------------------------------");

				if(myDebug.debug_Log)Log.i("","INFO--noConnectivity-->"+ extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY));
				if(myDebug.debug_Log)Log.i("", "REASON---" + extras.getString(ConnectivityManager.EXTRA_REASON));

				// Bundle.getBoolean returns false for a missing key, so a bundle without this
				// extra sets the flag to true.
				if(extras.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY))
				{
					myMediaEngine.network_Connection_Alive= false;
				}
				else
				{
					myMediaEngine.network_Connection_Alive= true;
				}

			} else {
				if(myDebug.debug_Log)Log.i("",
						"---------------------------------------BUNDLE NOT OK---------------------------------------------------");
			}
			// Read whether or not the bundle was present; the value is only logged.
			String s = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);

			if (s != null) {
				if(myDebug.debug_Log)Log.i("myParcel", "-myParcel- NOT NULL" + s);
				
			} else {
				if(myDebug.debug_Log)Log.i("myParcel", "-myParcel- IS NULL");

			}

		}

	}
}
