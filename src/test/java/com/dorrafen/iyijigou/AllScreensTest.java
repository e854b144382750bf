/*
 * Starts every activity declared in the manifest in turn, with the test server running and the
 * seeded account logged in. For each one it checks that a layout is shown and the screen is not
 * finishing. When the window asks for a translucent status bar, it also checks that each visible
 * child of the layout sits below a simulated status bar. extrasFor gives each screen, by simple
 * class name, the Intent extras it needs. For the order-confirmation screen it first adds a
 * product to the cart and confirms it over HTTP. On the main screen each bottom tab is clicked,
 * and the visible fragment views are checked the same way once the replies have arrived.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.bean.ConfirmOrder;
import com.dorrafen.iyijigou.bean.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every activity in the manifest starts with the extras its code reads and shows its layout, below
 * the status bar that it tints.
 */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {
	/**
	 * The top inset in pixels given to the window; a child whose top in the window is above this
	 * would sit under the status bar.
	 */
	private static final int STATUS_BAR = 60;

	@Test
	public void everyDeclaredActivityInflatesItsLayout() throws Exception {
		// The server must run before login, which posts to it.
		TestSupport.server();
		JSONObject user = TestSupport.login();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// A lower bound that keeps an empty activity list from letting the loop pass with nothing
		// checked.
		assertTrue(activities.length > 20);
		for (ActivityInfo info : activities) {
			// Throws if a manifest entry names a class that is missing or is not an Activity.
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			// setup runs create, start and resume, so a screen that fails while reading its extras
			// fails here.
			Activity activity = Robolectric.buildActivity(type, extrasFor(type.getSimpleName(), user)).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			assertTrue(info.name, content.getChildCount() > 0);
			// A screen that finishes itself during setup, for example on an extra it lacks, fails
			// here.
			assertFalse(info.name, activity.isFinishing());
			// The first child of the content frame is the root of the layout the activity set.
			ViewGroup root = (ViewGroup) content.getChildAt(0);
			assertBelowStatusBar(info.name, activity, root);
			if (activity instanceof MainActivity) {
				for (int tab : new int[] {R.id.rb_index, R.id.rb_type, R.id.rb_goods_car, R.id.rb_onself}) {
					activity.findViewById(tab).performClick();
					// A tab click may send requests; waiting for their replies lets the fragment
					// fill in before it is measured.
					TestSupport.awaitHttp();
					ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
					for (int i = 0; i < container.getChildCount(); i++) {
						View fragment = container.getChildAt(i);
						// Only the fragment on show is checked; hidden ones are skipped.
						if (fragment.getVisibility() == View.VISIBLE) {
							assertBelowStatusBar(info.name + " " + activity.getResources().getResourceEntryName(tab), activity, (ViewGroup) fragment);
						}
					}
				}
			}
		}
	}

	/**
	 * Hands the window a phone's status-bar inset, as the system does, and checks that every shown
	 * child of the group lies below it. Screens that leave the status bar opaque (splash, guide)
	 * keep their content below it anyway.
	 */
	private static void assertBelowStatusBar(String name, Activity activity, ViewGroup group) {
		// Without the translucent flag the system keeps content below the status bar, so there is
		// nothing to check.
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// The insets reach views that fit system windows, which pad themselves by the 60 px top.
		decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, STATUS_BAR, 0, 0)).build());
		// Measuring and laying out again at the decor's current size lets that padding move the
		// children.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getWidth(), decor.getHeight());
		// getLocationInWindow fills x then y; at[1] is the child's top edge.
		int[] at = new int[2];
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.getLocationInWindow(at);
			// a child of no height shows nothing (Robolectric lays out no WebView)
			boolean shown = child.getVisibility() == View.VISIBLE && child.getHeight() > 0;
			// The message carries the child's top y, so a failure shows how far up it sits.
			assertTrue(name + " child " + i + " at " + at[1], !shown || at[1] >= STATUS_BAR);
		}
	}

	private static Intent extrasFor(String screen, JSONObject user) throws Exception {
		Intent intent = new Intent();
		Register register = new Register();
		register.setPhone("13900000001");
		register.setSmsCode("123456");
		register.setMessageType("1");
		switch (screen) {
		case "RegisterActivity":
			return intent.putExtra("MSG_TYPE", "1");
		case "SettingPwdActivity":
			return intent.putExtra("REGISTER", register);
		case "PerfectShopInfoActivity":
			return intent.putExtra("REGISTER_ADD", register);
		case "ChangePersonalInfoActivity":
			Bundle change = new Bundle();
			change.putBoolean("IS_SEX", true);
			change.putInt("SEX_TAG", 1);
			change.putString("NAME_TAG", "name");
			return intent.putExtra("CHANGE", change);
		case "ConditionSearchActivity":
			return intent.putExtra("keyword", "a");
		case "ProductDetailActivity":
			return intent.putExtra("product_id", "1");
		case "SpecialListActivity":
			return intent.putExtra("SPECIAL_ID", "1");
		case "OrderDetailsActivity":
			return intent.putExtra("order_id", "1");
		case "H5Activity":
		case "NewsDetailsActivity":
			return intent.putExtra("headtitle", "page").putExtra("url", ConstantUrl.BASE_URL + "about.html")
					.putExtra("web_url", ConstantUrl.BASE_URL + "about.html");
		case "ConfrimOrderActivity":
			// Key and value pairs that every cart request sends, with the account id and token
			// from the login reply.
			String auth[] = {"tt", "1", "vc", "1", "account_id", user.getString("account_id"), "token", user.getString("token")};
			JSONObject added = TestSupport.post("cart/add", concat(auth, "product_id", "1", "buy_number", "1"));
			// Takes the first line of the cart list as the cart id to confirm.
			String cartId = TestSupport.post("cart/list", auth).getJSONArray("data").getJSONObject(0).getString("cart_id");
			JSONObject confirm = TestSupport.post("cart/confirm", concat(auth, "cart_id", cartId));
			// The add reply is the message, so the cause shows when the confirm fails after a
			// failed add.
			assertTrue(added.toJSONString(), confirm.getIntValue("status") == 0);
			Bundle ids = new Bundle();
			ids.putString("Ids", cartId);
			// The data of the confirm reply is parsed into the bean the screen reads, next to the
			// cart id.
			ids.putSerializable("bean", JSON.parseObject(confirm.getString("data"), ConfirmOrder.class));
			return intent.putExtra("Ids", ids);
		// Screens not listed here start with an empty Intent.
		default:
			return intent;
		}
	}

	/**
	 * Keeps the pairs in order for TestSupport.post, e.g. {"tt","1"} with "cart_id","7" gives
	 * {"tt","1","cart_id","7"}.
	 */
	private static String[] concat(String[] first, String... more) {
		String[] all = new String[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}
}
