package com.dorrafen.iyijigou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.activity.MainActivity;
import com.dorrafen.iyijigou.activity.RevisePassWordActivity;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Changing the password while logged in, as the personal centre opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class RevisePasswordTest {
	private RevisePassWordActivity revise;

	@After
	public void stopCountdown() throws Exception {
		// the screen's 60 s countdown runs on its own timer thread, which outlives the test
		if (revise != null && timer() != null) {
			timer().cancel();
		}
	}

	private Timer timer() throws Exception {
		Field timer = RevisePassWordActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(revise);
	}

	private void type(int id, String text) {
		((TextView) revise.findViewById(id)).setText(text);
	}

	/** The warning dialog on show, once there is one (the loading dialog may come and go after it). */
	private static Dialog warning() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tx_title) != null) {
				return d;
			}
		}
		return null;
	}

	private static String dialogText() {
		TestSupport.await(() -> warning() != null);
		return ((TextView) warning().findViewById(R.id.tx_title)).getText().toString();
	}

	/** Logs in on the login screen; true when it goes on to the main screen. */
	private static boolean logsIn(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.edt_username)).setText(TestSupport.PHONE);
		((TextView) login.findViewById(R.id.edt_pwd)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login.isFinishing()
				&& MainActivity.class.getName().equals(shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void codeAndNewPasswordChangeItOnTheServer() throws Exception {
		ShopServer server = TestSupport.server();
		TestSupport.login();
		ActivityController<RevisePassWordActivity> screen = Robolectric.buildActivity(RevisePassWordActivity.class).setup();
		revise = screen.get();
		revise.findViewById(R.id.txt_getyzm).performClick();
		TestSupport.await(() -> server.lastCode(TestSupport.PHONE, "3") != null);
		String code = server.lastCode(TestSupport.PHONE, "3");
		TextView getCode = (TextView) revise.findViewById(R.id.txt_getyzm);
		TestSupport.await(() -> getCode.getText().toString().endsWith(revise.getString(R.string.after_get)));
		assertFalse(getCode.isClickable());

		// a wrong code: the server's refusal in a warning dialog, the screen stays
		type(R.id.edt_yzm, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
		type(R.id.edt_psd, "87654321");
		type(R.id.edt_confirm_psd, "87654321");
		assertTrue(revise.findViewById(R.id.btn_sure).isEnabled());
		revise.findViewById(R.id.btn_sure).performClick();
		assertEquals("验证码不正确", dialogText());
		warning().findViewById(R.id.tx_positive).performClick();
		assertFalse(revise.isFinishing());

		type(R.id.edt_yzm, code);
		revise.findViewById(R.id.btn_sure).performClick();
		assertEquals("密码修改成功", dialogText());
		warning().findViewById(R.id.tx_positive).performClick();
		assertTrue(revise.isFinishing());
		// closed while the code's count runs: the countdown stops with the screen
		screen.destroy();
		assertTrue(TestSupport.stopped(timer()));

		assertFalse(logsIn(TestSupport.PASSWORD));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logsIn("87654321"));
	}

	@Test
	public void confirmIsEnabledOnlyForASixDigitCodeAndTwoPasswordsOfEqualLength() throws Exception {
		TestSupport.server();
		TestSupport.login();
		revise = Robolectric.buildActivity(RevisePassWordActivity.class).setup().get();
		assertFalse(revise.findViewById(R.id.btn_sure).isEnabled());
		// a password typed before the code asks for the code first
		type(R.id.edt_psd, "8765");
		assertEquals(revise.getString(R.string.yzm_null), dialogText());
		// a confirmation typed while the password is under 8 characters shows the password rule
		type(R.id.edt_yzm, "123456");
		type(R.id.edt_confirm_psd, "8765");
		assertEquals(revise.getString(R.string.psd_rule), dialogText());
		assertFalse(revise.findViewById(R.id.btn_sure).isEnabled());
		type(R.id.edt_psd, "87654321");
		type(R.id.edt_confirm_psd, "8765432");
		assertFalse(revise.findViewById(R.id.btn_sure).isEnabled());
		type(R.id.edt_confirm_psd, "87654320");
		assertTrue(revise.findViewById(R.id.btn_sure).isEnabled());
		type(R.id.edt_yzm, "12345");
		assertFalse(revise.findViewById(R.id.btn_sure).isEnabled());
	}
}
