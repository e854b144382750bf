/*
 * Shopping cart screen. It loads the cart through CartAPI into an EditCartAdapter shown in a swipe
 * list, and keeps the select-all box, the total price and the bottom button in step with the
 * adapter's checked items. It switches between checkout mode and edit mode, where the same button
 * deletes the checked items. Every server reply comes back through success, keyed by request code:
 * delete and update replies trigger a reload, a list reply goes through clearAndSetData, and an
 * order confirmation opens the confirm screen. Cart counts are pushed to the host through
 * ProductNumListener whenever they change.
 */
package com.dorrafen.iyijigou.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.activity.ConfrimOrderActivity;
import com.dorrafen.iyijigou.adapter.EditCartAdapter;
import com.dorrafen.iyijigou.api.CartAPI;
import com.dorrafen.iyijigou.api.OrderAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.ConfirmOrder;
import com.dorrafen.iyijigou.bean.Product;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IToIndexOnClickListener;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.ui.XListView;
import com.dorrafen.iyijigou.ui.swipeListView.SwipeMenu;
import com.dorrafen.iyijigou.ui.swipeListView.SwipeMenuCreator;
import com.dorrafen.iyijigou.ui.swipeListView.SwipeMenuItem;
import com.dorrafen.iyijigou.ui.swipeListView.SwipeMenuListView;
import com.dorrafen.iyijigou.utils.DateUtils;
import com.dorrafen.iyijigou.utils.DeviceUtil;
import com.dorrafen.iyijigou.utils.IntentUtils;

import java.util.List;

public class CarFragment extends BaseFragment implements  View.OnClickListener,IAsyncHttpResponseHandler,XListView.IXListViewListener {
		private RelativeLayout  errorPage;
		private ImageView hintIcon,toHead;
		private TextView hintButton,hintText,totalText,txBalance,totalValue,headEdit;
		private  SwipeMenuListView  listView;
		private EditCartAdapter	mAdapter;
		private RelativeLayout 	relaGuige;
		private CheckBox		mCheck;	
		
		//用于主界面更换购物车商品数目
		private ProductNumListener		numListener;
		private IToIndexOnClickListener   toIndexOnClickListener;
		//商品删除参数
		private String deleteCartIds;
		public void setProductNumListener(ProductNumListener numListener) {
			this.numListener = numListener;
		}
		public void setToIndexOnClickListener(
				IToIndexOnClickListener toIndexOnClickListener) {
			this.toIndexOnClickListener = toIndexOnClickListener;
		}
		// Set by a host that shows the cart as a screen of its own (CarActivity: true and 1);
		// the header then shows a back arrow that closes that screen.
		private boolean isBack;
		private int from;
		public void setBackBoolean(boolean isBack) {
			this.isBack = isBack;
		}
		public void fromWhere(int from) {
			this.from = from;
		}
		
