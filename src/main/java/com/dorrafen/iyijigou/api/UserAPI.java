/*
 * Holds the signed-in user's session and sends the account requests: login, registration and its
 * agreement, SMS codes, profile, logout, password reset and change, update check, about page and
 * points. The user and token are cached in static fields and loaded lazily from shared preferences
 * under the keys USER and TOKEN; when nothing is stored, JumpMain opens the login screen. Requests
 * made for the signed-in user read these through getAccountId and getToken, while login,
 * registration, code checks and password reset do not. clearUserAbout resets the caches and the
 * stored values after logout.
 */
package com.dorrafen.iyijigou.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.dorrafen.iyijigou.ConstantUrl;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.bean.User;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.SPUtils;

public class UserAPI extends BaseAPI {
	public static final int USER_REGISTER_AGREEMENT = 272;
	public static final int USER_REGISTER = 273;
	public static final int USER_LOGIN = 274;
	public static final int USER_GETMESSAGE_CODE = 275;
	public static final int USER_CHECK_MESSAGE_CODE = 276;
	public static final int USER_CHANEGE_ACCOUNTINFO = 277;
	public static final int USER_FORGET_PSD_ONE = 278;
	public static final int USER_FORGET_PSD_TWO = 279;
	public static final int USER_LOGOUT = 280;
	public static final int USER_CHANGE_PSD = 281;
	public static final int USER_INFO = 288;
	public static final int USER_GETMESSAGE_CODE2 = 289;
	public static final int UPDATE_TYPE = 290;
	public static final int USER_ABOUT = 291;
	public static final int USER_POINTS_LIST = 292;

	/**
	 * Cached user parsed from the USER preference; null until first read and again after
	 * clearUserAbout.
	 */
	private static User currentUser;
    
	/**
	 * Cached token; it is read from preferences again whenever it is null or empty.
	 */
	private static String token;
	
	public static User getCurrentUser() {
		Context context = YIApplication.getInstance();
		// Loads once: later calls return the cache without touching preferences until
		// clearUserAbout sets it back to null.
		if (currentUser == null) {
			SharedPreferences preferences = SPUtils.getComment(context);
			String userString = preferences.getString("USER", null);
			// An empty string counts as missing, just like an absent key, and opens the login
			// screen before null is returned.
			if (TextUtils.isEmpty(userString)) {
				JumpMain();
				return null;
			}
			// The stored text is JSON, parsed with fastjson into User and kept for later calls.
			currentUser = JSONObject.parseObject(userString,User.class);
		}
		return currentUser;
	}

	public static String getAccountId() {
		// Calls getCurrentUser only when the cache is empty, then appends "" to turn the id into a
		// String.
		if (currentUser == null) {
			currentUser=getCurrentUser();
		}
		return currentUser.getAccount_id()+"";
	}
	
	public static String getToken() {
		Context context = YIApplication.getInstance();
		// Reads preferences again while the cached token is null or empty, so an empty value is
		// never kept as the cache.
		if (TextUtils.isEmpty(token)) {
			SharedPreferences preferences = SPUtils.getComment(context);
			token = preferences.getString("TOKEN", null); 
		}
		// Only a null token, which getString returns for an absent key, opens the login screen;
		// the null is still returned to the caller.
		if(token==null){
			JumpMain();			
		}

		return token;
	}
	
	public static void userLogin(String username,String password,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Built by hand instead of with initParams, but with the same tt and vc values and no
		// account id or token, since none exist yet.
		RequestParams params = new RequestParams();
		params.put("account_name", username);
		params.put("psd", password);
		params.put("tt", "1");
		params.put("vc", "1");    
		post(ConstantUrl.User.LOGIN, params,handler,USER_LOGIN,loadingHanlder);
	}

	public static void userRegisterArgreement(IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		post(ConstantUrl.User.REGISTER_AGREEMENT, handler,USER_REGISTER_AGREEMENT,loadingHanlder);
	}

	public static void userRegister(String phone, String sms, String psd,
			String confirmPsd,String realName,String salemanPhone, String shopName, String idCard,
			String areaId, String address, IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The phone number doubles as the account name; account_id and token are sent as empty
		// strings.
		params.put("account_name", phone);
		params.put("sms_code", sms);
		params.put("psd",psd);
		params.put("confirm_psd",confirmPsd);
		params.put("tt", "1");
		params.put("account_id", "");
		params.put("token", "");
		params.put("real_name", realName);
		params.put("saleman_phone", salemanPhone);
		params.put("shop_name", shopName);
		params.put("id_card", idCard);
		params.put("area_id", areaId);
		params.put("address", address);
		post(ConstantUrl.User.REGISTER, params,handler,USER_REGISTER,loadingHanlder);
	}

	public static void userGetCode(String phone, String smeType, String accountId,
			IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Sends no tt or vc, and the caller supplies the account id.
		RequestParams params = new RequestParams();
		params.put("msg_type", smeType);
		params.put("phone", phone);
		params.put("account_id", accountId);
		post(ConstantUrl.User.GETMESSAGE_CODE, params, handler,USER_GETMESSAGE_CODE,loadingHanlder);

	}

