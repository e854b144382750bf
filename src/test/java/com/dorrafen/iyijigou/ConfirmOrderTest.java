/*
 * Tests the path from the cart tab to ConfrimOrderActivity and on to SubmitSuccessActivity.
 * settle() opens the main screen, checks the chosen cart lines and builds the confirm screen from
 * the intent that the settle button starts. The tests read the receiver, order lines, gift and
 * promotion rows and totals. They compare the server cart from cart/list before and after
 * submitting. Network loss is simulated through the ConnectivityManager shadow, and cart/update is
 * posted directly to change the order behind the screen.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.ConfrimOrderActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.SubmitSuccessActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settling the selected cart lines: the confirm screen, submitting, and the success screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ConfirmOrderTest {
	private JSONObject user;
	/**
	 * Set by settle, so a test can later check that the success screen finishes this main screen
	 * too.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		user = TestSupport.login();
	}

	@Test
	public void settledLinesAreConfirmedAndSubmittedOutOfTheCart() throws Exception {
		add(1, 2);
		add(6, 1);
		add(3, 1);
		ConfrimOrderActivity confirm = settle(0, 1);
		assertEquals("收货人：张明", text(confirm, R.id.txt_user));
		assertEquals("收货地址：北京市 北京市 东城区东华门大街10号", text(confirm, R.id.txt_address));
		assertEquals("13800138000", text(confirm, R.id.txt_phone));
		assertEquals(2, ((ListView) confirm.findViewById(R.id.list_order)).getAdapter().getCount());
		assertEquals(Arrays.asList("丰禾芝麻香油 100ml x2", "清泉柠檬汽水 330ml x2"), rows(confirm, R.id.confirm_order_zengpin_child));
		assertEquals(Arrays.asList("满减 订单满200元减20元"), rows(confirm, R.id.layout_gifts_info));
		// Goods come to 2 × 119.90 + 52.00 = 291.80, past the 200 threshold, so 20.00 comes off
		// for 271.80.
		assertEquals("¥291.80", text(confirm, R.id.list_total_price));
		assertEquals("¥20.00", text(confirm, R.id.reduction));
		assertEquals("¥271.80", text(confirm, R.id.txt_total));

		// a salesman phone must have 11 digits, spaces around them not counted
		EditText salesman = (EditText) confirm.findViewById(R.id.confirm_edit_phone);
		// Ten digits, and ten digits after a leading space, are both refused, since trimming
		// cannot bring the second to 11.
		for (String phone : new String[] {"1390013900", " 1390013900"}) {
			// Reset so that getLatestDialog returns only this attempt's dialog.
			ShadowDialog.reset();
			salesman.setText(phone);
			tap(confirm.findViewById(R.id.txt_balance));
			assertEquals("请输入11位手机号", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tx_title));
		}
		// Refused attempts start nothing and leave all 3 lines in the server cart.
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertEquals(3, serverCart().size());

		salesman.setText("13900139000");
		tap(confirm.findViewById(R.id.txt_balance));
		Intent done = shadowOf(confirm).getNextStartedActivity();
		assertEquals(SubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
		assertTrue(confirm.isFinishing());
		// Only the unselected product 3 line, quantity 1, remains.
		assertEquals(Collections.singletonMap(3, 1), serverCart());

		SubmitSuccessActivity success = Robolectric.buildActivity(SubmitSuccessActivity.class, done).setup().get();
		tap(success.findViewById(R.id.go_on_buy));
		Intent home = shadowOf(success).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Continuing to shop opens MainActivity with CLEAR_TOP and also finishes the main screen
		// that settle built.
		assertTrue(main.isFinishing());
		MainActivity again = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// Waits for the new main screen's requests, so its badge shows the one piece left.
		TestSupport.awaitHttp();
		TextView badge = (TextView) ((ViewGroup) again.findViewById(R.id.bt).getParent()).getChildAt(1);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void paymentOtherThanCashOnDeliveryIsNotOpen() throws Exception {
		add(5, 1);
		ConfrimOrderActivity confirm = settle(0);
		RadioGroup pay = (RadioGroup) confirm.findViewById(R.id.pay_parent);
		// The first radio button is checked by default; each other child opens the not-yet-open
		// dialog instead.
		assertEquals(R.id.img_huodaofubao, pay.getCheckedRadioButtonId());
		for (int i = 1; i < pay.getChildCount(); i++) {
			ShadowDialog.reset();
			tap(pay.getChildAt(i));
			assertEquals("该功能暂未开放", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tx_title));
		}
	}

	@Test
	public void reloadFromTheErrorPageShowsTheNewAnswer() throws Exception {
		add(1, 1);
		add(6, 1);
		ConfrimOrderActivity confirm = settle(0, 1);
		// 119.90 + 52.00 = 171.90, under 200, so the promotion and gift lines stay hidden.
		assertEquals("¥171.90", text(confirm, R.id.txt_total));
		assertEquals(View.GONE, confirm.findViewById(R.id.confirm_order_zhengce).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.gifts_line).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Without a network, the settle tap toasts check_net and swaps the content for the error
		// page.
		tap(confirm.findViewById(R.id.txt_balance));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.error_page_no_head).getVisibility());
		assertEquals(View.GONE, confirm.findViewById(R.id.scrollView1).getVisibility());

		// meanwhile the oil line was raised to 2, which reaches the promotion
		TestSupport.post("cart/update", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"cart_id", "1", "buy_number", "2");
		shadowOf(cm).setActiveNetworkInfo(online);
		// Reload fetches the order again and now sees quantity 2: 291.80 reaches the promotion,
		// giving 271.80.
		tap(confirm.findViewById(R.id.txt_reload));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(2, ((ListView) confirm.findViewById(R.id.list_order)).getAdapter().getCount());
		assertEquals(Arrays.asList("丰禾芝麻香油 100ml x2", "清泉柠檬汽水 330ml x2"), rows(confirm, R.id.confirm_order_zengpin_child));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_order_zhengce).getVisibility());
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.gifts_line).getVisibility());
		assertEquals(Arrays.asList("满减 订单满200元减20元"), rows(confirm, R.id.layout_gifts_info));
		assertEquals("¥291.80", text(confirm, R.id.list_total_price));
		assertEquals("¥271.80", text(confirm, R.id.txt_total));
	}

	// ---- helpers

	private void add(int productId, int n) throws Exception {
		TestSupport.post("cart/add", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"product_id", "" + productId, "buy_number", "" + n);
	}

	private Map<Integer, Integer> serverCart() throws Exception {
		Map<Integer, Integer> cart = new HashMap<>();
		for (Object o : TestSupport.post("cart/list", "account_id", user.getString("account_id"), "token",
				user.getString("token")).getJSONArray("data")) {
			cart.put(((JSONObject) o).getInteger("product_id"), ((JSONObject) o).getInteger("buy_number"));
		}
		return cart;
	}

	/** Cart tab of the main screen (as after login): checks the lines, taps settle, opens what that starts. */
	private ConfrimOrderActivity settle(int... lines) {
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", true)).setup().get();
		tap(main.findViewById(R.id.rb_goods_car));
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Waits until every adapter item, header included, has a laid-out child.
		await(() -> list.getAdapter().getCount() > 1 && list.getChildCount() == list.getAdapter().getCount());
		for (int line : lines) {
			// line + 1 skips the pull-down header that is child 0.
			tap(list.getChildAt(line + 1).findViewById(R.id.check_edit));
		}
		tap(main.findViewById(R.id.txt_balance));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfrimOrderActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfrimOrderActivity.class, intent).setup().get();
	}

	/** Name and count (or description) of each gift or promotion row under parentId. */
	private static List<String> rows(Activity a, int parentId) {
		// Each child of parentId must hold gifts_name and gifts_count views; their texts are
		// joined by one space.
		ViewGroup parent = (ViewGroup) a.findViewById(parentId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			rows.add(text(parent.getChildAt(i), R.id.gifts_name) + " " + text(parent.getChildAt(i), R.id.gifts_count));
		}
		return rows;
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, so the id must be unique within the activity.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
