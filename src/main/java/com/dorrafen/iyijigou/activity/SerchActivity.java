/*
 * Search screen: the user types a keyword and presses Enter, the text is checked, and it is handed
 * to ConditionSearchActivity before this screen closes. While the field has focus the soft
 * keyboard is kept visible, and the cancel text simply closes the screen. onResume and onPause
 * mark the page start and end for the Baidu statistics SDKs.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.utils.T;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 搜索界面
 * 
 */
public class SerchActivity extends BaseActivity implements View.OnClickListener {
	private CustomEditText edt_serch;
	private TextView tv_cancel;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.fragment_serch;
	}

	@Override
	void setUpViews() {
		edt_serch = (CustomEditText) findViewById(R.id.edt_serch);
		edt_serch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
	}

	/**
	 * 去掉所有特殊字符
	 */

	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}\':;\',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"; // 去掉除中文之外的所用特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// Removes every character in the class, then trims and strips the spaces left inside; for
		// example " a!b c " becomes "abc".
		return m.replaceAll("").trim().replace(" ", "");
	}

	/**
	 * 网络请求搜索数据
	 * 
	 */
	public void getNetData(String key_word) {
		// Opens the results screen only when isNetvaiable reports true, passing the keyword with
		// searchtype 2. finish() keeps this screen off the back stack.
		if (isNetvaiable()) {
			Intent intent = new Intent(context, ConditionSearchActivity.class);
			intent.putExtra("keyword", key_word);//传递关键字
			intent.putExtra("searchtype", 2);//传递标识符
			startActivity(intent);
			finish();
		}
	}

	/** 监听键盘的回车键 执行搜索 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			// Acts only on the key-down of Enter and returns true to consume it; the key-up and
			// all other keys return false, so the field still handles them.
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				String key_word = edt_serch.getText().toString();//关键字
				if (!"".equals(key_word.trim()) && !key_word.isEmpty()
						&& key_word != null) {
					// The length is counted before trimming, so at most 14 characters, spaces
					// included, get through; for example "  abc  " passes and "abc" is sent.
					if (key_word.length()>=15) {
						T.show(SerchActivity.this, "您输入的字符过长", Toast.LENGTH_SHORT);
					}else {
						getNetData(key_word.trim());
					}

				} else {
					T.show(SerchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT);
				}
				return true;
			}
			return false;
		}

	};

	@Override
	void setUpListener() {
		tv_cancel.setOnClickListener(this);
		edt_serch.setOnKeyListener(onKeyListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//baidu的数据分析
		StatSDKService.onPageStart(this, getString(R.string.search), "YOUR_BAIDU_STAT_APP_KEY");
    	StatService.onPageStart(this, getString(R.string.search));
	}
	@Override
	protected void onPause() {
		super.onPause();
		//baidu的数据分析
		StatSDKService.onPageEnd(this, getString(R.string.search), "YOUR_BAIDU_STAT_APP_KEY");
    	StatService.onPageEnd(this, getString(R.string.search));
	}
}
