/*
 * Exercises the cart tab of MainActivity end to end. Each test first puts lines into the account's
 * cart with direct cart/add posts and opens the tab through openCart. It then taps rows and
 * buttons and compares what is shown with the server's own cart from cart/list. setProduct changes
 * stock or status directly in the server's product map, so the phone must react to data it did not
 * change itself. Rows are reached through row(), which skips the pull-down header, and each
 * asynchronous step is awaited with await, awaitRows or awaitHttp before any assertion.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.ConfrimOrderActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.ui.EditNumDialog;
import com.dorrafen.iyijigou.ui.swipeListView.SwipeMenuListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart tab: lines, quantities, deleting, reloading, and the selection rules computed on the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class CartTest {
	/**
	 * Kept so a test can override an endpoint's reply and setProduct can reach the server's
	 * product data.
	 */
	private ShopServer server;
	private JSONObject user;
	/**
	 * Kept so a test can pause and resume the main screen later, making the tab fetch the cart
	 * again.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	/**
	 * Set by openCart, or directly before awaitRows; awaitRows and row() both read it.
	 */
	private SwipeMenuListView list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		user = TestSupport.login();
	}

	@Test
	public void cartTabShowsServerLinesAndSavesPlus() throws Exception {
		add(1, 2);
		add(8, 30);
		openCart(2);
		assertEquals("丰禾压榨花生油 5L", text(row(0), R.id.txt_product_name));
		assertEquals("¥119.90", text(row(0), R.id.txt_price));
		// The subtotal is price times quantity: 119.90 × 2 = 239.80.
		assertEquals("小计：¥239.80", text(row(0), R.id.txt_subtotal));
		assertEquals("赠品：丰禾芝麻香油 100ml", text(row(0), R.id.txt_gift_name));
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.txt_gift_name).getVisibility());
		// The badge sums pieces over all lines: 2 + 30 = 32.
		assertEquals("32", badge().getText().toString());
		// No line is checked yet, so settle cannot be tapped.
		assertFalse(main.findViewById(R.id.txt_balance).isClickable());

		tap(row(0).findViewById(R.id.check_edit));
		// Only checked lines count towards the total, so it equals the first line's subtotal.
		assertEquals("¥239.80", shown(R.id.txt_total));
		assertTrue(main.findViewById(R.id.txt_balance).isClickable());
		tap(row(0).findViewById(R.id.img_cart_jia));
		// One plus saves 3 on the server, and the total becomes 3 × 119.90 = 359.70; the badge
		// rises by one to 33.
		assertEquals("¥359.70", shown(R.id.txt_total));
		assertEquals(3, (int) serverCart().get(1));
		assertEquals("33", badge().getText().toString());

		// the whole stock of beer is in the cart already
		tap(row(1).findViewById(R.id.img_cart_jia));
		// The toast is the larger_num_text string followed by the stock of 30, and neither the row
		// nor the server goes past 30.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.larger_num_text) + 30, ShadowToast.getTextOfLatestToast());
		assertEquals("30", text(row(1), R.id.edit_num));
		assertEquals(30, (int) serverCart().get(8));
	}

	@Test
	public void settleCannotBeTappedWhileTheListLoads() throws Exception {
		add(1, 2);
		// The latch from holdHttp is counted down only after the first check, so that check sees
		// the tab before the held requests are let go.
		CountDownLatch held = TestSupport.holdHttp();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", true);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		main.findViewById(R.id.rb_goods_car).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.findViewById(R.id.txt_balance).isClickable());

		held.countDown();
		list = (SwipeMenuListView) main.findViewById(R.id.listview);
		awaitRows(1);
		TestSupport.awaitHttp();
		// Loaded rows alone do not enable settle; a checked line does.
		assertFalse(main.findViewById(R.id.txt_balance).isClickable());
		tap(row(0).findViewById(R.id.check_edit));
		assertTrue(main.findViewById(R.id.txt_balance).isClickable());
	}

	@Test
	public void quantityKeepsWithinOneAndStockAndFollowsTheServer() throws Exception {
		add(2, 2);
		openCart(1);
		// Minus from 2 saves 1, and the subtotal falls to the single price of 79.90.
		tap(row(0).findViewById(R.id.img_cart_jian));
		assertEquals(1, (int) serverCart().get(2));
		await(() -> "小计：¥79.90".equals(text(row(0), R.id.txt_subtotal)));
		// A second minus at 1 leaves the quantity at 1, its lower bound.
		tap(row(0).findViewById(R.id.img_cart_jian));
		assertEquals("1", text(row(0), R.id.edit_num));

		// the stock ran out on the server meanwhile: its refusal is shown and the old quantity comes back
		setProduct(2, "product_stock", 1);
		// The plus asks the server for 2 while stock is 1; the server's message is toasted and the
		// row goes back to 1.
		tap(row(0).findViewById(R.id.img_cart_jia));
		assertEquals("丰禾食用调和油 5L 库存不足", ShadowToast.getTextOfLatestToast());
		await(() -> "1".equals(text(row(0), R.id.edit_num)));
		assertEquals(1, (int) serverCart().get(2));
		// Stock is raised to 60 so the dialog's upper bound can be checked.
		setProduct(2, "product_stock", 60);

		tap(row(0).findViewById(R.id.edit_num));
		EditNumDialog dialog = (EditNumDialog) ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.edit_dialog_content);
		assertEquals("1", field.getText().toString());
		// The field clamps as text is set: 0 becomes 1, and 999 becomes the stock of 60.
		field.setText("0");
		assertEquals("1", field.getText().toString());
		field.setText("999");
		assertEquals("60", field.getText().toString());
		tap(dialog.findViewById(R.id.edit_dialog_sure));
		assertFalse(dialog.isShowing());
		assertEquals(60, (int) serverCart().get(2));
		// 60 × 79.90 = 4794.00.
		await(() -> "60".equals(text(row(0), R.id.edit_num)) && "小计：¥4794.00".equals(text(row(0), R.id.txt_subtotal)));

		// the change fails on the way: told so, and the saved quantity comes back
		server.override("cart/update", 500, "");
		tap(row(0).findViewById(R.id.img_cart_jian));
		assertEquals("系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The row returns to 60, the quantity last saved.
		await(() -> "60".equals(text(row(0), R.id.edit_num)));
	}

	@Test
	public void swipeMenuAndEditModeDeleteLinesUntilTheEmptyPageGoesHome() throws Exception {
		add(1, 1);
		add(3, 2);
		add(5, 3);
		openCart(3);
		View first = row(0);
		// The vertical middle of the first row, so the drag from the right edge to the left edge
		// stays on that row and opens its swipe menu.
		int y = first.getTop() + first.getHeight() / 2;
		TestSupport.drag(list, list.getWidth() - 10, y, 10, y);
		// The swipe menu is the row's second child, and the delete button is that menu's first
		// child.
		View menuButton = ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0);
		assertTrue(first.getScrollX() > 0);
		assertEquals("删除", ((TextView) menuButton).getText().toString());
		tap(menuButton);
		awaitRows(2);
		assertNull(serverCart().get(1));
		// Product 1 had 1 piece, leaving 2 + 3 = 5.
		assertEquals("5", badge().getText().toString());

		// Edit mode turns the settle button into a delete button and hides the total.
		tap(main.findViewById(R.id.cart_head_edit));
		assertEquals("完成", shown(R.id.cart_head_edit));
		assertEquals("删除", shown(R.id.txt_balance));
		assertEquals(View.GONE, main.findViewById(R.id.txt_total).getVisibility());
		tap(row(0).findViewById(R.id.check_edit));
		tap(row(1).findViewById(R.id.check_edit));
		// Deleting both remaining lines empties the server cart and hides the badge.
		tap(main.findViewById(R.id.txt_balance));
		assertEquals(View.VISIBLE, main.findViewById(R.id.error_page_no_head).getVisibility());
		assertTrue(serverCart().isEmpty());
		assertFalse(badge().isShown());
		assertEquals("购物车还是空的", shown(R.id.txt_waring));
		// The empty page's reload link switches to the home tab instead of reloading.
		tap(main.findViewById(R.id.txt_reload));
		assertTrue(((RadioButton) main.findViewById(R.id.rb_index)).isChecked());
	}

	@Test
	public void pullingDownReloadsTheCart() throws Exception {
		add(1, 1);
		openCart(1);
		// Added after the tab has loaded, so only a reload can show it.
		add(6, 2);
		// Dragging down from near the top of the list pulls the header down and starts the reload.
		TestSupport.drag(list, 100, 10, 100, 600);
		awaitRows(2);
		assertEquals("清泉可乐 330ml×24罐", text(row(1), R.id.txt_product_name));
		// 1 + 2 = 3 pieces.
		assertEquals("3", badge().getText().toString());
	}

	@Test
	public void onlyBuyableRowsAreSelectedTotalledAndSent() throws Exception {
		add(1, 2);
		add(5, 3);
		add(3, 4);
		add(9, 1);
		// Product 3 loses its stock and product 9 gets status 3; their lines, added third and
		// fourth, are rows 2 and 3.
		setProduct(3, "product_stock", 0);
		setProduct(9, "product_status", 3);
		openCart(4);
		for (int i = 2; i < 4; i++) {
			assertFalse(row(i).findViewById(R.id.check_edit).isClickable());
			assertFalse(row(i).findViewById(R.id.img_cart_jia).isClickable());
			assertFalse(row(i).findViewById(R.id.edit_num).isClickable());
			assertEquals(View.VISIBLE, row(i).findViewById(R.id.item_xiajia).getVisibility());
			assertEquals(View.GONE, row(i).findViewById(R.id.txt_subtotal).getVisibility());
		}
		assertTrue(row(0).findViewById(R.id.check_edit).isClickable());
		// the badge counts every piece, greyed lines included
		assertEquals("10", badge().getText().toString());

		// Select-all checks only the buyable rows 0 and 1.
		CheckBox all = (CheckBox) main.findViewById(R.id.check_isall);
		tap(all);
		assertTrue(all.isChecked());
		assertTrue(checked(0) && checked(1) && !checked(2) && !checked(3));
		// 2 × 119.90 + 3 × 2.50 = 247.30, the two buyable lines only.
		assertEquals("¥247.30", shown(R.id.txt_total));
		tap(all);
		assertFalse(checked(0) || checked(1));
		assertEquals("¥0.00", shown(R.id.txt_total));
		assertFalse(main.findViewById(R.id.txt_balance).isClickable());
		// The lines are tapped in reverse order, yet the Ids extra below still reads 1,2.
		tap(row(1).findViewById(R.id.check_edit));
		tap(row(0).findViewById(R.id.check_edit));
		assertEquals("¥247.30", shown(R.id.txt_total));
		tap(main.findViewById(R.id.txt_balance));
		Intent confirm = shadowOf(main).getNextStartedActivity();
		assertEquals(ConfrimOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1,2", confirm.getBundleExtra("Ids").getString("Ids"));

		// nothing buyable left: select-all cannot be checked
		setProduct(1, "product_status", 3);
		setProduct(5, "product_stock", 0);
		// Pause and resume fetch the cart again; awaitHttp and the await then wait until row 0 is
		// greyed out.
		controller.pause().resume();
		TestSupport.awaitHttp();
		await(() -> !row(0).findViewById(R.id.check_edit).isClickable());
		tap(all);
		assertFalse(all.isChecked());
		assertFalse(main.findViewById(R.id.txt_balance).isClickable());
	}

	// ---- helpers

	private void add(int productId, int n) throws Exception {
		// Posts a line straight to the server and fails the test unless the reply's status is 0.
		JSONObject reply = TestSupport.post("cart/add", "account_id", user.getString("account_id"), "token",
				user.getString("token"), "product_id", "" + productId, "buy_number", "" + n);
		assertEquals(0, reply.getIntValue("status"));
	}

	/** product_id to buy_number in the account's cart on the server. */
	private Map<Integer, Integer> serverCart() throws Exception {
		// Built from the data array of cart/list; a product not in the cart maps to null.
		Map<Integer, Integer> cart = new HashMap<>();
		for (Object o : TestSupport.post("cart/list", "account_id", user.getString("account_id"), "token",
				user.getString("token")).getJSONArray("data")) {
			cart.put(((JSONObject) o).getInteger("product_id"), ((JSONObject) o).getInteger("buy_number"));
		}
		return cart;
	}

	/** Changes a product on the stand-in server, as the shop would (it has no such endpoint). */
	@SuppressWarnings("unchecked")
	private void setProduct(int productId, String key, int value) throws Exception {
		// Reads ShopServer's private data field, then its private products map keyed by product
		// id, and puts the value under key in that product's JSON; an unknown productId throws
		// NullPointerException.
		Field f = ShopServer.class.getDeclaredField("data");
		f.setAccessible(true);
		Object data = f.get(server);
		Field products = data.getClass().getDeclaredField("products");
		products.setAccessible(true);
		// The change is made while holding data's monitor, so it cannot interleave with code that
		// synchronizes on the same object.
		synchronized (data) {
			((Map<Integer, JSONObject>) products.get(data)).get(productId).put(key, value);
		}
	}

	/** The main screen as login opens it, then a tap on the cart tab. */
	private void openCart(int rows) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", true);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
		tap(main.findViewById(R.id.rb_goods_car));
		list = (SwipeMenuListView) main.findViewById(R.id.listview);
		awaitRows(rows);
		// the fragment loads once when made and once more on resume
		TestSupport.awaitHttp();
		// The cart header on the main screen hides the back arrow that CarActivity shows.
		assertEquals(View.GONE, main.findViewById(R.id.cart_head_back).getVisibility());
	}

	private void awaitRows(int rows) {
		// Both the adapter count and the laid-out children include the header, hence rows + 1;
		// waiting for the children as well means row() can find views.
		await(() -> list.getAdapter().getCount() == rows + 1 && list.getChildCount() == rows + 1);
	}

	/** The shown row of a cart line (the list's first child is the pull-down header). */
	private View row(int line) {
		// The child index is the adapter position minus the first visible position, so this works
		// only for rows that are currently laid out.
		return list.getChildAt(line + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private boolean checked(int line) {
		return ((CheckBox) row(line).findViewById(R.id.check_edit)).isChecked();
	}

	private TextView badge() {
		// The badge is the second child of the parent of the view with id bt.
		return (TextView) ((ViewGroup) main.findViewById(R.id.bt).getParent()).getChildAt(1);
	}

	/** The text of a view of the main screen. */
	private String shown(int id) {
		return text(main.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
