/*
 * Shows the activity_integral layout under a header titled with the lately_buy string and keeps a
 * reference to its tx_integral text view; it loads no data and sets no listeners.
 */
package com.dorrafen.iyijigou.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.IntegralAdapter;

import java.util.List;

public class SalesActivity extends BaseActivity {

	private List<String> mlist;
	private ListView mListview;
	private IntegralAdapter mAdapter;
	private TextView mIntegral;
	
	@Override
	void beforeCreateView() {

	}
	
	@Override
	int getContentViewId() {
		return R.layout.activity_integral;
	}

	@Override
	void setUpViews() {
		// The title string is the same one LatelyBuyActivity uses.
		initHeadView(R.id.nv_header, R.string.lately_buy, 0, true);
		mIntegral = (TextView) findViewById(R.id.tx_integral);
		
	}

	@Override
	void setUpListener() {
		
	}

}
