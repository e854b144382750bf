/*
 * Requests product data for the home screen (recommended items, banner, hot items), category
 * lists, keyword search, product detail, sale-event detail and recently bought items. Each method
 * builds params from initParams, adds the cached account id and, in most cases, the token, then
 * posts with a fixed type code. The three home-screen calls pass a null Handler, so they send no
 * progress messages.
 */
package com.dorrafen.iyijigou.api;

import android.os.Handler;

import com.loopj.android.http.RequestParams;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.L;

/**
 * Type codes 1025–1032 are passed back to listeners.
 */
public class ProductAPI extends BaseAPI{
	public final static int PRODUCE_LIST=1025;
	public static final int HOT_PRODUCT = 1026;
	public static final int RECOMMEND_PRODUCT = 1027;
	public static final int BANNER_SLIDE = 1028;
	public static final int PRODUCT_DETAIL = 1029;
	public static final int PRODUCT_GETSPECIAL_DETAIL = 1030;
	public static final int PRODUCT_GETSPECIAL_LIST = 1031;
	public static final int LATELY_BUY = 1032;
	
  
	
	/*
	 *获得热门推荐商品	 
	 */
	public static void getRecommendProdcut(IAsyncHttpResponseHandler handler) {
		
		RequestParams params = initParams();
		// Always the first page of three items; no paging parameter is exposed.
		params.put("page", "1");
		params.put("page_size", "3");
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		post(ConstantUrl.PRODUCT.RECOMMEND_PRODUCT,params,handler,RECOMMEND_PRODUCT,null);
	}
	
	
	
	public static void getIndexBanner(IAsyncHttpResponseHandler handler) {
		RequestParams params = initParams();
		// Only the account id is added; unlike the other requests here, no token is sent.
		params.put("account_id", UserAPI.getAccountId());
		post(ConstantUrl.PRODUCT.BANNER_SLIDE,params,handler,BANNER_SLIDE,null);
	}

/**
	 * 所有热门商品
	 * @param handler
	 */
	public static void getIndexHotProduct(IAsyncHttpResponseHandler handler) {
		RequestParams params = initParams();
		// Always the first page, fixed at 24 items.
		params.put("page", "1");
		params.put("page_size", "24");
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
        post(ConstantUrl.PRODUCT.HOT_PRODUCT,params,handler,HOT_PRODUCT,null);
	}
	
	/**
	 * 获取所有分类
	 * @param category_type
	 * @param is_show_level
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void productList(String category_type,String is_show_level,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("category_type", category_type);
		params.put("is_show_level", is_show_level);
		params.put("token", UserAPI.getToken());
		// Tagged PRODUCE_LIST, the same code serchData uses, so a listener that handles both
		// cannot tell them apart by type alone.
		post(ConstantUrl.PRODUCT.CATEGORY_LIST,params,handler,PRODUCE_LIST,loadingHanlder);
	}
	
	
	public static void serchData(String keyword,String category_id,String page,String order_fields,String order_type,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		L.i("分类"+category_id);
		L.i("搜索"+keyword);
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("keyword", keyword);
		params.put("category_id", category_id);
		// The caller passes page as text here, while getSpecialDetail takes an int and converts
		// it; the page size is fixed at 10.
		params.put("page", page);
		params.put("page_size", "10");
		params.put("order_fields", order_fields);
		// order_fields and order_type are sent as given, with no check that they are set.
		params.put("order_type", order_type);
		post(ConstantUrl.Search.SEARCH_LIST,params,handler,PRODUCE_LIST,loadingHanlder);
	}	
	
	/**
	 * 商品详情
	 * @param productId  商品id
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void getProductDetail(String productId,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		params.put("product_id", productId);
		post(ConstantUrl.PRODUCT.PRODUCT_DETAIL,params,handler,PRODUCT_DETAIL,loadingHanlder);
	}
	
	/*
	 * 特卖活动详情
	 */
	public static void getSpecialDetail(String sepceialId,int page,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", UserAPI.getAccountId());
		params.put("special_id", sepceialId);
		params.put("token",UserAPI.getToken());
		// page becomes text through +"": 3 sends "3", with 10 items per page.
		params.put("page",page+"");
		params.put("page_size","10");
		post(ConstantUrl.PRODUCT.GETSPECIAL_DETAIL,params,handler,PRODUCT_GETSPECIAL_DETAIL,loadingHanlder);
	}

	/**
	 * 最近购买: the account's bought products, grouped by date
	 */
	public static void getUserLastBuyProduct(IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		// Sends no paging fields, unlike the other list requests in this class.
		params.put("account_id", UserAPI.getAccountId());
		params.put("token", UserAPI.getToken());
		post(ConstantUrl.PRODUCT.LATELY_BUY,params,handler,LATELY_BUY,loadingHanlder);
	}
}
