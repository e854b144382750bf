/*
 * Binds each OrderData row to item_orderlist: its number, a status label, product count, total
 * money and a nested product list. It also wires the action buttons by status: cancel and pay for
 * 2, cancel for 3, confirm receipt for 4, and delete for every other value. Each action fills the
 * one shared WarningDialog, rebinds its OK listener to the clicked item, and shows the dialog only
 * if the network check passes. On OK the OrderAPI request is sent. A reply with status 0 either
 * updates the item in place or removes it, and then the list is redrawn. Which of the two happens
 * depends on the string set through changeOrderStatus.
 */
package com.dorrafen.iyijigou.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.api.OrderAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.OrderData;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.ListViewHeight;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.StringUtils;
import com.dorrafen.iyijigou.utils.T;

import java.util.List;

public class OrderListAdapter extends ListAdapter<OrderData> {
	/**
	 * Context kept for string lookups, toasts and the NetUtils checks made inside the click
	 * handlers.
	 */
	private Context ctx;
	/**
	 * One dialog is created per adapter and shared by all rows. Every click handler calls
	 * setOkListener before show, so OK acts on the row clicked last.
	 */
	private WarningDialog dialog;
	/**
	 * Filter compared with "1" in the cancel and confirm success handlers. It must be set through
	 * changeOrderStatus before such a reply arrives, because those handlers call equals on it.
	 */
	private String orderStatus;
	public OrderListAdapter(List<OrderData> items, Context ctx) {
		super(items, ctx);
		this.ctx = ctx;
		dialog = new WarningDialog(ctx);
	}

	@Override
	public int getContentViewId() {
		return R.layout.item_orderlist;
	}

	/**
	 * Value "1" makes a successful cancel or confirm keep the item with a new status, and any
	 * other value removes the item. The delete action does not read this filter.
	 */
	public void changeOrderStatus(String status) {
		orderStatus = status;
	}

	/**
	 * Looks up the row's child views once per inflated row, so setItemView can fill them. The
	 * position and parent arguments are not read.
	 */
	@Override
	public OrderListHolder getHoldView(int position, View contentView,
			ViewGroup parent) {
		OrderListHolder holder = new OrderListHolder();
		holder.orderID = (TextView) contentView
				.findViewById(R.id.item_orderlist_orderid);
		holder.orderStaute = (TextView) contentView
				.findViewById(R.id.item_orderlist_orderstatus);
		holder.orderNumber = (TextView) contentView
				.findViewById(R.id.item_orderlist_total);
		holder.orderPrice = (TextView) contentView
				.findViewById(R.id.item_orderlist_price);
		holder.orderChangeLeft = (TextView) contentView
				.findViewById(R.id.item_orderlist_delteorder);
		holder.orderChangeRight = (TextView) contentView
				.findViewById(R.id.item_orderlist_confirmorder);
		holder.productList = (ListView) contentView
				.findViewById(R.id.item_orderlist_product);
		holder.orderStatusLayout = (RelativeLayout) contentView
				.findViewById(R.id.item_orderlist_statuslayout);
		return holder;
	}