	public static void userCheckCode(String phone,String smsCode, IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = new RequestParams();
		params.put("tt", "1");
		params.put("phone", phone);
		// Sent as an empty string, because code checking happens before an account is known.
		params.put("account_id", "");
		params.put("sms_code", smsCode);
		params.put("vc", "1");
		post(ConstantUrl.User.CHECKMESSAGE_CODE, params, handler,USER_CHECK_MESSAGE_CODE,loadingHanlder);
	}
	/**
	 * 获取用户信息
	 */
	public static void getUserInfo(IAsyncHttpResponseHandler handler) {
		RequestParams params = initParams();
		params.put("account_id", getAccountId());
		params.put("token", getToken());
		post(ConstantUrl.User.GET_ACCOUNT_INFO, params, handler,USER_INFO,null);
	}
	
	/**
	 * 用户注销
	 */
	public static void userLogout(IAsyncHttpResponseHandler handler) {
		// Starts from a bare RequestParams, so logout carries only account_id and token, without
		// tt and vc.
		RequestParams params = new RequestParams();
		params.put("account_id",getAccountId());
		params.put("token", getToken());
		post(ConstantUrl.User.LOGOUT, params, handler,USER_LOGOUT,null);
	}
    /**
     * 修改用户信息
     * @param name
     * @param sex
     * @param handler
     */
	public static void changeAccountInfo(String name, String sex,
			IAsyncHttpResponseHandler handler, Handler loadingHanlder) {
				RequestParams params = new RequestParams();
				params.put("account_id", getAccountId());
				params.put("token", getToken());
				params.put("account_name", name);
				params.put("sex", sex);
				post(ConstantUrl.User.CHANGE_ACCOUNT_INFO, params, handler,USER_CHANEGE_ACCOUNTINFO,loadingHanlder);
	}
	
	/**
	 * 忘记密码
	 * @param phone
	 * @param smsCode
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void forgetPasswordOne(String phone,String smsCode,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Step one sends only the phone and SMS code; step two below repeats both and adds the new
		// password pair.
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("sms_code", smsCode);
		post(ConstantUrl.User.FORGET_PSD_ONE, params, handler,USER_FORGET_PSD_ONE,loadingHanlder);
	}
	/**
	 * 忘记密码
	 * @param phone
	 * @param smsCode
	 * @param psd
	 * @param confirmPsd
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void forgetPasswordTwo(String phone,String smsCode,String psd,String confirmPsd,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("sms_code", smsCode);
		params.put("psd", psd);
		params.put("confirm_psd", confirmPsd);
		post(ConstantUrl.User.FORGET_PSD_TWO, params, handler,USER_FORGET_PSD_TWO,loadingHanlder);
	}
	/**
	 * 修改密码
	 * @param password
	 * @param confirmPassword
	 * @param sms_code
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void changePsd(String sms_code,String password,String confirmPassword, IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = new RequestParams();
		params.put("account_id", getAccountId());
		params.put("token", getToken());
		params.put("sms_code", sms_code);
		params.put("psd", password);
		params.put("confirm_psd", confirmPassword);
		post(ConstantUrl.User.CHANGE_PSD, params, handler,USER_CHANGE_PSD,loadingHanlder);
	}
	/**
	 * 检测更新
	 * @param version
	 * @param channel_id
	 * @param sign
	 * @param handler
	 * @param loadingHanlder
	 */
	public static void checkUpdate(String version,String channel_id,String sign,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// sign is computed by the caller and sent as given.
		RequestParams params = new RequestParams();
		params.put("tt", "1");
		params.put("version", version);
		params.put("channel_id", channel_id);
		params.put("vc", "1");
		params.put("sign", sign);
		post(ConstantUrl.User.UPDATE, params, handler,UPDATE_TYPE,loadingHanlder);
	}
	
	/**
	 * 关于我们: data carries the page's web_url; like the agreement, sent without parameters
	 */
	public static void aboutYiji(IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		// Sent with no parameters at all, not even tt and vc.
		post(ConstantUrl.User.ABOUT, handler,USER_ABOUT,loadingHanlder);
	}

	/**
	 * 积分列表: the total and one page of the history, page size fixed at 10
	 */
	public static void getPointsList(int page,IAsyncHttpResponseHandler handler,Handler loadingHanlder) {
		RequestParams params = initParams();
		params.put("account_id", getAccountId());
		params.put("token", getToken());
		params.put("page", page+"");
		params.put("page_size", "10");
		post(ConstantUrl.User.POINTS_LIST, params, handler,USER_POINTS_LIST,loadingHanlder);
	}

   /**
    * 注销后清空保存的数据
    * @param context
    */
	public static void clearUserAbout(Context context) {
		// Clearing the static caches makes the next getCurrentUser and getToken calls read
		// preferences again.
		currentUser=null;
		token = null;
		// The four stored values are overwritten with empty strings rather than removed.
		SPUtils.putCommData(context, "USER", "");
		SPUtils.putCommData(context, "TOKEN", "");
		SPUtils.putCommData(context, "PHONE", "");
		SPUtils.putCommData(context, "PASSWORD", "");
	}
}
