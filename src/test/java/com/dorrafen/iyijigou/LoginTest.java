/*
 * Covers the login screen and the paths that send the app back to it. A wrong password shows the
 * server's message and keeps the screen. The right one opens main, stores the phone, the user JSON
 * and the token but never the password, and main's badge then shows the cart count. The button
 * stays off for a ten-digit phone or a five-character password, blank trimmed input opens a dialog
 * without a request, and the two links carry MSG_TYPE 1 and 2. With no stored user, or a user
 * without a token, login is started with new-task and clear-top flags.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.RegisterActivity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and the redirect to login when no account is stored. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensMainWithCartBadgeAndStoresAccount() throws Exception {
		TestSupport.server();
		// The reference values come straight from the server before the screen is used: the user,
		// the cart count after adding 3 of product 1, and the refusal message for a wrong
		// password.
		JSONObject user = TestSupport.post("user/login", "account_name", TestSupport.PHONE, "psd", TestSupport.PASSWORD).getJSONObject("data");
		int count = TestSupport.post("cart/add", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"product_id", "1", "buy_number", "3").getJSONObject("data").getIntValue("shopcart_number");
		String refused = TestSupport.post("user/login", "account_name", TestSupport.PHONE, "psd", "wrongpass").getString("msg");

		// a wrong password: the server's message, and the screen stays
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, TestSupport.PHONE, "wrongpass");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started and the activity is not finishing, so the failed login leaves the
		// screen in place.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());

		type(login, TestSupport.PHONE, TestSupport.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		Intent main = next(login);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// A successful login finishes the screen after starting main.
		assertTrue(login.isFinishing());
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals(TestSupport.PHONE, SPUtils.getCommData(ctx, "PHONE", ""));
		// the password is kept nowhere on the device
		assertFalse(SPUtils.getComment(ctx).getAll().toString().contains(TestSupport.PASSWORD));
		JSONObject stored = JSONObject.parseObject((String) SPUtils.getCommData(ctx, "USER", ""));
		assertEquals(user.getString("account_id"), stored.getString("account_id"));
		// The token is stored both inside the user JSON and under its own key, and the two must
		// match.
		assertEquals(stored.getString("token"), SPUtils.getCommData(ctx, "TOKEN", ""));
		assertTrue(stored.getString("token").length() > 0);

		MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		View cart = m.findViewById(R.id.bt);
		// The badge is the second child of the cart button's parent.
		TextView badge = (TextView) ((ViewGroup) cart.getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(count), badge.getText().toString());
	}

	@Test
	public void loginButtonRuleBlankFieldsAndLinks() {
		TestSupport.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View button = login.findViewById(R.id.btn_login);
		// Empty fields keep the button off.
		assertFalse(button.isEnabled());
		// A ten-digit phone or a five-character password keeps it off; the rule is checked again
		// after every text change.
		type(login, "1380013800", "123456");
		assertFalse(button.isEnabled());
		type(login, TestSupport.PHONE, "12345");
		assertFalse(button.isEnabled());
		type(login, TestSupport.PHONE, "123456");
		assertTrue(button.isEnabled());
		// the password first, then the phone
		type(login, "", "");
		((EditText) login.findViewById(R.id.edt_pwd)).setText("123456");
		((EditText) login.findViewById(R.id.edt_username)).setText(TestSupport.PHONE);
		// The order of typing does not matter, because a change in either field runs the rule.
		assertTrue(button.isEnabled());

		// lengths pass but the trimmed text is empty: a dialog, no request
		type(login, "           ", "123456");
		// Spaces count toward length, so the button turns on, but the click trims the text, finds
		// the phone empty and shows the phone dialog.
		assertTrue(button.isEnabled());
		button.performClick();
		assertEquals(login.getString(R.string.phone_null), dialogTitle());
		type(login, TestSupport.PHONE, "      ");
		button.performClick();
		assertEquals(login.getString(R.string.psd_null), dialogTitle());
		// Neither blank case started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.tx_register).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// Register sends MSG_TYPE 1 and the forgotten-password link sends 2; both values are read
		// from the started intents.
		assertEquals("1", register.getStringExtra("MSG_TYPE"));
		login.findViewById(R.id.tx_forgetpwd).performClick();
		assertEquals("2", shadowOf(login).getNextStartedActivity().getStringExtra("MSG_TYPE"));

		// a phone and password that an older version kept fill the fields and pass the rule
		SPUtils.putCommData(login, "PHONE", TestSupport.PHONE);
		// A PASSWORD key is written by hand, since login never writes it, as the first test
		// checks; the new screen reads both keys, fills the fields and the button enables.
		SPUtils.putCommData(login, "PASSWORD", "123456");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
	}

	@Test
	public void missingAccountSendsTheAppToLogin() throws Exception {
		TestSupport.server();
		Context ctx = RuntimeEnvironment.getApplication();
		// after a logout nothing is stored: asking for the user redirects and yields null
		UserAPI.clearUserAbout(ctx);
		// getCurrentUser returns null and starts login as a side effect, which jumpedToLogin then
		// looks for.
		assertNull(UserAPI.getCurrentUser());
		assertTrue(jumpedToLogin());

		// a user but no token: the main screen, opened as the splash opens it, asks for both
		SPUtils.putCommData(ctx, "USER", TestSupport.post("user/login", "account_name", TestSupport.PHONE,
				"psd", TestSupport.PASSWORD).getString("data"));
		// Only the TOKEN key is removed; the user JSON stays in place.
		SPUtils.getComment(ctx).edit().remove("TOKEN").commit();
		// IS_FROM_LOGIN false is the extra LaunchFlowTest sees on the splash's intent to main.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("IS_FROM_LOGIN", false)).setup();
		assertTrue(jumpedToLogin());
	}

	/** Whether login was started as BaseAPI.JumpMain starts it; consumes the started screens. */
	private static boolean jumpedToLogin() {
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		boolean found = false;
		// Drains every intent the application started so none carry over to later checks; found
		// stays true once any intent matches.
		for (Intent it; (it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			// Both flags must be set: the AND is compared with the full mask, not just checked for
			// non-zero.
			found |= LoginActivity.class.getName().equals(it.getComponent().getClassName()) && (it.getFlags() & flags) == flags;
		}
		return found;
	}

	private static void type(Activity a, String phone, String psd) {
		((EditText) a.findViewById(R.id.edt_username)).setText(phone);
		((EditText) a.findViewById(R.id.edt_pwd)).setText(psd);
	}

	private static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// Reads the title of the latest dialog, which must still be showing.
		return ((TextView) d.findViewById(R.id.tx_title)).getText().toString();
	}

	private static Intent next(Activity a) {
		// Unlike LaunchFlowTest's next, this one waits only for a started intent and does not move
		// the looper clock.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
