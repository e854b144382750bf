/*
 * Follows where each launch leads. A first launch goes from the splash to the guide, whose
 * last-page button opens login. A later launch goes straight to login. After logging in and
 * opening the main screen, the next launch opens main with IS_FROM_LOGIN false. The launches in a
 * test share the app's stored preferences, so each step depends on the ones before it. Offline,
 * the splash shows its network message and still moves on.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrafen.iyijigou.activity.GuideActivity;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Where each launch of the app goes. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

	@Test
	public void launchesGoToGuideThenLoginThenMain() {
		TestSupport.server();
		// first launch: splash, then the guide; its last page's button opens login
		Intent guide = next(launch());
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
		// Index 2 is the guide's last page; idling lets the pager settle so that its button is
		// shown when findButton looks for it.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		findButton(pager).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

		// second launch: the guide is seen, so straight to login
		Intent login = next(launch());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// log in there; the main screen marks itself, and the next launch opens it
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.edt_username)).setText(TestSupport.PHONE);
		((EditText) l.findViewById(R.id.edt_pwd)).setText(TestSupport.PASSWORD);
		l.findViewById(R.id.btn_login).performClick();
		// Opening MainActivity with the intent login started is the step that marks the account
		// for the next launch.
		Robolectric.buildActivity(MainActivity.class, next(l)).setup();
		Intent main = next(launch());
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default here is true, so reading false shows the splash set the extra itself.
		assertFalse(main.getBooleanExtra("IS_FROM_LOGIN", true));
	}

	@Test
	public void withoutNetworkSplashSaysSoAndGoesOn() {
		TestSupport.server();
		TestSupport.online(false);
		SplashActivity splash = launch();
		assertEquals(splash.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		// The splash finishes itself after handing over to the guide.
		assertTrue(splash.isFinishing());
	}

	private static SplashActivity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Waits (replies in real time, delays on the looper clock) for the screen the activity opens. */
	private static Intent next(Activity a) {
		TestSupport.await(() -> {
			// Each poll moves the looper clock forward 100 ms, so the splash's delayed start can
			// fire while server replies arrive in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(a).peekNextStartedActivity() != null;
		});
		// peek leaves the intent queued and get removes it, so the caller receives it and the
		// queue moves on.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Button findButton(View v) {
		// Depth-first search that returns the first Button currently shown, skipping buttons on
		// pages that are not visible; returns null if none is found.
		if (v instanceof Button && v.isShown()) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = findButton(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
