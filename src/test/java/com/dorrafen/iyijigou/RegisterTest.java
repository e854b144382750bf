/*
 * Tests registration and password reset across the chain login → RegisterActivity →
 * SettingPwdActivity → PerfectShopInfoActivity → ReviewingActivity. Each screen is built by open()
 * from the intent the previous one started, so extras pass along as they would on a device. SMS
 * codes are requested through the UI by requestCode() and read back from the test server by phone
 * and message type. Each screen that open() builds is kept in the static `opened` list. After
 * every test, stopCountdowns() cancels the private countdown timer of each RegisterActivity, read
 * by reflection.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.CitiesActivity;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.PerfectShopInfoActivity;
import com.dorrafen.iyijigou.activity.RegisterActivity;
import com.dorrafen.iyijigou.activity.ReviewingActivity;
import com.dorrafen.iyijigou.activity.SettingPwdActivity;
import com.dorrafen.iyijigou.bean.Register;
import com.dorrafen.iyijigou.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Registering a shop, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * A phone the seeded account does not use: registration signs it up, and the reset test uses
	 * it as an unregistered number.
	 */
	private static final String NEW_PHONE = "13900139000";

	@Test
	public void registerShopThenLoginShowsReview() throws Exception {
		ShopServer server = TestSupport.server();
		// The server's refusal text for a wrong code is fetched up front, so the toast is compared
		// with the server's own message instead of a fixed string.
		String refused = TestSupport.post("user/checkcode", "phone", NEW_PHONE, "sms_code", "x").getString("msg");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tx_register).performClick();
		// open() builds the screen from the intent login started, keeping whatever extras login
		// put on it.
		RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());

		// Message type "1" is for registration codes; the reset flow uses "2".
		String code = requestCode(server, reg, NEW_PHONE, "1");
		// a wrong code: the server's message, and the screen stays
		type(reg, R.id.edt_yzm, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btn_sure).performClick();
		TestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		// No started activity means the wrong code kept the screen in place.
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.edt_yzm, code);
		reg.findViewById(R.id.btn_sure).performClick();
		// next() waits because the code check answers asynchronously.
		SettingPwdActivity pwd = open(SettingPwdActivity.class, next(reg));

		type(pwd, R.id.edt_old, "abcd1234");
		type(pwd, R.id.edt_new, "abcd1235");
		pwd.findViewById(R.id.btn_sure).performClick();
		// Passwords of equal length that differ are let through to the click and then refused with
		// the pwd_wrong dialog.
		assertNotNull(dialog(pwd.getString(R.string.pwd_wrong)));
		type(pwd, R.id.edt_new, "abcd1234");
		pwd.findViewById(R.id.btn_sure).performClick();
		// Only the success dialog's positive button moves on to the shop-info screen.
		dialog(pwd.getString(R.string.pwd_set_success)).findViewById(R.id.tx_positive).performClick();
		PerfectShopInfoActivity info = open(PerfectShopInfoActivity.class, next(pwd));

		type(info, R.id.edt_realname, "李华");
		type(info, R.id.edt_idcard, "33010219900101123X");
		type(info, R.id.edt_shopname, "李华超市");
		pickArea(info);
		// The area label joins province, city and area with no spaces; pickArea always chooses the
		// first entry of each list.
		assertEquals("北京市北京市东城区", ((TextView) info.findViewById(R.id.tx_area)).getText().toString());
		type(info, R.id.edt_address, "西湖路1号");
		info.findViewById(R.id.tx_submmit).performClick();
		ReviewingActivity review = open(ReviewingActivity.class, next(info));

		// the back arrow returns to login; the new account logs in to the review screen
		review.findViewById(R.id.common_head_back).performClick();
		// The back arrow finishes the review screen and starts login.
		assertTrue(review.isFinishing());
		login = open(LoginActivity.class, shadowOf(review).getNextStartedActivity());
		review = open(ReviewingActivity.class, logIn(login, NEW_PHONE, "abcd1234"));
		// getCommData returns its "" default here, so no user is stored for an account that is
		// still under review.
		assertEquals("", SPUtils.getCommData(review, "USER", ""));
		// and so does the back key
		review.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(review.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(review).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		ShopServer server = TestSupport.server();
		// The server's message for a reset code sent to an unregistered phone, with an empty
		// account_id.
		String unknown = TestSupport.post("user/getcode", "msg_type", "2", "phone", NEW_PHONE, "account_id", "").getString("msg");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tx_forgetpwd).performClick();
		RegisterActivity reg = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		// Opened from the forgotten-password link, the same RegisterActivity labels its button
		// psd_find.
		assertEquals(reg.getString(R.string.psd_find), ((TextView) reg.findViewById(R.id.btn_sure)).getText().toString());

		// an unregistered phone gets no code: the server's message, no countdown
		type(reg, R.id.edt_phone, NEW_PHONE);
		reg.findViewById(R.id.btn_getyzm).performClick();
		TestSupport.await(() -> unknown.equals(ShadowToast.getTextOfLatestToast()));
		// The phone field stays enabled, whereas requestCode() checks that a successful request
		// disables it.
		assertTrue(reg.findViewById(R.id.edt_phone).isEnabled());

		type(reg, R.id.edt_yzm, requestCode(server, reg, TestSupport.PHONE, "2"));
		reg.findViewById(R.id.btn_sure).performClick();
		SettingPwdActivity pwd = open(SettingPwdActivity.class, next(reg));
		type(pwd, R.id.edt_old, "newpass88");
		type(pwd, R.id.edt_new, "newpass88");
		pwd.findViewById(R.id.btn_sure).performClick();
		// The success dialog appears only after the server answers, so the test waits for it
		// before clicking.
		TestSupport.await(() -> dialog(pwd.getString(R.string.pwd_set_success)) != null);
		dialog(pwd.getString(R.string.pwd_set_success)).findViewById(R.id.tx_positive).performClick();
		login = open(LoginActivity.class, shadowOf(pwd).getNextStartedActivity());

		// the old password is refused, the new one logs in
		String refused = TestSupport.post("user/login", "account_name", TestSupport.PHONE, "psd", TestSupport.PASSWORD).getString("msg");
		type(login, R.id.edt_username, TestSupport.PHONE);
		type(login, R.id.edt_pwd, TestSupport.PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainActivity.class.getName(), logIn(login, TestSupport.PHONE, "newpass88").getComponent().getClassName());
	}

	@Test
	public void aNewCodeOrLeavingStopsTheRunningCountdown() throws Exception {
		ShopServer server = TestSupport.server();
		// MSG_TYPE "2" starts the screen directly in reset mode without going through login.
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("MSG_TYPE", "2")).setup();
		RegisterActivity reg = screen.get();
		opened.add(reg);
		type(reg, R.id.edt_yzm, requestCode(server, reg, TestSupport.PHONE, "2"));
		reg.findViewById(R.id.btn_sure).performClick();
		// The started password screen is consumed but never built, so RegisterActivity stays alive
		// as if the user had come back to it.
		next(reg);
		// back from the password screen while the count runs, the user asks for a code again
		Timer first = timer(reg);
		TestSupport.tap(reg.findViewById(R.id.btn_getyzm));
		// A new request must replace the Timer instance and stop the old one; destroying the
		// screen must then stop the new one.
		TestSupport.await(() -> timer(reg) != first);
		assertTrue(TestSupport.stopped(first));
		screen.destroy();
		assertTrue(TestSupport.stopped(timer(reg)));
	}

	@Test
	public void codeAndPasswordButtonRules() {
		TestSupport.server();
		RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("MSG_TYPE", "1"));
		// The code is typed first, so the phone alone decides: 10 digits disable both buttons, 11
		// enable both, and a 5-digit code then disables confirm.
		type(reg, R.id.edt_yzm, "123456");
		type(reg, R.id.edt_phone, "1390013900");
		assertFalse(reg.findViewById(R.id.btn_getyzm).isEnabled());
		assertFalse(reg.findViewById(R.id.btn_sure).isEnabled());
		type(reg, R.id.edt_phone, NEW_PHONE);
		assertTrue(reg.findViewById(R.id.btn_getyzm).isEnabled());
		assertTrue(reg.findViewById(R.id.btn_sure).isEnabled());
		type(reg, R.id.edt_yzm, "12345");
		assertFalse(reg.findViewById(R.id.btn_sure).isEnabled());

		// SettingPwdActivity reads a Register under REGISTER, here with message type "1".
		Register r = new Register();
		r.setMessageType("1");
		SettingPwdActivity pwd = open(SettingPwdActivity.class, new Intent().putExtra("REGISTER", r));
		// Seven characters show psd_rule. Lengths 8 and 9 keep confirm disabled, while two
		// different 8-character passwords enable it.
		type(pwd, R.id.edt_old, "abc1234");
		type(pwd, R.id.edt_new, "abc1234");
		assertNotNull(dialog(pwd.getString(R.string.psd_rule)));
		assertFalse(pwd.findViewById(R.id.btn_sure).isEnabled());
		type(pwd, R.id.edt_old, "abcd1234");
		type(pwd, R.id.edt_new, "abcd12345");
		assertFalse(pwd.findViewById(R.id.btn_sure).isEnabled());
		type(pwd, R.id.edt_new, "abcd1235");
		assertTrue(pwd.findViewById(R.id.btn_sure).isEnabled());
	}

	@Test
	public void shopInfoFieldsEachHaveTheirToast() {
		TestSupport.server();
		// Fields are checked in order, and each submit toasts the first field that fails.
		PerfectShopInfoActivity info = open(PerfectShopInfoActivity.class, new Intent().putExtra("REGISTER_ADD", new Register()));
		submitShows(info, R.string.enter_name);
		type(info, R.id.edt_realname, "李华");
		// A 16-character id and an 18-character id ending in a space are refused. A 15-digit id
		// passes, so the next toast is about the shop name.
		type(info, R.id.edt_idcard, "3301021990010112");
		submitShows(info, R.string.enter_id);
		type(info, R.id.edt_idcard, "33010219900101123 ");
		submitShows(info, R.string.enter_id);
		type(info, R.id.edt_idcard, "330102900101123");
		submitShows(info, R.string.enter_shopname);
		type(info, R.id.edt_shopname, "李华超市");
		submitShows(info, R.string.chose_area);
		info.findViewById(R.id.tx_area).performClick();
		// Cancelling the area picker with no data toasts unchose_city.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(info.getString(R.string.unchose_city), ShadowToast.getTextOfLatestToast());
		pickArea(info);
		submitShows(info, R.string.enter_address);
		type(info, R.id.edt_address, "西湖路1号");
		// Each field refuses certain symbols with its own toast: $ in the name, <> in the address
		// and @ in the shop name.
		type(info, R.id.edt_realname, "李华$");
		submitShows(info, R.string.name_uninput);
		type(info, R.id.edt_realname, "李华");
		type(info, R.id.edt_address, "西湖路<1>号");
		submitShows(info, R.string.address_uninput);
		type(info, R.id.edt_address, "西湖路1号");
		type(info, R.id.edt_shopname, "李华@超市");
		submitShows(info, R.string.shopname_uninput);
	}

	private static void submitShows(PerfectShopInfoActivity info, int toast) {
		info.findViewById(R.id.tx_submmit).performClick();
		assertEquals(info.getString(toast), ShadowToast.getTextOfLatestToast());
	}

	/** Gets a code as a user does; checks the 60 s countdown starts and returns the server's code. */
	private static String requestCode(ShopServer server, RegisterActivity reg, String phone, String msgType) {
		// Every label the button takes is recorded by a TextWatcher, so the first countdown text
		// can be checked after later ticks.
		TextView button = (TextView) reg.findViewById(R.id.btn_getyzm);
		List<String> labels = new ArrayList<>();
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				labels.add(s.toString());
			}
		});
		type(reg, R.id.edt_phone, phone);
		button.performClick();
		String after = reg.getString(R.string.after_get);
		// Waiting for 58s means at least two ticks have passed. The first recorded label must be
		// 59s, so the count starts at 59.
		TestSupport.await(() -> labels.contains("58s" + after));
		assertEquals("59s" + after, labels.get(0));
		assertFalse(reg.findViewById(R.id.edt_phone).isEnabled());
		// The server's latest code for this phone and message type.
		return server.lastCode(phone, msgType);
	}

	/** Opens the area picker as the screen does and clicks its first province, city and area. */
	private static void pickArea(PerfectShopInfoActivity info) {
		info.findViewById(R.id.tx_area).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(CitiesActivity.class.getName(), pick.getComponent().getClassName());
		CitiesActivity cities = open(CitiesActivity.class, pick);
		// Clicks position 0 of the province, city and area lists in that order.
		for (int id : new int[] {R.id.id_province, R.id.id_city, R.id.id_area}) {
			ListView list = (ListView) cities.findViewById(id);
			// getView builds the row for position 0 so the click has a real view, as a tap would.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		}
		// The area click finishes the picker; its result is then replayed into the shop-info
		// screen.
		assertTrue(cities.isFinishing());
		shadowOf(info).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	private static Intent logIn(LoginActivity login, String phone, String psd) {
		type(login, R.id.edt_username, phone);
		type(login, R.id.edt_pwd, psd);
		login.findViewById(R.id.btn_login).performClick();
		// Returns the intent that login started, so callers can open the target or check its
		// class.
		return next(login);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		opened.add(screen);
		return screen;
	}

	/**
	 * Static and shared by all tests; it is emptied after each test.
	 */
	private static final List<Activity> opened = new ArrayList<>();

	@After
	public void stopCountdowns() throws Exception {
		// the code screen's 60 s countdown runs on its own timer thread, which outlives the test
		for (Activity screen : opened) {
			// The timer field is null when no code was requested on that screen.
			if (screen instanceof RegisterActivity && timer(screen) != null) {
				timer(screen).cancel();
			}
		}
		opened.clear();
	}

	private static Timer timer(Activity register) throws Exception {
		// RegisterActivity keeps its countdown in the private field "timer", read here by
		// reflection.
		Field timer = RegisterActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(register);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The showing dialog with this title, or null (a loading dialog may have come after it). */
	private static Dialog dialog(String title) {
		// Returns the first showing dialog whose tx_title matches. Dialogs that are hidden or have
		// no title view are skipped, and null means none matched.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.tx_title);
			if (d.isShowing() && t != null && title.equals(t.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	private static Intent next(Activity a) {
		// Peeking does not consume the intent, so waiting leaves it in place for
		// getNextStartedActivity to return.
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}
}
