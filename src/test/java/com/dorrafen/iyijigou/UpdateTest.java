package com.dorrafen.iyijigou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.SetAcitvity;
import com.dorrafen.iyijigou.activity.SplashActivity;
import com.dorrafen.iyijigou.service.DownloadService;
import com.dorrafen.iyijigou.utils.MyApp;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** New versions: announced at start (splash) and on "check update" in settings, then downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private ShopServer server;
	private Application app;
	private final List<Intent> started = new ArrayList<Intent>();
	private ActivityController<SplashActivity> splashController;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		TestSupport.login();
		app = RuntimeEnvironment.getApplication();
		// the guide has been seen, so the splash goes on to login
		app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		// binding hands the screens the binder of a real DownloadService, as the system would
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(new Intent(app, DownloadService.class)));
	}

	/** The update dialog on show, once there is one (the loading dialog may come and go after it). */
	private static Dialog updateDialog() {
		TestSupport.await(() -> shown() != null);
		Dialog d = shown();
		assertEquals("发现新版本，是否立即更新？", ((TextView) d.findViewById(R.id.tx_title)).getText().toString());
		return d;
	}

	private static Dialog shown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tx_title) != null) {
				return d;
			}
		}
		return null;
	}

	/** Collects what was started so far; true once an activity of that class or action is among it. */
	private boolean started(String classOrAction) {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			started.add(i);
		}
		for (Intent i : started) {
			if (classOrAction.equals(i.getAction())
					|| i.getComponent() != null && classOrAction.equals(i.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	private SplashActivity splash() {
		splashController = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		return splashController.setup().get();
	}

	/** Runs the splash's delays until it has opened login (replies in real time, delays on the looper clock). */
	private void awaitLogin() {
		TestSupport.await(() -> {
			afterSplashDelay();
			return started(LoginActivity.class.getName());
		});
	}

	private void afterSplashDelay() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
	}

	/** The service was started, the package downloaded with progress and the installer opened on it. */
	private void assertDownloadedAndInstallerOpened() throws Exception {
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		TestSupport.await(() -> started(Intent.ACTION_VIEW));
		assertEquals(100, MyApp.lastRate);
		assertFalse(MyApp.isDownload());
		Intent installer = null;
		for (Intent i : started) {
			installer = Intent.ACTION_VIEW.equals(i.getAction()) ? i : installer;
		}
		assertEquals("application/vnd.android.package-archive", installer.getType());
		byte[] served;
		try (InputStream in = new URL(ConstantUrl.BASE_URL + "files/update.apk").openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
	}

	@Test
	public void settingsCheckUpdateSaysCurrentOrDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		ActivityController<SetAcitvity> screen = Robolectric.buildActivity(SetAcitvity.class).setup();
		SetAcitvity set = screen.get();
		set.findViewById(R.id.ll_update).performClick();
		TestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(set.getString(R.string.is_laest_version_text), ShadowToast.getTextOfLatestToast());
		assertNull(shown());

		server.setUpdate(2, false);
		set.findViewById(R.id.ll_update).performClick();
		updateDialog().findViewById(R.id.tx_positive).performClick();
		assertDownloadedAndInstallerOpened();
		// the screen closes once the download is done, and lets go of the service
		assertTrue(set.isFinishing());
		screen.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void optionalUpdateAtStartGoesOnWithEitherButton() throws Exception {
		server.setUpdate(2, false);
		SplashActivity splash = splash();
		updateDialog().findViewById(R.id.tx_negative).performClick();
		afterSplashDelay();
		assertTrue(started(LoginActivity.class.getName()));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(app).getNextStartedService());

		started.clear();
		ShadowDialog.reset();
		splash = splash();
		updateDialog().findViewById(R.id.tx_positive).performClick();
		assertDownloadedAndInstallerOpened();
		afterSplashDelay();
		assertTrue(started(LoginActivity.class.getName()));
		splashController.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void forcedUpdateAtStartBlocksBackAndCancelLeavesTheApp() {
		server.setUpdate(2, true);
		SplashActivity splash = splash();
		Dialog dialog = updateDialog();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tx_negative).performClick();
		assertTrue(splash.isFinishing());
		afterSplashDelay();
		assertFalse(started(LoginActivity.class.getName()));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void onlyAVersionAboveTheInstalledOneOrAForcedFlagAsks() {
		// version 3 is installed: the server's version 2 is no news, at start or in settings
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
		server.setUpdate(2, false);
		Activity splash = splash();
		TestSupport.await(() -> {
			afterSplashDelay();
			return started(LoginActivity.class.getName()) || shown() != null;
		});
		assertNull(shown());
		assertTrue(splash.isFinishing());
		Robolectric.buildActivity(SetAcitvity.class).setup().get().findViewById(R.id.ll_update).performClick();
		TestSupport.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.is_laest_version_text), ShadowToast.getTextOfLatestToast());
		assertNull(shown());
		// the forced flag asks whatever the version
		ShadowDialog.reset();
		server.setUpdate(1, true);
		splash();
		updateDialog();
	}

	@Test
	public void aRefusedOrFailedCheckGoesOnAndALateOneAfterBackIsDropped() {
		server.override("user/update", 200, "{\"status\":1,\"msg\":\"系统维护中\",\"data\":{}}");
		splash();
		awaitLogin();
		assertEquals("系统维护中", ShadowToast.getTextOfLatestToast());
		started.clear();
		server.override("user/update", 500, "");
		splash();
		awaitLogin();

		// the user leaves the splash before the answer comes: no dialog, and login is not opened
		started.clear();
		server.override("user/update", 200, "{\"status\":0,\"msg\":\"\",\"data\":{\"version_code\":2}}");
		CountDownLatch held = TestSupport.holdHttp();
		splash().finish();
		held.countDown();
		TestSupport.awaitHttp();
		afterSplashDelay();
		assertNull(shown());
		assertFalse(started(LoginActivity.class.getName()));
	}
}
