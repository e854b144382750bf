package com.dorrafen.iyijigou;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.bean.ConfirmOrder;
import com.dorrafen.iyijigou.bean.Register;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every activity in the manifest starts with the extras its code reads and shows its layout. */
@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

	@Test
	public void everyDeclaredActivityInflatesItsLayout() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertTrue(activities.length > 20);
		for (ActivityInfo info : activities) {
			Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, extrasFor(type.getSimpleName(), user)).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			assertTrue(info.name, content.getChildCount() > 0);
			assertFalse(info.name, activity.isFinishing());
		}
	}

	private static Intent extrasFor(String screen, JSONObject user) throws Exception {
		Intent intent = new Intent();
		Register register = new Register();
		register.setPhone("13900000001");
		register.setSmsCode("123456");
		register.setMessageType("1");
		switch (screen) {
		case "RegisterActivity":
			return intent.putExtra("MSG_TYPE", "1");
		case "SettingPwdActivity":
			return intent.putExtra("REGISTER", register);
		case "PerfectShopInfoActivity":
			return intent.putExtra("REGISTER_ADD", register);
		case "ChangePersonalInfoActivity":
			Bundle change = new Bundle();
			change.putBoolean("IS_SEX", true);
			change.putInt("SEX_TAG", 1);
			change.putString("NAME_TAG", "name");
			return intent.putExtra("CHANGE", change);
		case "ConditionSearchActivity":
			return intent.putExtra("keyword", "a");
		case "ProductDetailActivity":
			return intent.putExtra("product_id", "1");
		case "SpecialListActivity":
			return intent.putExtra("SPECIAL_ID", "1");
		case "OrderDetailsActivity":
			return intent.putExtra("order_id", "1");
		case "H5Activity":
		case "NewsDetailsActivity":
			return intent.putExtra("headtitle", "page").putExtra("url", ConstantUrl.BASE_URL + "about.html")
					.putExtra("web_url", ConstantUrl.BASE_URL + "about.html");
		case "ConfrimOrderActivity":
			String auth[] = {"tt", "1", "vc", "1", "account_id", user.getString("account_id"), "token", user.getString("token")};
			JSONObject added = TestSupport.post("cart/add", concat(auth, "product_id", "1", "buy_number", "1"));
			String cartId = TestSupport.post("cart/list", auth).getJSONArray("data").getJSONObject(0).getString("cart_id");
			JSONObject confirm = TestSupport.post("cart/confirm", concat(auth, "cart_id", cartId));
			assertTrue(added.toJSONString(), confirm.getIntValue("status") == 0);
			Bundle ids = new Bundle();
			ids.putString("Ids", cartId);
			ids.putSerializable("bean", JSON.parseObject(confirm.getString("data"), ConfirmOrder.class));
			return intent.putExtra("Ids", ids);
		default:
			return intent;
		}
	}

	private static String[] concat(String[] first, String... more) {
		String[] all = new String[first.length + more.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(more, 0, all, first.length, more.length);
		return all;
	}
}
