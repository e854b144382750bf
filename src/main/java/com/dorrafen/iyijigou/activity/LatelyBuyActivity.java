/*
 * Shows the products returned by ProductAPI.getUserLastBuyProduct in a pull-to-refresh list.
 * setUpViews gives the adapter no rows and starts a load. The reply arrives in success, which
 * parses LatelyBuy records, flattens them through LatelyBuy.getIndexProductData and replaces the
 * adapter's rows. With no network or an empty result, the list is hidden and a shared error page
 * is shown, whose button either re-sends the request or opens MainActivity. Cart counts reported
 * by a row go to CartAPI.setCartNumber.
 */
package com.dorrafen.iyijigou.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.LatelyAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.LatelyBuy;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近购买页面
 *
 */
public class LatelyBuyActivity extends BaseActivity implements IAsyncHttpResponseHandler, PullToRefreshBase.OnRefreshListener2{

	private PullToRefreshListView listview;
	private LatelyAdapter adapter;
	private List<LatelyBuy> mLatelyBuyList = new ArrayList<LatelyBuy>();
	private TextView hintButton;

	private TextView waring;
	/**
	 * Decides what an empty reply means in success: true shows the empty page, false only shows a
	 * "no more" toast. It starts true, and each pull-down sets it true again.
	 */
	private boolean isRefresh = true;
	
	@Override
	void beforeCreateView() {

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_lately_buy;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.lately_buy, 0, true);
		hintButton     = (TextView) findViewById(R.id.txt_reload);
		waring         = (TextView) findViewById(R.id.txt_waring);
		
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The adapter is created with no item list; rows arrive only through success.
		adapter = new LatelyAdapter(null,this);
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Shows the refresh header at once for the first load; success or failed closes it with
		// onRefreshComplete.
		listview.setRefreshing();
		initDate();
	}

	@Override
	void setUpListener() {
		listview.setOnRefreshListener(this);
		// A row reports the cart count returned after its add-to-cart request, and it is stored
		// through CartAPI.setCartNumber.
		adapter.setNumListener(new CarFragment.ProductNumListener() {
			
			@Override
			public void ChangeNum(int num) {
				CartAPI.setCartNumber(num);
			}
		});
	}

	private void initDate() {
		// Offline, no request is sent and the error page replaces the list.
		if (isNetvaiable()) {
			// This activity is the response handler, so the reply comes back to success or failed.
			ProductAPI.getUserLastBuyProduct(this, getLoading(R.string.watting_hint));
		} else {
			showError();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {
			// No request will call success or failed here, so the header is closed after one
			// second.
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 1000);
		} else {
			isRefresh = true;
			initDate();
		}
	}

	/**
	 * Empty because the list is only put in PULL_FROM_START mode, which does not offer a pull-up.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
	
	@Override
	public void success(int type, String json) {
		super.success(type, json);
		// The header is closed before parsing, so it stops even when the reply is rejected or
		// reports an error.
		listview.onRefreshComplete();
		// Only a reply for which validateJson returns non-null is parsed.
		if (validateJson(json) != null) {
			BaseModel base = JSONObject.parseObject(json, BaseModel.class);
			// A nonzero status is an error, and its msg is shown as a toast.
			if (base.status != 0) {
				T.showShort(context, base.msg);
			} else {
				// base.data holds a JSON array string, parsed into LatelyBuy records.
				mLatelyBuyList = JSONArray.parseArray(base.data,LatelyBuy.class);
				if (mLatelyBuyList.size() != 0) {
					// The new list replaces the rows the adapter held.
					adapter.clear();
					// The adapter takes the flattened rows, and it reads its time labels from
					// LatelyBuy.indexMap by row position.
					adapter.addAllAfter(LatelyBuy.getIndexProductData(mLatelyBuyList));
					// a retry from the error page brings the list back
					listview.setVisibility(View.VISIBLE);
					findViewById(R.id.lately_error_page).setVisibility(View.GONE);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// An empty array on the first load or a pull-down means there is nothing to
					// show. Otherwise it is treated as the end of the list.
					if (isRefresh) {
						showEmpty();
					} else {
						listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						T.showShort(context, R.string.orderlist_nonmore);
					}
				}
			}
		}
	}

	@Override
	public void failed(String error) {
		super.failed(error);
		listview.onRefreshComplete();
	}

	/**
	 * Hides the list and shows the error page, whose button re-sends the same request; a later
	 * success with rows hides the page again.
	 */
	private void showError() {
		findViewById(R.id.listview).setVisibility(View.GONE);
		findViewById(R.id.lately_error_page).setVisibility(View.VISIBLE);
		hintButton.setText(R.string.reload);
		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductAPI.getUserLastBuyProduct(LatelyBuyActivity.this, getLoading(R.string.watting_hint));
			}
		});
	}
	
	/**
	 * Reuses the error page with an empty-state image and text. Its button opens MainActivity,
	 * replacing the retry listener that showError set.
	 */
	public void showEmpty() {
		findViewById(R.id.lately_error_page).setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.img_empty); 
		waring.setText(R.string.searchlist_nongoods);
		hintButton.setText(R.string.go_shopping_text);
		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.startActivity(context, MainActivity.class);
			}
		});
	}
}
