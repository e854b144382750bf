/*
 * Builds the cart requests (list, update, delete, add) on top of BaseAPI, each signed with the
 * cached account id and token, and keeps an app-wide cart count for display. The count changes
 * only through setCartNumber; no request here updates it.
 */
package com.dorrafen.iyijigou.api;

import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;

public class CartAPI extends BaseAPI {
	/**
	 * Shared static state for the whole app; it stays 0 until setCartNumber is called.
	 */
	private static int cartNumber=0;
	public static final int CART_LIST = 530;
	public static final int CART_DELETE = 531;
	public static final int CART_UPDATE = 532;
	public static final int ADD_CART = 533;
	
	public static String getCartNumber() {
		// Caps the badge text: 999 gives "999", 1000 gives "999+".
		if (cartNumber > 999) {
			return "999+";
		}
		return cartNumber + "";
	}
	public static int getCartNumberInt() {
		return cartNumber;
	}
	public static void setCartNumber(int cartNumber) {
		CartAPI.cartNumber = cartNumber;
	}
	/**
	 * 购物车数据
	 */
	public static void getCartList(IAsyncHttpResponseHandler handler) {
		// Same request as the overload below, but with no progress Handler.
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		post(ConstantUrl.Cart.CART_LIST,params,handler,CART_LIST,null);
	}
	
	/**
	 * 更新数据
	 */
	public static void updateItem(String cartId,String buyNumber,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		params.put("buy_number", buyNumber);
		params.put("cart_id", cartId);
		
		post(ConstantUrl.Cart.CART_UPDATE,params,handler,CART_UPDATE,loadingHanlder);
	}
	
	/**
	 * 获取购物车列表
	 */
	public static void getCartList(IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		post(ConstantUrl.Cart.CART_LIST,params,handler,CART_LIST,loadingHanlder);
	}
	
	/**
	 * 删除购物车
	 */
	public static void deleteItem(String cartId,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		// Deletion is an update that sets each listed cart item's quantity to zero: "12,15,20"
		// gives buy_number "0,0,0", and "12,15," splits into two parts and gives "0,0".
		String buyNumber="";
		int length = cartId.split(",").length;
		for (int i = 0; i < length; i++) {
			buyNumber=buyNumber+"0"+",";
		}
		// Drops the trailing comma; cartId must hold at least one id, so that the loop has
		// appended at least one "0," to trim.
		buyNumber = buyNumber.substring(0, buyNumber.length()-1);
		params.put("cart_id", cartId);
		params.put("token", UserAPI.getToken());
		params.put("buy_number", buyNumber);
		// Posted to the update URL but tagged CART_DELETE, so the listener can tell it from a
		// quantity change.
		post(ConstantUrl.Cart.CART_UPDATE,params,handler,CART_DELETE,loadingHanlder);
	}
	/**
	 * 添加购物车
	 */
	public static void addCart(String productId,String buyNum,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId()+"");
		params.put("token", UserAPI.getToken());
		params.put("product_id", productId);
		params.put("buy_number", buyNum);
		post(ConstantUrl.Cart.ADD_CART,params,handler,ADD_CART,loadingHanlder);
	}
}
