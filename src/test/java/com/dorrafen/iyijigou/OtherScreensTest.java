/*
 * Robolectric tests for screens that mostly show the shared common header, and for the
 * payment-success screen. Each test builds its activity with Robolectric and a default intent,
 * after setUp starts the local server without logging in. The title helper reads the header's
 * title view, and the tests check the back button and the one forward action.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.NewsActivity;
import com.dorrafen.iyijigou.activity.PaymentSuccessActivity;
import com.dorrafen.iyijigou.activity.SalesActivity;
import com.dorrafen.iyijigou.activity.YJRecommendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that are little more than their header, and the payment result. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	/**
	 * Every screen here uses the common header layout, so one lookup id serves them all.
	 */
	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.common_head_title)).getText().toString();
	}

	@Test
	public void headerScreensShowTheirTitleAndBackCloses() {
		assertEquals("资讯", title(Robolectric.buildActivity(NewsActivity.class).setup().get()));
		assertEquals("最近购买", title(Robolectric.buildActivity(SalesActivity.class).setup().get()));
		YJRecommendActivity recommend = Robolectric.buildActivity(YJRecommendActivity.class).setup().get();
		// The recommend screen shows the same title text as the sales screen.
		assertEquals("最近购买", title(recommend));
		View back = recommend.findViewById(R.id.common_head_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		// A click on the header back button finishes the screen.
		back.performClick();
		assertTrue(recommend.isFinishing());
	}

	@Test
	public void paymentSuccessGoesShopping() {
		PaymentSuccessActivity paid = Robolectric.buildActivity(PaymentSuccessActivity.class).setup().get();
		assertEquals("支付成功", title(paid));
		paid.findViewById(R.id.txt_shopping).performClick();
		// The "go shopping" button starts the main screen.
		Intent next = shadowOf(paid).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
