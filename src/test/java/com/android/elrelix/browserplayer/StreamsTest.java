/*
 * These Robolectric tests cover how browserStreamPlayer handles stream links tapped in the Web
 * tab, with replies supplied by the WebServer rule. An ICY mpeg stream prompts a download of the
 * radio app when it is not installed. Playlists go to that app when it is installed. An aacp
 * stream is refused with a toast, and an .mp3 link with no stream behind it goes to
 * AudioPlayerNew. Turning the player during the lookup must dismiss its progress dialog. Each test
 * checks the next activity, the last started intent or a dialog or toast.
 */
package com.android.elrelix.browserplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;

import com.android.probeEngine.myMediaEngine;
import com.garridex.mediaplayer_trial.AudioPlayerNew;
import com.garridex.mediaplayer_trial.WebServer;

import device.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {

	/**
	 * A reply head with an ICY status line in place of an HTTP one, an audio/mpeg type and a
	 * station name, passed to web.answer with an empty body.
	 */
	private static final String ICY = "ICY 200 OK\r\ncontent-type:audio/mpeg\r\nicy-name:Rock";
	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final WebServer web = new WebServer();

	/** Taps the link in the Web tab and opens the stream player it goes to. */
	private void open(String path) {
		web.tapInWebTab(path);
		// Every test that opens a link checks first that it lands in browserStreamPlayer.
		assertEquals(browserStreamPlayer.class, Device.next().getClass());
	}

	@Test
	public void anMpegStreamWithoutTheRadioAppPromptsTheDownloadOfIt() {
		web.answer("/live.mp3", ICY, "");
		open("/live.mp3");
		// The lookup finishes in the background, so the test waits until the dialog exists and has
		// its message.
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("radio streams can be played with 'StreamItAll RADIO' available on Android Market.",
				shadowOf(prompt).getMessage().toString());
		// The positive button leads to DownloadAppActivity, and opening that must start a store
		// search url.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent download = Device.started();
		assertEquals(DownloadAppActivity.class.getName(), download.getComponent().getClassName());
		Device.open(download);
		assertEquals("http://market.android.com/search?q=pub:%22Sample%20Apps%20Studio%22", Device.started().getDataString());
	}

	@Test
	public void anMpegStreamFirstInAPlaylistGoesToTheRadioApp() {
		PackageInfo radio = new PackageInfo();
		radio.packageName = myMediaEngine.package_Name;
		radio.versionName = "1.0";
		// Installing a package with the radio app's name into the shadow package manager makes the
		// app treat the radio app as present.
		shadowOf(app.getPackageManager()).installPackage(radio);
		web.serve("/live", "audio/mpeg", "mpeg frames").answer("/icy", ICY, "")
				.serve("/radio.pls", "audio/x-scpls", "[playlist]\nFile1=" + web.url("/live") + "\nTitle1=Live\n")
				.serve("/radio.m3u", "audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1,Rock\n" + web.url("/icy") + "\n");

		// The .pls lists an audio/mpeg link first and the .m3u lists an ICY link first; both must
		// start the radio app with the playlist url itself, not the entry, in URL_PLAY.
		for (String playlist : new String[] { "/radio.pls", "/radio.m3u" }) {
			open(playlist);
			Intent radioApp = Device.started();
			assertEquals(myMediaEngine.package_Name, radioApp.getComponent().getPackageName());
			assertEquals(web.url(playlist), radioApp.getStringExtra(myMediaEngine.URL_PLAY));
		}
	}

	@Test
	public void aPlayerTurnedWhileItLooksUpTheStreamClosesItsDialog() {
		web.answer("/turn.mp3", ICY, "");
		ActivityController<browserStreamPlayer> player = Robolectric
				.buildActivity(browserStreamPlayer.class, new Intent(Intent.ACTION_VIEW, Uri.parse(web.url("/turn.mp3"))))
				.setup();
		Configuration turned = new Configuration(app.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change happens while the stream lookup for the ICY reply is still
		// running.
		player.configurationChange(turned);

		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// After the lookup's dialog appears, the progress dialog of the activity from the
		// controller must no longer be showing.
		Device.waitFor(() -> !player.get().workProgress_vis.isShowing());
	}

	@Test
	public void anAacStreamIsNotSupported() {
		// A plain HTTP reply with an aacp type is refused even though the path ends in .mp3.
		web.answer("/aacplus.mp3", "HTTP/1.1 200 OK\r\ncontent-type: audio/aacp", "");
		open("/aacplus.mp3");
		Device.waitFor(() -> "AAC/AAC+ is not supported in this version".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anMp3LinkWithNoStreamBehindItPlaysInTheAudioPlayer() {
		// An HTML reply under an .mp3 path is not treated as a stream, so the link goes to the
		// audio player with the url in the "media" extra.
		web.serve("/talk.mp3", "text/html", "<html>not a stream</html>");
		open("/talk.mp3");
		Intent player = Device.started();
		assertEquals(AudioPlayerNew.class.getName(), player.getComponent().getClassName());
		assertEquals(web.url("/talk.mp3"), player.getStringExtra("media"));
	}
}
