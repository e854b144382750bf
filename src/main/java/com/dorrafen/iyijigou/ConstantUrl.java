/*
 * Builds every server address the app calls by appending a fixed path to BASE_URL, grouped by area
 * into nested holders for user accounts, products, search, cart and orders. It also turns image
 * paths from the server into addresses that can be fetched. BASE_URL is read from the system
 * property once, when this class is first initialized, so setting the property later changes no
 * address. The value is not a compile-time constant, so each nested holder computes its addresses
 * when that holder itself is initialized.
 */
package com.dorrafen.iyijigou;

/**
 * Addresses of the shop server. Every URL starts from {@link #BASE_URL}, which is this machine
 * unless the system property "iyijigou.server" names another base address.
 */
public class ConstantUrl {
	/**
	 * Paths are appended with no separator, so a base given through the property must end with a
	 * slash, as the default does.
	 */
	public static final String BASE_URL = System.getProperty("iyijigou.server", "http://127.0.0.1:8080/");

	public static class User {
		public static final String LOGIN = BASE_URL + "user/login";
		public static final String REGISTER_AGREEMENT = BASE_URL + "user/agreement";
		public static final String REGISTER = BASE_URL + "user/register";
		public static final String GETMESSAGE_CODE = BASE_URL + "user/getcode";
		public static final String CHECKMESSAGE_CODE = BASE_URL + "user/checkcode";
		public static final String GET_ACCOUNT_INFO = BASE_URL + "user/info";
		public static final String LOGOUT = BASE_URL + "user/logout";
		public static final String CHANGE_ACCOUNT_INFO = BASE_URL + "user/changeinfo";
		public static final String FORGET_PSD_ONE = BASE_URL + "user/forgetpsd1";
		public static final String FORGET_PSD_TWO = BASE_URL + "user/forgetpsd2";
		public static final String CHANGE_PSD = BASE_URL + "user/changepsd";
		public static final String UPDATE = BASE_URL + "user/update";
		public static final String ABOUT = BASE_URL + "user/about";
		public static final String POINTS_LIST = BASE_URL + "user/points";
	}

	public static class PRODUCT {
		public static final String RECOMMEND_PRODUCT = BASE_URL + "product/recommend";
		public static final String BANNER_SLIDE = BASE_URL + "product/banner";
		public static final String HOT_PRODUCT = BASE_URL + "product/hot";
		public static final String CATEGORY_LIST = BASE_URL + "product/category";
		public static final String PRODUCT_DETAIL = BASE_URL + "product/detail";
		public static final String GETSPECIAL_DETAIL = BASE_URL + "product/special";
		public static final String LATELY_BUY = BASE_URL + "product/lately";
	}

	public static class Search {
		public static final String SEARCH_LIST = BASE_URL + "search/list";
	}

	public static class Cart {
		public static final String CART_LIST = BASE_URL + "cart/list";
		public static final String CART_UPDATE = BASE_URL + "cart/update";
		public static final String ADD_CART = BASE_URL + "cart/add";
		public static final String SUBMIT_ORDER = BASE_URL + "cart/submit";
		public static final String CONFIRM_ORDER = BASE_URL + "cart/confirm";
	}

	public static class Order {
		public static final String ORDER_DETAIL = BASE_URL + "order/detail";
		public static final String ORDER_LIST = BASE_URL + "order/list";
		public static final String ORDER_CANCEL = BASE_URL + "order/cancel";
		public static final String ORDER_CONFIRMORDER = BASE_URL + "order/confirm";
		public static final String ORDER_DELETE = BASE_URL + "order/delete";
		public static final String ORDER_COPYORDER = BASE_URL + "order/copy";
	}

	/** The image at this path, as an address the image loader can fetch; absolute URLs pass as they are. */
	public static String getThumbnail(String imageUrl) {
		// Null and empty strings come back unchanged, and anything starting with "http", https
		// addresses included, is taken as already absolute.
		if (imageUrl == null || imageUrl.length() == 0 || imageUrl.startsWith("http")) {
			return imageUrl;
		}
		return BASE_URL + (imageUrl.startsWith("/") ? imageUrl.substring(1) : imageUrl);
	}
}
