/*
 * Checks that the launcher intent for the app's package resolves to the splash activity, and that
 * starting the splash with that intent puts exactly one root view in the content area.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.dorrafen.iyijigou.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherIntentStartsSplashWithItsLayout() {
		TestSupport.server();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A null result would mean no activity in the package handles the launcher category.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertNotNull(info);
		assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		assertNotNull(splash.findViewById(android.R.id.content));
		// Exactly one child: the root of the layout the splash sets.
		assertEquals(1, ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
	}
}
