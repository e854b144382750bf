/*
 * Exercises the recently-bought screen against the server. Rows are grouped by order day, and the
 * day's date shows only above each group's first row. The tests also cover changing a quantity
 * with the plus button or a typed dialog, adding to the cart with success and failure messages,
 * the sold-out overlay, pull-down reload and the offline error page. setUp keeps the server handle
 * so a test can override a route's reply, and start finds the row adapter whether or not the list
 * wraps it. assertRowsAsServer rebuilds the expected row order from the server's own
 * product/lately reply.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.online;
import static com.dorrafen.iyijigou.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.LatelyBuyActivity;
import com.dorrafen.iyijigou.adapter.LatelyAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Recently bought: the account's products by order date, quantities and "add to cart". */
@RunWith(RobolectricTestRunner.class)
public class LatelyBuyTest {
	/**
	 * The logged-in account; its id and token sign direct server calls such as the order steps and
	 * product/lately.
	 */
	private JSONObject user;
	/**
	 * Handle to the server; override replaces a route's reply, and this is how cart/add is made to
	 * fail.
	 */
	private ShopServer server;
	private PullToRefreshListView list;
	private LatelyAdapter rows;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		user = TestSupport.login();
	}

	private LatelyBuyActivity start() {
		LatelyBuyActivity screen = Robolectric.buildActivity(LatelyBuyActivity.class).setup().get();
		list = screen.findViewById(R.id.listview);
		ListAdapter a = list.getRefreshableView().getAdapter();
		// A ListView wraps its adapter only when it has header or footer views, so both shapes are
		// accepted here.
		rows = (LatelyAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
		return screen;
	}

	private View row(int position) {
		// Each call builds a fresh row view, so after a click the row must be fetched again to
		// show the adapter's new state, as the tests do.
		return rows.getView(position, null, list.getRefreshableView());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void boughtProductsByDayQuantityAndAddToCart() {
		start();
		// The account's existing orders give eight rows.
		await(() -> rows.getCount() == 8);
		// The first load is also expected to end the refreshing state.
		assertFalse(list.isRefreshing());
		// newest day first; its date stands above its first row only
		assertEquals("2024-05-18", text(row(0), R.id.buy_time));
		// Row 1 falls on the same day as row 0, so its date view is hidden; row 2 starts the next
		// day and shows its date.
		assertEquals(View.GONE, row(1).findViewById(R.id.buy_time).getVisibility());
		assertEquals("2024-05-10", text(row(2), R.id.buy_time));
		View first = row(0);
		assertEquals("好味红烧牛肉面 5连包", text(first, R.id.txt_product_name));
		assertEquals("赠品：好味不锈钢叉勺", text(first, R.id.txt_gift_name));
		assertEquals("2", text(first, R.id.edit_num));
		// The sold-out overlay stays hidden for a product that still has stock.
		assertEquals(View.GONE, first.findViewById(R.id.item_xiajia).getVisibility());

		// Plus raises the quantity from 2 to 3, and the subtotal becomes 40.50, which is 13.50 a
		// piece times three.
		first.findViewById(R.id.img_jia).performClick();
		first = row(0);
		assertEquals("3", text(first, R.id.edit_num));
		assertEquals("小计：¥40.50", text(first, R.id.txt_subtotal));

		// or typed into the quantity dialog
		first.findViewById(R.id.edit_num).performClick();
		// The click on the quantity opens an input dialog, taken here as the latest dialog shown.
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_dialog_content)).setText("4");
		// Confirming sets the row's quantity to the typed 4.
		edit.findViewById(R.id.edit_dialog_sure).performClick();
		first = row(0);
		assertEquals("4", text(first, R.id.edit_num));

		// Adding 4 pieces takes the count CartAPI keeps to 4, and the row's quantity resets to 1
		// afterwards.
		first.findViewById(R.id.txt_add_cart).performClick();
		await(() -> CartAPI.getCartNumberInt() == 4);
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(row(0), R.id.edit_num));

		// the request fails: told so
		server.override("cart/add", 500, "");
		// With cart/add answering 500 and an empty body, the failure toast shows and the cart
		// count stays at 4.
		row(0).findViewById(R.id.txt_add_cart).performClick();
		// A failure changes no count, so the test waits for the request to finish instead of
		// waiting on a condition.
		TestSupport.awaitHttp();
		assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());
		assertEquals(4, CartAPI.getCartNumberInt());
	}

	@Test
	public void pullDownReloadsTheListUnderItsOwnDateHeaders() throws Exception {
		start();
		await(() -> rows.getCount() == 8);
		// Ordering 2 of product 6 through the server adds a ninth row under a new day.
		order(6, 2);
		// A drag at x 100 from y 10 down to y 600 is the pull-down gesture that starts the
		// refresh.
		TestSupport.drag(list, 100, 10, 100, 600);
		// Waits for both the new row and the end of the refresh indicator.
		await(() -> rows.getCount() == 9 && !list.isRefreshing());
		assertRowsAsServer();
		// and so when the screen is opened anew
		start();
		await(() -> rows.getCount() == 9);
		assertRowsAsServer();
	}

	/** Each group's products once, in the server's order, with the date above its first row only. */
	private void assertRowsAsServer() throws Exception {
		// The reply is a list of days, each with its own data array of products, in the order the
		// rows should follow.
		JSONArray days = post("product/lately", "account_id", user.getString("account_id"), "token", user.getString("token")).getJSONArray("data");
		// the new order's day is on top of the seeded ones
		assertEquals("2024-05-18", days.getJSONObject(1).getString("time"));
		int position = 0;
		for (int d = 0; d < days.size(); d++) {
			JSONArray bought = days.getJSONObject(d).getJSONArray("data");
			// position counts rows across all days, so it advances together with i and finishes
			// equal to the total row count checked below.
			for (int i = 0; i < bought.size(); i++, position++) {
				View row = row(position);
				assertEquals(bought.getJSONObject(i).getIntValue("product_id"), rows.getItem(position).getProduct_id());
				assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.buy_time).getVisibility());
				if (i == 0) {
					assertEquals(days.getJSONObject(d).getString("time"), text(row, R.id.buy_time));
				}
			}
		}
		assertEquals(position, rows.getCount());
	}

	/** An order of n pieces of the product, placed through the server. */
	private void order(int productId, int n) throws Exception {
		String id = user.getString("account_id"), token = user.getString("token");
		// The first cart/list entry is taken as this product's line, which holds only when the
		// cart was empty before the add.
		post("cart/add", "account_id", id, "token", token, "product_id", "" + productId, "buy_number", "" + n);
		String cartId = post("cart/list", "account_id", id, "token", token).getJSONArray("data").getJSONObject(0).getString("cart_id");
		// Submits that cart line as an order; a non-zero status fails the test here instead of in
		// a later check.
		assertEquals(0, post("cart/submit", "account_id", id, "token", token, "cart_id", cartId, "order_pay_way", "4").getIntValue("status"));
	}

	@Test
	public void soldOutRowShowsItsOverlay() throws Exception {
		// another order takes all 30 of product 8: both its rows (bought 2 and 30) are sold out
		order(8, 30);
		start();
		await(() -> rows.getCount() == 9);
		int soldOut = 0;
		for (int i = 0; i < rows.getCount(); i++) {
			View row = row(i);
			// Rows are judged by product id, so both rows of product 8 count as sold out.
			boolean gone = rows.getItem(i).getProduct_id() == 8;
			assertEquals(gone ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_xiajia).getVisibility());
			// The add button is INVISIBLE rather than GONE, so it still takes its space in the
			// row.
			assertEquals(gone ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.txt_add_cart).getVisibility());
			soldOut += gone ? 1 : 0;
		}
		// Two rows belong to product 8: its earlier purchase and the new order of 30.
		assertEquals(2, soldOut);
	}

	@Test
	public void offlineShowsTheErrorPageAndItsRetryBringsTheListBack() {
		online(false);
		LatelyBuyActivity screen = start();
		View error = screen.findViewById(R.id.lately_error_page);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// android.R.id.content is the activity's content root, searched here for the reload label.
		assertEquals("重新加载", text(screen.findViewById(android.R.id.content), R.id.txt_reload));

		online(true);
		screen.findViewById(R.id.txt_reload).performClick();
		await(() -> rows.getCount() == 8);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
	}
}
