/*
 * Checks the settings screen against the local test server with a logged-in account. One test
 * covers the version label, the image cache size and its confirm-then-clear dialog. Another covers
 * the HD image switch, which is stored per account and survives reopening the screen. The last
 * covers logout, once with a live token and once with one the server has already ended. Each test
 * starts the server and logs in first, then builds a fresh screen with open() whenever it needs to
 * read stored state again.
 */
package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.SetAcitvity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.SPUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, as the personal centre's header icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The screen most recently built by open(); text() and the finishing checks read this one.
	 */
	private SetAcitvity set;

	/**
	 * Each call builds, creates and resumes a new activity, so state saved by an earlier instance
	 * is read back from storage.
	 */
	private SetAcitvity open() {
		return set = Robolectric.buildActivity(SetAcitvity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) set.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the newest dialog only, so it must follow the click that shows it.
	 */
	private static String dialogTitle() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tx_title)).getText().toString();
	}

	private static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void showsTheVersionAndTheImageCacheSizeAndClearsTheCache() throws Exception {
		TestSupport.server();
		TestSupport.login();
		File cache = new File(Constants.CACHE_PATH);
		cache.mkdirs();
		File cached = new File(cache, "cached-image");
		try (RandomAccessFile image = new RandomAccessFile(cached, "rw")) {
			// 2.5 MB at the top of the cache folder; with the two 0.75 MB files below it, the
			// cache holds 4 MB.
			image.setLength(2 * 1024 * 1024 + 512 * 1024);
		}
		// and two subfolders under a megabyte each, which add up to one and a half
		File[] subs = {new File(cache, "a/cached-image"), new File(cache, "b/cached-image")};
		for (File f : subs) {
			f.getParentFile().mkdirs();
			try (RandomAccessFile image = new RandomAccessFile(f, "rw")) {
				image.setLength(768 * 1024);
			}
		}
		open();
		assertEquals("1.0", text(R.id.tv_getversion_code));
		// 2.5 + 0.75 + 0.75 = 4 MB, shown as "4M".
		assertEquals("4M", text(R.id.tv_size));
		// the image loader itself keeps no subfolders
		for (File f : subs) {
			// Removing the subfolder files now leaves 2.5 MB, so the next assertion shows that the
			// dialog measures the cache again rather than reusing the label.
			f.delete();
			f.getParentFile().delete();
		}

		set.findViewById(R.id.ll_clear).performClick();
		// 2.5 MB appears as "2M", so the dialog's figure drops the fraction.
		assertEquals("清除文件大小为：2M", dialogTitle());
		// cancel keeps the cache
		press(R.id.tx_negative);
		assertTrue(cached.exists());
		set.findViewById(R.id.ll_clear).performClick();
		press(R.id.tx_positive);
		assertFalse(cached.exists());
		// The size label is refreshed after clearing, not only the file removed.
		assertEquals("0M", text(R.id.tv_size));
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hdImageSwitchIsKeptPerAccountAcrossRestarts() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(((ToggleButton) open().findViewById(R.id.togglebutton)).isChecked());
		set.findViewById(R.id.togglebutton).performClick();
		// Reopening the screen shows the click was stored, not just held in the view.
		assertTrue(((ToggleButton) open().findViewById(R.id.togglebutton)).isChecked());

		// another account on the same phone has its own switch
		user.put("account_id", 2);
		// The cached user is cleared before a different account's JSON is stored, so the next
		// screen reads account 2.
		UserAPI.clearUserAbout(app);
		SPUtils.putCommData(app, "USER", user.toJSONString());
		assertFalse(((ToggleButton) open().findViewById(R.id.togglebutton)).isChecked());
		user.put("account_id", 1);
		UserAPI.clearUserAbout(app);
		SPUtils.putCommData(app, "USER", user.toJSONString());
		ToggleButton hd = (ToggleButton) open().findViewById(R.id.togglebutton);
		// Account 1 still sees its own earlier setting after account 2 was shown.
		assertTrue(hd.isChecked());
		hd.performClick();
		assertFalse(((ToggleButton) open().findViewById(R.id.togglebutton)).isChecked());
	}

	@Test
	public void logoutAsksEndsTheTokenClearsTheUserAndOpensLogin() throws Exception {
		TestSupport.server();
		JSONObject user = TestSupport.login();
		Context app = RuntimeEnvironment.getApplication();
		open().findViewById(R.id.bt_finish).performClick();
		assertEquals(set.getString(R.string.completely_logout), dialogTitle());
		press(R.id.tx_positive);
		// The logout reply arrives on the main looper, so it is run until the screen starts
		// finishing.
		TestSupport.await(set::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SPUtils.getCommData(app, "USER", null));
		assertEquals("", SPUtils.getCommData(app, "TOKEN", null));
		// The old token no longer works on the server: user/info answers with status 2.
		assertEquals(2, TestSupport.post("user/info", "tt", "1", "vc", "1", "account_id", "1",
				"token", user.getString("token")).getIntValue("status"));

		// a token the server has already ended: its message, and the screen stays
		user = TestSupport.login();
		// Ends the new token on the server behind the app's back.
		TestSupport.post("user/logout", "account_id", "1", "token", user.getString("token"));
		open().findViewById(R.id.bt_finish).performClick();
		press(R.id.tx_positive);
		TestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// With the failed logout the screen neither finishes nor opens another activity.
		assertFalse(set.isFinishing());
		assertNull(shadowOf(set).getNextStartedActivity());
	}
}
