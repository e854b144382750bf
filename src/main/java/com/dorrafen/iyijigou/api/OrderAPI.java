/*
 * Sends order requests (detail, paged list, cancel, confirm, delete, copy) and the two checkout
 * requests that start from cart items, each through BaseAPI.post with the account id and token
 * from UserAPI. Each request carries its own type code, which is passed back to the listener. Only
 * SUBMIT_ORDER and CONFIRM_ORDER are public, so they are the only two that callers outside this
 * class can compare against by name.
 */
package com.dorrafen.iyijigou.api;

import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;

public class OrderAPI extends BaseAPI{
	public  static final int SUBMIT_ORDER = 791;
	public  static final int CONFIRM_ORDER = 792;
	/**
	 * Codes 785 to 790 are private, so the listener sees them only as plain ints.
	 */
	private static final int ORDER_DETAIL= 785;
	private static final int ORDER_LIST = 786;
	private static final int ORDER_CANCEL= 787;
	private static final int ORDER_DELETE = 788;
	private static final int ORDER_COPYORDER = 789;
	private static final int ORDER_CONFIRMORDER = 790;

	
	/**
	 * 订单详情
	 * @param orderId
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderDetail(String orderId,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		// account_id and token come from UserAPI's cached user, which is loaded from preferences
		// on first use.
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("order_id", orderId);
		post(ConstantUrl.Order.ORDER_DETAIL,params,handler,ORDER_DETAIL,loadingHanlder);
	}
	/**
	 * 订单列表
	 * @param order_status
	 * @param page
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderList(String order_status,int page,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		// page is sent as text with a fixed page size of 10; order_status is passed through
		// unchanged.
		params.put("page", page+"");
		params.put("page_size", "10");
		params.put("order_status", order_status);
		post(ConstantUrl.Order.ORDER_LIST,params,handler,ORDER_LIST,loadingHanlder);
	}
	
	/**
	 * 取消订单
	 * @param order_id
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderCancel(String order_id,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("order_id", order_id);
		post(ConstantUrl.Order.ORDER_CANCEL,params,handler,ORDER_CANCEL,loadingHanlder);
	}

	/**
	 * 确认订单
	 * @param order_id
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderConfirm(String order_id,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Confirms an existing order by order_id, unlike confirmOrder below, which works from
		// cart_id and uses the cart URL and CONFIRM_ORDER.
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("order_id", order_id);
		post(ConstantUrl.Order.ORDER_CONFIRMORDER,params,handler,ORDER_CONFIRMORDER,loadingHanlder);
	}
	/**
	 * 删除订单
	 * @param order_id
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderDelete(String order_id,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("order_id", order_id);
		post(ConstantUrl.Order.ORDER_DELETE,params,handler,ORDER_DELETE,loadingHanlder);
	}
	/**
	 * 复制订单
	 * @param order_id
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void orderCopyOrder(String order_id,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("order_id", order_id);
		post(ConstantUrl.Order.ORDER_COPYORDER,params,handler,ORDER_COPYORDER,loadingHanlder);
	}
	
	/**
	 * 提交订单
	 * @param cartId 
	 * @param salePhone
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void submitOrder(String cartId,String salePhone,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		// The sales phone is optional: null or "" leaves the field out instead of sending it
		// empty.
		if (!TextUtils.isEmpty(salePhone)) {
		   params.put("sales_man_phone", salePhone);
		}
		// The payment way is always sent as the fixed value "4"; callers cannot choose it here.
		params.put("order_pay_way", "4");
		params.put("cart_id", cartId);
		// Submission goes to the cart URL group under SUBMIT_ORDER, not to an Order URL.
		post(ConstantUrl.Cart.SUBMIT_ORDER,params,handler,SUBMIT_ORDER,loadingHanlder);
	}
	
	/**
	 * 确认订单
	 * @param cartId
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void confirmOrder(String cartId,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Sends only cart_id besides the common fields, to the cart URL group, tagged
		// CONFIRM_ORDER.
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		
		params.put("cart_id", cartId);
		
		
		post(ConstantUrl.Cart.CONFIRM_ORDER,params,handler,CONFIRM_ORDER,loadingHanlder);
	}

}
