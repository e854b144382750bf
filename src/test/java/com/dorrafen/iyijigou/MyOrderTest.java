/*
 * Robolectric tests for MyOrderActivity, using a server that each setUp starts fresh and seeds
 * with three orders (3, 2 and 1, newest first) for the logged-in user. The open helper builds the
 * activity, keeps its inner ListView in a field and waits for the first HTTP answer, so every
 * other list helper depends on open having run. rows() picks laid-out children that contain an
 * order number, which skips the pull-to-refresh header, and shown() turns them into "number
 * status" strings to compare. serverStatus asks the server for order/detail, so each action is
 * checked against the stored state and not only the screen. Among the status codes read: 2 before
 * a cancel, -1 after one, 4 for shipped and 5 after confirming receipt.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.MyOrderActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** My orders: the status tabs, paging, and cancelling or confirming receipt from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class MyOrderTest {
	// the seeded orders, newest first: 3 awaiting payment, 2 shipped, 1 finished
	private static final String NO3 = "订单号：YJ2024051809050003", NO2 = "订单号：YJ2024051016400002",
			NO1 = "订单号：YJ2024050210150001";
	/**
	 * user is set in setUp and supplies the account id and token for direct server calls; list is
	 * replaced on each open.
	 */
	private JSONObject user;
	private ListView list;
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		user = TestSupport.login();
	}

	@Test
	public void meTabOpensOrdersByStatusAndActionsAskFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", true)).setup().get();
		tap(main.findViewById(R.id.rb_onself));
		tap(main.findViewById(R.id.list_order_parent));
		// The activity started by the "me" tab is opened, and open asserts that the intent targets
		// MyOrderActivity.
		MyOrderActivity orders = open(shadowOf(main).getNextStartedActivity());
		assertEquals(Arrays.asList(NO3 + " 待付款", NO2 + " 已发货", NO1 + " 已完成"), shown());
		// Row 0 is the newest order, number 3.
		assertEquals("共3件商品", text(row(0), R.id.item_orderlist_total));
		assertEquals("39.00", text(row(0), R.id.item_orderlist_price));
		tap(orders.findViewById(R.id.radio_finished));
		// A tab switch sends a new request, so the rows are polled until they change.
		await(() -> shown().equals(Arrays.asList(NO1 + " 已完成")));

		// receipt was confirmed elsewhere in the meantime: the server's refusal is shown
		tap(orders.findViewById(R.id.radio_already_send));
		await(() -> shown().equals(Arrays.asList(NO2 + " 已发货")));
		// Receipt is confirmed directly on the server first, so the tap that follows meets a
		// refusal.
		TestSupport.post("order/confirm", "account_id", user.getString("account_id"), "token", user.getString("token"), "order_id", "2");
		tap(row(0).findViewById(R.id.item_orderlist_confirmorder));
		answerOk("确定已收到货物吗？");
		assertEquals("该订单不能确认收货", ShadowToast.getTextOfLatestToast());
		// After the refusal the row keeps its shipped label.
		assertEquals(Arrays.asList(NO2 + " 已发货"), shown());

		tap(orders.findViewById(R.id.radio_waitting_pay));
		await(() -> shown().equals(Arrays.asList(NO3 + " 待付款")));
		assertEquals("去付款", text(row(0), R.id.item_orderlist_confirmorder));
		tap(row(0).findViewById(R.id.item_orderlist_delteorder));
		// The cancel is only asked for at this point: the order still has status 2 until OK is
		// pressed.
		assertEquals(2, serverStatus(3));
		answerOk("确定取消该订单吗？");
		assertEquals(-1, serverStatus(3));
		// On the awaiting-payment tab the cancelled order drops out, leaving no rows.
		assertEquals(0, orderCount());
	}

	@Test
	public void onTheAllTabCancelAndConfirmReceiptRewriteTheRow() throws Exception {
		open(null);
		// The shipped row, order 2, has no cancel button.
		assertEquals(View.GONE, row(1).findViewById(R.id.item_orderlist_delteorder).getVisibility());
		tap(row(1).findViewById(R.id.item_orderlist_confirmorder));
		answerOk("确定已收到货物吗？");
		// Confirming receipt moves order 2 from status 4 to 5.
		assertEquals(5, serverStatus(2));
		tap(row(0).findViewById(R.id.item_orderlist_delteorder));
		answerOk("确定取消该订单吗？");
		assertEquals(-1, serverStatus(3));
		await(() -> shown().equals(Arrays.asList(NO3 + " 已取消", NO2 + " 已完成", NO1 + " 已完成")));
		// Rows for cancelled and finished orders hide their status-action area.
		assertEquals(View.GONE, row(0).findViewById(R.id.item_orderlist_statuslayout).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.item_orderlist_statuslayout).getVisibility());
	}

	@Test
	public void anEmptyTabGoesShoppingAndTheListPagesTenAtATime() throws Exception {
		MyOrderActivity orders = open(null);
		// No seeded order is awaiting delivery, so this tab shows the empty layout.
		tap(orders.findViewById(R.id.radio_distribution));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.myorder_error_layout).getVisibility());
		tap(orders.findViewById(R.id.myorder_goshop));
		Intent home = shadowOf(orders).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP is set, so the existing main screen is brought back instead of stacking a new
		// one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(orders.isFinishing());

		// eight more orders make eleven
		for (int i = 1; i <= 8; i++) {
			TestSupport.post("cart/add", "account_id", user.getString("account_id"), "token", user.getString("token"),
					"product_id", "5", "buy_number", "1");
			TestSupport.post("cart/submit", "account_id", user.getString("account_id"), "token", user.getString("token"),
					"cart_id", "" + i, "order_pay_way", "4");
		}
		orders = open(null);
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.listview_order);
		// The first page holds ten of the eleven orders.
		assertEquals(10, orderCount());
		assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
		// Calls the pull-up handler directly instead of simulating a drag.
		orders.onPullUpToRefresh(pull);
		TestSupport.awaitHttp();
		assertEquals(11, orderCount());
		orders.onPullUpToRefresh(pull);
		TestSupport.awaitHttp();
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		// An empty page turns off pulling from the end, leaving only pull-down refresh, and the
		// count stays at 11.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
		assertEquals(11, orderCount());
	}

	@Test
	public void twoQuickCancelsEachTakeTheirOwnRowAndAFailedOneIsTold() throws Exception {
		// Three new orders, 4 to 6, start awaiting delivery; newest first, they show as rows 0 to
		// 2.
		for (int i = 1; i <= 3; i++) {
			TestSupport.post("cart/add", "account_id", user.getString("account_id"), "token", user.getString("token"),
					"product_id", "5", "buy_number", "1");
			TestSupport.post("cart/submit", "account_id", user.getString("account_id"), "token", user.getString("token"),
					"cart_id", "" + i, "order_pay_way", "4");
		}
		MyOrderActivity orders = open(null);
		tap(orders.findViewById(R.id.radio_distribution));
		await(() -> shown().size() == 3);
		List<String> before = shown();
		// the second cancel is asked for before the first one's answer has come
		CountDownLatch held = TestSupport.holdHttp();
		for (int i : new int[] {1, 2}) {
			// On this tab the confirm-order button is the cancel action, as the question asked at
			// the end shows.
			row(i).findViewById(R.id.item_orderlist_confirmorder).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.tx_positive).performClick();
		}
		held.countDown();
		TestSupport.awaitHttp();
		// Only order 6 remains, so each reply removed its own row and not whichever row sat at the
		// old index.
		assertEquals(Arrays.asList(before.get(0)), shown());
		assertEquals(-1, serverStatus(5));
		assertEquals(-1, serverStatus(4));

		// With the cancel answered by a 500 error, the generic error toast appears and the row
		// stays.
		server.override("order/cancel", 500, "");
		tap(row(0).findViewById(R.id.item_orderlist_confirmorder));
		answerOk("确定取消该订单吗？");
		assertEquals("系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(before.get(0)), shown());
	}

	// ---- helpers

	/** My orders as started by intent (or a plain start), once its list has come in. */
	private MyOrderActivity open(Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class);
		}
		// Guards the case where the intent is a started activity from another screen.
		assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
		// The pull-to-refresh wrapper holds the real ListView, which the helpers read.
		list = ((PullToRefreshListView) orders.findViewById(R.id.listview_order)).getRefreshableView();
		// Waits for the first page, so callers see loaded rows.
		TestSupport.awaitHttp();
		return orders;
	}

	/** The question shown before acting: checks it and answers OK. */
	private static void answerOk(String question) {
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// The title is read from the dialog's decor view, and the question text must match
		// exactly.
		assertEquals(question, text(ask.getWindow().getDecorView(), R.id.tx_title));
		tap(ask.findViewById(R.id.tx_positive));
	}

	private int orderCount() {
		// The list wraps the order adapter because of the header, and the wrapped adapter counts
		// every loaded order, even rows that are not laid out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The shown order rows (the list also holds the pull-to-refresh header). */
	private List<View> rows() {
		List<View> rows = new ArrayList<>();
		// Only children that are laid out are seen here, unlike orderCount.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.item_orderlist_orderid) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private View row(int i) {
		return rows().get(i);
	}

	/** Number and status label of each shown row. */
	private List<String> shown() {
		List<String> shown = new ArrayList<>();
		for (View row : rows()) {
			shown.add(text(row, R.id.item_orderlist_orderid) + " " + text(row, R.id.item_orderlist_orderstatus));
		}
		return shown;
	}

	private int serverStatus(int orderId) throws Exception {
		// Reads order_status from the data object; getIntValue gives 0 if that key is absent.
		return TestSupport.post("order/detail", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"order_id", "" + orderId).getJSONObject("data").getIntValue("order_status");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
