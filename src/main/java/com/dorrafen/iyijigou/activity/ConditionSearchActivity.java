/*
 * Shows a product search, by keyword or by category according to the intent, as a pull-to-refresh
 * list that pages through ProductAPI.serchData. Four radio buttons choose the sort field, and two
 * of them also switch direction. A sort change, the reload text or a pull-down resets to page 1
 * with isRefresh set, so the success handler replaces the list. A pull-up clears isRefresh and
 * requests currentPage + 1, which is appended. currentPage and loadedPage are shared between these
 * callbacks, and a cart badge mirrors the count held by CartAPI.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.adapter.SpecialListAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.ProductAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.fragment.CarFragment;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.ui.BadgeView;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索
 */
public class ConditionSearchActivity extends BaseActivity implements
		OnClickListener, OnRefreshListener2 {
	
	private TextView titleText , reLoad;
	private SpecialListAdapter adapter;
	private ImageView back,imgUp,cart;
	private RadioButton radioColligate, radioNum,radioPrice,radioHot;
	private PullToRefreshListView listView;
	private BadgeView badge1;
	/**
	 * The last page that loaded successfully; a refresh resets it to 1, and a refresh that does not
	 * come through puts back loadedPage.
	 */
	private int currentPage = 1;
	/**
	 * The last page that the shown list holds.
	 */
	private int loadedPage = 1;
	/**
	 * True makes the next successful load replace productList; false makes it append and advance
	 * currentPage by one.
	 */
	private boolean isRefresh = true;
	//searchType//0=>keyword ,1=>category
	private String  order_fields="1", order_type="1",keyword = "", category_id="";
	/**
	 * The Select flags mark which directional button is active; the Up flags keep each button's
	 * direction even while inactive, so its gray icon still shows it.
	 */
	private boolean numSelect = false ,priceSelect = false,numUp = true,priceUp=true;
	private List<Product> productList = new ArrayList<Product>();
	private int searchType = 0;
	private RelativeLayout searchLayout;
	private LinearLayout  nonSearchLayout;
	@Override
	int getContentViewId() {
		return R.layout.activity_condition_search;
	}

	@Override
	void beforeCreateView() {
	}

	@Override
	void setUpViews() {
		this.titleText = (TextView) findViewById(R.id.condition_search_edit);
		// A missing extra gives 0, which is a keyword search.
		this.searchType = getIntent().getIntExtra("searchtype", 0);
		if(1==this.searchType){
			// For a category search the "keyword" extra holds the category id, and the title comes
			// from "keyname" instead.
			this.category_id = getIntent().getStringExtra("keyword");
			this.titleText.setText(getIntent().getStringExtra("keyname"));
		}else{
			this.keyword = getIntent().getStringExtra("keyword");
			this.titleText.setText(keyword);
		}
		this.imgUp = (ImageView) findViewById(R.id.condition_search_up);
		this.searchLayout = (RelativeLayout)findViewById(R.id.condition_search_layout);
		this.nonSearchLayout = (LinearLayout)findViewById(R.id.condition_search_errorlayout);
		this.radioColligate = (RadioButton) findViewById(R.id.radio_colligate);
		this.radioNum = (RadioButton) findViewById(R.id.radio_num);
		this.radioPrice = (RadioButton) findViewById(R.id.radio_price);
		this.radioHot = (RadioButton) findViewById(R.id.radio_hot);
		this.back = (ImageView) findViewById(R.id.condition_search_title_back);
		this.listView = (PullToRefreshListView) findViewById(R.id.condition_search_listview);
		this.reLoad = (TextView) findViewById(R.id.condition_search_reload);
		//全局购物车
		this.cart = (ImageView)findViewById(R.id.condition_go_cart);
		this.badge1 = new BadgeView(this, cart);
		this.badge1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		this.badge1.setTextColor(Color.WHITE);
		this.badge1.setBadgeBackgroundColor(Color.RED);
		this.badge1.setTextSize(10);
		this.badge1.setBadgeMargin(5);
		this.badge1.show();
		// The adapter works on the same productList that loadData clears and fills, so changes
		// show after notifyDataSetChanged.
		this.adapter = new SpecialListAdapter(productList, context);
		this.adapter.setNumListener(new CarFragment.ProductNumListener() {
			@Override
			public void ChangeNum(int num) {
				// The new count is stored in CartAPI first, and the badge then reads it back from
				// there; below 1 the badge is hidden.
				CartAPI.setCartNumber(num);
				if(CartAPI.getCartNumberInt()<1){
					ConditionSearchActivity.this.badge1.hide();
				}else{
					ConditionSearchActivity.this.badge1.setText(CartAPI.getCartNumber());
					ConditionSearchActivity.this.badge1.show();
				}
			}
		});
		this.listView.setAdapter(adapter);
		// The first load uses page 1 with isRefresh still at its initial true.
		loadData(this.currentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatSDKService.onPageStart(this, getString(R.string.productlist), "YOUR_APP_KEY");
		StatService.onPageStart(this, getString(R.string.productlist));
		// Without a current user the badge is hidden whatever count CartAPI holds.
		if(UserAPI.getCurrentUser()!=null){
			if(CartAPI.getCartNumberInt()<1){
				this.badge1.hide();
			}else{
				this.badge1.setText(CartAPI.getCartNumber());
				this.badge1.show();
			}
		}else{
			this.badge1.hide();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.productlist), "YOUR_APP_KEY");
		StatService.onPageEnd(this, getString(R.string.productlist));
	}

	@Override
	void setUpListener() {
		this.imgUp.setOnClickListener(this);
		this.radioNum.setOnClickListener(this);
		this.radioPrice.setOnClickListener(this);
		this.radioColligate.setOnClickListener(this);
		this.radioHot.setOnClickListener(this);
		this.titleText.setOnClickListener(this);
		this.back.setOnClickListener(this);
		this.listView.setOnRefreshListener(this);
		this.reLoad.setOnClickListener(this);
		this.listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Offline, a tap on a row does nothing.
				if (isNetvaiable()) {
					// Position minus one gives the productList index, so row position 1 opens
					// element 0.
					IntentUtils.startActivity(context,
							ProductDetailActivity.class, "product_id", ""+productList.get(arg2 - 1).getProduct_id());
				}
			
				
			}

		});
		this.cart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MainActivity is opened with tag "cart", YIApplication.exit() is called, and then
				// this screen finishes.
				IntentUtils.startActivity(context, MainActivity.class, "tag", "cart");
				YIApplication.exit();
				ConditionSearchActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.condition_search_title_back:
			finish();
			break;

		case R.id.condition_search_edit://修改条件
			// The condition screen opens and this one finishes, so a new search replaces it rather
			// than stacking on top.
			startActivity(new Intent(context,SerchActivity.class));
			finish();
			break;
		case R.id.radio_colligate://综合
			order_fields = "1";
			order_type = "1";
			this.numSelect = false;
			this.priceSelect = false;
			// The combined sort makes both directional buttons inactive, and they are grayed in
			// their remembered direction.
			if(numUp){
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			if(priceUp){
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
			break;
		case R.id.radio_num:
			order_fields = "2";
			// A second tap on the already active num button flips its direction. For example, with
			// numUp true the icon turns to reverse, numUp becomes false and order_type is "1".
			if(this.numSelect){
				if(this.numUp){
					this.radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_reverse_order), null);
					this.numUp = false;
					order_type = "1";
				}else{
					this.radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_positive_sequence), null);
					this.numUp = true;
					order_type = "2";
				}
			}else{
				// The first tap keeps the remembered direction; numUp true sends order_type "2"
				// and false sends "1".
				if(this.numUp){
					this.radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_positive_sequence), null);
					order_type = "2";
				}else{
					this.radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_reverse_order), null);
					order_type = "1";
				}
			}
			// Price becomes inactive and is grayed in its remembered direction.
			if(this.priceUp){
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			this.numSelect = true;
			this.priceSelect =false;
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
			break;
		case R.id.radio_price://价格
			order_fields = "3";
			// For price the mapping runs the other way from num: priceUp true sends order_type "1"
			// and false sends "2". A repeat tap flips the direction the same way.
			if(this.priceSelect){
				if(this.priceUp){
					this.radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_reverse_order), null);
					this.priceUp = false;
					order_type = "2";
				}else{
					this.radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_positive_sequence), null);
					this.priceUp = true;
					order_type = "1";
				}
			}else{
				if(this.priceUp){
					this.radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_positive_sequence), null);
					order_type = "1";
				}else{
					this.radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_red_reverse_order), null);
					order_type = "2";
				}
				
			}
			if(this.numUp){
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			this.priceSelect = true;
			this.numSelect = false;
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
			break;
		// Hot sorts like the combined case, with both directional buttons inactive and order_type
		// "1".
		case R.id.radio_hot:
			order_fields = "4";
			order_type = "1";
			this.numSelect = false;
			this.priceSelect = false;
			if(numUp){
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioNum.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			if(priceUp){
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_positive_sequence), null);
			}else{
				radioPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gray_reverse_order), null);
			}
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
			break;
		case R.id.condition_search_up://返回顶部
			// Setting stackFromBottom to true and then back to false re-lays the inner ListView
			// from its top.
			ListView mlist = listView.getRefreshableView();
			if(!mlist.isStackFromBottom()){
				mlist.setStackFromBottom(true);
			}
			mlist.setStackFromBottom(false);
			break;
		case R.id.condition_search_reload:
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
			break;
		default:
			break;
		}
	}

	private void loadData(final int page) {
		// Offline, only the refresh indicator is stopped; the list and the page it holds stay as
		// they are.
		if (!isNetvaiable()) {
			listView.onRefreshComplete();
			currentPage = loadedPage;
		}else{
			// The page number is sent as a string, together with the current sort field and
			// direction.
			ProductAPI.serchData(keyword,category_id, ""+page,
					this.order_fields, this.order_type,
					new IAsyncHttpResponseHandler() {

						@Override
						public void success(int statusCode, String result) {
							ConditionSearchActivity.this.listView
									.onRefreshComplete();
							
							// A null from validateJson counts as an error and skips all parsing
							// below.
							if (validateJson(result) != null) {
								BaseModel base = JSONObject.parseObject(result,
										BaseModel.class);
								// The items are parsed from the data field of the BaseModel
								// envelope.
								List<Product> moreOrder = JSONArray
										.parseArray(base.data, Product.class);
								// A refresh empties the list before adding. An empty first page
								// switches to the no-result layout and turns the reload text into
								// a shopping link.
								if (isRefresh) {
									if (productList.size() > 0) {
										productList.clear();
									}
									if (moreOrder.size() < 1) {
										//分类无结果
										searchLayout.setVisibility(View.GONE);
										nonSearchLayout.setVisibility(View.VISIBLE);
										showEmpty();
									}else{
										searchLayout.setVisibility(View.VISIBLE);
										nonSearchLayout.setVisibility(View.GONE);
									}
								}else{
									// A page appended this way advances currentPage by one. For
									// example, with currentPage 2 a pull-up requests page 3, and
									// success makes currentPage 3.
									currentPage++;
								}
								if (moreOrder.size() > 0) {
									productList.addAll(moreOrder);
									adapter.notifyDataSetChanged();
									// After any non-empty result, both pull directions are
									// enabled.
									listView.setMode(Mode.BOTH);
								}
								// loadedPage follows currentPage after every parsed response, so a
								// later failure falls back to this page.
								loadedPage = currentPage;

							} else {

								T.showShort(context, R.string.orderlist_geterror);
								// On an unreadable response a short message is shown, and
								// currentPage falls back to the page the list holds.
								currentPage = loadedPage;
							}
						}

						@Override
						public void start(int statusCode) {
						}

						@Override
						public void finish(int statusCode) {

						}

						// A failed request only closes the indicator and keeps the page of the shown
						// list; no message is shown.
						@Override
						public void failed(String error) {
							ConditionSearchActivity.this.listView
									.onRefreshComplete();
							currentPage = loadedPage;
						}
					}, null);
			
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!isNetvaiable()) {

			// Offline, nothing is loaded and the page counters are left unchanged; the indicator
			// closes one second later.
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					ConditionSearchActivity.this.listView.onRefreshComplete();

				}

			}, 1000);
		} else {
			this.currentPage = 1;
			this.isRefresh = true;
			loadData(this.currentPage);
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		if (!isNetvaiable()) {
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {

					ConditionSearchActivity.this.listView.onRefreshComplete();

				}

			}, 1000);
		} else {
			this.isRefresh = false;
			// currentPage is not changed here; the success handler advances it only once the next
			// page has arrived.
			loadData(this.currentPage + 1);
		}

	}

	/**
	 * Only called when a refresh returns no items; it changes reLoad from a retry into a link to
	 * MainActivity.
	 */
	private void showEmpty(){
		reLoad.setText(getResources().getString(R.string.go_shopping_text));

		// This replaces the listener set in setUpListener, so from then on a tap on reLoad opens
		// MainActivity instead of reloading page 1.
		reLoad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				IntentUtils.startActivity(context, MainActivity.class);

			}
		});
	}

}
