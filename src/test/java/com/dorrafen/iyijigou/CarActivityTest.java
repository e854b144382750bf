/*
 * Drives CarActivity, the cart on its own screen, against the server from TestSupport. One test
 * fills the cart by a direct post and opens the screen. It then checks the list, the page
 * statistics logged under the StatService tag, and the back arrow. The other test opens an empty
 * cart and follows its link to MainActivity.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.CarActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.api.CartAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The cart on a screen of its own, with its back arrow and its way home. */
@RunWith(RobolectricTestRunner.class)
public class CarActivityTest {
	/**
	 * Account JSON from TestSupport.login(); its account_id and token sign the direct cart/add
	 * post.
	 */
	private JSONObject user;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		user = TestSupport.login();
	}

	@Test
	public void showsTheCartKeepsTheBadgeAndBackCloses() throws Exception {
		post("cart/add", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"product_id", "7", "buy_number", "2");
		// setup() runs create, start and resume, so one onPageStart is already logged before the
		// explicit pause below.
		ActivityController<CarActivity> controller = Robolectric.buildActivity(CarActivity.class).setup();
		CarActivity screen = controller.get();
		ListView list = screen.findViewById(R.id.listview);
		// The screen fills asynchronously; waiting for CartAPI to report the 2 pieces posted above
		// comes before any view is read.
		await(() -> CartAPI.getCartNumberInt() == 2);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.error_page_no_head).getVisibility());

		// the page statistics count each time the screen is shown, start and end alike
		controller.pause().resume().pause();
		String page = screen.getString(R.string.secondcart);
		// Starts come from the resume in setup and the resume between the pauses, so there are 2;
		// each of the two pauses logs one end.
		assertEquals(2, logged("onPageStart " + page));
		assertEquals(2, logged("onPageEnd " + page));
		controller.resume();

		// its header has a back arrow, which the cart tab of the main screen has not
		View back = screen.findViewById(R.id.cart_head_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertFalse(screen.isFinishing());
		back.performClick();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Counts the log entries under the StatService tag whose message equals the given text
	 * exactly; returns 0 when none match.
	 */
	private static int logged(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService")) {
			n += message.equals(item.msg) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void anEmptyCartGoesHome() {
		CarActivity screen = Robolectric.buildActivity(CarActivity.class).setup().get();
		TextView goShopping = screen.findViewById(R.id.txt_reload);
		// Nothing was posted to this account's cart, so the empty page is expected; the wait ends
		// once the reload link carries its empty-cart text.
		await(() -> "去逛逛".contentEquals(goShopping.getText()));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.error_page_no_head).getVisibility());

		goShopping.performClick();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP is tested as a single bit, since other flags may be set beside
		// it.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}
}
