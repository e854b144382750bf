/*
 * Login screen that keeps the login button enabled only when the phone field has 11 characters and
 * the password field more than 5. It prefills both fields from saved common data and sends the
 * trimmed values through UserAPI.userLogin. A successful reply either opens the reviewing page for
 * account status 6, or opens the main page and saves the user JSON, token and phone. The button
 * stays unclickable while a request is out, and success or failed makes it clickable again.
 */
package com.dorrafen.iyijigou.activity;

import android.text.Editable;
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
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.SPUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;

/**
 * The activity is its own click listener, so login, register and forgotten-password taps all go
 * through one switch in onClick.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 登陆控件
     */
    private CustomEditText mEdtPhone, mEdtPwd;// 手机号、密码 输入框
    private TextView mTxForgetNum, mTxRegister;// 忘记密码 注册
    private Button mBtnLogin;// 登录
    private CheckBox mCheckShow;// 是否明文

    /**
     * Hold the saved values used for prefill. On a login tap they are overwritten with the trimmed
     * field contents.
     */
    private String strPhone;
    private String strPsd;
    /**
     * A new dialog is made for each empty-field warning and stored here so its OK listener can
     * dismiss it.
     */
    private WarningDialog dialog;

    @Override
    int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    void beforeCreateView() {
        
    }

    @Override
    void setUpViews() {
        mEdtPhone = (CustomEditText) findViewById(R.id.edt_username);// 手机号
        mEdtPwd = (CustomEditText) findViewById(R.id.edt_pwd);// 密码
        mTxForgetNum = (TextView) findViewById(R.id.tx_forgetpwd);// 忘记密码
        mBtnLogin = (Button) findViewById(R.id.btn_login);// 登录
        mBtnLogin.setPadding(10, 10, 10, 10);
        mTxRegister = (TextView) findViewById(R.id.tx_register);// 注册
        mCheckShow = (CheckBox) findViewById(R.id.check_show);// 显示密码

        // The password starts masked; the show-password check box switches between masked and
        // plain text.
        mEdtPwd.setTransformationMethod(PasswordTransformationMethod
                .getInstance());// 显示点点
        
        // Both values are read with an empty-string default and put straight into the fields.
        strPhone = (String) SPUtils.getCommData(context, "PHONE", "");
        strPsd = (String) SPUtils.getCommData(context, "PASSWORD", "");
        mEdtPhone.setText(strPhone);
        mEdtPwd.setText(strPsd);
        // Sets the starting button state. An 11-character phone with a 6-character password
        // enables it; a 5-character password leaves it disabled.
        isCanClickeable(strPhone.length()==11&&strPsd.length()>5);
    }
    @Override
    void setUpListener() {
        mBtnLogin.setOnClickListener(this);
        mTxRegister.setOnClickListener(this);
        mTxForgetNum.setOnClickListener(this);
        mCheckShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    mEdtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEdtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                ScreenUtils.editCursorRight(mEdtPwd);

            }
        });
        // Phone edits are checked in onTextChanged and password edits in afterTextChanged. Both
        // apply the same 11-and-more-than-5 rule, so editing either field updates the button.
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if(arg0.length()==11&& mEdtPwd.getText().length()>5){
                    isCanClickeable(true);
                }else{
                    isCanClickeable(false);
                }
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                
            }
        });
        mEdtPwd.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                
            }
            
            @Override
            public void afterTextChanged(Editable arg0) {
                if(arg0.length()>5&& mEdtPhone.getText().toString().length()==11){
                    isCanClickeable(true);
                 }else{
                     isCanClickeable(false);
                 }
                
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {// 登录
        case R.id.btn_login: {
            // The check runs on the trimmed text, so a field holding only spaces counts as empty
            // and raises the warning.
            if (mEdtPhone.getText().toString().trim().equals("")
                    || mEdtPhone.getText() == null) {
                dialog = new WarningDialog(context);
                dialog.showDialog(R.drawable.ic_warning, getString(R.string.phone_null),
                        null, getString(R.string.sure));
                dialog.setOkListener(new IDialogOKListener() {
                    @Override
                    public void OnClickSuccessBtn(Object t) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            } 
            if (mEdtPwd.getText().toString().trim().equals("")
                    || mEdtPwd.getText() == null) {
                dialog = new WarningDialog(context);
                dialog.showDialog(R.drawable.ic_warning, getString(R.string.psd_null),
                        null, getString(R.string.sure));
                dialog.setOkListener(new IDialogOKListener() {
                    @Override
                    public void OnClickSuccessBtn(Object t) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            }
            // Both values are trimmed before sending, so leading or trailing spaces in the
            // password are dropped.
            strPhone = mEdtPhone.getText().toString().trim();
            strPsd = mEdtPwd.getText().toString().trim();
            // When offline, nothing is sent and the button stays clickable.
            if(isNetvaiable()){
                UserAPI.userLogin(strPhone, strPsd, this, getLoading(R.string.logining_watting_hint));
                // Made unclickable until success or failed restores it, which blocks a second
                // request while one is pending.
                mBtnLogin.setClickable(false);
            }
        }
            break;
        case R.id.tx_register:// 注册
            // Register and forgotten password open the same RegisterActivity; MSG_TYPE "1" or "2"
            // tells it which flow to run.
            IntentUtils.startActivity(this, RegisterActivity.class, "MSG_TYPE", "1");
            break;
        case R.id.tx_forgetpwd:// 忘记密码
            IntentUtils.startActivity(this,  RegisterActivity.class, "MSG_TYPE", "2");
            break;
        default:
            break;
        }
    }

    @Override
    public void success(int type, String json) {
        super.success(type, json);
        // The button is made clickable again before the reply is validated, so a rejected reply
        // still lets the user retry.
        mBtnLogin.setClickable(true);
        // The reply is parsed only when validateJson returns non-null; otherwise the activity
        // stays open.
        if(validateJson(json)!=null){
            BaseModel base = JSONObject.parseObject(json,BaseModel.class);
            User user = JSONObject.parseObject(base.data, User.class);
            // Status 6 opens ReviewingActivity and stores nothing. Any other status opens
            // MainActivity with IS_FROM_LOGIN set and saves the session.
            if(user.getAccount_status()==6){
                IntentUtils.startActivity(this, ReviewingActivity.class);
            }else{
                IntentUtils.startActivity(this, MainActivity.class, "IS_FROM_LOGIN",true);
                SPUtils.putCommData(context, "USER", base.data);
                SPUtils.putCommData(context, "TOKEN", user.getToken());
                // The trimmed phone is saved so the next launch prefills it.
                SPUtils.putCommData(context, "PHONE", mEdtPhone.getText().toString().trim());
                // The password is not kept on the device; one that an older version kept is cleared.
                SPUtils.putCommData(context, "PASSWORD", "");
            }
            // Reached after either branch, so a parsed reply always closes the login screen.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void failed(String error) {
        super.failed(error);
        // A failed request makes the button clickable again so the user can retry.
        mBtnLogin.setClickable(true);
    }
    
    /**
     * Sets clickable and enabled together and swaps the text colour and background drawable, so
     * the button's look always matches whether it accepts taps.
     */
    private void isCanClickeable(boolean isTrue){
        if(isTrue){
            mBtnLogin.setClickable(true);
            mBtnLogin.setEnabled(true);
            mBtnLogin.setTextColor(context.getResources().getColor(R.color.white));
            mBtnLogin.setBackgroundResource(R.drawable.btn_red_clicked);
        }else{
            mBtnLogin.setClickable(false);
            mBtnLogin.setEnabled(false);
            mBtnLogin.setTextColor(context.getResources().getColor(R.color.white_f6d2));
            mBtnLogin.setBackgroundResource(R.drawable.btn_red_unclicked);
        }
    }
}
