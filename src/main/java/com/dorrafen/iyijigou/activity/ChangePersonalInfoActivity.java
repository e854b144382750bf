/*
 * Edits one field of the current user, either sex or account name, chosen by the IS_SEX flag in
 * the "CHANGE" bundle. setUpViews hides the input that is not being edited. From then on, the
 * visibility of the name field acts as the mode flag in both doChange and success. Radio
 * selections keep temp (display label) and sexTag (code sent to the server) in step. doChange
 * validates the input and calls UserAPI with the other field left empty. On a zero status, success
 * updates the cached user, returns the new value as the result Intent's data with RESULT_OK, and
 * closes the screen.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.utils.RegexUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.T;

public class ChangePersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView back;
	private TextView save,title;
	private Bundle bundle;
	private Intent intent;
	private RadioButton male,female,unknow;
	/**
	 * temp holds the label of the chosen sex, returned as result data; sexTag holds its code "1",
	 * "2" or "0".
	 */
	private String temp = null;
	private String sexTag = null;
	
	private CustomEditText name;
	private RadioGroup sex;
	private View line;

	@Override
	void beforeCreateView() {
		
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_change_personal_info;
	}

	@Override
	void setUpViews() {
		back = (ImageView) findViewById(R.id.head_back);
		save = (TextView) findViewById(R.id.head_change);
		title = (TextView) findViewById(R.id.title);
		line = findViewById(R.id.line);
		
		name = (CustomEditText) findViewById(R.id.name);
		sex = (RadioGroup) findViewById(R.id.sex);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		unknow = (RadioButton) findViewById(R.id.unknow);
		// Only male and female stay selectable, though the listener still maps the hidden button.
		unknow.setVisibility(View.GONE);
		// Registered before the preset radio is checked below, so temp and sexTag are filled even
		// if the user never taps.
		sex.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());

		// Without the bundle, both inputs stay visible, so doChange takes the name path.
		if(getIntent().getBundleExtra("CHANGE") != null){
			Bundle bundle = getIntent().getBundleExtra("CHANGE");
			Boolean isSex = bundle.getBoolean("IS_SEX");
			// SEX_TAG is used as a child index into the RadioGroup, not as the sexTag code.
			int tag = bundle.getInt("SEX_TAG");
			String nameStr = bundle.getString("NAME_TAG");
			if(isSex){
				//修改性别
				title.setText(getResources().getString(R.string.change_sex));
				name.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				((RadioButton)sex.getChildAt(tag)).setChecked(true);
			}else{
				//修改用户名
				title.setText(getResources().getString(R.string.change_name));
				sex.setVisibility(View.GONE);
				name.setText(nameStr);
				ScreenUtils.editCursorRight(name);
			}
		}
	}

	@Override
	void setUpListener() {
		back.setOnClickListener(this);
	}
	/**
	 * In sex mode this sends an empty name with sexTag. Otherwise the name must be non-blank and
	 * pass checknUserName on the untrimmed text; for "  Bob " the check sees the spaces, but "Bob"
	 * is sent.
	 */
	public void doChange(View view){
		if(name.getVisibility() == View.GONE){
			changeAccountInfo("", sexTag);
		}else{
			if(name.getText()!=null&&!name.getText().toString().trim().equals("")){
				if(RegexUtils.checknUserName(name.getText().toString())){
					changeAccountInfo(name.getText().toString().trim(), "");
				}else{
					T.showShort(context,R.string.name_uninput);
				}
			}else{
				T.showShort(context,R.string.enter_name);
			}
		}
	}
	private void changeAccountInfo(String name,String sex_tag){
		// isNetvaiable already shows the toast when offline, so nothing else is needed here.
		if(isNetvaiable()){
			UserAPI.changeAccountInfo(name, sex_tag, this, getLoading(R.string.watting_hint));
		}
	}
	
	@Override
	public void success(int reqId, String content) {
		super.success(reqId, content);
		// validateJson has already toasted and returned null on a non-zero status.
		if(validateJson(content)!=null){
			BaseModel base=JSONObject.parseObject(content,BaseModel.class);
			if(base.status==0){
				// In sex mode the cached user gets the code, while the caller gets the label as
				// the Intent Uri.
				if(name.getVisibility() == View.GONE){
					UserAPI.getCurrentUser().setSex(sexTag);
					setResult(RESULT_OK, getIntent().setData(Uri.parse(temp)));
					finish();
				}else{
					if(name.getText().toString().trim()!=null){
						//修改用户名成功后更新用户对象
						UserAPI.getCurrentUser().setAccount_name(name.getText().toString().trim());
						setResult(RESULT_OK, getIntent().setData(Uri.parse(name.getText().toString())));
						finish();
					}
				}
			}
			T.showShort(context, base.msg);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps the checked button to a label and code: male "1", female "2", unknow "0"; any other id
	 * leaves the previous values.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(male.getId() == checkedId){
				temp = getString(R.string.male);
				sexTag = "1";
			}else if(female.getId() == checkedId){
				temp = getString(R.string.female);
				sexTag = "2";
			}else if(unknow.getId() == checkedId){
				temp = getString(R.string.unknow);
				sexTag = "0";
			}
		}
	}

}
