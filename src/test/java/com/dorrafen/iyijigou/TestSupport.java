package com.dorrafen.iyijigou;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.api.BaseAPI;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowNetworkInfo;

import shopserver.ShopServer;

/** The in-process stand-in server and the waits that the screen tests share. */
public final class TestSupport {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "12345678";
	private static ShopServer server;
	private static AtomicInteger httpInFlight;
	private static ThreadPoolExecutor httpPool;

	private TestSupport() {
	}

	/** The server, started once and pointed at by ConstantUrl; its data is reset for each test. */
	public static ShopServer server() {
		if (server == null) {
			server = ShopServer.start(0);
			System.setProperty("iyijigou.server", "http://127.0.0.1:" + server.port() + "/");
		}
		server.reset();
		// the app keeps the account and cart count in statics, which outlive one test
		for (String field : new String[] {"currentUser", "token"}) {
			setStatic(UserAPI.class, field, null);
		}
		setStatic(CartAPI.class, "cartNumber", 0);
		countHttp();
		// replies to the previous test's requests must not reach this test's screens
		long end = System.currentTimeMillis() + 20000;
		try {
			while (httpInFlight.get() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		return server;
	}

	/**
	 * Gives the app's HTTP client a pool that counts the requests and runs them one at a time:
	 * android-async-http 1.4.4 shares one HttpContext between all requests, so two running at once
	 * can pick up each other's connection, and one of them then fails ("Adapter is detached").
	 */
	private static void countHttp() {
		if (httpInFlight != null) {
			return;
		}
		httpInFlight = new AtomicInteger();
		try {
			Field f = BaseAPI.class.getDeclaredField("client");
			f.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) f.get(null);
			client.setThreadPool(httpPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {
				@Override
				public void execute(Runnable command) {
					httpInFlight.incrementAndGet();
					super.execute(command);
				}

				@Override
				protected void afterExecute(Runnable r, Throwable t) {
					httpInFlight.decrementAndGet();
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Keeps the app's requests from being sent until the latch is counted down (20 s at most). */
	public static CountDownLatch holdHttp() {
		CountDownLatch held = new CountDownLatch(1);
		httpPool.execute(() -> {
			try {
				held.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return held;
	}

	/** A finger drawn across the view, in its coordinates, then the replies to what it sent. */
	public static void drag(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x2, y2, 0));
		awaitHttp();
	}

	/** Runs the main looper until every request the app sent is answered and no reply sent another. */
	public static void awaitHttp() {
		await(() -> {
			if (httpInFlight.get() > 0) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return httpInFlight.get() == 0;
		});
	}

	/** A user's tap (only on a view that takes taps), then the replies to what it sent. */
	public static void tap(View v) {
		assertTrue("not tappable", v.isClickable() && v.isEnabled());
		v.performClick();
		awaitHttp();
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (HTTP replies arrive on it). */
	public static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not reached in time");
	}

	/** Posts a form to the server as the app does and returns the parsed reply. */
	public static JSONObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(ConstantUrl.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return JSON.parseObject(s.useDelimiter("\\A").next());
		}
	}

	/** Stores the seeded account as LoginActivity does after a successful login. */
	public static JSONObject login() throws Exception {
		JSONObject reply = post("user/login", "account_name", PHONE, "psd", PASSWORD, "tt", "1", "vc", "1");
		JSONObject user = reply.getJSONObject("data");
		Context ctx = RuntimeEnvironment.getApplication();
		SPUtils.putCommData(ctx, "USER", user.toJSONString());
		SPUtils.putCommData(ctx, "TOKEN", user.getString("token"));
		SPUtils.putCommData(ctx, "PHONE", PHONE);
		return user;
	}

	/** Whether the timer has been cancelled: a cancelled timer takes no more tasks. */
	public static boolean stopped(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	/** Takes the device's network away, or gives it a connected mobile network again. */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
	}
}
