/*
 * Shows product categories in two lists: group_fenlei holds the top-level groups and mListView
 * holds the children of the selected group. getNetData requests the category data, or shows an
 * error page with a reload button when offline. A successful response fills the groups, selects
 * the first one and shows its children, and tapping a group swaps in that group's children. The
 * search box opens the search activity.
 */
package com.dorrafen.iyijigou.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.SerchActivity;
import com.dorrafen.iyijigou.adapter.TypeListViewAdapter;
import com.dorrafen.iyijigou.adapter.TypeTitleAdapter;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean1;
import com.dorrafen.iyijigou.bean.ProductFenLeiBean2;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.L;

import java.util.ArrayList;

public class TypeFragment extends BaseFragment implements
		IAsyncHttpResponseHandler, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set in onAttach and used for the adapters and for starting activities.
	 */
	private Context context;
	private ListView mListView, group_fenlei;
	private TypeListViewAdapter mListViewAdapter;
	private TypeTitleAdapter title_adpter;
	private RelativeLayout is_now;
	private TextView iv_refresh;
	private LinearLayout ll_name;
	private CustomEditText edt_serch;
	private TextView tv_cancel;
	
	@Override
	public int getContentViewId() {
		return R.layout.fragment_type;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void setUpViews() {
		mListView = (ListView) findViewById(R.id.listView_fenlei_title);
		mListViewAdapter = new TypeListViewAdapter(null, context);
		mListView.setAdapter(mListViewAdapter);

		group_fenlei = (ListView) findViewById(R.id.group_fenlei);
		// Both adapters start with no data, and the response fills them.
		title_adpter = new TypeTitleAdapter(context, null, "");
		group_fenlei.setAdapter(title_adpter);
		group_fenlei.setOnItemClickListener(this);

		edt_serch = (CustomEditText) findViewById(R.id.edt_serch);
		edt_serch.setOnClickListener(this);
		
		is_now = (RelativeLayout) findViewById(R.id.error_page_no_head);
		iv_refresh = (TextView) findViewById(R.id.txt_reload);
		iv_refresh.setOnClickListener(this);

		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		// The category request is sent as soon as the views are ready.
		getNetData();
	}

	/**
	 * 获取数据
	 */
	private void getNetData() {
		if (!isNetvaiable()) {
			showError();
			return;
		}
		// The request passes "0" and "1" along with a loading indicator built from the
		// watting_hint string.
		ProductAPI.productList("0", "1", TypeFragment.this, getLoading(R.string.watting_hint));
	}
	
	/**
	 * 没有网络时显示此视图，重新获取数据
	 */
	public void showError() {
		// The category content is hidden, and the error page and its reload text are shown.
		ll_name.setVisibility(View.GONE);
		is_now.setVisibility(View.VISIBLE);
		iv_refresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void start(int type) {
	}

	/**
	 * Parses a category JSON string the same way success does and updates the two lists from it.
	 */
	public void setData(String json) {
		L.i("info", json);
		// A null or empty string changes nothing, so the error page stays up if it was showing.
		if (json == null || json.equals("")) {
			return;
		}

		ll_name.setVisibility(View.VISIBLE);
		is_now.setVisibility(View.GONE);
		iv_refresh.setVisibility(View.INVISIBLE);

		ProductFenLeiBean base = JSON.parseObject(json, ProductFenLeiBean.class);
		// Only the string status "0" updates the lists, but the content area has already been made
		// visible by this point.
		if (base.status.equals("0")) {
			ArrayList<ProductFenLeiBean1> arrayList = base.data;
			title_adpter.setData(arrayList);
			title_adpter.notifyDataSetInvalidated();
			// The first group is marked selected before the emptiness check, so an empty list
			// still has selection index 0.
			title_adpter.setSelectItem(0);
			// The method stops before reading index 0 when there are no groups, which leaves the
			// child list holding its previous data.
			if(arrayList==null||arrayList.size()<1)return;
			ProductFenLeiBean1 group = arrayList.get(0);
			ArrayList<ProductFenLeiBean2> children = group.data;
			mListViewAdapter.setData(children);
			title_adpter.notifyDataSetInvalidated();
		}

	}

	@Override
	public void success(int type, String json) {
		L.i("info", json);
		if (json == null || json.equals("")) {
			return;
		}

		// The error page is swapped for the content as soon as any non-empty response arrives,
		// before its status is checked.
		ll_name.setVisibility(View.VISIBLE);
		is_now.setVisibility(View.GONE);
		iv_refresh.setVisibility(View.INVISIBLE);

		ProductFenLeiBean base = JSON.parseObject(json, ProductFenLeiBean.class);
		if (base.status.equals("0")) {
			ArrayList<ProductFenLeiBean1> arrayList = base.data;
			title_adpter.setData(arrayList);
			title_adpter.notifyDataSetInvalidated();
			title_adpter.setSelectItem(0);
			// An empty group list stops here, so the child list keeps its earlier contents.
			if(arrayList==null||arrayList.size()<1)return;
			ProductFenLeiBean1 group = arrayList.get(0);
			ArrayList<ProductFenLeiBean2> children = group.data;
			mListViewAdapter.setData(children);
			title_adpter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void failed(String error) {
	}

	@Override
	public void finish(int type) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped group is highlighted and its children replace the right-hand list.
		title_adpter.setSelectItem(position);
		title_adpter.notifyDataSetInvalidated();
		ProductFenLeiBean1 group = title_adpter.getItem(position);
		ArrayList<ProductFenLeiBean2> children = group.data;
		mListViewAdapter.setData(children);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_reload:
			// Reload runs the same check, so it shows the error page again while still offline.
			getNetData();
			break;
		case R.id.edt_serch:
			IntentUtils.startActivity(context, SerchActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * onPause and onResume only delegate to the superclass.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
