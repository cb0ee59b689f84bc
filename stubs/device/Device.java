/*
 * The device's part under Robolectric: runs the main looper while the app's own threads work, and
 * opens the activities the app starts, as the system would.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

public final class Device {

	private static final Map<Activity, ActivityController<? extends Activity>> shown = new WeakHashMap<>();

	private Device() {
	}

	/**
	 * Runs what the app posts to the main looper until done holds, the looper's clock going 100 ms
	 * a step; fails after 60 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("The app did not get there in 60 s");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to start an activity and takes its intent, as the system would. */
	public static Intent started() {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity, then creates and shows it. */
	public static Activity next() {
		return open(started());
	}

	/** Creates and shows the activity that intent names. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			shown.put(controller.get(), controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the device's media player play source (a path or URI), lasting durationMs. */
	public static void playable(String source, int durationMs) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(source)),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}

	/** Pauses, stops and destroys an activity that open showed, as when the user leaves it. */
	public static void leave(Activity activity) {
		shown.remove(activity).pause().stop().destroy();
	}
}
