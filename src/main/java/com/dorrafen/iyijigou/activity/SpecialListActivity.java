/*
 * Shows one special's product list under a banner image header, loaded page by page through
 * ProductAPI.getSpecialDetail with the id passed in the intent as "SPECIAL_ID". initData records
 * whether a request is a refresh (page 1) or a further page. success then either clears the
 * adapter or advances currentPage, so currentPage counts the pages actually received. Pull-down
 * reloads page 1 and pull-up asks for currentPage + 1; a page of ten or more items enables pull-up
 * for the next one. The error_page and netvaiable_layout views are swapped to show content, an
 * error with retry, or an empty notice, and a badge on the cart icon mirrors CartAPI's count.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.adapter.SpecialListAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.SpecialDetail;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.ui.BadgeView;
import com.dorrafen.iyijigou.ui.BannerView;
import com.dorrafen.iyijigou.ui.CustomEditText;
import com.dorrafen.iyijigou.utils.DensityUtils;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.T;

/**
 * 专题界面
 */
public class SpecialListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2,
		BannerView.IOnBannerViewItemClickListener {

	private SpecialListAdapter		mAdapter;

	private PullToRefreshListView	mListview;

	/**
	 * Highest page appended so far; starts at 1, is reset to 1 by pull-down and is advanced only
	 * in success.
	 */
	private int						currentPage	= 1;

	private SpecialDetail			specialDetal;

	private ImageView				specialImg;

	// 错误页面
	private ImageView					img, up, cart, back;
	private ImageView				mImg;

	private TextView					txt;

	private Button					txtBtn;

	private CustomEditText			search;

	private BadgeView				badge1;

	// 刷新的标记
	private boolean					isRefrece		= true;

	@Override
	public void itemClickListener(int position) {

	}

	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_special_product;
	}

	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.special, 0, true);
		// The error page stays visible until initData finds a network and swaps in the list
		// layout.
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		findViewById(R.id.netvaiable_layout).setVisibility(View.GONE);
		img = (ImageView) findViewById(R.id.img);
		txt = (TextView) findViewById(R.id.txt_waring);
		txtBtn = (Button) findViewById(R.id.btn_reload);
		search = (CustomEditText) findViewById(R.id.edit_search);
		up = (ImageView) findViewById(R.id.img_up_refersh);
		cart = (ImageView) findViewById(R.id.go_cart);
		back = (ImageView) findViewById(R.id.image_searchback);
		mListview = (PullToRefreshListView) findViewById(R.id.special_listview);
		// Only pull-down is allowed until a full page arrives; the refresh indicator shown here is
		// stopped by onRefreshComplete in success.
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListview.setRefreshing();
		Drawable drawable = getResources().getDrawable(R.drawable.add_info_bottom_line_gray);
		mImg = new ImageView(this);
		mImg.setImageDrawable(drawable);

		initData(currentPage);
		specialImg = new ImageView(context);
		specialImg.setScaleType(ImageView.ScaleType.FIT_XY);
		specialImg.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 150)));
		// The banner is added as a list header before setAdapter, so list positions include it
		// plus the pull-to-refresh header.
		mListview.getRefreshableView().addHeaderView(specialImg);
		badge1 = new BadgeView(this, cart);
		badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badge1.setTextColor(Color.WHITE);
		badge1.setBadgeBackgroundColor(Color.RED);
		badge1.setTextSize(10);
		badge1.setBadgeMargin(5);
		badge1.show();
		mAdapter = new SpecialListAdapter(null, this);
		// The adapter reports quantity changes; the count is stored in CartAPI and the badge hides
		// below 1, so 0 hides it and 3 shows "3".
		mAdapter.setNumListener(new CarFragment.ProductNumListener() {

			@Override
			public void ChangeNum(int num) {
				CartAPI.setCartNumber(num);
				if (CartAPI.getCartNumberInt() < 1) {
					badge1.hide();
				} else {
					badge1.setText(CartAPI.getCartNumber());
					badge1.show();
				}
			}
		});
		mListview.setAdapter(mAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSDKService.onPageStart(this, getString(R.string.special), "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageStart(this, getString(R.string.special));
		// The badge is recomputed on every resume from CartAPI's count, and it stays hidden when
		// no user is logged in.
		if (UserAPI.getCurrentUser() != null) {
			if (CartAPI.getCartNumberInt() < 1) {
				badge1.hide();
			} else {
				badge1.setText(CartAPI.getCartNumber());
				badge1.show();
			}
		} else {
			badge1.hide();
		}

	}

	private void initData(int page) {
		// Page 1 always means a refresh that replaces the list; any other page means load-more.
		if (page == 1) {
			isRefrece = true;
		} else {
			isRefrece = false;
		}
		// Without a SPECIAL_ID extra no request is sent and neither error nor empty page is shown.
		if (getIntent().getExtras().get("SPECIAL_ID") != null) {
			if (isNetvaiable()) {
				findViewById(R.id.netvaiable_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.error_page).setVisibility(View.GONE);
				ProductAPI.getSpecialDetail(getIntent().getExtras().get("SPECIAL_ID").toString(), page, this, null);
			} else {
				showError();
			}

		}
	}

	@Override
	public void success(int id, String json) {
		// The refresh indicator is stopped first, for every reply, including ones that fail
		// validateJson.
		mListview.onRefreshComplete();
		if (validateJson(json) != null) {
			BaseModel base = JSONObject.parseObject(json, BaseModel.class);
			if (base.status != 0) {
				T.show(this, base.msg, Toast.LENGTH_SHORT);
			} else {
				specialDetal = JSONObject.parseObject(base.data, SpecialDetail.class);
				if (isNetvaiable()) {
					if (specialDetal.getS_product_data() != null) {
						// The click listener is set again on each successful reply that carries
						// product data; offline taps open nothing.
						mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								if (isNetvaiable()) {
									// 列表前有下拉头和专题图两个头部
									if (position - 2 >= 0)
										IntentUtils.startActivity(context, ProductDetailActivity.class, "product_id", ""
												+ mAdapter.getItem(position - 2).getProduct_id());
								}
							}
						});
					}

				}
				if (specialDetal.getS_product_data() != null && specialDetal.getS_product_data().size() >= 1) {
					findViewById(R.id.netvaiable_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.error_page).setVisibility(View.GONE);
					// Trace: with currentPage 1, pull-up requests page 2; if it returns items,
					// currentPage becomes 2; a refresh instead clears and keeps it at 1.
					if (isRefrece) {
						mAdapter.clear();
					} else {
						currentPage++;
					}
					// Ten items is taken as a full page: 10 enables pull-up for the next page, 7
					// allows only pull-down.
					if (specialDetal.getS_product_data() != null && specialDetal.getS_product_data().size() >= 10) {
						mListview.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mAdapter.addAllAfter(specialDetal.getS_product_data());
					if (specialDetal.getS_slide_image_data() != null) {
						for (int i = 0; i < specialDetal.getS_slide_image_data().length; i++) {
							// Each slide URL's thumbnail is loaded into the same single header
							// view.
							ImageLoader.getInstance().displayImage(ConstantUrl.getThumbnail(specialDetal.getS_slide_image_data()[i]), specialImg);
						}
					} else {
						specialImg.setImageDrawable(getResources().getDrawable(R.drawable.class_goods_default));
					}
				} else {
					// An empty first page shows the empty notice; an empty later page just
					// disables pull-up and leaves currentPage unchanged.
					if (isRefrece) {
						showEmpty();
					} else {
						mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				}
			}
		}
	}

	@Override
	void setUpListener() {
		mListview.setOnRefreshListener(this);
		up.setOnClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		cart.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.special), "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageEnd(this, getString(R.string.special));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_cart:
			IntentUtils.startActivity(context, MainActivity.class, "tag", "cart");
			// After starting MainActivity with tag "cart", YIApplication.exit is called and this
			// activity also finishes.
			YIApplication.exit();
			finish();
			break;
		case R.id.image_searchback:
			finish();
			break;
		case R.id.edit_search:
			startActivity(new Intent(context, SerchActivity.class));
			finish();
			break;
		case R.id.img_up_refersh:
			// Scrolls the list back to its first row, the pull header.
			mListview.getRefreshableView().setSelection(0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {
			// Offline, no request is made; the spinner is cleared after 1000 ms so the list does
			// not stay stuck refreshing.
			mListview.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListview.onRefreshComplete();
				}
			}, 1000);
		} else {
			currentPage = 1;
			initData(currentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {
			mListview.postDelayed(new Runnable() {

				@Override
				public void run() {
					mListview.onRefreshComplete();
				}
			}, 1000);
		} else {
			// currentPage is not changed here; success advances it only if the requested page
			// comes back with items.
			initData(currentPage + 1);
		}
	}

	public void showError() {
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		findViewById(R.id.netvaiable_layout).setVisibility(View.GONE);
		txt.setText(R.string.system_error);
		img.setImageResource(R.drawable.img_error);
		txtBtn.setText(R.string.reload);
		txtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNetvaiable()) {
					// Retry sends currentPage, which is 1 when the first load found no network,
					// and success uses the isRefrece value that initData last set.
					ProductAPI.getSpecialDetail(getIntent().getExtras().get("SPECIAL_ID").toString(), currentPage, SpecialListActivity.this, null);
				}
			}
		});
	}

	/** 空数据 */
	void showEmpty() {
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		findViewById(R.id.netvaiable_layout).setVisibility(View.GONE);
		txt.setText(R.string.special_empty_text);
		img.setImageResource(R.drawable.img_cart_empty);
		txtBtn.setText(R.string.go_shopping_text);
		txtBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty notice's button opens MainActivity without finishing this activity.
				IntentUtils.startActivity(context, MainActivity.class);
			}
		});
	}
}
