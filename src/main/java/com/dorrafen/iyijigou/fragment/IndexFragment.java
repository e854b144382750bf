/*
 * Drives the home screen, which shows a banner carousel, up to three recommended product images
 * and a grid of hot products. setUpViews sends three ProductAPI requests with this fragment as the
 * response handler, and a pull-down refresh sends the same three again. success first reads the
 * common BaseModel status, then uses the request type constant to pick which section to rebuild.
 * Every callback (success, failed, finish) ends the pull-to-refresh indicator, and banner playback
 * is started and stopped in step with the fragment lifecycle.
 */
package com.dorrafen.iyijigou.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.ProductDetailActivity;
import com.dorrafen.iyijigou.activity.SerchActivity;
import com.dorrafen.iyijigou.activity.SpecialListActivity;
import com.dorrafen.iyijigou.adapter.IndexHotAdapter;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.bean.Banner;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.ui.BannerView;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.ui.MyGridView;
import com.dorrafen.iyijigou.utils.DensityUtils;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.ScreenUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

public class IndexFragment extends BaseFragment implements
		IAsyncHttpResponseHandler, View.OnClickListener, AdapterView.OnItemClickListener,
		BannerView.IOnBannerViewItemClickListener, PullToRefreshBase.OnRefreshListener2 {

	private BannerView bannerView;
	private LinearLayout recommendParent;
	private MyGridView hotGridView;
	private IndexHotAdapter hotAdapter;
	private PullToRefreshScrollView mScrollView;
	/**
	 * setNumListener only stores the reference, and setUpViews hands it to the hot adapter once,
	 * so it has to be set before setUpViews runs for the adapter to get it.
	 */
	private CarFragment.ProductNumListener numListener;
	private CustomEditText edt_serch;
	/**
	 * This is the last banner list parsed from a BANNER_SLIDE response, and itemClickListener uses
	 * it to map a clicked position to its special_id; it stays null until that response arrives.
	 */
	private List<Banner> banners;

	public void setNumListener(CarFragment.ProductNumListener numListener) {
		this.numListener = numListener;
	}

	@Override
	public int getContentViewId() {
		return R.layout.fragment_index;
	}

	@Override
	public void setUpViews() {
		bannerView = (BannerView) findViewById(R.id.index_bannerView);
		recommendParent = (LinearLayout) findViewById(R.id.index_recommend_parent);
		hotGridView = (MyGridView) findViewById(R.id.index_hot_product);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.index_scrollview_parent);
		// Only pulling from the top is enabled, so onPullUpToRefresh does nothing but complete the
		// refresh.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		edt_serch = (CustomEditText) findViewById(R.id.edt_serch);
		edt_serch.setOnClickListener(this);
		hotAdapter = new IndexHotAdapter(null, getContext());
		hotAdapter.setNumListener(numListener);
		hotGridView.setAdapter(hotAdapter);
		// The refresh indicator is shown during the three initial requests, and the first callback
		// to reach success, failed or finish hides it.
		mScrollView.setRefreshing();
		ProductAPI.getRecommendProdcut(this);
		ProductAPI.getIndexHotProduct(this);
		ProductAPI.getIndexBanner(this);
		hotGridView.setOnItemClickListener(this);
		mScrollView.setOnRefreshListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// bannerView is assigned only in setUpViews, and the guard skips playback while it is
		// still null.
		if (bannerView != null)
			bannerView.onStart();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Playback is stopped here as well as in onPause.
		if (bannerView != null)
			bannerView.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bannerView != null)
			bannerView.onStop();
	}

	

	/***
	 * 滚动顶部
	 */
	public void setSelectionTop() {
		if (mScrollView != null) {
			// Posting the scroll to the view's queue lets it run after the views that were just
			// added or shown have been handled.
			mScrollView.getRefreshableView().post(new Runnable() {
				@Override
				public void run() {
					((ScrollView) mScrollView.getRefreshableView()).smoothScrollTo(0, 0);
				}
			});
		}
	}

	/**
	 * Each item is a square image view whose width is the screen width minus 4 × 10dp, divided by
	 * 3. For example, a 1080px screen at density 3 gives (1080 − 120) / 3 = 320px, and each item
	 * also gets 5px margins.
	 */
	public void initRecommend(final List<Product> recommendList) {
		// With a null or empty list, both the section header and the image row are hidden.
		if (recommendList == null || recommendList.size() < 1) {
			findViewById(R.id.recommend_top_parent).setVisibility(View.GONE);
			recommendParent.setVisibility(View.GONE);
			return;
		}
		findViewById(R.id.recommend_top_parent).setVisibility(View.VISIBLE);
		recommendParent.setVisibility(View.VISIBLE);
		// The old images are cleared so that a refresh replaces the row instead of appending to
		// it.
		recommendParent.removeAllViews();
		int size = 3;
		if (recommendList.size() < 3) {
			size = recommendList.size();
		}
		for (int i = 0; i < size; i++) {
			ImageView itemView = (ImageView) View.inflate(getActivity(),
					R.layout.item_index_mid_imageview, null);
			int width = (ScreenUtils.getScreenWidth(getContext()) - DensityUtils
					.dp2px(getContext(), 10.0F) * 4) / 3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width);
			params.setMargins(5, 5, 5, 5);
			itemView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(
					recommendList.get(i).getProduct_image(), itemView);
			// The loop index is copied into a final local so the anonymous click listener can read
			// it.
			final int position = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail screen opens only when isNetvaiable() returns true; otherwise the
					// tap does nothing.
					if(isNetvaiable())
					IntentUtils.startActivity(getActivity(),
							ProductDetailActivity.class, "product_id", ""
									+ recommendList.get(position)
											.getProduct_id());
				}
			});
			recommendParent.addView(itemView);
			// A scroll back to the top is queued after each image is added.
			setSelectionTop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edt_serch:
			IntentUtils.startActivity(getActivity(), SerchActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions past the adapter's count are ignored, so getItem is never called out of range.
		if(hotAdapter==null||hotAdapter.getCount()<=position)return;
		if(isNetvaiable())
		IntentUtils.startActivity(getContext(), ProductDetailActivity.class,
				"product_id", "" + hotAdapter.getItem(position).getProduct_id());
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// When offline no request is sent, so the indicator has to be stopped here.
		if (!isNetvaiable()) {
			mScrollView.onRefreshComplete();
		} else {
			ProductAPI.getIndexHotProduct(this);
			ProductAPI.getIndexBanner(this);
			ProductAPI.getRecommendProdcut(this);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mScrollView.onRefreshComplete();
	}

	@Override
	public void itemClickListener(int position) {
		// This relies on banners having been filled by a BANNER_SLIDE response before any click.
		IntentUtils.startActivity(getActivity(), SpecialListActivity.class,
				"SPECIAL_ID", banners.get(position).special_id);
	}

	@Override
	public void start(int type) {
	}

	@Override
	public void success(int type, String json) {
		// The indicator is completed before parsing, so it closes even when the status check
		// returns early.
		mScrollView.onRefreshComplete();
		BaseModel base = JSONObject.parseObject(json, BaseModel.class);
		// A non-zero status shows the server's msg as a toast and leaves every section unchanged.
		if (base.status != 0) {
			T.show(getContext(), base.msg, Toast.LENGTH_SHORT);
			return;
		}

		if (type == ProductAPI.HOT_PRODUCT) {
			List<Product> productList = JSONArray.parseArray(base.data,
					Product.class);
			// The section needs at least three products, and the list is cut to a multiple of 3 so
			// the grid's last row is full. For example, 8 products become 8 − 8 % 3 = 6.
			if (productList != null && productList.size() >= 3) {
				findViewById(R.id.hot_product_parent).setVisibility(
						View.VISIBLE);
				hotGridView.setVisibility(View.VISIBLE);
				hotAdapter.clear();
				hotAdapter.addAllAfter(productList.subList(0, productList.size()
						- productList.size()%3));
				setSelectionTop();
			} else {
				findViewById(R.id.hot_product_parent)
						.setVisibility(View.GONE);
				hotGridView.setVisibility(View.GONE);
			}
		} else if (type == ProductAPI.BANNER_SLIDE) {
			// The banner list is replaced on each response, and the click listener is registered
			// again.
			banners = JSONObject.parseArray(base.data,
					Banner.class);
			bannerView.setBanners(banners);
			bannerView.setItemClickListener(this);
		} else if (type == ProductAPI.RECOMMEND_PRODUCT) {
			 final List<Product> recommendList = JSONObject
			 .parseArray(base.data,
			 Product.class);
				 // initRecommend hides the section itself when this list is null or empty.
				 initRecommend(recommendList);
		}
	}

	@Override
	public void failed(String error) {
		mScrollView.onRefreshComplete();
	}

	@Override
	public void finish(int type) {
		// finish also ends the indicator, covering requests that finish without reaching success.
		mScrollView.onRefreshComplete();
	}
}
