/*
 * On a device, TabActivity builds each tab's indicator and starts its activity inside the tab.
 * Robolectric's own shadows of these classes only record the tabs, so these empty shadows, named
 * in robolectric.properties, take their place and leave the framework's tab code to run. A tab's
 * activity is started through ActivityThread, which first asks whether it is an SDK sandbox
 * activity, a question that Robolectric's package manager cannot answer: for this app it never is.
 */
package com.norriria.geecall.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabs {

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false here, ignoring both arguments, where the framework method examines the
			// intent.
			return false;
		}
	}
}
