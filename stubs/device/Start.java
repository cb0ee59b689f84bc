/*
 * The start, not a test: launches the app under Robolectric from its launcher, VersionCheck, with
 * the version server stand-in on this machine and the media store stand-in over the folder given
 * as -Dsdcard, lets the version check, the splash and PodcastInfo run, then prints the screen it
 * lands on. -Dlatest.code, -Dlatest.description and -Dlatest.url set the version server's latest
 * version. README: mvn -q test -Dtest=Start -Dsdcard=FOLDER
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.garridex.mediaplayer_trial.R;
import com.garridex.mediaplayer_trial.SplashScreen;
import com.garridex.mediaplayer_trial.version_checker.VersionCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Start {

	private final StringBuilder screen = new StringBuilder();

	@Test
	public void start() throws Exception {
		VersionServer versions = new VersionServer(Integer.getInteger("latest.code", 22),
				System.getProperty("latest.description", "MediaPlayer 2.3"),
				System.getProperty("latest.url", "http://www.mediaplayer.example/mediaplayer_trial.apk"));
		System.setProperty("versionchecker.url", versions.url());
		MediaStoreProvider.install(new File(System.getProperty("sdcard", ".")));

		Robolectric.buildActivity(VersionCheck.class).setup();
		Activity activity = Device.next();
		if (activity instanceof SplashScreen)
			activity = Device.next();

		line("Screen: " + activity.getClass().getSimpleName());
		if (activity instanceof TabActivity) {
			TabHost host = ((TabActivity) activity).getTabHost();
			line("Footer: " + texts(activity.findViewById(R.id.footer_text3)));
			for (int tab = 1; tab <= 4; tab++) {
				TabHost.TabSpec spec = shadowOf(host).getSpecByTag("tab" + tab);
				line("Tab " + tab + ": " + shadowOf(spec).getIndicatorLabel());
				describe(Device.open(shadowOf(spec).getContentAsIntent()));
			}
		} else {
			line("  " + texts(activity.getWindow().getDecorView()));
		}
		versions.stop();
		System.out.println("\n" + screen);
	}

	private void describe(Activity tab) {
		if (tab instanceof ListActivity) {
			ListActivity list = (ListActivity) tab;
			Device.waitFor(() -> list.getListAdapter() != null);
			ListAdapter rows = list.getListAdapter();
			for (int i = 0; i < rows.getCount(); i++)
				line("  " + texts(rows.getView(i, null, list.getListView())));
		} else if (tab instanceof ExpandableListActivity) {
			ExpandableListAdapter groups = ((ExpandableListActivity) tab).getExpandableListAdapter();
			for (int g = 0; g < groups.getGroupCount(); g++) {
				line("  " + groups.getGroup(g));
				for (int c = 0; c < groups.getChildrenCount(g); c++)
					line("    " + texts(groups.getChildView(g, c, false, null, null)));
			}
		} else {
			WebView page = tab.findViewById(R.id.webview);
			line("  page: " + shadowOf(page).getLastLoadedUrl());
		}
	}

	/** The texts a view shows, joined by " | ". */
	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				if (text.length() > 0)
					all.append(all.length() > 0 ? " | " : "").append(text);
			}
		}
		return all.toString();
	}

	private void line(String text) {
		screen.append(text).append('\n');
	}
}
