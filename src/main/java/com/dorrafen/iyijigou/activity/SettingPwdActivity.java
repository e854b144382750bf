/*
 * Collects a new password twice, then either submits it to reset a forgotten password or stores it
 * on the registration record before moving on to shop details. The Register passed in the intent
 * under "REGISTER" picks the path. Message type "2" calls UserAPI.forgetPasswordTwo, and the reply
 * is handled in success. Type "1" goes through goFinishInfo. Two text watchers keep the confirm
 * button enabled only while the first field has at least eight characters and both fields have the
 * same length. A checkbox turns masking on or off for both fields together.
 */
package com.dorrafen.iyijigou.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Register;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;

/**
 * 找回/设置密码界面
 */
public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

	private CustomEditText	mEdtPsd, mEdtConfimPsd;

	private Button			mBtnSure;

	private CheckBox		mCheckShow;

	/**
	 * Read from the intent in setUpViews; its message type chooses the submit path in onClick, and
	 * goFinishInfo writes the chosen password into it.
	 */
	private Register		register	= null;

	/**
	 * Shared only by the confirm field's watcher; success and goFinishInfo each build their own
	 * dialog.
	 */
	private WarningDialog	dialog;

	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_setting_pwd;
	}

	@Override
	void setUpViews() {
		mEdtPsd = (CustomEditText) findViewById(R.id.edt_old);
		mEdtConfimPsd = (CustomEditText) findViewById(R.id.edt_new);
		mBtnSure = (Button) findViewById(R.id.btn_sure);
		mEdtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mEdtConfimPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mCheckShow = (CheckBox) findViewById(R.id.check_show);
		register = (Register) getIntent().getSerializableExtra("REGISTER");
		dialog = new WarningDialog(context);
		// The button starts disabled and is enabled only by the watchers once a pair of entries
		// passes the length checks.
		isCanClickeable(false);
	}

	@Override
	void setUpListener() {
		mBtnSure.setOnClickListener(this);
		mCheckShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mEdtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEdtConfimPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEdtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEdtConfimPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// After the masking is swapped, each field's cursor is repositioned through
				// ScreenUtils.editCursorRight.
				ScreenUtils.editCursorRight(mEdtPsd);
				ScreenUtils.editCursorRight(mEdtConfimPsd);

			}
		});

		mEdtPsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only lengths are compared here, not contents: "abcdefgh" and "12345678" enable
				// the button, and equal content is checked later only on the type "1" path.
				if (s.length() >= 8) {
					if (s.length() == mEdtConfimPsd.length()) {
						isCanClickeable(true);
					} else {
						isCanClickeable(false);
					}
				} else {
					isCanClickeable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edt_new) {
			}
		});

		mEdtConfimPsd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// While the first field holds fewer than 8 characters, every change in the confirm
				// field shows the rule dialog again and leaves the button state as it was.
				if (mEdtPsd.getText().toString().length() < 8) {
					dialog.showDialog(R.drawable.ic_warning, getResources().getString(R.string.psd_rule), null, getResources()
							.getString(R.string.sure));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object data) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					if (mEdtPsd.getText().toString().length() == mEdtConfimPsd.getText().toString().length()) {
						isCanClickeable(true);
					} else {
						isCanClickeable(false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable edt_new) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// "2" resets the password on the server and sends both entries; "1" stays local until
			// the next screen; any other type does nothing on tap.
			if (register.getMessageType().equals("2")) {
				// No request is sent without a network; the loading indicator from getLoading goes
				// along with the call.
				if (isNetvaiable()) {
					UserAPI.forgetPasswordTwo(register.getPhone(), register.getSmsCode(), mEdtPsd.getText().toString(),
							mEdtConfimPsd.getText().toString(), this, getLoading(R.string.watting_hint));
				}
			} else if (register.getMessageType().equals("1")) {
				goFinishInfo();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void success(int id, String json) {
		super.success(id, json);
		// Only status 0 produces a dialog here; any other status gives the user no message from
		// this method.
		if (validateJson(json) != null) {
			Log.e("TT", "设置找回密码" + json);
			BaseModel base = JSONObject.parseObject(json, BaseModel.class);
			if (base.status == 0) {
				WarningDialog dialog = new WarningDialog(this);
				dialog.showDialog(R.drawable.ic_right, getResources().getString(R.string.pwd_set_success), "", getResources()
						.getString(R.string.go_login));
				dialog.setOkListener(new IDialogOKListener() {

					@Override
					public void OnClickSuccessBtn(Object data) {
						dialog.dismiss();
						// The dialog's button opens LoginActivity; this activity is not finished
						// by the call.
						IntentUtils.startActivity(SettingPwdActivity.this, LoginActivity.class);
					}
				});
				dialog.show();
			}
		}

	}

	/** 完善信息前设置密码 */
	private void goFinishInfo() {
		// Unlike the watchers, this compares the full strings, so equal lengths with different
		// characters end in the wrong-password dialog.
		if (mEdtConfimPsd.getText().toString().equals(mEdtPsd.getText().toString())) {
			WarningDialog dialog = new WarningDialog(this);
			dialog.showDialog(R.drawable.ic_right, getResources().getString(R.string.pwd_set_success), "",
					getResources().getString(R.string.next));
			dialog.setOkListener(new IDialogOKListener() {
				@Override
				public void OnClickSuccessBtn(Object data) {
					// The password is stored on register only when the user confirms, and the
					// updated record is then handed on under "REGISTER_ADD".
					register.setPsd(mEdtPsd.getText().toString());
					IntentUtils.startActivity(SettingPwdActivity.this, PerfectShopInfoActivity.class, "REGISTER_ADD", register);
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			WarningDialog dialog = new WarningDialog(this);
			dialog.showDialog(R.drawable.ic_wrong, getResources().getString(R.string.pwd_wrong), "", getResources().getString(R.string.sure));
			dialog.setOkListener(new IDialogOKListener() {

				@Override
				public void OnClickSuccessBtn(Object data) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	}

	// 传入是否可以点击的状态值
	private void isCanClickeable(boolean isTrue) {
		// Clickable and enabled are set together with the text colour and background, so the
		// button's look always matches whether it reacts.
		if (isTrue) {
			mBtnSure.setClickable(true);
			mBtnSure.setEnabled(true);
			mBtnSure.setTextColor(context.getResources().getColor(R.color.white));
			mBtnSure.setBackgroundResource(R.drawable.btn_red_clicked);
		} else {
			mBtnSure.setClickable(false);
			mBtnSure.setEnabled(false);
			mBtnSure.setTextColor(context.getResources().getColor(R.color.white_f6d2));
			mBtnSure.setBackgroundResource(R.drawable.btn_red_unclicked);
		}
	}

}
