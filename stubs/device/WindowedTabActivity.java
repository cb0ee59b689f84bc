/*
 * Host fix: Robolectric's own TabActivity shadow hands out a TabHost that is not in the window, so
 * the app can't add its footer beside it. This shadow lets the platform's TabActivity build its
 * window as on a device. robolectric.properties names it.
 */
package device;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

@Implements(TabActivity.class)
public class WindowedTabActivity extends ShadowActivityGroup {
}
