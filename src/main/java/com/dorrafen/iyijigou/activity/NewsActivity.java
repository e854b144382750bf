/*
 * Shows the news screen; its only setup is a header titled with the news string.
 */
package com.dorrafen.iyijigou.activity;

import com.dorrafen.iyijigou.R;

public class NewsActivity extends BaseActivity {

	@Override
	int getContentViewId() {
		return R.layout.activity_news;
	}

	@Override
	void beforeCreateView() {

	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.news, 0, true);
	}

	@Override
	void setUpListener() {

	}

}
