/*
 * Shows one order's details and lets the user act on it according to the order's status. The order
 * is named by the "order_id" intent extra. setUpViews binds the views and fills the recipient rows
 * from the current user's profile, then calls loadData. loadData fetches the order with
 * OrderAPI.orderDetail; its success callback fills prices, the discount, products and gifts, and
 * wires the two bottom buttons. Every action button reuses one WarningDialog and only sends its
 * cancel, confirm or delete request after the user presses OK. When the server answers with status
 * 0, the activity sets RESULT_OK and finishes so the caller can refresh. onResume and onPause
 * report the start and end of the page to the statistics services.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.baidu.mtjstatsdk.StatSDKService;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.adapter.OrderItemAdapter;
import com.dorrafen.iyijigou.api.OrderAPI;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.OrderDetailData;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.ListViewHeight;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

public class OrderDetailsActivity extends BaseActivity
{
	
	/**
	 * Built anew on each successful detail load, from that response's product list.
	 */
	private OrderItemAdapter adapter;
	private TextView orderName,orderAddress,orderPhone,orderPayWay,orderTotalPrice,orderPayPrice,orderReduction;
	private ListView productList;
	private LinearLayout mLayoutTactics,mLayoutGifts,mGiftsParent,mTacticsParent;
	private String orderID;
	/**
	 * Stays null until the first successful detail response; the click handlers only run after it
	 * is set.
	 */
	private OrderDetailData orderDetail;
	private User user;
	/**
	 * One dialog is shared by every action button. Each click resets its text and replaces its OK
	 * listener before showing it, so the OK press runs the action of the button last clicked.
	 */
	private WarningDialog dialog;
	private RelativeLayout statusLayout;
	private TextView btnLeft,btnRight;
	
	@Override
	void beforeCreateView()
	{

	}
	
	@Override
	int getContentViewId()
	{
		return R.layout.activity_order_details;
	}
	
	@Override
	void setUpViews()
	{
		// Passed unchanged to every order request in this screen (detail, cancel, confirm,
		// delete). If the extra is absent, the requests get null.
		orderID=getIntent().getStringExtra("order_id");
		user=UserAPI.getCurrentUser();
		initHeadView(R.id.orderdetail_header,R.string.order_info,0,true);
		//结算商品信息集合
		mLayoutGifts=(LinearLayout)findViewById(R.id.orderdetail_zengpin_child);
		productList=(ListView)findViewById(R.id.orderdetail_productlist);
		mLayoutTactics=(LinearLayout)findViewById(R.id.orderdetail_zhengce_child);
		mGiftsParent=(LinearLayout)findViewById(R.id.orderdetail_zengpin_layout);
		mTacticsParent=(LinearLayout)findViewById(R.id.confirm_order_zhengce);
		
		//设置按钮状态
		statusLayout=(RelativeLayout)findViewById(R.id.rela_guige);;
		orderName=(TextView)findViewById(R.id.orderdetail_user);
		orderPhone=(TextView)findViewById(R.id.orderdetail_phone);
		orderAddress=(TextView)findViewById(R.id.orderdetail_aaddress);
		orderTotalPrice=(TextView)findViewById(R.id.orderdetail_total_price);
		orderPayPrice=(TextView)findViewById(R.id.orderdetails_pay_price);
		orderPayWay=(TextView)findViewById(R.id.orderdetails_payway);
		orderReduction=(TextView)findViewById(R.id.orderdetail_reduction);
		btnLeft=(TextView)findViewById(R.id.order_detail_leftstaute);
		btnRight=(TextView)findViewById(R.id.order_detail_rightstaute);

		// Recipient name, address and phone come from the logged-in user's profile, not from the
		// order response; getCurrentUser must not return null here. The address joins area_info
		// and address with no separator, e.g. "AreaX" + "Street 5" gives "AreaXStreet 5".
		orderName.setText(getString(R.string.recive_user_text, user.getAccount_name()));
		orderAddress.setText(getString(R.string.recive_address_text, user.getArea_info()+user.getAddress()));
		orderPhone.setText(user.getPhone());
		// Created before loadData so that the button listeners set up in its callback can refer to
		// it.
		dialog=new WarningDialog(context);

		// Must run after every findViewById above, because the success callback writes into those
		// views.
		loadData();
	}
	
	@Override
	void setUpListener()
	{

	}
	
	/**
	 * Sends the detail request only when isNetvaiable() is true; otherwise nothing is requested
	 * and the screen keeps just the recipient rows.
	 */
	private void loadData()
	{
		if (isNetvaiable())
		{
			OrderAPI.orderDetail(orderID, new IAsyncHttpResponseHandler()
			{
				
				@Override
				public void success(int type, final String json)
				{
					// Parsing only goes ahead when validateJson returns non-null. The envelope's
					// data string is then parsed a second time into OrderDetailData.
					if(validateJson(json)!=null)
					{
						BaseModel base=JSONObject.parseObject(json,BaseModel.class);
						orderDetail=JSONObject.parseObject(base.data,OrderDetailData.class);

						// Both prices go through StringUtils.formatPriceD2S with a "¥" prefix:
						// original total first, then the amount actually paid.
						orderTotalPrice.setText("¥"+StringUtils.formatPriceD2S(orderDetail.getOrder_original_money()));//原价
						orderPayPrice.setText("¥"+ StringUtils.formatPriceD2S(orderDetail.getOrder_money()));//实付款
						orderPayWay.setText(getString(R.string.orderdetail_payway, orderDetail.getOrder_pay_way_desc()));
						
						// The discount row shows only for a strictly positive amount. Zero or a
						// negative amount hides the whole discount block rather than showing ¥0.
						if (orderDetail.getDiscount_all_money()>0)
						{
							orderReduction.setText("¥"+ StringUtils.formatPriceD2S(orderDetail.getDiscount_all_money()));//优惠金额
						} else
						{
							mTacticsParent.setVisibility(View.GONE);
						}
						// The adapter is created from the order's product list; the third argument
						// 2 is passed through as given.
						adapter=new OrderItemAdapter(orderDetail.getProduct_info(), context,2);
						productList.setAdapter(adapter);
						// Runs after setAdapter so that ListViewHeight measures the rows of the
						// new adapter.
						ListViewHeight.setListViewHeight(productList, false);
						//设置赠品
						if (orderDetail.getGift_data()==null||orderDetail.getGift_data().size()<1)
						{	
							mGiftsParent.setVisibility(View.GONE);
							
						} else
						{
							
							// Each gift inflates one row that is appended to mLayoutGifts. Rows
							// are added to whatever the layout already holds.
							for (int i = 0; i < orderDetail.getGift_data().size(); i++)
							{
								View view=View.inflate(context, R.layout.item_gfits_info, null);
								view.setBackgroundColor(getResources().getColor(R.color.bg));
								TextView name=(TextView)view.findViewById(R.id.gifts_name);
								TextView desc=(TextView)view.findViewById(R.id.gifts_count);
								// Gift names are cut to a single line ending in an ellipsis, so
								// long names do not grow the row.
								name.setMaxLines(1);
								name.setEllipsize(TextUtils.TruncateAt.END);
								name.setText(getResources().getString(R.string.gift_text, orderDetail.getGift_data().get(i).getGift_name()));
								// The count is shown as "x" followed by the number, e.g. 3 becomes
								// "x3".
								desc.setText("x" + orderDetail.getGift_data().get(i).getGift_number());
								mLayoutGifts.addView(view);
							}
						}
						//设置订单状态
						if (orderDetail.getOrder_status()==2)//待付款关闭订单与去付款
						{
							// Left button: cancel order. It asks for confirmation first, then
							// calls OrderAPI.orderCancel.
							btnLeft.setText(R.string.orderlist_cancelorder);
							btnLeft.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// The dialog text and its OK listener are set on every click,
									// but the dialog only appears if the network is available at
									// that moment.
									dialog.showTwoBtnDialog(R.drawable.ic_warning, getString(R.string.orderlist_surecancel), getString(R.string.sure), getString(R.string.cancel));
									dialog.setOkListener(new IDialogOKListener()
									{
										
										@Override
										public void OnClickSuccessBtn(Object obj)
										{
											OrderAPI.orderCancel(orderID, new IAsyncHttpResponseHandler()
											{
												
												@Override
												public void success(int type, String json)
												{
													// Status 0 means success. Any other status shows the
													// server's msg, and the user stays on the page.
													BaseModel base=JSONObject.parseObject(json, BaseModel.class);
													if (base.status==0)
													{
														// The empty RESULT_OK intent tells the caller that
														// the order changed before this screen closes.
														setResult(RESULT_OK,new Intent());
														OrderDetailsActivity.this.finish();
													} else
													{
														T.showShort(context, base.msg);
													}
												}
												
												@Override
												public void start(int type)
												{

												}
												
												@Override
												public void finish(int type)
												{

												}
												
												@Override
												public void failed(String error)
												{
													// A transport failure shows a generic system error,
													// not the server message.
													T.showShort(context, R.string.system_error);
												}
											}, getLoading(R.string.watting_hint));
										}
									});
									if (isNetvaiable())
									{
										dialog.show();
									}
								}
							});
							
							btnRight.setText(R.string.orderlist_gopay);
							btnRight.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View arg0)
								{
									T.showShort(context,"此功能还未开放，敬请期待！");
								}
							});
						}else if (orderDetail.getOrder_status()==3)//待发货，联系客服与取消订单
						{
							// Awaiting shipment: the left button calls customer service and the
							// right button cancels the order.
							btnLeft.setText(R.string.orderlsit_call);
							btnLeft.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// ACTION_CALL dials at once, with no dialer step, using the
									// hotline from the current user's profile; Android requires
									// the CALL_PHONE permission for this.
									Intent phone_intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+UserAPI.getCurrentUser().getService_hot_line()));
									startActivity(phone_intent);
								}
							});
							
							btnRight.setText(R.string.orderlist_cancelorder);
							btnRight.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									dialog.showTwoBtnDialog(R.drawable.ic_warning,getString(R.string.orderlist_surecancel), getString(R.string.sure), getString(R.string.cancel));
									dialog.setOkListener(new IDialogOKListener()
									{
										
										@Override
										public void OnClickSuccessBtn(Object obj)
										{
											// Same cancel flow as for status 2:
											// OrderAPI.orderCancel, then finish with RESULT_OK on
											// status 0.
											OrderAPI.orderCancel(orderID, new IAsyncHttpResponseHandler()
											{
												
												@Override
												public void success(int type, String json)
												{
													BaseModel base=JSONObject.parseObject(json, BaseModel.class);
													if (base.status==0)
													{
														setResult(RESULT_OK,new Intent());
														OrderDetailsActivity.this.finish();
													} else
													{
														T.showShort(context, base.msg);
													}
												}
												
												@Override
												public void start(int type)
												{

												}
												
												@Override
												public void finish(int type)
												{

												}
												
												@Override
												public void failed(String error)
												{
													T.showShort(context, R.string.system_error);
												}
											}, getLoading(R.string.watting_hint));
										}
									});
									
									if (isNetvaiable())
									{
										dialog.show();
									}
								}
							});

						}else if (orderDetail.getOrder_status()==4)//待收货，联系客服与确认收货
						{
							// Awaiting receipt: the left button calls customer service and the
							// right button confirms delivery.
							btnLeft.setText(R.string.orderlsit_call);
							btnLeft.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									Intent phone_intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+UserAPI.getCurrentUser().getService_hot_line()));
									startActivity(phone_intent);
								}
							});
							
							btnRight.setText(R.string.orderlist_confirmreceipt);
							btnRight.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									// Uses the confirm-receipt prompt and, once OK is pressed,
									// calls OrderAPI.orderConfirm instead of orderCancel.
									dialog.showTwoBtnDialog(R.drawable.ic_warning,getString(R.string.orderlist_suregoods), getString(R.string.sure), getString(R.string.cancel));
									dialog.setOkListener(new IDialogOKListener()
									{
										
										@Override
										public void OnClickSuccessBtn(Object obj)
										{
											
											OrderAPI.orderConfirm(orderID, new IAsyncHttpResponseHandler()
											{
												
												@Override
												public void success(int type, String json)
												{
													BaseModel base=JSONObject.parseObject(json, BaseModel.class);
													if (base.status==0)
													{
														// A confirmed receipt closes the screen with
														// RESULT_OK, just as a cancel does.
														setResult(RESULT_OK,new Intent());
														OrderDetailsActivity.this.finish();
													} else
													{
														T.showShort(context, base.msg);
													}
												}
												
												@Override
												public void start(int type)
												{

												}
												
												@Override
												public void finish(int type)
												{

												}
												
												@Override
												public void failed(String error)
												{
													T.showShort(context, R.string.system_error);
												}
											}, getLoading(R.string.watting_hint));
										}
									});
									
									if (isNetvaiable())
									{
										dialog.show();
									}
								}
							});

						}else if (orderDetail.getOrder_status()==6)
						{//交易完成
							// A completed order (status 6) hides the whole button bar, so no
							// action is offered.
							statusLayout.setVisibility(View.GONE);
						} else
						{
							// Any status not handled above (not 2, 3, 4 or 6): the right button
							// becomes the customer-service call.
							btnRight.setText(R.string.orderlsit_call);
							btnRight.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View v)
								{
									Intent phone_intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+UserAPI.getCurrentUser().getService_hot_line()));
									startActivity(phone_intent);
								}
							});
							
							btnLeft.setVisibility(View.GONE);
							btnLeft.setOnClickListener(new View.OnClickListener()
							{
								
								@Override
								public void onClick(View arg0)
								{
									// The delete prompt uses the orderlist_suredelete text and
									// leads to OrderAPI.orderDelete.
									dialog.showTwoBtnDialog(R.drawable.ic_warning,getString(R.string.orderlist_suredelete), getString(R.string.sure), getString(R.string.cancel));
									dialog.setOkListener(new IDialogOKListener()
									{
										
										@Override
										public void OnClickSuccessBtn(Object obj)
										{
											OrderAPI.orderDelete(orderID, new IAsyncHttpResponseHandler()
											{
												
												@Override
												public void success(int type, String json)
												{
													BaseModel base=JSONObject.parseObject(json, BaseModel.class);
													if (base.status==0)
													{
														// After a successful delete the caller gets
														// RESULT_OK and this screen closes.
														setResult(RESULT_OK,new Intent());
														OrderDetailsActivity.this.finish();
													} else
													{
														T.showShort(context, base.msg);
													}
												}
												
												@Override
												public void start(int type)
												{

												}
												
												@Override
												public void finish(int type)
												{

												}
												
												@Override
												public void failed(String error)
												{
													T.showShort(context, R.string.system_error);
												}
											}, getLoading(R.string.watting_hint));
										}
									});
									
									if (isNetvaiable())
									{
										dialog.show();
										
									}
								}
							});

						}
					}
					
				}
				
				@Override
				public void start(int type)
				{

				}
				
				@Override
				public void finish(int type)
				{

				}
				
				@Override
				public void failed(String error)
				{
					// If the detail request fails, a load-error toast is shown. Prices, products
					// and buttons then keep their layout defaults.
					T.showShort(context, R.string.orderlist_geterror);
				}
			}, getLoading(R.string.watting_hint));
		}

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// This page start is paired with the end call in onPause, using the same page title and
		// key string so the two calls match.
		StatSDKService.onPageStart(this, getString(R.string.order_info), "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageStart(this, getString(R.string.order_info));
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		StatSDKService.onPageEnd(this, getString(R.string.order_info), "YOUR_BAIDU_STAT_APP_KEY");
		StatService.onPageEnd(this, getString(R.string.order_info));
	}
}
