/*
 * Robolectric tests for OrderDetailsActivity, reached by tapping a row of the order list or
 * started directly with an order_id extra passed as a string. Each setUp starts a fresh seeded
 * server and logs in, so order ids and cart ids begin at the seeded values. open(int) builds the
 * intent, and open(Intent) sets up the activity and waits for the order/detail answer. The left
 * and right status buttons change with the order's status, and serverStatus reads the server to
 * confirm whether an action took effect. Failures are injected with server.override, and the
 * toasts that report them are checked.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.MyOrderActivity;
import com.dorrafen.iyijigou.activity.OrderDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Order detail: amounts, products, gifts, and the buttons of each order status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class OrderDetailTest {
	private JSONObject user;
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		user = TestSupport.login();
	}

	@Test
	public void detailFromTheListShowsTheOrderCallsServiceAndConfirmsReceipt() throws Exception {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)).setup().get();
		ListView list = ((PullToRefreshListView) orders.findViewById(R.id.listview_order)).getRefreshableView();
		TestSupport.awaitHttp();
		// the second order shown is order 2 (shipped)
		View row = list.getChildAt(list.getHeaderViewsCount() + 1);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The detail is started for a result, which is how the list learns to reload further down.
		ShadowActivity.IntentForResult started = shadowOf(orders).getNextStartedActivityForResult();
		assertEquals("2", started.intent.getStringExtra("order_id"));
		OrderDetailsActivity detail = open(started.intent);

		assertEquals("收货人：张明", text(detail, R.id.orderdetail_user));
		assertEquals("¥247.40", text(detail, R.id.orderdetail_total_price));
		assertEquals("¥20.00", text(detail, R.id.orderdetail_reduction));
		// Worked amounts: ¥247.40 total minus ¥20.00 reduction gives ¥227.40 to pay.
		assertEquals("¥227.40", text(detail, R.id.orderdetails_pay_price));
		assertEquals("支付方式：货到付款", text(detail, R.id.orderdetails_payway));
		assertEquals(3, ((ListView) detail.findViewById(R.id.orderdetail_productlist)).getAdapter().getCount());
		// Each gift is a child view of this container, holding a name and a count.
		ViewGroup gifts = (ViewGroup) detail.findViewById(R.id.orderdetail_zengpin_child);
		assertEquals(1, gifts.getChildCount());
		assertEquals("赠品：清泉柠檬汽水 330ml x4",
				text(gifts.getChildAt(0), R.id.gifts_name) + " " + text(gifts.getChildAt(0), R.id.gifts_count));

		assertEquals("联系客服", text(detail, R.id.order_detail_leftstaute));
		tap(detail.findViewById(R.id.order_detail_leftstaute));
		// The contact button fires ACTION_CALL with a tel: URI.
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		// offline, the question is not even asked
		assertEquals("确认收货", text(detail, R.id.order_detail_rightstaute));
		ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network info is saved first so it can be restored; a null active network
		// makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Clears earlier dialogs, so the null check below proves no question was shown while
		// offline.
		ShadowDialog.reset();
		tap(detail.findViewById(R.id.order_detail_rightstaute));
		assertEquals(detail.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(cm).setActiveNetworkInfo(online);
		tap(detail.findViewById(R.id.order_detail_rightstaute));
		confirmAsked("确定已收到货物吗？");
		assertEquals(5, serverStatus(2));
		// A successful confirm finishes the detail with RESULT_OK.
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// the list reloads on that result
		shadowOf(orders).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		TestSupport.awaitHttp();
		await(() -> "已完成".equals(text(list.getChildAt(list.getHeaderViewsCount() + 1), R.id.item_orderlist_orderstatus)));
	}

	@Test
	public void eachStatusHasItsButtonsAndARefusalKeepsTheScreen() throws Exception {
		// awaiting payment: cancel, and pay (not open)
		OrderDetailsActivity detail = open(3);
		assertEquals("取消订单", text(detail, R.id.order_detail_leftstaute));
		tap(detail.findViewById(R.id.order_detail_rightstaute));
		// The pay button only shows a not-available toast.
		assertEquals("此功能还未开放，敬请期待！", ShadowToast.getTextOfLatestToast());
		tap(detail.findViewById(R.id.order_detail_leftstaute));
		confirmAsked("确定取消该订单吗？");
		assertEquals(-1, serverStatus(3));
		assertTrue(detail.isFinishing());

		// finished: only the call button, and no discount section without a discount
		detail = open(1);
		assertEquals(View.GONE, detail.findViewById(R.id.order_detail_leftstaute).getVisibility());
		assertEquals("联系客服", text(detail, R.id.order_detail_rightstaute));
		assertEquals(View.GONE, detail.findViewById(R.id.confirm_order_zhengce).getVisibility());
		assertEquals("¥162.90", text(detail, R.id.orderdetails_pay_price));

		// awaiting delivery (a new order): call and cancel; the order was cancelled elsewhere meanwhile
		String account = user.getString("account_id"), token = user.getString("token");
		TestSupport.post("cart/add", "account_id", account, "token", token, "product_id", "5", "buy_number", "1");
		TestSupport.post("cart/submit", "account_id", account, "token", token, "cart_id", "1", "order_pay_way", "4");
		detail = open(4);
		assertEquals("联系客服", text(detail, R.id.order_detail_leftstaute));
		assertEquals("取消订单", text(detail, R.id.order_detail_rightstaute));
		// Cancelling directly on the server makes the screen's own cancel meet a refusal, and the
		// screen stays open.
		TestSupport.post("order/cancel", "account_id", account, "token", token, "order_id", "4");
		tap(detail.findViewById(R.id.order_detail_rightstaute));
		confirmAsked("确定取消该订单吗？");
		assertEquals("该订单不能取消", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aFailedRequestIsToldAndTheOrderStaysAsItWas() throws Exception {
		// Both confirm and cancel are answered with a 500 error.
		server.override("order/confirm", 500, "");
		server.override("order/cancel", 500, "");
		OrderDetailsActivity detail = open(2);
		tap(detail.findViewById(R.id.order_detail_rightstaute));
		confirmAsked("确定已收到货物吗？");
		assertEquals("系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		// The failed confirm leaves order 2 at status 4.
		assertEquals(4, serverStatus(2));
		detail = open(3);
		// Clears the previous toast, which has the same text, so the next check proves a new
		// toast.
		ShadowToast.reset();
		tap(detail.findViewById(R.id.order_detail_leftstaute));
		confirmAsked("确定取消该订单吗？");
		assertEquals("系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
		assertEquals(2, serverStatus(3));

		// the order itself cannot be fetched
		server.override("order/detail", 500, "");
		open(1);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers

	private OrderDetailsActivity open(int orderId) {
		// The id is passed as a string because the screen reads order_id with getStringExtra.
		return open(new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("order_id", "" + orderId));
	}

	private OrderDetailsActivity open(Intent intent) {
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
		// Waits for the detail request, so the text checks see loaded data.
		TestSupport.awaitHttp();
		return detail;
	}

	/** The question shown before acting: checks it and answers OK. */
	private static void confirmAsked(String question) {
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(question, text(ask.getWindow().getDecorView(), R.id.tx_title));
		tap(ask.findViewById(R.id.tx_positive));
	}

	private int serverStatus(int orderId) throws Exception {
		return TestSupport.post("order/detail", "account_id", user.getString("account_id"), "token", user.getString("token"),
				"order_id", "" + orderId).getJSONObject("data").getIntValue("order_status");
	}

	private static String text(Activity a, int id) {
		// Searches the whole window, which also reaches views outside the content layout.
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
