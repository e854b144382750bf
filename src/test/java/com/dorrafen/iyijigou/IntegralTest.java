/*
 * Checks the points screen against the server. The header total and the first row's order number,
 * product summary and points must match what user/points returns. Pull-up paging must stop when
 * the next page comes back empty. An offline start must show the error page, and its reload must
 * bring the list back. setUp starts the server and logs in before each test; start builds the
 * activity and unwraps the list's adapter, which the text helper then uses to build rows.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.online;
import static com.dorrafen.iyijigou.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.IntegralActivity;
import com.dorrafen.iyijigou.adapter.IntegralAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My points: the total above the paged history of points earned by orders. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {
	/**
	 * The logged-in account; its account_id and token sign the direct server calls.
	 */
	private JSONObject user;
	private PullToRefreshListView list;
	/**
	 * The adapter the inner ListView reports; the header view is built through it.
	 */
	private HeaderViewListAdapter wrapped;
	/**
	 * The screen's own row adapter inside the wrapper; its positions leave out the header, so row
	 * 0 is the first record.
	 */
	private IntegralAdapter rows;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		user = TestSupport.login();
	}

	private IntegralActivity start() {
		IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		list = screen.findViewById(R.id.integral_refresh_listview);
		// getRefreshableView returns the inner ListView of the pull-to-refresh widget; the cast
		// assumes the list has a header, because the adapter is wrapped in that case.
		wrapped = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		rows = (IntegralAdapter) wrapped.getWrappedAdapter();
		return screen;
	}

	private String text(int position, int id) {
		// Builds a fresh row view for the position and reads the text of one of its TextViews.
		return ((TextView) rows.getView(position, null, list.getRefreshableView()).findViewById(id)).getText().toString();
	}

	@Test
	public void pointsTotalAndHistoryPaged() throws Exception {
		// receipt of order 2 earns points too: two records, the newest first
		String id = user.getString("account_id"), token = user.getString("token");
		// Receipt of order 2 is confirmed before the screen opens, and the reference points are
		// read afterwards, so both include the new record.
		post("order/confirm", "account_id", id, "token", token, "order_id", "2");
		JSONObject points = post("user/points", "account_id", id, "token", token).getJSONObject("data");

		IntegralActivity screen = start();
		await(() -> rows.getCount() == 2);
		ListView lv = list.getRefreshableView();
		// The last header is the totals block; the second child of that layout holds the label and
		// the total on two lines.
		RelativeLayout header = (RelativeLayout) wrapped.getView(wrapped.getHeadersCount() - 1, null, lv);
		assertEquals("积分总额\n" + points.getIntValue("total_points"), ((TextView) header.getChildAt(1)).getText().toString());
		JSONObject newest = points.getJSONArray("points_data").getJSONObject(0);
		assertEquals("订单号：" + newest.getString("order_no"), text(0, R.id.txt_order_num));
		assertEquals("清泉可乐 330ml×24罐 等3种商品", text(0, R.id.txt_product_name));
		assertEquals("+" + newest.getIntValue("points"), text(0, R.id.txt_integerl));
		// Mode BOTH means pulling up for more is enabled while another page may exist.
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		// the next page is empty: "no more", and pulling up is turned off again
		screen.onPullUpToRefresh(list);
		// The pull-up handler is called directly to ask for page two; when the empty reply
		// arrives, the mode drops back to pull-from-start, and that change is what the wait looks
		// for.
		await(() -> list.getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		// The empty page appends nothing.
		assertEquals(2, rows.getCount());
	}

	@Test
	public void offlineShowsTheErrorPageAndItsRetryBringsTheListBack() {
		// The app is offline before start, so the first load fails and the screen shows its error
		// page instead of the list.
		online(false);
		IntegralActivity screen = start();
		View error = screen.findViewById(R.id.error_page);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		online(true);
		screen.findViewById(R.id.txt_reload).performClick();
		// This account has no confirm step in this test, so the reload is expected to bring a
		// single record with a plus-signed points value.
		await(() -> rows.getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(text(0, R.id.txt_integerl).startsWith("+"));
	}
}
