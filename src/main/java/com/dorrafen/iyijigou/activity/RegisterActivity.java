/*
 * Drives the phone-verification step shared by registration (tag "1") and password recovery (tag
 * "2"). Text watchers enable the buttons once the phone has 11 characters and the code has 6.
 * Clicks call UserAPI, and the answers come back through success(), which switches on the request
 * type. When the code is accepted, setRegisterInfo packs the phone, the code and the tag into a
 * Register and opens SettingPwdActivity. Sending a code starts a 60-second Timer whose ticks are
 * posted to a Handler that relabels the code button; the shared timer field is cancelled by
 * countDown and onDestroy.
 */
package com.dorrafen.iyijigou.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Register;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText mEdtPhone;
	private CustomEditText mEdtYzm;
	private TextView mBtnGetyzm;
	private Button mBtnSure;
	/**
	 * At most one countdown is referenced here: countDown cancels the previous timer before
	 * replacing it, and onDestroy cancels the current one.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown; countDown sets it to 60 and the TimerTask decrements it on
	 * the Timer's thread.
	 */
	private int i = 0;
	private WarningDialog dialog;
	private String strPhone;
	private String strYzm;
	private Register register;
	/**
	 * 注册代表1，找回密码代表2
	 */
	private String tag;

	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_register;
	}

	@Override
	void setUpViews() {
		mEdtPhone = (CustomEditText) findViewById(R.id.edt_phone);
		mEdtYzm = (CustomEditText) findViewById(R.id.edt_yzm);
		mBtnGetyzm = (TextView) findViewById(R.id.btn_getyzm);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		dialog = new WarningDialog(context);
		// Both buttons start disabled; the watchers in setUpListener enable them once the field
		// lengths are met.
		isCanClickeable("MSMCOD", false);
		isCanClickeable("VALIDATE", false);
		mBtnGetyzm.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		register = new Register();
		// The launching intent must carry a MSG_TYPE string, otherwise tag is null and the equals
		// call below throws.
		tag = getIntent().getExtras().getString("MSG_TYPE");
		if (tag.equals("2")) {
			mBtnSure.setText(getString(R.string.psd_find));
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_getyzm: // 点击获取短信验证码
			if (isNetvaiable()) {
				// tag is sent as the second argument, so the code request carries the "1" or "2"
				// of this flow; the third argument is empty here.
				UserAPI.userGetCode(mEdtPhone.getText().toString().trim(), tag,
						"", this, getLoading(R.string.getting_yzm));
			}

			break;
		case R.id.btn_sure: // 点击确定
			// Only "1" and "2" are handled; any other tag makes this button do nothing. Both
			// branches keep the trimmed phone and code in strPhone and strYzm.
			if (tag.equals("1")) {
				if (isNetvaiable()) {
					strPhone = mEdtPhone.getText().toString().trim();
					strYzm = mEdtYzm.getText().toString().trim();
					UserAPI.userCheckCode(strPhone, strYzm, this,
							getLoading(R.string.check_yzm));
				}
			} else if (tag.equals("2")) {
				if (isNetvaiable()) {
					strPhone = mEdtPhone.getText().toString().trim();
					strYzm = mEdtYzm.getText().toString().trim();
					UserAPI.forgetPasswordOne(strPhone, strYzm, this,
							getLoading(R.string.watting_hint));
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void success(int type, String json) {
		super.success(type, json);
		switch (type) {
		case UserAPI.USER_GETMESSAGE_CODE: // 获取验证码
			// The code button is disabled before the reply is parsed; only the countdown reaching
			// zero makes it clickable again.
			mBtnGetyzm.setClickable(false);
			if (validateJson(json) != null) {
				Log.e("TT", "获取短信验证码！！" + json);
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				// Status 0 means the SMS was sent. Any other status replaces dialog with a new
				// WarningDialog whose OK also keeps the confirm button disabled.
				if (base.status == 0) {// 短信发送成功
					dialog.showDialog(
							R.drawable.ic_right,
							getResources().getString(R.string.msm_is_send), "",
							getResources().getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {

							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					dialog = new WarningDialog(context);
					dialog.showDialog(R.drawable.ic_warning,
							getString(R.string.get_yzm_fail), null,
							getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {
							isCanClickeable("VALIDATE", false);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
				// The countdown starts whatever the status was, as long as validateJson accepted
				// the reply.
				countDown();
			}
			break;
		case UserAPI.USER_CHECK_MESSAGE_CODE: // 注册第一步验证验证码
			if (validateJson(json) != null) {
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				Log.e("TT", "验证验证码！！" + base.data + "!" + json);
				if (base.status == 0) {
					// A zero status moves on to password setting; any other status shows the
					// msm_code warning.
					setRegisterInfo();
				} else {
					dialog.showDialog(R.drawable.ic_warning,
							getString(R.string.msm_code), null,
							getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {
						@Override
						public void OnClickSuccessBtn(Object o) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
			break;
		case UserAPI.USER_FORGET_PSD_ONE: // 找回密码第一步
			// The code button becomes clickable on any recovery-step reply. A non-zero status
			// shows nothing.
			mBtnGetyzm.setClickable(true);
			if (validateJson(json) != null) {
				Log.e("TT", "找回密码1！！" + json);
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				if (base.status == 0) {
					setRegisterInfo();
				}
			}
			break;
		}
	}

	/**
	 * 跳转设置密码，存放注册用户信息
	 */
	private void setRegisterInfo() {
		// Reads the raw, untrimmed field text rather than strPhone and strYzm.
		register.setSmsCode(mEdtYzm.getText().toString());
		register.setPhone(mEdtPhone.getText().toString());
		register.setMessageType(tag);
		IntentUtils.startActivity(this, SettingPwdActivity.class, "REGISTER",
				register);
	}

	@Override
	public void failed(String error) {
		super.failed(error);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the TimerTask so it no longer posts ticks after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void countDown() {
		// A new code restarts the countdown; the running one stops.
		if (timer != null) {
			timer.cancel();
		}
		// The phone field and its right icon are locked while the countdown runs, so the number
		// cannot change while a code is pending.
		mEdtPhone.setEnabled(false);
		if(!mEdtPhone.isEnabled()){
			mEdtPhone.setIsClickRightIcon(false);
		}
		i = 60;
		// The Handler binds to the looper of the thread calling countDown. The TimerTask runs on
		// the Timer's own thread, so views are touched only inside handleMessage.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Trace: i starts at 60. The first run, with no delay, sends 59, and later runs
				// send 58 down to 1, one per second. The message with what 0 restores the label,
				// unlocks the phone field, cancels the timer, and through the else branch below
				// re-enables the code button.
				if (msg.what == 0) {
					mBtnGetyzm.setText(getString(R.string.hqyzm));
					mEdtPhone.setEnabled(true);
					if(mEdtPhone.isEnabled()){
						mEdtPhone.setIsClickRightIcon(true);
					}
					timer.cancel();
				}
				if (msg.what > 0) {
					mBtnGetyzm.setText(msg.what + "s"
							+ getString(R.string.after_get));
					mBtnGetyzm.setTextColor(R.color.gray_txt);
					mBtnGetyzm.setTextColor(context.getResources().getColor(
							R.color.black_txt));
					mBtnGetyzm.setBackgroundColor(context.getResources()
							.getColor(R.color.gray_txt));
				} else {
					isCanClickeable("MSMCOD", true);
				}
			}
		};
		timer = new Timer();
		// Delay 0, period 1000 ms.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				i--;
				myHandler.sendEmptyMessage(i);
			}
		}, 0, 1000);

	}

	/**
	 * The key picks the button: "MSMCOD" is the code button and "VALIDATE" the confirm button; any
	 * other key changes nothing. The parameter tag hides the field of the same name.
	 */
	private void isCanClickeable(String tag, boolean isTrue) {
		if (tag.equals("MSMCOD")) { // 验证码的执行
			if (isTrue) {
				mBtnGetyzm.setClickable(true);
				mBtnGetyzm.setEnabled(true);
				mBtnGetyzm.setTextColor(context.getResources().getColor(
						R.color.white));
				mBtnGetyzm.setBackgroundColor(context.getResources().getColor(
						R.color.red));
			} else {
				mBtnGetyzm.setClickable(false);
				mBtnGetyzm.setEnabled(false);
				mBtnGetyzm.setTextColor(context.getResources().getColor(
						R.color.black_txt));
				mBtnGetyzm.setBackgroundColor(context.getResources().getColor(
						R.color.gray_txt));
			}
		} else if (tag.equals("VALIDATE")) { // 确定按钮的操作
			if (isTrue) {
				mBtnSure.setClickable(true);
				mBtnSure.setEnabled(true);
				mBtnSure.setTextColor(context.getResources().getColor(
						R.color.white));
				mBtnSure.setBackgroundResource(R.drawable.btn_red_clicked);
			} else {
				mBtnSure.setClickable(false);
				mBtnSure.setEnabled(false);
				mBtnSure.setTextColor(context.getResources().getColor(
						R.color.white_f6d2));
				mBtnSure.setBackgroundResource(R.drawable.btn_red_unclicked);
			}
		}
	}

	@Override
	 void setUpListener() {
		mEdtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The code button is enabled only when the phone has exactly 11 characters.
				// Confirm also needs a 6-character code, and any other phone length disables both
				// buttons.
				if (arg0.length() == 11) {
					isCanClickeable("MSMCOD", true);
					if (mEdtYzm.getText().length() == 6) {
						isCanClickeable("VALIDATE", true);
					}
				} else {
					isCanClickeable("MSMCOD", false);
					isCanClickeable("VALIDATE", false);
				}

			}
		});

		mEdtYzm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Confirm is enabled only when the code has 6 characters and the phone has 11. Any
				// other code length disables it.
				if (arg0.length() == 6) {
					if (mEdtPhone.getText().length() == 11) {
						isCanClickeable("VALIDATE", true);
					}
				} else {
					isCanClickeable("VALIDATE", false);
				}

			}
		});
	}
}
