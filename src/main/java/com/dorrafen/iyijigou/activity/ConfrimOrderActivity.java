/*
 * Shows the order confirmation page for a set of cart items and submits the order. The launching
 * intent's "Ids" bundle supplies the cart ids and a ConfirmOrder bean. setUpViews binds the views,
 * fills in the recipient details from the current user and calls updateContent, which appends gift
 * rows, policy rows, product rows and price totals. The balance button and the error page's reload
 * both call OrderAPI with this activity as the callback. success then either redraws from a fresh
 * ConfirmOrder or opens the success page, and any payment choice but one shows a warning.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.OrderProductAdapter;
import com.dorrafen.iyijigou.api.OrderAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.ConfirmOrder;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.ui.ListViewForScrollView;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.StringUtils;

public class ConfrimOrderActivity extends BaseActivity {

    /**
     * Read once from the launching bundle and passed unchanged to both confirmOrder and
     * submitOrder, so reloads and submission cover the same cart.
     */
    private String cartIds;
    /**
     * Set from the intent at start-up and replaced as a whole when a CONFIRM_ORDER reply arrives;
     * updateContent reads every figure from it.
     */
    private ConfirmOrder order;
    
	private User user;
	private OrderProductAdapter mAdapter;
	/**
	 * Created on first need and then reused by both the payment-choice warning and the
	 * phone-length warning.
	 */
	private WarningDialog warningDialog;
	//结算按钮，优惠金额，总金额，商品原价合计
	private TextView balance,reduction,totalPrice,listTotalPrice;
	//收货人,收货地址,电话
	private TextView useraName,address,phone;
	//商品列表
	private ListViewForScrollView orderList;
	//错误页面
	private RelativeLayout errorPage;
	/**
	 * These three views, together with errorPage, are switched as a group by showContent and
	 * showError.
	 */
	private RelativeLayout orderButtom;
	private RelativeLayout orderGuige;
	private ScrollView contentScrollView;
	private RadioGroup mGroup;
    private EditText skuPhone;
	private TextView reLoad;
	
	/**
	 * Each parent section holds a child container. updateContent adds rows only to the children
	 * and can only hide a parent, so a redraw must first clear the children and make the parents
	 * visible again.
	 */
	private LinearLayout zpParent;
    private LinearLayout zpChild;
    private LinearLayout zcParent;
    private LinearLayout zcChild;
	@Override
	int getContentViewId() {
		return R.layout.activity_confirm_order;
	}
    /**
     * Called at the start of every success reply, so a page hidden by showError comes back once
     * any answer arrives.
     */
    void showContent(){
        orderButtom.setVisibility(View.VISIBLE);
        orderGuige.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
        
    }
    /**
     * Hides the whole order and shows the error page, whose reload link asks the server to confirm
     * the same cartIds again.
     */
    void showError(){
        orderButtom.setVisibility(View.GONE);
        orderGuige.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        // The listener is set again on each call; setOnClickListener replaces the earlier one, so
        // repeated errors do not stack reload requests.
        reLoad = (TextView) findViewById(R.id.txt_reload);
        reLoad.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                    // With no network, the tap does nothing and the error page stays up.
                    if(isNetvaiable()){
                        OrderAPI.confirmOrder(cartIds, ConfrimOrderActivity.this, getLoading(-1));
                }
            }
        });
    
    }
	@Override
	void setUpViews() {
		initHeadView(R.id.nv_header, R.string.confirm_order_text, 0, true);
		errorPage = (RelativeLayout) findViewById(R.id.error_page_no_head);
        orderButtom = (RelativeLayout) findViewById(R.id.rela_bottom_order);
        orderGuige = (RelativeLayout) findViewById(R.id.rela_guige);
        contentScrollView = (ScrollView) findViewById(R.id.scrollView1);
		cartIds = getIntent().getBundleExtra("Ids").getString("Ids");
		order = (ConfirmOrder) getIntent().getBundleExtra("Ids").getSerializable("bean");
		// With no order bean, the activity closes without binding the remaining views or drawing
		// anything.
		if(order==null){
		    finish();
		}else{
		    useraName = (TextView) findViewById(R.id.txt_user);
	        address = (TextView) findViewById(R.id.txt_address);
	        phone = (TextView) findViewById(R.id.txt_phone);
	        orderList = (ListViewForScrollView) findViewById(R.id.list_order);
	        listTotalPrice = (TextView) findViewById(R.id.list_total_price);
	        zpParent = (LinearLayout) findViewById(R.id.confirm_order_zengpin);
	        zpChild =  (LinearLayout) findViewById(R.id.confirm_order_zengpin_child);
	        zcParent = (LinearLayout) findViewById(R.id.confirm_order_zhengce);
	        zcChild = (LinearLayout) findViewById(R.id.layout_gifts_info);
	        mGroup = (RadioGroup) findViewById(R.id.pay_parent);
	        skuPhone = (EditText) findViewById(R.id.confirm_edit_phone);
	        reduction = (TextView) findViewById(R.id.reduction);
	        totalPrice = (TextView) findViewById(R.id.txt_total);
	        balance = (TextView) findViewById(R.id.txt_balance);
	        // The recipient block comes from the locally held current user, not from the order
	        // bean.
	        user = UserAPI.getCurrentUser();
	        useraName.setText(getString(R.string.recive_user_text,user.getAccount_name()));
	        // Area and street address are joined with no separator: "AreaX" plus "Street 5" gives
	        // "AreaXStreet 5".
	        address.setText(getString(R.string.recive_address_text,user.getArea_info()+user.getAddress()));
	        phone.setText(user.getPhone());
	        mAdapter = new OrderProductAdapter(context);
	        orderList.setAdapter(mAdapter);
	        // First draw. The containers and the adapter start empty, so no clearing is needed
	        // here.
	        updateContent();
		}
		
		
	}

	@Override
	void beforeCreateView() {
	
	}

	@Override
	void setUpListener() {
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only R.id.img_huodaofubao is accepted silently. Any other checked id shows the
				// not-open warning.
				switch (checkedId) {
				case R.id.img_huodaofubao:
					break;
				default:{
				    // 除货到付款外的支付方式尚未开放
				    if(warningDialog==null){
		                warningDialog = new WarningDialog(context);
		            }
		            warningDialog.showDialog(R.drawable.ic_warning, R.string.function_not_open_text);
					warningDialog.show();
				}
					break;
				}
			}
		});
		balance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When offline, the order is swapped for the error page instead of being
				// submitted.
				if(isNetvaiable()){
				    // Stays null when the field is empty or only spaces, so the extra phone number
				    // is optional and submitOrder then receives null.
				    String phoneValue = null;
			        if(skuPhone.getText()!=null && !TextUtils.isEmpty(skuPhone.getText().toString().trim())){
			            phoneValue = skuPhone.getText().toString().trim();
			            // Only the trimmed length is checked and it must be exactly 11. For
			            // example, " 1381234 " trims to 7 characters and is rejected before any
			            // request. Digits are not checked.
			            if(phoneValue.length()!=11){
			                if(warningDialog==null){
			                    warningDialog = new WarningDialog(context);
			                }
			                warningDialog.showDialog(R.drawable.ic_warning, R.string.phone_num_error_text);
			                warningDialog.show();
			                return;
			            }
			        }
					OrderAPI.submitOrder(cartIds, phoneValue, ConfrimOrderActivity.this, getLoading(-1));
				}else{
				    showError();
				}
			}
		});
	}
	@Override
	public void success(int type, String json) {
		super.success(type, json);
		showContent();
		BaseModel base = JSONObject.parseObject(json, BaseModel.class);
		if(base.status!=0){
		    WarningDialog warning = new WarningDialog(context);
		    warning.showDialog(R.drawable.ic_warning, base.msg);
		    warning.show();
		}else{
		    if(type == OrderAPI.CONFIRM_ORDER){
	            // the reloaded answer replaces the rows and sections of the old one
	            order = JSONObject.parseObject(base.data,ConfirmOrder.class);
	            // Clearing is needed because updateContent only appends. Without it, a reload
	            // would show every gift, policy and product row twice.
	            zpChild.removeAllViews();
	            zcChild.removeAllViews();
	            mAdapter.clear();
	            // The sections are re-shown because updateContent can only hide them. A section
	            // hidden for an earlier empty list would otherwise stay hidden after new data
	            // arrives.
	            zpParent.setVisibility(View.VISIBLE);
	            zcParent.setVisibility(View.VISIBLE);
	            findViewById(R.id.gifts_line).setVisibility(View.VISIBLE);
	            updateContent();
	            
	        } else if(type == OrderAPI.SUBMIT_ORDER){
	            // The success page opens with FLAG_ACTIVITY_CLEAR_TOP, and finish closes this
	            // page, so going back does not return to a submitted order.
	            IntentUtils.startActivity(context, SubmitSuccessActivity.class, null, null, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            finish();
	        }
		}
		

	}

	
	/**
	 * Appends the order's content to the containers and the adapter and sets the three price
	 * labels; the caller must clear earlier content first. A gift row shows its name and "x" plus
	 * its count, so a count of 2 reads "x2". A policy row reuses the same row layout with the type
	 * description and the description.
	 */
	public void updateContent(){
	    // A null or empty gift list hides the gift section instead of leaving an empty block.
	    if(order.getGift_data()!=null && order.getGift_data().size()>=1){
            for (int i = 0; i < order.getGift_data().size(); i++) {
            View view = View.inflate(context, R.layout.item_gfits_info, null);
            view.setBackgroundColor(getResources().getColor(R.color.bg));
                TextView name = (TextView) view.findViewById(R.id.gifts_name);
                TextView desc = (TextView) view.findViewById(R.id.gifts_count);
                name.setText(order.getGift_data().get(i).getGift_name());
                desc.setText("x"+order.getGift_data().get(i).getGift_number());
                zpChild.addView(view);
        }
        } else{
                zpParent.setVisibility(View.GONE);
        }
        if(order.getTactics_data()!=null && order.getTactics_data().size()>=1){
            for (int i = 0; i < order.getTactics_data().size(); i++) {
            View view = View.inflate(context, R.layout.item_gfits_info, null);
            view.setBackgroundColor(getResources().getColor(R.color.bg));
                TextView name = (TextView) view.findViewById(R.id.gifts_name);
                TextView desc = (TextView) view.findViewById(R.id.gifts_count);
                name.setText(order.getTactics_data().get(i).getTactics_type_desc());
                desc.setText(order.getTactics_data().get(i).getTactics_desc());
                zcChild.addView(view);
        }
        }else{
            zcParent.setVisibility(View.GONE);
            // The gifts divider line is tied only to the policy section being empty, not to the
            // gift section.
            findViewById(R.id.gifts_line).setVisibility(View.GONE);
        }
        // Product rows are appended through addAllAfter, which is why success clears the adapter
        // before a redraw.
        mAdapter.addAllAfter(order.getProduct_info());
        // Each amount is passed through StringUtils.formatPrice and prefixed with "¥". The labels
        // show the original total, the discount and the payable total.
        listTotalPrice.setText("¥" + StringUtils.formatPrice(order.getOrder_original_money()));
        reduction.setText("¥" + StringUtils.formatPrice(order.getDiscount_all_money()));
        totalPrice.setText("¥" + StringUtils.formatPrice(order.getOrder_money()));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same title string so the analytics services can pair the
        // visit.
        StatSDKService.onPageStart(this, getString(R.string.confirm_order_text), "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onPageStart(this, getString(R.string.confirm_order_text));
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatSDKService.onPageEnd(this, getString(R.string.confirm_order_text), "YOUR_BAIDU_STAT_APP_KEY");
        StatService.onPageEnd(this, getString(R.string.confirm_order_text));
    }


}
