/*
 * Shows the shared activity_integral layout under a header titled with the lately_buy string and
 * keeps a reference to its tx_integral text view; it loads no data and sets no listeners.
 */
package com.dorrafen.iyijigou.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.IntegralAdapter;

import java.util.List;

/**
 * 益分期推荐积分页面
 */
public class YJRecommendActivity extends BaseActivity {
	
	private List<String> mlist;
	private ListView mListview;
	private IntegralAdapter mAdapter;
	private TextView mIntegral;
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		// This is the same layout SalesActivity uses, so both screens look up the same view ids.
		return R.layout.activity_integral;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.lately_buy, 0, true);
		mIntegral = (TextView) findViewById(R.id.tx_integral);
	}

	@Override
	void setUpListener() {

	}

}
