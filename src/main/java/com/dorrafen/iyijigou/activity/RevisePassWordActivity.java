/*
 * Changes the logged-in user's password. The user requests an SMS code for the current user's
 * phone (type "3", with the account id), then enters the code and the new password twice. Text
 * watchers on all three fields gate the confirm button, and changePsd sends the values. A
 * successful code request starts a 60-second Timer-plus-Handler countdown on the code button. The
 * server's msg is shown in a dialog whose OK closes the screen when status is 0. A checkbox
 * switches both password fields between masked and plain text.
 */
package com.dorrafen.iyijigou.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RevisePassWordActivity extends BaseActivity implements
		View.OnClickListener {
	
	private CustomEditText mEdtYzm;
	private CustomEditText mEdtPsd;
	private CustomEditText mEdtConfimPsd;
	private TextView mBtnGetyzm;
	private Timer timer;
	private int i = 0;
	private Button mBtnSure;
	private WarningDialog dialog;
	private CheckBox mCheckShow;
	@Override
	int getContentViewId() {
		return R.layout.activity_revise_password;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.revise_header, R.string.revise_psd, 0, true);
		mEdtYzm=(CustomEditText)findViewById(R.id.edt_yzm);
		mEdtPsd=(CustomEditText)findViewById(R.id.edt_psd);
		mEdtConfimPsd=(CustomEditText)findViewById(R.id.edt_confirm_psd);
		mBtnGetyzm=(TextView) findViewById(R.id.txt_getyzm);
		mBtnSure=(Button) findViewById(R.id.btn_sure);
		mCheckShow=(CheckBox) findViewById(R.id.check_show);
		// Both password fields start masked; the check_show listener switches them later.
		mEdtPsd.setTransformationMethod(PasswordTransformationMethod . getInstance());
		mEdtConfimPsd.setTransformationMethod(PasswordTransformationMethod . getInstance());
		dialog=new WarningDialog(context);
		// Only the confirm button is disabled here; the code button keeps its layout state until a
		// countdown runs.
		isCanClickeable("VALIDATE", false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_sure: // 确定按钮
			if (isNetvaiable()) {
				// The values are sent untrimmed. The watchers below compare only the lengths of
				// the two passwords, not their contents.
				String yzm = mEdtYzm.getText().toString();
				String psd = mEdtPsd.getText().toString();
				String confims = mEdtConfimPsd.getText().toString();
				UserAPI.changePsd(yzm, psd, confims, this,
						getLoading(R.string.watting_hint));
			}
			break;

		case R.id.txt_getyzm: // 发送验证码
			if (isNetvaiable()) {
				// The phone comes from the current user rather than a field, the type is "3", and
				// the account id is the third argument.
				UserAPI.userGetCode(UserAPI.getCurrentUser().getPhone(),
						"3", UserAPI
								.getAccountId(), this,
						getLoading(R.string.getting_yzm));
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
		// The countdown starts on any USER_GETMESSAGE_CODE success, without reading status.
		case UserAPI.USER_GETMESSAGE_CODE:
			mBtnGetyzm.setClickable(false);
			countDown();
			break;
		case UserAPI.USER_CHANGE_PSD: // 修改密码
			// The reply is not passed through validateJson here. A reply whose msg is empty shows
			// no dialog at all.
			if (json != null) {
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				if (!TextUtils.isEmpty(base.msg)) {
					if (base.status == 0) { // 修改成功
						dialog.showDialog(R.drawable.ic_right, base.msg, "",
								getResources().getString(R.string.sure));
						dialog.setOkListener(new IDialogOKListener() {

							@Override
							public void OnClickSuccessBtn(Object o) {
								// On success, OK closes the screen as well as the dialog.
								finish();
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						dialog.showDialog(R.drawable.ic_warning, base.msg, "",
								getResources().getString(R.string.sure));
						dialog.setOkListener(new IDialogOKListener() {

							@Override
							public void OnClickSuccessBtn(Object o) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				}
			}
			break;
		}
	}

	@Override
	public void failed(String error) {
		super.failed(error);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Trace: i is set to 60 and the ticks post 59 down to 1, one per second, as the label
	 * countdown. The message with what 0 restores the label, cancels the timer and re-enables the
	 * code button. No field is locked while it runs.
	 */
	private void countDown() {
		i = 60;
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					mBtnGetyzm.setText(getString(R.string.hqyzm));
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
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				i--;
				myHandler.sendEmptyMessage(i);
			}
		}, 0, 1000);

	}
	@Override
	 void setUpListener() {
		mBtnGetyzm.setOnClickListener(this);
		mBtnSure.setOnClickListener(this);
		mCheckShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the passwords as plain text and unchecked masks them;
				// editCursorRight is applied to both fields after each switch.
				if (isChecked) {
					mEdtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEdtConfimPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else {
					mEdtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEdtConfimPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				ScreenUtils.editCursorRight(mEdtPsd);
				ScreenUtils.editCursorRight(mEdtConfimPsd);
			}
		});
		
		mEdtYzm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Runs on every change to the code field. Fewer than 6 characters disables
				// confirm. Otherwise, with a password of 8 or more characters, confirm follows
				// whether the two password lengths match; a shorter password leaves the button as
				// it is.
				if (mEdtYzm.getText().toString().length()<6) {
					isCanClickeable("VALIDATE", false);
				}else if (mEdtPsd.getText().toString().length()>=8) {
					if (mEdtPsd.getText().toString().length()==mEdtConfimPsd.getText().toString().length()) {
							isCanClickeable("VALIDATE", true);
					}else{
						isCanClickeable("VALIDATE", false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		mEdtPsd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// While the code has fewer than 6 characters, each keystroke in the password field
				// re-shows the yzm_null warning and leaves the button unchanged. Otherwise equal
				// password lengths plus a 6-character code enable confirm, and unequal lengths
				// disable it.
				if (mEdtYzm.getText().toString().length()<6) {
					dialog.showDialog(R.drawable.ic_warning, getResources().getString(R.string.yzm_null), null, getResources().getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {
						
						@Override
						public void OnClickSuccessBtn(Object o) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else if (mEdtPsd.getText().toString().length()==mEdtConfimPsd.getText().toString().length()) {
					if (mEdtYzm.getText().toString().length()==6) {
						isCanClickeable("VALIDATE", true);
					}
				}else{
					isCanClickeable("VALIDATE", false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		mEdtConfimPsd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// A password shorter than 8 characters makes each keystroke in the confirmation
				// field re-show the psd_rule warning. Otherwise the same length-and-code rule as
				// the password watcher applies.
				if (mEdtPsd.getText().toString().length()<8) {
					dialog.showDialog(R.drawable.ic_warning, getResources().getString(R.string.psd_rule), null, getResources().getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {
						
						@Override
						public void OnClickSuccessBtn(Object o) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}else if (mEdtPsd.getText().toString().length()==mEdtConfimPsd.getText().toString().length()) {
					if (mEdtYzm.getText().toString().length()==6) {
						isCanClickeable("VALIDATE", true);
					}
				}else{
					isCanClickeable("VALIDATE", false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}
	/**
	 * The same key-to-button mapping and colours as in registration: "MSMCOD" is the code button,
	 * "VALIDATE" the confirm button, and other keys do nothing.
	 */
	private void isCanClickeable(String tag,boolean isTrue){
		if (tag.equals("MSMCOD")) {// 验证码的执行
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
	 void beforeCreateView() {
		
	}

}
