/*
 * Checks the categories tab of MainActivity. The left list of top categories decides which
 * second-level rows the right list shows, and each right row holds a grid of leaves. Tapping a
 * leaf opens ConditionSearchActivity for that category. The second half cuts the network through
 * the ConnectivityManager shadow to reach the tab's error page, then restores it and checks that
 * reload rebuilds the tree from the first top category.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.ConditionSearchActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The categories tab (TypeFragment with TypeListViewAdapter) inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	/**
	 * Builds the right row's view afresh from the adapter instead of reading laid-out children, so
	 * the row need not be on screen.
	 */
	private static String rowTitle(ListView right, int row) {
		return ((TextView) right.getAdapter().getView(row, null, right).findViewById(R.id.tv_leibei)).getText().toString();
	}

	@Test
	public void categoryTreeSwapsOnTopPickAndLeafSearchesThatCategory() throws Exception {
		TestSupport.server();
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", true)).setup().get();
		main.findViewById(R.id.rb_type).performClick();
		// Runs the work posted on the main thread, so the tab's fragment exists before
		// findFragmentByTag looks it up.
		shadowOf(main.getMainLooper()).idle();
		View type = main.getSupportFragmentManager().findFragmentByTag("typeFragment").getView();
		ListView left = type.findViewById(R.id.group_fenlei);
		ListView right = type.findViewById(R.id.listView_fenlei_title);
		TestSupport.await(() -> left.getAdapter().getCount() > 0);

		// Three top categories; the first one's two second-level rows show without any pick.
		assertEquals(3, left.getAdapter().getCount());
		assertEquals("粮油调味", ((ProductFenLeiBean1) left.getAdapter().getItem(0)).category_name);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("食用油", rowTitle(right, 0));
		// Position 1 picks the second top category, which swaps the rows of the right list.
		left.performItemClick(null, 1, 1);
		assertEquals(2, right.getAdapter().getCount());
		assertEquals("饮料", rowTitle(right, 0));
		assertEquals("酒类", rowTitle(right, 1));

		// the leaf "碳酸饮料" under "饮料" searches its category
		GridView leaves = right.getAdapter().getView(0, null, right).findViewById(R.id.listview_item_gridview);
		assertEquals(2, leaves.getAdapter().getCount());
		// Drains activities started earlier, so the next one read is the one started by the leaf
		// tap.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		leaves.getAdapter().getView(0, null, leaves).findViewById(R.id.tv_contnet).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(ConditionSearchActivity.class.getName(), search.getComponent().getClassName());
		// The keyword extra carries 20101 rather than the leaf's name, with searchtype 1; the
		// search screen still shows the leaf's name in its field.
		assertEquals("20101", search.getStringExtra("keyword"));
		assertEquals(1, search.getIntExtra("searchtype", 0));
		ConditionSearchActivity results = Robolectric.buildActivity(ConditionSearchActivity.class, search).setup().get();
		assertEquals("碳酸饮料", ((TextView) results.findViewById(R.id.condition_search_edit)).getText().toString());
		ListView list = ((PullToRefreshListView) results.findViewById(R.id.condition_search_listview)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Results load asynchronously into the adapter that the pull-to-refresh list wraps with
		// its header adapter.
		TestSupport.await(() -> rows.getCount() > 0);
		assertEquals(1, rows.getCount());
		// Exactly one product, id 6, is found under that leaf.
		assertEquals(6, ((Product) rows.getItem(0)).getProduct_id());

		// offline, a later visit shows the error page; its reload brings the tree back
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With a null active network the app sees no connection; the old NetworkInfo is kept so it
		// can be restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Leaving the tab and coming back makes it load again, which fails while offline.
		main.findViewById(R.id.rb_index).performClick();
		main.findViewById(R.id.rb_type).performClick();
		assertEquals(View.GONE, type.findViewById(R.id.ll_name).getVisibility());
		assertEquals(View.VISIBLE, type.findViewById(R.id.error_page_no_head).getVisibility());
		type.findViewById(R.id.txt_reload).performClick();
		// A reload while still offline keeps the error page.
		assertEquals(View.VISIBLE, type.findViewById(R.id.error_page_no_head).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		// The third top category is picked first, so the check below shows that reload resets the
		// pick.
		left.performItemClick(null, 2, 2);
		type.findViewById(R.id.txt_reload).performClick();
		TestSupport.await(() -> type.findViewById(R.id.ll_name).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, type.findViewById(R.id.error_page_no_head).getVisibility());
		// the reload starts again from the first top category
		assertEquals("食用油", rowTitle(right, 0));
	}
}
