package com.dorrafen.iyijigou.activity;

public class YinDaoActivity extends BaseActivity {

	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		// No layout id is given, and every lifecycle hook here is empty.
		return 0;
	}

	@Override
	void setUpViews() {

	}

	@Override
	void setUpListener() {

	}

}
