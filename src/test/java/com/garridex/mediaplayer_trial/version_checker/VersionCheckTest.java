/*
 * Tests which screen VersionCheck opens for a given latest version on a local VersionServer. A
 * latest code of 23 leads to DownloadApp and 22 to the splash, so by the server's rule, app_ver
 * below the latest code, the app sends 22.
 */
package com.garridex.mediaplayer_trial.version_checker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.SplashScreen;

import device.Device;
import device.VersionServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	private VersionServer server;

	private Activity checkAgainst(int latestCode) throws Exception {
		return checkAgainst(latestCode, "MediaPlayer 2.3");
	}

	private Activity checkAgainst(int latestCode, String description) throws Exception {
		server = new VersionServer(latestCode, description, "http://download.example/mediaplayer.apk");
		// The static URL is set before the activity is built, so its check goes to this test's
		// server.
		version_info.url_Checker = server.url();
		Robolectric.buildActivity(VersionCheck.class).setup();
		return Device.next();
	}

	@After
	public void stopServer() {
		// Each test sets server through checkAgainst, so this stops that test's server before the
		// next test starts its own.
		server.stop();
	}

	@Test
	public void anOlderAppOpensDownloadAppWhoseButtonOpensTheDownloadUrl() throws Exception {
		Activity download = checkAgainst(23);
		assertEquals(DownloadApp.class, download.getClass());

		download.findViewById(R.id.dwnLdBtn).performClick();
		Intent view = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/mediaplayer.apk", view.getDataString());
	}

	@Test
	public void aNewerVersionWithoutADescriptionStillOpensDownloadApp() throws Exception {
		// An empty description still gets code 4, since the server's answer depends only on the
		// version codes.
		assertEquals(DownloadApp.class, checkAgainst(23, "").getClass());
	}

	@Test
	public void aCurrentAppGoesOnToTheSplash() throws Exception {
		assertEquals(SplashScreen.class, checkAgainst(22).getClass());
	}
}
