/*
 * Shows the user's points history as a paged pull-to-refresh list, with a header showing the total
 * points. setUpViews builds the header, which is a third of the screen high, starts the refresh
 * indicator, and loads page 1. initData sets isRefresh from the page number and either requests
 * that page from UserAPI or shows the error page. success either replaces the rows (page 1) or
 * appends them and advances currentPage (later pages). An empty first page shows the empty page,
 * while an empty later page turns off pull-up. Pull-down reloads page 1, and pull-up asks for
 * currentPage + 1.
 */
package com.dorrafen.iyijigou.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.IntegralAdapter;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.PointsInfo;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.T;

public class IntegralActivity extends BaseActivity implements IAsyncHttpResponseHandler, PullToRefreshBase.OnRefreshListener2{

	private PointsInfo pointsInfos=new PointsInfo();
	private PullToRefreshListView listView;
	private TextView mtxtIntegral;
	private IntegralAdapter mAdapter;
	/**
	 * Last page loaded, counted from 1. It is advanced only in success for a non-refresh reply,
	 * and that includes an empty one.
	 */
	private int currentPage = 1;// 默认首页
	/**
	 * True while the pending request is for page 1; success uses it to choose between clearing and
	 * appending.
	 */
	private boolean isRefresh = true;
	private TextView waring,hintButton;
	private ImageView warImg;
	@Override
	void beforeCreateView() {
		
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_integral;
	}

	protected void onResume() {
		super.onResume();
		StatSDKService.onPageStart(this, getString(R.string.my_integral), "YOUR_MTJ_APP_KEY");
		StatService.onPageStart(this, getString(R.string.my_integral));

	}

	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.my_integral), "YOUR_MTJ_APP_KEY");
		StatService.onPageEnd(this, getString(R.string.my_integral));
	}
	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.my_integral, 0, true);
		waring = (TextView)findViewById(R.id.txt_waring);
    	hintButton = (TextView)findViewById(R.id.txt_reload);
    	warImg = (ImageView) findViewById(R.id.img);
		listView=(PullToRefreshListView) findViewById(R.id.integral_refresh_listview);
		mAdapter=new IntegralAdapter(null, context);
		listView.setAdapter(mAdapter);
		// Pull-up stays off until a reply with items sets the mode to BOTH.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//一开始只允许下拉
		// The indicator runs until success or failed calls onRefreshComplete.
		listView.setRefreshing();
		
		listView.getRefreshableView().setHeaderDividersEnabled(false);
		listView.getRefreshableView().setFooterDividersEnabled(false);
		//设置头
		RelativeLayout relative=new RelativeLayout(context);
		// The header is a third of the display height; for example, a 1920 px display gives a 640
		// px header.
		AbsListView.LayoutParams relativeLp=new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 
				getWindowManager().getDefaultDisplay().getHeight()/3);
			relative.setBackgroundResource(R.drawable.bottom_line_gray_bgcolor);
			relative.setLayoutParams(relativeLp);
		
			ImageView image=new ImageView(context);
			image.setImageResource(R.drawable.img_integral);
			RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relative.addView(image, lp);
			
			mtxtIntegral=new TextView(context);
			lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mtxtIntegral.setGravity(Gravity.CENTER);
			mtxtIntegral.setTextColor(getResources().getColor(R.color.white));	
			mtxtIntegral.setTextSize(18);
			relative.addView(mtxtIntegral, lp);
		listView.getRefreshableView().addHeaderView(relative);
		initData(currentPage);
	}

	@Override
	void setUpListener() {
		listView.setOnRefreshListener(this);
	}
	/**
	 * The parameter hides the field. For example, initData(1) sets isRefresh to true, and
	 * initData(3) sets it to false and requests page 3.
	 */
	private void initData(int currentPage) {
		if (currentPage == 1) {
			isRefresh = true;
		}else{
			isRefresh = false;
		}
		
		if (isNetvaiable()) {
			findViewById(R.id.error_page).setVisibility(View.GONE);
			UserAPI.getPointsList(currentPage, this, getLoading(R.string.watting_hint));
		}else{
			showError();
		}
	}

	@Override
	public void start(int type) {
		
	}

	@Override
	public void success(int type, String json) {
		// The indicator is stopped first, even when validateJson rejects the reply and nothing
		// else happens.
		listView.onRefreshComplete();
		if (validateJson(json)!=null) {
			BaseModel base = JSONObject.parseObject(json, BaseModel.class); 
			switch (base.status) {
			case 0:
				
				PointsInfo morePoints = JSONObject.parseObject(base.data,PointsInfo.class);
				if (isRefresh) {
					// Rows are cleared only when the new page 1 has items, so an empty refresh
					// leaves the old rows in the adapter while showEmpty hides the list.
					if (morePoints.getPoints_data()!=null && morePoints.getPoints_data().size()>0) {
						mAdapter.clear();
					}
				}else{
					// For example, with currentPage 2, pull-up requests page 3 and this reply
					// moves currentPage to 3.
					currentPage++;
				}
				if (morePoints.getPoints_data()!=null && morePoints.getPoints_data().size()>0) {
					mAdapter.addAllAfter(morePoints.getPoints_data());
					// a retry from the error page brings the list back
					listView.setVisibility(View.VISIBLE);
					findViewById(R.id.error_page).setVisibility(View.GONE);
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					if (isRefresh){
						showEmpty();
					}else {
						// Pull-up is turned off once a later page comes back empty, so no further
						// pages are requested until a refresh with items turns it back on.
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						T.showShort(context, R.string.orderlist_nonmore);
					}
				}
				// A negative total leaves the header text unchanged.
				if (morePoints.getTotal_points() >= 0) {
					//设置得到的积分
					mtxtIntegral.setText(getResources().getString(R.string.integral)+"\n"+morePoints.getTotal_points());
				}
				break;
			default:
				T.showShort(this, base.msg);
				break;
				
			}
		}
	}

	@Override
	public void failed(String error) {
		listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {
			// When offline, no request is made and the indicator is ended after 1000 ms.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete(); //通知刷新结束
				}
			}, 1000);
		}else {
			currentPage = 1;
			isRefresh = true;
			initData(currentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.onRefreshComplete(); //通知刷新结束
				}
			}, 1000);
		}else {
			isRefresh = false;
			// The next page is requested without changing currentPage; success advances it when
			// the reply arrives.
			initData(currentPage+1);
		}
	}
	public void showError() {
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		waring.setText(R.string.system_error);
		warImg.setImageResource(R.drawable.img_empty);
		hintButton.setText(R.string.reload);
		// The retry requests currentPage without a loading dialog and leaves isRefresh as the last
		// initData set it, so success treats the reply the same way.
		hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isNetvaiable()) {
					UserAPI.getPointsList(currentPage, IntegralActivity.this, null);
				}
			}
		});
	}
	public void showEmpty() {
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		waring.setText(R.string.searchlist_nongoods);
		warImg.setImageResource(R.drawable.img_empty);
    	hintButton.setText(R.string.go_shopping_text);
    	// The empty state's button opens MainActivity instead of retrying.
    	hintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.startActivity(context, MainActivity.class);
			}
		});
	}
}
