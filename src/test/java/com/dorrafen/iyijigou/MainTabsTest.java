/*
 * Robolectric tests drive MainActivity against the local ShopServer that TestSupport.server()
 * starts, after TestSupport.login() has stored an account. Every activity is built through open(),
 * which points the given intent at MainActivity and runs it through setup, and the controller is
 * kept where a test needs pause and resume later. A tab is switched by clicking its radio button
 * and then idling the main looper, so the fragment change has run before the assertions read it.
 * The cart badge is reached with badgeOf, which ProductDetailTest also uses. One test clears a
 * private static field of UserAPI by reflection so that a stale stored session is exercised.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.fragment.IndexFragment;
import com.dorrafen.iyijigou.fragment.PersonalCenterFragment;
import com.dorrafen.iyijigou.fragment.TypeFragment;
import com.dorrafen.iyijigou.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** MainActivity: the four tabs, the cart badge, the back key and the cart tag. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	/** The badge that BadgeView puts beside its target. */
	static TextView badgeOf(View target) {
		// Reads the second child of the target's parent, so it depends on BadgeView's layout; if
		// that child is not a TextView, the cast throws ClassCastException.
		return (TextView) ((ViewGroup) target.getParent()).getChildAt(1);
	}

	/**
	 * setClass changes and returns the same intent, so callers can pass a bare Intent that carries
	 * only extras.
	 */
	private static ActivityController<MainActivity> open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
	}

	/**
	 * Returns null for a tab whose fragment was never created, which the cart-tag test relies on
	 * for the home tab.
	 */
	private static Fragment tab(MainActivity main, String tag) {
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static void pick(MainActivity main, int radioId) {
		main.findViewById(radioId).performClick();
		// The click queues the fragment change on the main looper, and idling runs it now; without
		// it, the shown and hidden checks would see the previous tab.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsShowAndKeepTheirFragmentsAndTheBadgeFollowsTheAccount() throws Exception {
		ShopServer server = TestSupport.server();
		JSONObject user = TestSupport.login();
		// Puts two units of product 3 in the server cart, so the fetched account should report a
		// cart count of 2.
		TestSupport.post("cart/add", "account_id", "1", "token", user.getString("token"), "product_id", "3", "buy_number", "2");
		// as SplashActivity opens it: not from login, so the account is fetched
		MainActivity main = open(new Intent().putExtra("IS_FROM_LOGIN", false)).get();
		TextView badge = badgeOf(main.findViewById(R.id.bt));
		// The account arrives over HTTP after setup, so the badge is polled rather than read
		// straight away.
		TestSupport.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		Fragment home = tab(main, "indexFragment");
		assertTrue(home instanceof IndexFragment && home.isVisible());
		pick(main, R.id.rb_type);
		assertTrue(tab(main, "typeFragment") instanceof TypeFragment && tab(main, "typeFragment").isVisible());
		// The earlier tab is hidden, not removed, which is why the same instance can be found
		// again later.
		assertTrue(home.isHidden());
		pick(main, R.id.rb_goods_car);
		assertTrue(tab(main, "carFragment") instanceof CarFragment && tab(main, "carFragment").isVisible());
		pick(main, R.id.rb_onself);
		assertTrue(tab(main, "selfFragment") instanceof PersonalCenterFragment && tab(main, "selfFragment").isVisible());
		assertTrue(tab(main, "typeFragment").isHidden() && tab(main, "carFragment").isHidden());
		// back on home: the same fragment again, shown, not a new one
		pick(main, R.id.rb_index);
		assertSame(home, tab(main, "indexFragment"));
		assertTrue(home.isVisible() && tab(main, "selfFragment").isHidden());
		// Four tags, each created once: moving between tabs shows and hides fragments and never
		// adds duplicates.
		assertEquals(4, main.getSupportFragmentManager().getFragments().size());

		// an empty answer to the account request changes nothing
		server.override("user/info", 200, "");
		MainActivity unanswered = open(new Intent()).get();
		TestSupport.awaitHttp();
		// The activity neither finishes nor redirects when the account answer has an empty body.
		assertFalse(unanswered.isFinishing());
		// Ends the empty-answer override before the next scenario, the same 0 and null pattern
		// ProductDetailTest uses.
		server.override("user/info", 0, null);

		// a session the server no longer knows sends the user to login
		SPUtils.putCommData(RuntimeEnvironment.getApplication(), "TOKEN", "stale");
		// Clears the token that UserAPI holds statically, so the "stale" value just stored is what
		// the fresh activity takes up.
		setStaticToken(null);
		MainActivity again = open(new Intent()).get();
		// The redirect follows the server's refusal, which comes back asynchronously, so finishing
		// is polled.
		TestSupport.await(() -> again.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartTagOpensTheCartTabAndBackAsksBeforeLeaving() throws Exception {
		TestSupport.server();
		TestSupport.login();
		// With the "cart" tag the activity opens on the cart tab, and the home fragment is never
		// created, as the null check below shows.
		MainActivity main = open(new Intent().putExtra("tag", "cart")).get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab(main, "carFragment").isVisible());
		assertEquals(null, tab(main, "indexFragment"));

		// true means the key was consumed: the activity shows a question instead of closing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask);
		assertTrue(ask.isShowing());
		assertFalse(main.isFinishing());
		// cancel stays, OK leaves
		ask.findViewById(R.id.tx_negative).performClick();
		assertFalse(ask.isShowing());
		assertFalse(main.isFinishing());
		// A second back press shows a new dialog, and getLatestDialog returns that one.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.tx_positive).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void badgeHidesBelowOneAndCapsAt999() throws Exception {
		TestSupport.server();
		TestSupport.login();
		// as LoginActivity opens it: the count comes from the stored account, no request
		ActivityController<MainActivity> c = open(new Intent().putExtra("IS_FROM_LOGIN", true));
		TextView badge = badgeOf(c.get().findViewById(R.id.bt));
		// Login added nothing to the cart, so the count starts at zero and the badge is gone.
		assertEquals(View.GONE, badge.getVisibility());
		// Each count is paired with the expected badge text, and null means hidden; for example
		// 1000 shows "999+" and 0 hides the badge again.
		int[] counts = {1, 999, 1000, 0};
		String[] shown = {"1", "999", "999+", null};
		for (int i = 0; i < counts.length; i++) {
			CartAPI.setCartNumber(counts[i]);
			// The test relies on the badge being reread from CartAPI on resume, so a pause and
			// resume cycle shows the new count without any request.
			c.pause().resume();
			assertEquals(shown[i] != null, badge.getVisibility() == View.VISIBLE);
			if (shown[i] != null) {
				assertEquals(shown[i], badge.getText().toString());
			}
		}
	}

	/**
	 * The reflection needs a static field named "token" on UserAPI; because the field is static,
	 * the set call passes null as its target.
	 */
	private static void setStaticToken(String value) throws Exception {
		java.lang.reflect.Field f = com.dorrafen.iyijigou.api.UserAPI.class.getDeclaredField("token");
		f.setAccessible(true);
		f.set(null, value);
	}
}
