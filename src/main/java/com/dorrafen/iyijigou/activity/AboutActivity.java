/*
 * Shows an about page whose address comes from the server. setUpViews finds the WebView and, when
 * a network is available, asks UserAPI for the page data with this activity as the reply handler.
 * success parses the reply, loads the returned web_url on status 0, and shows the server message
 * for any other status. onResume and onPause report the start and end of the page to two
 * statistics services.
 */
package com.dorrafen.iyijigou.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.AboutWeb;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.utils.T;

public class AboutActivity extends BaseActivity {

	private WebView webView;
	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_about;
	}
	
	protected void onResume() {
		super.onResume();
		// Start and end use the same about string, so the two statistics services can pair them.
		StatSDKService.onPageStart(this, getString(R.string.about), "YOUR_MTJ_APP_KEY");
		StatService.onPageStart(this, getString(R.string.about));

	}

	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.about), "YOUR_MTJ_APP_KEY");
		StatService.onPageEnd(this, getString(R.string.about));
	}
	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.about, 0, true);
		webView=(WebView) findViewById(R.id.web_about);
		initData();
	}

	private void initData() {
		// With no network no request is sent and the WebView stays empty; nothing here retries
		// later.
		if (isNetvaiable()) {
			UserAPI.aboutYiji(AboutActivity.this, getLoading(R.string.watting_hint));
		}
	}
	
	@Override
	public void success(int type, String json) {
		super.success(type, json);
		// A reply that comes after the user has left the screen is dropped.
		if (!checkActivity())
			return;
		BaseModel base = JSONObject.parseObject(json, BaseModel.class);
		switch (base.status) {
		case 0:
			// Status 0 with null data does nothing, so the WebView stays blank.
			if (base.data!=null) {
				AboutWeb webUrl = JSONObject.parseObject(base.data, AboutWeb.class);
				webView.loadUrl(webUrl.getWeb_url());
				// The client is set after loadUrl and returns true after loading the tapped URL
				// itself, so links tapped in the page open in this same view.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// 使用WebView加载显示url
						view.loadUrl(url);
						// 返回true
						return true;
					}
				});
			}
			break;

		default:
			T.showShort(context, base.msg);
			break;
		}
	}
	@Override
	void setUpListener() {
	}

}
