package com.garridex.mediaplayer_trial.version_checker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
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

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void withNoVersionServerTheAppGoesThroughTheSplashToItsFourTabs() throws Exception {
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
}
