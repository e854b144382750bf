/*
 * Shows the user's orders in a pull-to-refresh list, filtered by a status tab and loaded page by
 * page from OrderAPI. isRefresh decides whether a reply replaces the list or is appended to it. A
 * tab click, a pull-down, or RESULT_OK coming back from order details each restart at page 1; a
 * pull-up asks for page currentPage + 1. An empty first page swaps the list for a placeholder
 * layout.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.OrderListAdapter;
import com.dorrafen.iyijigou.api.OrderAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.OrderData;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private RadioButton all;
	private RadioButton waitting_pay;
	private RadioButton distribution;
	private RadioButton already_send;
	private RadioButton finished;
	private TextView goShop;
	private String orderStatus = "1";// 1：全部订单 2：待支付 3：待发货 4：已发货 5：已完成
	/**
	 * The last page loaded. Pull-up requests the page after it, and a validated load-more reply
	 * advances it.
	 */
	private int currentPage = 1;
	private OrderListAdapter adapter;
	private List<OrderData> orderList = new ArrayList<OrderData>();
	private LinearLayout nonLayout;
	/**
	 * True when the next reply should replace the list, and false when it should be appended.
	 */
	private boolean isRefresh = true;
	private static final int REQUESTCODE = 0x11;

	@Override
	int getContentViewId() {
		return R.layout.activity_my_order;
	}

	@Override
	void beforeCreateView() {

	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.my_order, 0, true);

		listView = (PullToRefreshListView) findViewById(R.id.listview_order);
		all = (RadioButton) findViewById(R.id.radio_all);
		waitting_pay = (RadioButton) findViewById(R.id.radio_waitting_pay);
		distribution = (RadioButton) findViewById(R.id.radio_distribution);
		already_send = (RadioButton) findViewById(R.id.radio_already_send);
		finished = (RadioButton) findViewById(R.id.radio_finished);
		goShop = (TextView) findViewById(R.id.myorder_goshop);
		nonLayout = (LinearLayout) findViewById(R.id.myorder_error_layout);

		adapter = new OrderListAdapter(orderList, context);
		listView.setAdapter(adapter);
		// Only pull-down at first. It switches to BOTH once a page holds orders, and back to
		// start-only when a load-more brings nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setRefreshing();
		loadData(currentPage);
	}

	@Override
	void setUpListener() {
		all.setOnClickListener(this);
		waitting_pay.setOnClickListener(this);
		distribution.setOnClickListener(this);
		already_send.setOnClickListener(this);
		finished.setOnClickListener(this);
		listView.setOnRefreshListener(this);

		goShop.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (isNetvaiable()) {
					Intent intent = new Intent(context, OrderDetailsActivity.class);
					// position - 1 skips the refresh header row that the list counts at index 0.
					intent.putExtra("order_id", "" + orderList.get(position - 1).getOrder_id());
					startActivityForResult(intent, REQUESTCODE);
				}
			}
		});
	}

	/**
	 * Shows the list and hides the placeholder before every load. With no network it only closes
	 * the refresh indicator.
	 */
	private void loadData(int page) {
		listView.setVisibility(View.VISIBLE);
		nonLayout.setVisibility(View.GONE);
		if (isNetvaiable()) {
			OrderAPI.orderList(orderStatus, page, new IAsyncHttpResponseHandler() {

				@Override
				public void success(int type, String json) {
					listView.onRefreshComplete();
					if (validateJson(json) != null) {
						BaseModel base = JSONObject.parseObject(json, BaseModel.class);
						List<OrderData> moreOrder = JSONArray.parseArray(base.data, OrderData.class);
						if (isRefresh) {
							// For a load-more, currentPage is incremented as soon as the reply
							// validates, even before its size is checked. For example, a pull-up
							// from page 1 moves it to 2 even if page 2 is empty.
							if (orderList.size() > 0) {
								orderList.clear();
							}
						} else {
							currentPage += 1;
						}
						if (moreOrder != null && moreOrder.size() > 0) {
							orderList.addAll(moreOrder);
							// The adapter is given the current status code so its rows match the
							// selected tab.
							adapter.changeOrderStatus(orderStatus);
							adapter.notifyDataSetChanged();
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							if (isRefresh) {
								listView.setVisibility(View.GONE);
								nonLayout.setVisibility(View.VISIBLE);
							} else {
								listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								T.showShort(context, R.string.orderlist_nonmore);
							}
						}
					}
				}

				@Override
				public void start(int type) {

				}

				@Override
				public void finish(int type) {

				}

				@Override
				public void failed(String error) {
					// On failure the indicator is closed and the list is left unchanged.
					listView.onRefreshComplete();

				}
			}, null);
		} else {
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {
		// The shop link returns to MainActivity with CLEAR_TOP. Any tab click sets codes 1 to 5,
		// clears the list at once and reloads page 1.
		if (v.getId() == R.id.myorder_goshop) {
			IntentUtils.startActivity(context, MainActivity.class, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
		} else {
			switch (v.getId()) {
			case R.id.radio_all:
				orderStatus = "1";
				break;
			case R.id.radio_waitting_pay:
				orderStatus = "2";
				break;
			case R.id.radio_distribution:
				orderStatus = "3";
				break;
			case R.id.radio_already_send:
				orderStatus = "4";
				break;
			case R.id.radio_finished:
				orderStatus = "5";
				break;
			default:
				break;
			}
			orderList.clear();
			adapter.notifyDataSetChanged();
			currentPage = 1;
			isRefresh = true;
			loadData(currentPage);
			listView.setRefreshing();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isNetvaiable()) {
			// With no network, the indicator is closed after 1000 ms instead of straight away.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		} else {
			currentPage = 1;
			isRefresh = true;
			loadData(currentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!isNetvaiable()) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			}, 1000);
		} else {
			isRefresh = false;
			loadData(currentPage + 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the details screen returns RESULT_OK, the list reloads from page 1.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			currentPage = 1;
			isRefresh = true;
			loadData(currentPage);
			listView.setRefreshing();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Statistics page start is reported on each resume, and the matching page end on each
		// pause.
		StatSDKService.onPageStart(MyOrderActivity.this, getString(R.string.my_order), "YOUR_MTJ_APP_KEY");
		StatService.onPageStart(MyOrderActivity.this, getString(R.string.my_order));
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatSDKService.onPageEnd(MyOrderActivity.this, getString(R.string.my_order), "YOUR_MTJ_APP_KEY");
		StatService.onPageEnd(MyOrderActivity.this, getString(R.string.my_order));
	}
}
