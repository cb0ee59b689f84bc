/*
 * Host fix: Robolectric's activity manager drops startActivityIfNeeded, so an activity started
 * that way never shows among the started ones. On a device it starts the activity when the caller
 * is not already it; this one starts it like startActivity. robolectric.properties names it.
 */
package device;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class StartIfNeededActivity extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
		activity.startActivity(intent);
		return true;
	}
}
