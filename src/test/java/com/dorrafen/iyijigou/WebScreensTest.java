/*
 * Drives the about, H5 and news-details screens under Robolectric and checks what each one loads
 * into its WebView, read through the shadow's last loaded URL. TestSupport.server() runs before
 * each test, and TestSupport.online switches the network state that the screens see. holdHttp
 * returns a latch that holds HTTP replies until it is counted down, and awaitHttp then waits for
 * them, so a screen can be closed while its request is still pending. Toast text and view
 * visibility confirm the offline and error-page paths.
 */
package com.dorrafen.iyijigou;

import static com.dorrafen.iyijigou.TestSupport.await;
import static com.dorrafen.iyijigou.TestSupport.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.activity.AboutActivity;
import com.dorrafen.iyijigou.activity.H5Activity;
import com.dorrafen.iyijigou.activity.NewsDetailsActivity;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that show a web page: about, H5 and news details. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	/**
	 * Robolectric's WebView only records the URL it is given, so nothing has to answer at this
	 * address.
	 */
	private static final String PAGE = "http://127.0.0.1:1/page.html";

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void aboutLoadsTheServersPageAndOfflineAsksForNetwork() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		WebView web = about.findViewById(R.id.web_about);
		// The about screen gets its address from an HTTP reply, so the load comes later; await
		// polls until the shadow has recorded a URL.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(ConstantUrl.BASE_URL + "about.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.common_head_title)).getText().toString());

		// left before the page's address came: nothing is loaded into the closed screen
		CountDownLatch held = TestSupport.holdHttp();
		ActivityController<AboutActivity> left = Robolectric.buildActivity(AboutActivity.class).setup();
		left.get().finish();
		// The screen is finished and then destroyed before the latch is released, so the held
		// reply arrives at a dead activity.
		left.destroy();
		// Releasing the latch lets the held reply through, and awaitHttp waits for it to be
		// handled before the assertion runs.
		held.countDown();
		TestSupport.awaitHttp();
		assertNull(shadowOf((WebView) left.get().findViewById(R.id.web_about)).getLastLoadedUrl());

		// From here on the network reads as down, so setup should toast and no URL should reach
		// the WebView.
		online(false);
		AboutActivity offline = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((WebView) offline.findViewById(R.id.web_about)).getLastLoadedUrl());
	}

	@Test
	public void aReplyOutlivesAGarbageCollectionBeforeItIsHandled() throws Exception {
		// the HTTP library's main-thread handler holds its callback weakly
		final StringBuilder calls = new StringBuilder();
		UserAPI.aboutYiji(new IAsyncHttpResponseHandler() {
			public void start(int type) {
				calls.append("start;");
			}

			public void success(int type, String json) {
				calls.append(JSONObject.parseObject(json).getJSONObject("data").getString("web_url")).append(';');
			}

			public void failed(String error) {
				calls.append("failed;");
			}

			public void finish(int type) {
				calls.append("finish;");
			}
		}, null);
		// Polls in 50 ms steps, 100 at most (5 s), while the main looper is idle, that is until
		// some message has been posted to it.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		// The collection runs while the posted reply is still waiting. If only a weak reference
		// held the callback, the url and "finish;" would be missing from calls.
		System.gc();
		await(() -> calls.toString().endsWith("finish;"));
		assertEquals("start;" + ConstantUrl.BASE_URL + "about.html;finish;", calls.toString());
	}

	@Test
	public void h5ShowsItsPageAndReloadsFromItsErrorPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class)
				.putExtra("headtitle", "活动").putExtra("url", PAGE);
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
		WebView web = h5.findViewById(R.id.layout_activity_check_report_webview);
		View error = h5.findViewById(R.id.error_page_no_head);
		assertEquals("活动", ((TextView) h5.findViewById(R.id.common_head_title)).getText().toString());
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, error.getVisibility());

		// the connection drops while the page loads: the error page with its reload button
		online(false);
		// Robolectric's WebView reports no progress of its own, so the test calls the chrome
		// client directly while the network is down.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 10);
		assertEquals(View.VISIBLE, error.getVisibility());
		h5.findViewById(R.id.txt_reload).performClick();
		// Reloading while still offline only toasts and leaves the error page showing.
		assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, error.getVisibility());

		// back online, reload: the page loads again and the error page goes
		online(true);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		h5.findViewById(R.id.txt_reload).performClick();
		// Runs what the reload click posted to the main thread before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, error.getVisibility());
	}

	@Test
	public void newsDetailsShowsItsPageAndOfflineItsErrorPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("web_url", PAGE);
		NewsDetailsActivity news = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		assertEquals(PAGE, shadowOf((WebView) news.findViewById(R.id.web_newsdetail)).getLastLoadedUrl());
		assertEquals(View.GONE, news.findViewById(R.id.newsdetial_error_page).getVisibility());

		online(false);
		// A fresh screen is built from the same intent, now offline. It should show its error page
		// instead of the WebView.
		news = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, news.findViewById(R.id.newsdetial_error_page).getVisibility());
		assertEquals(View.GONE, news.findViewById(R.id.web_newsdetail).getVisibility());
		assertNull(shadowOf((WebView) news.findViewById(R.id.web_newsdetail)).getLastLoadedUrl());
	}
}
