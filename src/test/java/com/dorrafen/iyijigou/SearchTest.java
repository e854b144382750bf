/*
 * Tests keyword search through SerchActivity and the paged, sortable result list of
 * ConditionSearchActivity, against the test server. open() builds the results screen and takes the
 * product adapter out of the HeaderViewListAdapter that the pull header puts around it. It also
 * registers an observer that counts data-set changes. andWait() compares that count before and
 * after an action to know the list was reloaded, and ids() reads the product ids in row order. The
 * fields are set by open(), so it must run before ids(), andWait() or assertSorted().
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.ConditionSearchActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.activity.SerchActivity;
import com.dorrafen.iyijigou.bean.Product;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** SerchActivity and the result list it opens (ConditionSearchActivity). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Results screen built by open() or directly by a test.
	 */
	private ConditionSearchActivity results;
	/**
	 * Pull-to-refresh wrapper; the tests call its refresh callbacks and read its mode.
	 */
	private PullToRefreshListView list;
	/**
	 * Product adapter without the header row, so position 0 is the first product.
	 */
	private ListAdapter rows;
	/**
	 * Number of onChanged calls from the product adapter since open().
	 */
	private int changes;

	/** Types the keyword into SerchActivity and presses Enter; returns what it started, or null. */
	private static Intent search(String keyword) {
		SerchActivity serch = Robolectric.buildActivity(SerchActivity.class).setup().get();
		EditText box = serch.findViewById(R.id.edt_serch);
		box.setText(keyword);
		// Enter in the box triggers the search. A refused keyword starts nothing, so the method
		// returns null.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return shadowOf(serch).getNextStartedActivity();
	}

	/** Opens the results for the intent and waits for the first page. */
	private void open(Intent intent) {
		results = Robolectric.buildActivity(ConditionSearchActivity.class, intent).setup().get();
		list = results.findViewById(R.id.condition_search_listview);
		// The pull header makes the ListView wrap the product adapter in a HeaderViewListAdapter;
		// getWrappedAdapter returns the products alone.
		rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		rows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes++;
			}
		});
		// open() returns only after the first page has rows.
		TestSupport.await(() -> rows.getCount() > 0);
	}

	/** Runs a click or pull and waits for the list to change. */
	private void andWait(Runnable action) {
		// The count is taken before the action, so only notifications caused by it satisfy the
		// wait.
		int before = changes;
		action.run();
		TestSupport.await(() -> changes > before);
	}

	private List<Integer> ids() {
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < rows.getCount(); i++) {
			ids.add(((Product) rows.getItem(i)).getProduct_id());
		}
		return ids;
	}

	@Test
	public void keywordOpensResultsThatPageByTenAndOpenTheirProducts() throws Exception {
		ShopServer server = TestSupport.server();
		TestSupport.login();
		// Whitespace alone counts as empty: a toast is shown and nothing is started.
		assertNull(search("  "));
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

		Intent intent = search(" 好味 ");
		assertEquals(ConditionSearchActivity.class.getName(), intent.getComponent().getClassName());
		// The keyword is trimmed before it is passed on, so " 好味 " becomes "好味".
		assertEquals("好味", intent.getStringExtra("keyword"));
		open(intent);
		assertEquals("好味", ((TextView) results.findViewById(R.id.condition_search_edit)).getText().toString());
		// The first page holds ten products, ids 11 to 20. A pull-up adds a second page holding
		// only id 21, giving 11 rows.
		assertEquals(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 19, 20), ids());
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		andWait(() -> results.onPullUpToRefresh(list));
		assertEquals(11, rows.getCount());
		assertEquals(21, ids().get(10).intValue());

		// a refresh that fails keeps the two pages, so a pull-up asks for the third, which is empty
		server.override("search/list", 500, "");
		results.onPullDownToRefresh(list);
		TestSupport.awaitHttp();
		server.override("search/list", 0, null);
		results.onPullUpToRefresh(list);
		TestSupport.awaitHttp();
		assertEquals(Arrays.asList(11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21), ids());

		// a row opens its product (the list has the pull header at 0)
		ListView lv = list.getRefreshableView();
		// ListView position 11 is the header at 0 plus row index 10, which is product 21; its id
		// is passed as the string "21".
		lv.performItemClick(null, 11, 11);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("21", detail.getStringExtra("product_id"));
	}

	@Test
	public void fourSortsInBothDirectionsComeBackInTheirOrder() throws Exception {
		TestSupport.server();
		TestSupport.login();
		open(search("好味"));
		// sales: first tap low to high, a second tap high to low
		andWait(() -> results.findViewById(R.id.radio_num).performClick());
		// First sales tap is ascending; the second reverses it, and product 21 then leads.
		assertSorted(true, false);
		andWait(() -> results.findViewById(R.id.radio_num).performClick());
		assertSorted(false, false);
		assertEquals(21, ids().get(0).intValue());
		// price: low to high, then high to low
		andWait(() -> results.findViewById(R.id.radio_price).performClick());
		// Price ascending, then descending with product 20 first.
		assertSorted(true, true);
		andWait(() -> results.findViewById(R.id.radio_price).performClick());
		assertSorted(false, true);
		assertEquals(20, ids().get(0).intValue());
		// back to sales: the direction last used (high to low) is kept
		andWait(() -> results.findViewById(R.id.radio_num).performClick());
		assertSorted(false, false);
		// popularity, then the shop's own order
		andWait(() -> results.findViewById(R.id.radio_hot).performClick());
		// Popularity gives an order unlike either sort: 15, 11, 20, 12, 18.
		assertEquals(Arrays.asList(15, 11, 20, 12, 18), ids().subList(0, 5));
		andWait(() -> results.findViewById(R.id.radio_colligate).performClick());
		assertEquals(Arrays.asList(11, 12, 13), ids().subList(0, 3));
	}

	private void assertSorted(boolean up, boolean byPrice) {
		// Expects exactly one page of ten rows. Adjacent rows are compared by price or by sales,
		// as floats.
		assertEquals(10, rows.getCount());
		for (int i = 1; i < rows.getCount(); i++) {
			Product a = (Product) rows.getItem(i - 1), b = (Product) rows.getItem(i);
			float x = byPrice ? a.getProduct_price() : a.getAll_sales(), y = byPrice ? b.getProduct_price() : b.getAll_sales();
			assertTrue("row " + i + " out of order", up ? x <= y : x >= y);
		}
	}

	@Test
	public void longKeywordsAreRefusedAndNoResultOffersTheWayHome() throws Exception {
		TestSupport.server();
		TestSupport.login();
		// Fourteen characters are accepted and fifteen refused, so the limit is 14.
		assertEquals("12345678901234", search("12345678901234").getStringExtra("keyword"));
		assertNull(search("123456789012345"));
		assertEquals("您输入的字符过长", ShadowToast.getTextOfLatestToast());

		// A keyword with no matches shows the error layout and hides the list. Its reload button
		// reads go_shopping_text and starts MainActivity.
		results = Robolectric.buildActivity(ConditionSearchActivity.class, search("巧克力味薯片")).setup().get();
		View empty = results.findViewById(R.id.condition_search_errorlayout);
		TestSupport.await(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.findViewById(R.id.condition_search_layout).getVisibility());
		TextView goHome = results.findViewById(R.id.condition_search_reload);
		assertEquals(results.getString(R.string.go_shopping_text), goHome.getText().toString());
		goHome.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}
}