	@Override
	public void setItemView(final int position, final HolderView contentView,
			final OrderData item) {
		OrderListHolder holder = (OrderListHolder) contentView;
		String orderID = ctx.getString(R.string.orderlist_orderid);
		holder.orderID.setText(String.format(orderID, item.getOrder_no()));
		// Picks the label resource by status: -1 canceled, 2 watting_pay, 3 distribution, 4
		// already_send, 5 finished, 6 refuse. Any other value sets no label text here.
		if (item.getOrder_status() == -1) {
			holder.orderStaute.setText(R.string.canceled);
		} else if (item.getOrder_status() == 2) {
			holder.orderStaute.setText(R.string.watting_pay);
		} else if (item.getOrder_status() == 3) {
			holder.orderStaute.setText(R.string.distribution);
		} else if (item.getOrder_status() == 4) {
			holder.orderStaute.setText(R.string.already_send);
		} else if (item.getOrder_status() == 5) {
			holder.orderStaute.setText(R.string.finished);
		} else if (item.getOrder_status() == 6) {
			holder.orderStaute.setText(R.string.refuse);
		}
		String totalNumber = ctx.getString(R.string.orderlist_productnumber);
		holder.orderNumber.setText(String.format(totalNumber,
				item.getSubtotal_number()));
		holder.orderPrice.setText(""
				+ StringUtils.formatPriceD2S(item.getOrder_money()));
		// Each row gets a new OrderItemAdapter over this order's product_info. ListViewHeight is
		// then applied to the nested ListView after its adapter is attached.
		holder.productList.setAdapter(new OrderItemAdapter(item
				.getProduct_info(), ctx, 1));
		ListViewHeight.setListViewHeight(holder.productList, false);
		// Every branch below sets the status layout's visibility and the right button's text and
		// listener, so a reused row gets the settings for its new item. For example, status 4
		// shows confirm receipt. A successful confirm with filter "1" sets the item to 5, and the
		// redraw then takes the last branch.
		if (item.getOrder_status() == 2) {
			holder.orderStatusLayout.setVisibility(View.VISIBLE);
			holder.orderChangeLeft.setVisibility(View.VISIBLE);
			holder.orderChangeLeft.setText(R.string.orderlist_cancelorder);
			// For an unpaid order the left button is shown and cancels the order.
			holder.orderChangeLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dialog's text and buttons are set first. Then its OK listener is
					// replaced with one bound to this item, and only after that is the dialog
					// shown.
					dialog.showTwoBtnDialog(R.drawable.ic_warning,
							ctx.getString(R.string.orderlist_surecancel),
							ctx.getString(R.string.sure),
							ctx.getString(R.string.cancel));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {
							// The order id is sent as a string, built by concatenation. The
							// loading object from getLoading with the waiting hint goes along with
							// the handler.
							OrderAPI.orderCancel(item.getOrder_id() + "",
									new IAsyncHttpResponseHandler() {

										@Override
										public void success(int type,
												String result) {
											BaseModel base = JSONObject
													.parseObject(result,
															BaseModel.class);
											// Status 0 is success. With filter "1" the item stays
											// and becomes -1, so the redraw shows the canceled
											// label with the delete action; otherwise the item
											// leaves the list. Any other status shows the server's
											// msg.
											if (base.status == 0) {
												if(orderStatus.equals("1")){
													item
													.setOrder_status(-1);
												}else{
												remove(item);
												}
												notifyDataSetChanged();
											} else {
												T.showShort(ctx, base.msg);
											}
										}

										@Override
										public void start(int type) {

										}

										@Override
										public void failed(String error) {
											// A failed request only shows the system_error toast,
											// and the item is left unchanged.
											T.showShort(ctx, R.string.system_error);
										}

										@Override
										public void finish(int type) {

										}

									}, getLoading(R.string.watting_hint));
						}
					});
					// The dialog opens only when NetUtils.isConnected holds and either isWifi is
					// false or isWifiConnected is true. Otherwise a check_net toast appears and no
					// request is made.
					if (NetUtils.isConnected(ctx)
							&& (!NetUtils.isWifi(ctx) || NetUtils
									.isWifiConnected(ctx))) {
						dialog.show();
					} else {
						T.showShort(ctx, ctx.getResources().getString(R.string.check_net));
					}
				}
			});
			// The right button gets the gopay label, but its click only shows a toast and sends no
			// request.
			holder.orderChangeRight.setText(R.string.orderlist_gopay);
			holder.orderChangeRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					T.showShort(ctx, "此功能还未开放，敬请期待！");
				}
			});
		} else if (item.getOrder_status() == 3) {
			// Status 3 hides the left button and moves cancel to the right button, with the same
			// dialog, network check and reply handling as status 2.
			holder.orderStatusLayout.setVisibility(View.VISIBLE);
			holder.orderChangeLeft.setVisibility(View.GONE);
			holder.orderChangeRight.setText(R.string.orderlist_cancelorder);
			holder.orderChangeRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.showTwoBtnDialog(R.drawable.ic_warning,
							ctx.getString(R.string.orderlist_surecancel),
							ctx.getString(R.string.sure),
							ctx.getString(R.string.cancel));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {
							OrderAPI.orderCancel(item.getOrder_id() + "",
									new IAsyncHttpResponseHandler() {

										@Override
										public void success(int type,
												String result) {
											BaseModel base = JSONObject
													.parseObject(result,
															BaseModel.class);
											if (base.status == 0) {
												if(orderStatus.equals("1")){
													item
													.setOrder_status(-1);
												}else{
												remove(item);
												}
												notifyDataSetChanged();
											} else {
												T.showShort(ctx, base.msg);
											}
										}

										@Override
										public void start(int type) {

										}

										@Override
										public void failed(String error) {
											T.showShort(ctx, R.string.system_error);
										}

										@Override
										public void finish(int type) {

										}

									}, getLoading(R.string.watting_hint));
						}
					});
					if (NetUtils.isConnected(ctx)
							&& (!NetUtils.isWifi(ctx) || NetUtils
									.isWifiConnected(ctx))) {
						dialog.show();
					} else {
						T.showShort(ctx, ctx.getResources().getString(R.string.check_net));
					}
				}
			});
		} else if (item.getOrder_status() == 4) {
			// Status 4 uses the right button to confirm receipt through OrderAPI.orderConfirm.
			holder.orderStatusLayout.setVisibility(View.VISIBLE);
			holder.orderChangeLeft.setVisibility(View.GONE);
			holder.orderChangeRight.setText(R.string.orderlist_confirmreceipt);
			holder.orderChangeRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.showTwoBtnDialog(R.drawable.ic_warning,
							ctx.getString(R.string.orderlist_suregoods),
							ctx.getString(R.string.sure),
							ctx.getString(R.string.cancel));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {
							OrderAPI.orderConfirm(item.getOrder_id() + "",
									new IAsyncHttpResponseHandler() {

										@Override
										public void success(int type,
												String result) {
											BaseModel base = JSONObject
													.parseObject(result,
															BaseModel.class);
											// On success with filter "1" the item becomes 5, which
											// the redraw labels finished and shows with the delete
											// action. Under any other filter it is dropped from
											// the list.
											if (base.status == 0) {
												if(orderStatus.equals("1")){
													item
													.setOrder_status(5);
												}else{
												remove(item);
												}
												notifyDataSetChanged();
											} else {
												T.showShort(ctx, base.msg);
											}
										}

										@Override
										public void start(int type) {

										}

										@Override
										public void failed(String error) {
											T.showShort(ctx, R.string.system_error);
										}

										@Override
										public void finish(int type) {

										}

									}, getLoading(R.string.watting_hint));
						}
					});
					if (NetUtils.isConnected(ctx)
							&& (!NetUtils.isWifi(ctx) || NetUtils
									.isWifiConnected(ctx))) {
						dialog.show();
					} else {
						T.showShort(ctx, ctx.getResources().getString(R.string.check_net));
					}
				}
			});
		} else {
			// Statuses -1, 5, 6 and any unlisted value hide the status layout and set the right
			// button to delete the order.
			holder.orderStatusLayout.setVisibility(View.GONE);
			holder.orderChangeRight.setText(R.string.orderlist_deleteorder);
			holder.orderChangeRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.showTwoBtnDialog(R.drawable.ic_warning,
							ctx.getString(R.string.orderlist_suredelete),
							ctx.getString(R.string.sure),
							ctx.getString(R.string.cancel));
					dialog.setOkListener(new IDialogOKListener() {

						@Override
						public void OnClickSuccessBtn(Object o) {
							OrderAPI.orderDelete(item.getOrder_id() + "",
									new IAsyncHttpResponseHandler() {

										@Override
										public void success(int type,
												String result) {
											BaseModel base = JSONObject
													.parseObject(result,
															BaseModel.class);
											// A successful delete removes the item whatever the
											// filter holds.
											if (base.status == 0) {
												remove(item);
												notifyDataSetChanged();
											} else {
												T.showShort(ctx, base.msg);
											}
										}

										@Override
										public void start(int type) {

										}

										@Override
										public void failed(String error) {
											T.showShort(ctx, R.string.system_error);
										}

										@Override
										public void finish(int type) {

										}

									}, getLoading(R.string.watting_hint));
						}
					});
					if (NetUtils.isConnected(ctx)
							&& (!NetUtils.isWifi(ctx) || NetUtils
									.isWifiConnected(ctx))) {
						dialog.show();
					} else {
						T.showShort(ctx, ctx.getResources().getString(R.string.check_net));
					}
				}
			});
		}
	}

	/**
	 * Row views found in getHoldView. orderChangeLeft and orderChangeRight are the two action
	 * buttons whose text, visibility and listeners setItemView sets per status.
	 */
	class OrderListHolder extends HolderView {
		TextView orderID;
		TextView orderStaute;
		TextView orderNumber;
		TextView orderPrice;
		TextView orderChangeLeft;
		TextView orderChangeRight;
		ListView productList;
		RelativeLayout orderStatusLayout;
	}

}
