/*
 * Checks three watchers. Phone call state mutes and unmutes music while audio plays. A stalled
 * video position shows and then hides a buffering dialog. Connectivity broadcasts set the static
 * myMediaEngine.network_Connection_Alive flag. The call test first opens the audio player and
 * creates the notification service it starts, then drives the call state through the
 * TelephonyManager shadow and waits for the music stream's mute state to follow.
 */
package com.garridex.mediaplayer_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.VideoView;

import com.android.probeEngine.myMediaEngine;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WatchersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aRingingCallMutesTheMusicWhileAudioPlaysAndIdleUnmutesIt() {
		String song = "http://localhost/call-test.mp3";
		Device.playable(song, 60000);
		Activity player = Device.open(new Intent(app, AudioPlayerNew.class).putExtra("media", song));
		// The service request is waited for because the player may make it only after the activity
		// has opened.
		Device.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MyNotificationService.class.getName(), service.getComponent().getClassName());
		// The service is created before any change of call state.
		Robolectric.buildService(MyNotificationService.class, service).create();

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music is marked active, because muting is expected only while audio plays.
		shadowOf(audio).setIsMusicActive(true);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing must mute the music stream, and going back to idle must unmute it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		Device.waitFor(() -> audio.isStreamMute(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Device.waitFor(() -> !audio.isStreamMute(AudioManager.STREAM_MUSIC));
		PlayersTest.stop(player);
	}

	@Test
	public void aVideoWhosePositionStandsStillShowsBufferingAndHidesItAgain() {
		// No file is served here. Nothing moves the VideoView position, so it stays still after
		// prepared.
		VideoViewDemo player = (VideoViewDemo) Device.open(new Intent(app, VideoViewDemo.class)
				.putExtra("MediaFileName", "http://localhost/stall.mp4"));
		// Taken right after opening, this is the dialog shown while the video prepares. Firing
		// prepared must hide it.
		Dialog preparing = ShadowDialog.getLatestDialog();
		VideoView video = player.findViewById(R.id.surface_view);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertFalse(preparing.isShowing());

		// A newer dialog than the preparing one must appear and be showing.
		Device.waitFor(() -> ShadowDialog.getLatestDialog() != preparing && ShadowDialog.getLatestDialog().isShowing());
		ProgressDialog buffering = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("buffering...", shadowOf(buffering).getMessage().toString());
		// The same buffering dialog must then hide by itself.
		Device.waitFor(() -> !buffering.isShowing());
		Device.leave(player);
	}

	@Test
	public void aConnectivityBroadcastSetsTheNetworkFlag() {
		// A noConnectivity extra of true must clear the flag, and a "connected" reason must set it
		// again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true));
		Device.waitFor(() -> !myMediaEngine.network_Connection_Alive);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("reason", "connected"));
		Device.waitFor(() -> myMediaEngine.network_Connection_Alive);
	}
}
