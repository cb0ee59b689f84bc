/*
 * Two tests of how the app starts under Robolectric. One makes the version check fail to connect,
 * then follows each started activity through Device.next from VersionCheck past SplashScreen to
 * the PodcastInfo tabs, checking their labels and footer. The other leaves the splash early,
 * checks that nothing opens later, and follows PodcastInfo's wake lock through its lifecycle.
 */
package com.garridex.mediaplayer_trial.version_checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.garridex.mediaplayer_trial.PodcastInfo;
import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.SplashScreen;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void withNoVersionServerTheAppGoesThroughTheSplashToItsFourTabs() throws Exception {
		// Port 0 picks a free port, and closing it at once leaves a port that refuses connections,
		// so the check fails quickly instead of reaching some other server.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		version_info.url_Checker = "http://localhost:" + closed.getLocalPort() + "/versionchecker.php?";

		Robolectric.buildActivity(VersionCheck.class).setup();
		assertEquals(SplashScreen.class, Device.next().getClass());

		TabActivity tabs = (TabActivity) Device.next();
		assertEquals(PodcastInfo.class, tabs.getClass());
		TabHost host = tabs.getTabHost();
		String[] labels = { "Recents", "SD Card", "Web", "About" };
		for (int i = 0; i < 4; i++)
			assertEquals(labels[i], shadowOf(shadowOf(host).getSpecByTag("tab" + (i + 1))).getIndicatorLabel());
		assertEquals("MediaPlayer version 2.2", ((TextView) tabs.findViewById(R.id.footer_text3)).getText().toString());
	}

	@Test
	public void backDuringTheSplashOpensNothingAndTheTabsKeepTheScreenOnOnlyWhileShown() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		Thread.sleep(1000);
		splash.pause().stop().destroy();
		// Six seconds of looper time run any delayed work the splash posted; had it still started
		// an activity after being destroyed, this would not be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ActivityController<PodcastInfo> tabs = Robolectric.buildActivity(PodcastInfo.class).setup();
		// The latest wake lock is held once setup has resumed PodcastInfo, released by pause and
		// stop, and held again after resume.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		tabs.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		tabs.restart().start().resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		tabs.pause().stop().destroy();
	}
}
