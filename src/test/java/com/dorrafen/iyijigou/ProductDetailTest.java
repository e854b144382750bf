/*
 * Robolectric tests for ProductDetailActivity, started with a product_id extra against the local
 * server after login. build creates the activity and stores it in a field; open also waits until
 * the product name is filled in, which marks that the detail has arrived. The tap helper sends
 * real touch events and then idles the main looper, so a view set to not clickable ignores it,
 * unlike performClick. The tests check the shown fields, the quantity limits of 1 and the stock,
 * adding to the cart with the badge and CartAPI count, disabled controls for off-shelf or
 * out-of-stock products, and the toast for an unreadable or held answer.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.api.CartAPI;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** ProductDetailActivity as the home, search and topic lists open it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	/**
	 * Replaced by every build, so all helpers act on the most recent screen.
	 */
	private ProductDetailActivity detail;

	private void open(String productId) {
		build(productId);
		// A non-empty name is taken as the signal that the product has loaded.
		TestSupport.await(() -> text(R.id.txt_detail_name).length() > 0);
	}

	private void build(String productId) {
		detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product_id", productId))
				.setup().get();
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** A finger's tap: it reaches the click listener only on a clickable view. */
	private void tap(int id) {
		View v = detail.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Down and up share one time and the point (1,1), so the touch counts as a tap, not a long
		// press or a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void detailShowsTheProductAndAddsTheChosenQuantity() throws Exception {
		TestSupport.server();
		TestSupport.login();
		open("1");
		assertEquals("丰禾压榨花生油 5L", text(R.id.txt_detail_name));
		assertEquals("¥119.90", text(R.id.txt_detail_price));
		assertEquals("库存: 40", text(R.id.txt_kucun));
		assertEquals("丰禾", text(R.id.txt_pinpai));
		assertEquals("5L/桶", text(R.id.txt_guige));
		assertEquals("桶", text(R.id.txt_baozhuang));
		assertEquals("【赠】 丰禾芝麻香油 100ml", text(R.id.txt_gift_name));
		assertEquals(1, ((ListView) detail.findViewById(R.id.list_gift)).getAdapter().getCount());
		// one dot per picture
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.banner).findViewById(R.id.layout_point)).getChildCount());

		tap(R.id.img_jia1);
		tap(R.id.img_jia1);
		// Starting from 1, plus, plus and minus leave 2.
		tap(R.id.img_jian1);
		assertEquals("2", text(R.id.edit_num1));
		// 2 × ¥119.90 = ¥239.80.
		assertEquals(" ¥ 239.80", text(R.id.tv_sum));
		tap(R.id.add_car);
		TextView badge = MainTabsTest.badgeOf(detail.findViewById(R.id.go_cart));
		TestSupport.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// After a successful add the quantity resets to 1.
		assertEquals("1", text(R.id.edit_num1));

		// an off-shelf product: nothing to choose, nothing to add
		ProductDetailActivity first = detail;
		open("10");
		assertFalse(detail.findViewById(R.id.add_car).isClickable());
		tap(R.id.img_jia1);
		tap(R.id.add_car);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(R.id.edit_num1));
		// Neither the plus nor the add-to-cart reached the off-shelf product, so the cart count is
		// still 2.
		assertEquals(2, CartAPI.getCartNumberInt());

		// the cart icon opens the cart tab
		first.findViewById(R.id.go_cart).performClick();
		Intent cart = shadowOf(first).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("cart", cart.getStringExtra("tag"));
		assertTrue(first.isFinishing());
	}

	@Test
	public void quantityStaysWithinOneAndTheStock() throws Exception {
		TestSupport.server();
		TestSupport.login();
		open("20");
		EditText num = detail.findViewById(R.id.edit_num1);
		// Minus at 1 stays at 1.
		tap(R.id.img_jian1);
		assertEquals("1", num.getText().toString());
		// typing: the watcher keeps the value within 1 and the stock (25)
		tap(R.id.edit_num1);
		num.setText("99");
		assertEquals("25", num.getText().toString());
		// 25 is the stock, so the unit price is ¥600.00 / 25 = ¥24.00.
		assertEquals(" ¥ 600.00", text(R.id.tv_sum));
		tap(R.id.img_jia1);
		assertEquals("25", num.getText().toString());
		// Zero is raised to the minimum of 1.
		num.setText("0");
		assertEquals("1", num.getText().toString());
		num.setText("7");
		tap(R.id.add_car);
		// A fresh server per test starts the cart empty, so the count becomes exactly 7.
		TestSupport.await(() -> CartAPI.getCartNumberInt() == 7);

		// out of stock: the controls are off
		open("4");
		assertEquals("库存: 0", text(R.id.txt_kucun));
		for (int id : new int[] {R.id.add_car, R.id.img_jia1, R.id.img_jian1}) {
			assertFalse(detail.findViewById(id).isClickable());
		}
		// Out of stock, the quantity box also refuses focus, so nothing can be typed.
		assertFalse(detail.findViewById(R.id.edit_num1).isFocusable());
	}

	@Test
	public void aMissingOrOddAnswerIsToldAndLeavesTheBoxUntyped() throws Exception {
		ShopServer server = TestSupport.server();
		TestSupport.login();
		// the product has not come yet: a tap on the quantity box opens no typing
		CountDownLatch held = TestSupport.holdHttp();
		build("1");
		tap(R.id.edit_num1);
		assertFalse(detail.findViewById(R.id.edit_num1).isFocusable());
		held.countDown();
		TestSupport.await(() -> text(R.id.txt_detail_name).length() > 0);

		// a product that cannot be read: told so, and still no typing
		server.override("product/detail", 200, "{\"status\":0,\"msg\":\"ok\",\"data\":[1]}");
		build("1");
		TestSupport.awaitHttp();
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
		tap(R.id.edit_num1);
		assertFalse(detail.findViewById(R.id.edit_num1).isFocusable());
		// Ends the override so the next open gets the real product.
		server.override("product/detail", 0, null);

		// added, but the answer has no cart count: its message, and the badge as it was
		open("1");
		// The add answer has an empty data object, with no cart count in it.
		server.override("cart/add", 200, "{\"status\":0,\"msg\":\"已加入购物车\",\"data\":{}}");
		tap(R.id.add_car);
		TestSupport.awaitHttp();
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// The count stays at its previous value, 0 in this fresh test.
		assertEquals(0, CartAPI.getCartNumberInt());
	}
}
