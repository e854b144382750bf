/*
 * Drives the home tab of the main screen under Robolectric against the server that
 * TestSupport.server starts. It checks that the hot grid, the recommended strip and the banner
 * fill from the server's replies, and that taps start the right screens with the right extras. It
 * also checks how the cart badge, pull-down refresh and the trimming of each feed behave. Each
 * test starts the server and logs in first, then openHome builds MainActivity and finds the
 * fragment by its tag; view and startedBy both need those fields set. Some checks skip the network
 * and call the fragment's success callback directly with a request code and a hand-built JSON
 * reply.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.activity.SerchActivity;
import com.dorrafen.iyijigou.activity.SpecialListActivity;
import com.dorrafen.iyijigou.fragment.IndexFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab (IndexFragment) inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Set by openHome; startedBy reads this activity's queue of started intents, so openHome must
	 * run first.
	 */
	private MainActivity main;
	/**
	 * The home fragment, found by the tag "indexFragment"; if it were null, view() and the direct
	 * success calls would throw.
	 */
	private IndexFragment home;

	private void openHome() {
		// setup() runs create, start and resume, so the fragment is attached and has sent its
		// requests before the lookup below; the extra IS_FROM_LOGIN false opens the main screen
		// the same way LoginTest does for the splash path.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IS_FROM_LOGIN", false)).setup().get();
		home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("indexFragment");
	}

	/**
	 * The type parameter lets callers assign the result to the widget type they expect without a
	 * cast; a wrong type fails with ClassCastException at that assignment.
	 */
	private <T extends View> T view(int id) {
		return home.getView().findViewById(id);
	}

	/** Clears the started-activity queue, runs the action and returns what it started. */
	private Intent startedBy(Runnable action) {
		// The empty loop drains intents left by earlier actions, so the intent returned afterwards
		// is the first one this action started, not a stale one.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		action.run();
		// Idling the main looper runs any work the click posted, so a start that the app posts
		// instead of making inline is still seen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Returns null if the action started nothing; the callers' getComponent calls then throw
		// and fail the test.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheServersFeedsAndOpensWhatIsTapped() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		// the whole stock of product 1 is already in the cart
		TestSupport.post("cart/add", "account_id", "1", "token", user.getString("token"), "product_id", "1", "buy_number", "40");
		openHome();
		GridView hot = view(R.id.index_hot_product);
		LinearLayout recommend = view(R.id.index_recommend_parent);
		ViewPager banner = view(R.id.banner_vwp);
		TextView badge = MainTabsTest.badgeOf(main.findViewById(R.id.bt));
		// One wait covers four signs that the replies arrived: the grid and strip are filled, the
		// banner has pages, and the badge shows the 40 pieces put in the cart before opening.
		TestSupport.await(() -> hot.getAdapter().getCount() > 0 && recommend.getChildCount() > 0
				&& banner.getChildCount() > 0 && "40".equals(badge.getText().toString()));

		// seven hot products on sale: the grid keeps six; three recommended
		assertEquals(6, hot.getAdapter().getCount());
		assertEquals(3, recommend.getChildCount());
		// Child 1 is the second recommended view; the test expects it to open product 6.
		Intent detail = startedBy(() -> recommend.getChildAt(1).performClick());
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", detail.getStringExtra("product_id"));
		// performItemClick(view, position, id) with no view and position 2 taps the third grid
		// cell, which is expected to open product 5.
		detail = startedBy(() -> hot.performItemClick(null, 2, 2));
		assertEquals("5", detail.getStringExtra("product_id"));
		// each banner opens its own topic
		Set<String> topics = new HashSet<>();
		// Walks only the pages the pager currently holds as children; the set must end up holding
		// exactly topics 1 and 2, whatever their order or repeats.
		for (int i = 0; i < banner.getChildCount(); i++) {
			View page = banner.getChildAt(i);
			Intent topic = startedBy(() -> page.performClick());
			assertEquals(SpecialListActivity.class.getName(), topic.getComponent().getClassName());
			topics.add(topic.getStringExtra("SPECIAL_ID"));
		}
		assertEquals(new HashSet<>(Arrays.asList("1", "2")), topics);
		assertEquals(SerchActivity.class.getName(),
				startedBy(() -> view(R.id.edt_serch).performClick()).getComponent().getClassName());

		// "+" adds one piece and the badge follows; where the stock is all in the cart the
		// server refuses, the message shows and the badge stays
		View cell = hot.getAdapter().getView(1, null, hot);
		// getView with a null convert view builds a fresh cell from the grid's adapter; a click on
		// its add button should raise the badge from 40 to 41.
		cell.findViewById(R.id.item_index_hot_add).performClick();
		TestSupport.await(() -> "41".equals(badge.getText().toString()));
		// Cell 0 is expected to be the product whose whole stock is already in the cart, so the
		// server refuses this add and the toast starts with its stock message.
		hot.getAdapter().getView(0, null, hot).findViewById(R.id.item_index_hot_add).performClick();
		// String.valueOf keeps the wait from throwing before any toast exists: a null text becomes
		// "null" and the check simply fails.
		TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("库存不足"));
		assertEquals("41", badge.getText().toString());

		// pull-down asks for all three again
		Object bannerAdapter = banner.getAdapter();
		// These references let the wait below compare by identity, so it passes only once each
		// feed has been replaced by new objects, not merely refilled with equal content.
		View firstRecommended = recommend.getChildAt(0);
		Object firstHot = hot.getAdapter().getItem(0);
		// Called directly with a null view because no real pull gesture takes place.
		home.onPullDownToRefresh(null);
		TestSupport.await(() -> banner.getAdapter() != bannerAdapter && recommend.getChildAt(0) != firstRecommended
				&& hot.getAdapter().getItem(0) != firstHot);
		// After the refresh the same trims still hold: three recommended and six hot.
		assertEquals(3, recommend.getChildCount());
		assertEquals(6, hot.getAdapter().getCount());
	}

	@Test
	public void theBannerKeepsOnlyThePagesNearItAndTurnsOnAfterAnEmptyAnswer() throws Exception {
		TestSupport.server();
		TestSupport.login();
		openHome();
		ViewPager banner = view(R.id.banner_vwp);
		TestSupport.await(() -> banner.getChildCount() > 0);
		// Ten forward steps; a ViewPager keeps only the current page and its neighbours by
		// default, so at most three children remain.
		for (int i = 0; i < 10; i++) {
			banner.setCurrentItem(banner.getCurrentItem() + 1);
		}
		assertTrue(banner.getChildCount() <= 3);
		// a refresh brings no banners: the shown ones stay and still turn
		home.success(1028, "{\"status\":0,\"msg\":\"ok\",\"data\":[]}");
		// 1028 is the request code this test passes for banner replies; the empty data array must
		// leave the existing pages in place and still let the pager turn.
		banner.setCurrentItem(banner.getCurrentItem() + 1);
		assertTrue(banner.getChildCount() > 0);
	}

	@Test
	public void hotGridIsCutToWholeRowsAndRecommendedToThree() throws Exception {
		TestSupport.server();
		TestSupport.login();
		openHome();
		GridView hot = view(R.id.index_hot_product);
		LinearLayout recommend = view(R.id.index_recommend_parent);
		TestSupport.await(() -> hot.getAdapter().getCount() > 0 && recommend.getChildCount() > 0);
		// Pairs of products sent and cells expected: 8 becomes 6, 9 stays 9 and 3 stays 3, so each
		// count is cut down to a multiple of three.
		int[][] cuts = {{8, 6}, {9, 9}, {3, 3}};
		for (int[] cut : cuts) {
			// 1026 is the request code this test uses to feed hot-product replies; each reply
			// replaces the grid's content.
			home.success(1026, reply(cut[0]));
			assertEquals(cut[1], hot.getAdapter().getCount());
			assertEquals(View.VISIBLE, hot.getVisibility());
		}
		// Two products do not fill one row, so the grid and its section parent are both hidden.
		home.success(1026, reply(2));
		assertEquals(View.GONE, hot.getVisibility());
		assertEquals(View.GONE, view(R.id.hot_product_parent).getVisibility());

		// 1027 carries recommended replies: five products are cut to three, and zero hides the
		// strip and its heading parent.
		home.success(1027, reply(5));
		assertEquals(3, recommend.getChildCount());
		home.success(1027, reply(0));
		assertEquals(View.GONE, recommend.getVisibility());
		assertEquals(View.GONE, view(R.id.recommend_top_parent).getVisibility());
		// a refused reply shows its message and changes nothing
		home.success(1026, "{\"status\":2,\"msg\":\"登录已失效，请重新登录\",\"data\":{}}");
		// A non-zero status shows the server's msg as a toast and leaves the hidden grid as it
		// was.
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, hot.getVisibility());
	}

	/**
	 * Builds a status-0 reply whose data array holds products 1 to products, each named p plus its
	 * number and priced 1.5; zero gives an empty array.
	 */
	private static String reply(int products) {
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= products; i++) {
			// The comma goes before every item except the first, which keeps the array valid JSON.
			list.append(i > 1 ? "," : "").append("{\"product_id\":").append(i)
					.append(",\"product_name\":\"p").append(i).append("\",\"product_price\":1.5}");
		}
		return "{\"status\":0,\"msg\":\"ok\",\"data\":" + list + "]}";
	}
}
