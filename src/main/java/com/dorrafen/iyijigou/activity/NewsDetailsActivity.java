/*
 * Shows a news page in a WebView. The address comes from the "web_url" intent extra, and links
 * followed inside the page load in the same WebView. With no network, the error page replaces the
 * WebView. Page start and end are reported to two statistics services from onResume and onPause.
 */
package com.dorrafen.iyijigou.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;

/**
 *     动态详情
 */
public class NewsDetailsActivity extends BaseActivity {

	private WebView webView;

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_news_detail;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each onPageStart here is paired with an onPageEnd in onPause that uses the same page
		// name.
		StatSDKService.onPageStart(this, getString(R.string.news) , "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageStart(NewsDetailsActivity.this, getString(R.string.news));
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.news) , "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageEnd(NewsDetailsActivity.this, getString(R.string.news));
	}
	@Override
	void setUpViews() {
		initHeadView(R.id.newdetail_header, R.string.news, 0, true);
		webView          = (WebView) findViewById(R.id.web_newsdetail);
		initData();
	}

	@Override
	void setUpListener() {

	}

	private void initData() {
		if (isNetvaiable()) {
			findViewById(R.id.newsdetial_error_page).setVisibility(View.GONE);
			// Without the extra nothing is loaded, and the WebView stays blank.
			if (getIntent().getStringExtra("web_url") != null) {
				webView.loadUrl(getIntent().getStringExtra("web_url"));
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning true after loading the link keeps navigation inside this
						// WebView instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}
				});
			}
		} else {
			showError();
		}
	}

	public void showError() {
		findViewById(R.id.newsdetial_error_page).setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
	}
}
