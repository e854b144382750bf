/*
 * Robolectric test of the "me" tab on the main screen. openMeTab builds MainActivity as login
 * does, selects the tab, idles the main looper so the fragment is attached, and returns the
 * fragment's view, keeping the activity in a field so next() can read what it started. next()
 * turns the started intent's component name back into a Class, so each row can be checked with
 * assertSame. The test first uses the account stored by login, then changes that stored account
 * JSON and reopens the tab to cover an empty head image and missing shop fields. The head picture
 * is checked through ImageLoader's memory cache and the drawable's resource id.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.MyOrderActivity;
import com.dorrafen.iyijigou.activity.RevisePassWordActivity;
import com.dorrafen.iyijigou.activity.SelfInfoActivity;
import com.dorrafen.iyijigou.activity.SetAcitvity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab of the main screen, opened after login. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	/**
	 * Set by each openMeTab and read by next(), so next() refers to the most recently built
	 * activity.
	 */
	private MainActivity main;

	/** Main as login opens it, then a tap on the "me" tab; returns that tab's view. */
	private View openMeTab() {
		Context app = RuntimeEnvironment.getApplication();
		// IS_FROM_LOGIN true makes the screen use the stored account.
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("IS_FROM_LOGIN", true)).setup().get();
		main.findViewById(R.id.rb_onself).performClick();
		// Runs the queued fragment change so the tab's view exists.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("selfFragment").getView();
	}

	private Class<?> next() throws ClassNotFoundException {
		return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void meTabShowsTheShopAndOpensItsRowsAndSettings() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		View me = openMeTab();
		assertEquals("老张便利店", ((TextView) me.findViewById(R.id.title)).getText().toString());
		assertEquals("北京市 北京市 东城区", ((TextView) me.findViewById(R.id.content)).getText().toString());
		// the head image is loaded from the server into the round view
		ImageView head = (ImageView) me.findViewById(R.id.image_user);
		// A resource id of -1 means the drawable was not created from a resource, so the loaded
		// picture has replaced the default one.
		TestSupport.await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		// The shown bitmap must be one that ImageLoader cached for the account's head_image URI.
		assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(user.getString("head_image"),
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) head.getDrawable()).getBitmap()));

		me.findViewById(R.id.list_order_parent).performClick();
		assertSame(MyOrderActivity.class, next());
		me.findViewById(R.id.rl_parent).performClick();
		assertSame(SelfInfoActivity.class, next());
		me.findViewById(R.id.rl_xiugai_password).performClick();
		assertSame(RevisePassWordActivity.class, next());
		me.findViewById(R.id.common_head_more).performClick();
		assertSame(SetAcitvity.class, next());

		// an account without a head image keeps the default picture, and one without a shop name
		// or area shows nothing there
		user.put("head_image", "");
		user.remove("shop_name");
		user.remove("area_info");
		// Clears what UserAPI holds about the user, so the rewritten stored account is what gets
		// read.
		UserAPI.clearUserAbout(RuntimeEnvironment.getApplication());
		SPUtils.putCommData(RuntimeEnvironment.getApplication(), "USER", user.toJSONString());
		me = openMeTab();
		ImageView empty = (ImageView) me.findViewById(R.id.image_user);
		// No load is pending for the view, so an empty URI starts no image request.
		assertNull(ImageLoader.getInstance().getLoadingUriForView(empty));
		assertEquals(R.drawable.ic_headimg_defaul_self_info, shadowOf(empty.getDrawable()).getCreatedFromResId());
		assertEquals("", ((TextView) me.findViewById(R.id.title)).getText().toString());
		assertEquals("", ((TextView) me.findViewById(R.id.content)).getText().toString());
	}
}
