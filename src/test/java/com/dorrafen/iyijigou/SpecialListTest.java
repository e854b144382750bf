/*
 * Checks a topic list opened with topic id 2, whose products arrive in pages of ten.
 * openTopicWithTwoPages waits for the first page and checks the topic picture header. It then
 * pulls up for the second page, which brings the list to eleven rows, products 11 to 21. The tests
 * then change a row's quantity, add it to the cart, cap a typed quantity at stock, and tap rows to
 * open product details. Rows are read from the wrapped adapter without headers, while taps on the
 * ListView count the two header positions first.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.activity.SpecialListActivity;
import com.dorrafen.iyijigou.bean.Product;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** SpecialListActivity as a home banner opens it: topic 2 has eleven products. */
@RunWith(RobolectricTestRunner.class)
public class SpecialListTest {
	private SpecialListActivity topic;
	private PullToRefreshListView list;
	private ListView lv;
	/**
	 * The adapter inside the header wrapper, so index 0 is the first product row, not a header.
	 */
	private ListAdapter rows;

	private void openTopicWithTwoPages() {
		topic = Robolectric.buildActivity(SpecialListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SpecialListActivity.class).putExtra("SPECIAL_ID", "2")).setup().get();
		list = topic.findViewById(R.id.special_listview);
		lv = list.getRefreshableView();
		rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The first page arrives by HTTP on the main looper, so the test waits for it before
		// counting.
		TestSupport.await(() -> rows.getCount() > 0);
		assertEquals(10, rows.getCount());
		// BOTH allows pulling down to refresh and pulling up for more.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		// the topic's picture is the second header (after the pull header)
		ImageView picture = (ImageView) lv.getAdapter().getView(1, null, lv);
		String uri = ConstantUrl.BASE_URL + "images/special_2.png";
		String loading = ImageLoader.getInstance().getLoadingUriForView(picture);
		// The picture is either still loading from its URI or was already loaded into the memory
		// cache.
		assertTrue(loading != null ? loading.startsWith(uri)
				: !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		topic.onPullUpToRefresh(list);
		TestSupport.await(() -> rows.getCount() > 10);
		assertEquals(11, rows.getCount());
		// After the second page only pull-down is left, so no further page is asked for.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
	}

	private View row(int i) {
		// A new view is built on each call, so quantities read from it come from the row's data,
		// not from an earlier view.
		return rows.getView(i, null, lv);
	}

	private String num(int i) {
		return ((EditText) row(i).findViewById(R.id.edit_num)).getText().toString();
	}

	@Test
	public void topicPagesByTenAndARowsQuantityGoesToTheCart() throws Exception {
		ShopServer server = TestSupport.server();
		TestSupport.login();
		openTopicWithTwoPages();
		assertEquals(11, ((Product) rows.getItem(0)).getProduct_id());
		assertEquals(21, ((Product) rows.getItem(10)).getProduct_id());

		// row 0 (product 11): "+" twice, "-" once, then add two to the cart
		row(0).findViewById(R.id.img_jia).performClick();
		row(0).findViewById(R.id.img_jia).performClick();
		row(0).findViewById(R.id.img_jian).performClick();
		// Starting from 1: 1 + 1 + 1 − 1 = 2.
		assertEquals("2", num(0));
		assertEquals(topic.getString(R.string.discount_text, "27.00"),
				((TextView) row(0).findViewById(R.id.txt_subtotal)).getText().toString());
		row(0).findViewById(R.id.txt_add_cart).performClick();
		TextView badge = MainTabsTest.badgeOf(topic.findViewById(R.id.go_cart));
		// The cart badge shows the count added, and appears only after the add request's reply.
		TestSupport.await(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
		// the request fails: told so
		server.override("cart/add", 500, "");
		row(0).findViewById(R.id.txt_add_cart).performClick();
		TestSupport.awaitHttp();
		assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());
		server.override("cart/add", 0, null);

		// row 9 (product 20, stock 25): the typed quantity is held to the stock, "+" stops there
		row(9).findViewById(R.id.edit_num).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_dialog_content)).setText("99");
		dialog.findViewById(R.id.edit_dialog_sure).performClick();
		// 99 typed into the dialog is held to product 20's stock of 25.
		assertEquals("25", num(9));
		row(9).findViewById(R.id.img_jia).performClick();
		assertEquals("25", num(9));
		// At stock, "+" leaves 25 and shows the limit text followed by the stock number.
		assertEquals(topic.getString(R.string.larger_num_text) + 25, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterASecondPageATapOpensThatRowsProduct() throws Exception {
		TestSupport.server();
		TestSupport.login();
		openTopicWithTwoPages();
		// list positions: 0 pull header, 1 picture, then the rows
		int[][] taps = {{2, 13}, {10, 21}, {0, 11}};
		for (int[] tap : taps) {
			// The row index is shifted by 2 past the pull header and the picture header.
			lv.performItemClick(null, tap[0] + 2, tap[0] + 2);
			Intent detail = shadowOf(topic).getNextStartedActivity();
			assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals("" + tap[1], detail.getStringExtra("product_id"));
		}
	}
}