		/**
		 * In checkout mode (false) the button confirms an order and the total is shown; in edit
		 * mode (true) the button deletes and the total is hidden.
		 */
		private 	boolean		 isEdit = false;//购物车是否是编辑
		@Override
		public int getContentViewId() {
			return R.layout.fragment_car;
		}
    	@Override
		public void setUpViews() {
			errorPage = (RelativeLayout) findViewById(R.id.error_page_no_head);
			hintIcon= (ImageView) findViewById(R.id.img);
			hintButton = (TextView) findViewById(R.id.txt_reload);
			hintText = (TextView) findViewById(R.id.txt_waring);
			mCheck = (CheckBox) findViewById(R.id.check_isall);
			txBalance=  (TextView) findViewById(R.id.txt_balance);
			toHead = (ImageView) findViewById(R.id.img_up_refersh);
			totalText = (TextView) findViewById(R.id.total);
			totalValue =  (TextView) findViewById(R.id.txt_total);
			headEdit = (TextView) findViewById(R.id.cart_head_edit);
			relaGuige = (RelativeLayout) findViewById(R.id.rela_guige);
			listView = (SwipeMenuListView) findViewById(R.id.listview);
			
			// The adapter starts with no data and is filled later by clearAndSetData.
			// setUpListener runs after this line, so its callbacks attach to this adapter
			// instance.
			mAdapter = new EditCartAdapter(null, getActivity());
			listView.setAdapter(mAdapter);
			listView.setXListViewListener(this);
			// Loading more on scroll is switched off, so onLoadMore is never expected to fire; the
			// whole cart arrives in one request.
			listView.setPullLoadEnable(false);
			// The list result is parsed in the CART_LIST branch of success.
			if(isNetvaiable()){//获取购物车数据
				CartAPI.getCartList(CarFragment.this, getLoading(-1));
				errorPage.setVisibility(View.GONE);
			}else{
				showError();
			}
			setUpListener();
			// The button starts greyed out and unclickable until initBottom finds a checked item.
			balanceClickState(false);
		}
		//设置内容视图
    	 void showContent(){
			
			toHead.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			relaGuige.setVisibility(View.VISIBLE);
			
			errorPage.setVisibility(View.GONE);
    	}
    	//空物体的显示
    	 void showEmpty(){
    
 			toHead.setVisibility(View.GONE);
 			listView.setVisibility(View.GONE);
 			relaGuige.setVisibility(View.GONE);
 			
 			errorPage.setVisibility(View.VISIBLE);
 			hintText.setText(R.string.cart_empty_text);
 			hintIcon.setImageResource(R.drawable.img_cart_empty);
 			hintButton.setText(R.string.go_shopping_text);
 			// The empty page's button asks the host to go to the home page, and does nothing if no
 			// host listener is set.
 			hintButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(toIndexOnClickListener != null) toIndexOnClickListener.goHome();
				}
			});
 		}
    	
    	 /**
    	  * Shown when offline or when a reload is needed; it also tells the host the cart count is
    	  * 0, so the badge does not keep a stale number.
    	  */
    	 public void showError(){
    		 toHead.setVisibility(View.GONE);
  			listView.setVisibility(View.GONE);
  			relaGuige.setVisibility(View.GONE);
  			
  			errorPage.setVisibility(View.VISIBLE);
  			hintText.setText(R.string.system_error);
  			hintIcon.setImageResource(R.drawable.img_error);
  			hintButton.setText(R.string.reload);
  			hintButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isNetvaiable()) CartAPI.getCartList(CarFragment.this, getLoading(-1));
					//再次请求；
				}
			});
  			// Runs after the retry handler is set, so the error page can be retried without any
  			// other network request.
  			if(numListener != null) numListener.ChangeNum(0);
    	}
    	
    	//结算option;
    	void balanceClickState(boolean flag){
    		if(flag == false){
    			txBalance.setBackgroundColor(getResources().getColor(R.color.red_e03c));
    			txBalance.setTextColor(getResources().getColor(R.color.white_f6d2));
    			txBalance.setClickable(false);
    		}
    		else{
    			txBalance.setBackgroundColor(getResources().getColor(R.color.red));
    			txBalance.setTextColor(getResources().getColor(R.color.white));
    			txBalance.setClickable(true);
    		}
    	}
    void setUpListener(){
    	// The back arrow is only shown and wired when the host set isBack before the views were
    	// set up.
    	if(isBack){
    		findViewById(R.id.cart_head_back).setVisibility(View.VISIBLE);
    		findViewById(R.id.cart_head_back).setOnClickListener(this);
    	}
    	toHead.setOnClickListener(this);
    	mCheck.setOnClickListener(this);
    	headEdit.setOnClickListener(this);
    	txBalance.setOnClickListener(this);
    	mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When the adapter reports that not all items can be checked, the box is forced
				// back to unchecked. Calling setChecked with the current value does not fire this
				// listener again, so it cannot loop.
				if(mAdapter != null && mAdapter.canCheckAll()) mCheck.setChecked(isChecked);
				else mCheck.setChecked(false);
			}
		});
    	mAdapter.setCallBack(new EditCartAdapter.ItemCheckCallBack() {
			@Override
			public void priceChagne(String value) {//计算金额
				// The total is only refreshed in checkout mode because it is hidden during
				// editing; changeHeadEdit refreshes it when editing ends.
				if(isEdit == false) totalValue.setText("¥"+mAdapter.getTotalPrice());
				if(numListener != null) numListener.ChangeNum(mAdapter.getCartNum());
				
			}
			@Override
			public void itemCheckChanged(int index) {//选中状态更新次方法只是同步，同步商品的选中状态
				// If any item is unchecked, select-all is cleared. The button is enabled as long
				// as at least one item is checked.
				if(mAdapter.hasUnChecked())  mCheck.setChecked(false);
				else  mCheck.setChecked(true);
				if(mAdapter.hasChecked())   balanceClickState(true);
				else balanceClickState(false);
			}
		});
    
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xDD,
						0x27, 0x27)));
				// set item width
				openItem.setWidth(DeviceUtil.dip2px(getActivity(), 90));
				// set item title
				openItem.setTitle(R.string.delete_text);
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// A swipe delete needs the network and an item at that position. The host's count
				// is lowered by that item's buy number before the delete is sent, and the reload
				// after CART_DELETE sends the server's count later.
				if(isNetvaiable() && mAdapter != null&& mAdapter.getCount()>= position && mAdapter.getItem(position) != null){
					if(numListener != null)	numListener.ChangeNum(CartAPI.getCartNumberInt() - mAdapter.getItem(position).getBuy_number());
					CartAPI.deleteItem(mAdapter.getItem(position).getCart_id()+"", CarFragment.this, getLoading(-1));
				}
				return false;
			}
		});
    }
    
	public void update() {
		

	}
    //用于请求或者重新请求
    public void requestData(){
    	if(isNetvaiable()){
    		CartAPI.getCartList(CarFragment.this, null);
    		errorPage.setVisibility(View.GONE);
    	}else{
    		showError();
    	}
    	
    	
    }

    //成功拉去到购物车数据后操作
    void	initBottom(){
    	// initCheckMap runs first so that hasChecked and getTotalPrice read the check state of the
    	// freshly loaded items.
    	mAdapter.initCheckMap();
    	if(mAdapter.hasChecked()){
    		mCheck.setChecked(true);
    		balanceClickState(true);
    	}else{
    		mCheck.setChecked(false);
    		balanceClickState(false);
    	}
    	totalValue.setText("¥"+mAdapter.getTotalPrice());
    }
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.txt_balance:
				// The same button does two jobs. In edit mode it deletes the adapter's cart ids in
				// one call; in checkout mode it sends those ids to confirm an order. Both do
				// nothing when offline.
				if(isEdit){//是删除
					if(isNetvaiable()){
						deleteCartIds = mAdapter.getCartIds();
						CartAPI.deleteItem(deleteCartIds, this, getLoading(-1));
					}//单独或者全部操作；
				}else {//结算，向服务器发送接口；
					if(isNetvaiable()) OrderAPI.confirmOrder(mAdapter.getCartIds(), this, getLoading(-1));
				}
				break;
			case R.id.img_up_refersh:
				listView.setSelection(0);
				break;
			case R.id.cart_head_back:
				getActivity().finish();
				break;
			case R.id.cart_head_edit:
					// Editing can only be toggled when the cart has at least one item.
					if(mAdapter != null&& mAdapter.getCount()>=1){
					isEdit = !isEdit;
					changeHeadEdit();
					mAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.check_isall:
				 // The box has already toggled, and the checked-change listener may have forced it
				 // back to false, before this click runs. So both checkAll and balanceClickState
				 // read the corrected state.
				 if(mAdapter != null)mAdapter.checkAll(mCheck.isChecked());
				 
				 
				 balanceClickState(mCheck.isChecked());
				 
				break;
	
			default:
				break;
		}
		
	}
	public void changeHeadEditForMain(){
		// This always leaves checkout mode, because isEdit is only flipped when it is true, and
		// then refreshes the header and the button.
		if(isEdit == true) isEdit = !isEdit;
		changeHeadEdit();
		
	}
	
	private void changeHeadEdit(){
		// Null checks let the host call this before setUpViews has found the views.
		if(headEdit != null)headEdit.setText(isEdit?R.string.finish:R.string.edit);
		if(txBalance != null)txBalance.setText(isEdit?R.string.delete_text:R.string.balance);
		//隐藏；
		if(isEdit){
			if(totalText != null) totalText.setVisibility(View.GONE);
			if(totalValue != null) totalValue.setVisibility(View.GONE);
		}else{
			if(totalText != null) totalText.setVisibility(View.VISIBLE);
			// Leaving edit mode rewrites the total, because priceChagne skipped updates while
			// editing.
			if(totalValue != null) {totalValue.setVisibility(View.VISIBLE);totalValue.setText("¥"+mAdapter.getTotalPrice());}
			
		}
	}
	@Override
	public void onRefresh() {
		// Stamps the list header's refresh time, then reloads the cart.
		listView.setRefreshTime(DateUtils.getCurDateStr());
		requestData();

	}
	
	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void start(int requestCode) {
		
	}

	@Override
	public void success(int requestCode, String result) {
		// The refresh spinner is stopped on every reply, whatever its code or status.
		listView.stopRefresh();
		BaseModel base = JSONObject.parseObject(result, BaseModel.class);
		// A nonzero status shows the server's message in a warning dialog and skips all
		// request-specific handling.
		if(base.status != 0){
			WarningDialog dialog = new WarningDialog(getContext());
			dialog.showDialog(R.drawable.ic_warning,base.msg);
			dialog.show();
		}else if(requestCode == CartAPI.CART_LIST){
			// CART_LIST fills the list, CART_DELETE and CART_UPDATE reload the cart, and CONFIRM_ORDER
			// opens ConfrimOrderActivity with the order and the checked cart ids.
			List<Product> goods =  JSONArray.parseArray(base.data, Product.class);
			clearAndSetData(goods);
		}else if(requestCode == CartAPI.CART_UPDATE){
			requestData();
		}else if(requestCode == CartAPI.CART_DELETE){
			requestData();
		}else	if(requestCode == OrderAPI.CONFIRM_ORDER){
			ConfirmOrder confirmOrder = JSONObject.parseObject(base.data, ConfirmOrder.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("bean", confirmOrder);
			mBundle.putString("Ids", mAdapter.getCartIds());
			// The confirm screen receives the parsed order under "bean" and the same id string
			// that was sent to the server under "Ids".
			IntentUtils.startActivity(getActivity(), ConfrimOrderActivity.class, "Ids", mBundle);
		}
	}
	//得到数据后初次刷新方法;
	public void clearAndSetData(List<Product>	goods){
		// The adapter is cleared first, so an empty or null result shows the empty page and does
		// not leave old items behind.
		mAdapter.clear();
			if(goods == null || goods.size()<1){
				showEmpty();
				headEdit.setText(R.string.edit);
				if(numListener != null) numListener.ChangeNum(mAdapter.getCartNum());
			}else {
				mAdapter.addAllAfter(goods);
				// The count is checked again after addAllAfter, and the empty page is shown if the
				// adapter still holds no items.
				if(mAdapter.getCount()>0) showContent();
				else { showEmpty();headEdit.setText(R.string.edit);}
				 
			      initBottom();
			      if(numListener != null) numListener.ChangeNum(mAdapter.getCartNum());
			
			}
		
	}

	@Override
	public void failed(String msg) {
		// A failed request only stops the spinner; the page keeps whatever state it was showing.
		listView.stopRefresh();
	}

	@Override
	public void finish(int requestCode) {
		listView.stopRefresh();
	}

	/**
	 * Receives the cart item count for the host's badge; 0 is sent on error.
	 */
	public interface ProductNumListener{
		public void ChangeNum(int num);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		 // Each time the screen comes back into view, the cart is reloaded through requestData, so
		 // changes made on other screens show up here.
		 onRefresh();
	}
}
