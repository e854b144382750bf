/*
 * Shared HTTP layer for the API classes: every request goes through one static AsyncHttpClient,
 * and each call wraps the caller's IAsyncHttpResponseHandler in a BaseAsyncHttpResponseHandler
 * tagged with an int type code. The wrapper relays the library's callbacks in order (onStart, then
 * onSuccess or onFailure, then onFinish), posts progress messages to an optional Android Handler,
 * and passes the type back so one listener can tell its requests apart. Each wrapper stays
 * strongly reachable in inFlight from construction until onFinish. Subclasses build RequestParams,
 * usually from initParams, and call get, post or uploadFile.
 */
package com.dorrafen.iyijigou.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.activity.LoginActivity;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.impl.cookie.BasicClientCookie;

public class BaseAPI {
	/**
	 * The library's responder holds each handler only weakly, so a garbage collection before the
	 * reply reaches the main thread would drop it. Handlers stay here until onFinish.
	 */
	private static final Set<BaseAsyncHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<BaseAsyncHttpResponseHandler>());

	/**
	 * Bridges one request's library callbacks to the app listener; both loadingHandler and handler
	 * may be null, and each callback checks them before use.
	 */
	protected static class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
		private IAsyncHttpResponseHandler handler;
		private Handler loadingHandler;
		private int type;

		public BaseAsyncHttpResponseHandler(IAsyncHttpResponseHandler handler,
				int type, Handler loadingHandler) {
			this.handler = handler;
			this.type = type;
			this.loadingHandler = loadingHandler;
			// Registered in the constructor, which runs before the client call it is passed to, so
			// the wrapper cannot be collected while the reply is pending.
			inFlight.add(this);
		}

		@Override
		public void onFailure(Throwable arg0, String arg1) {
			super.onFailure(arg0, arg1);
			L.d(TAG, arg1);
			if(loadingHandler!=null){
				// stop the progress indicator
				loadingHandler.sendEmptyMessage(2064);
			}
			if (this.handler != null)
				this.handler.failed(arg1);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// onFinish follows both success and failure, so this is the single point where the
			// wrapper is released from inFlight.
			inFlight.remove(this);
			// onSuccess and onFailure have already sent 2064, so a non-null loadingHandler gets
			// that message twice for each request.
			if(loadingHandler!=null){
				loadingHandler.sendEmptyMessage(2064);
			}
			if (this.handler != null)
				this.handler.finish(this.type);
		}

		@Override
		public void onStart() {
			super.onStart();
			if(loadingHandler!=null){
				// start the progress indicator
				loadingHandler.sendEmptyMessage(2065);
			}
			if (this.handler != null)
				this.handler.start(this.type);
		}

		@Override
		public void onSuccess(String arg0) {
			super.onSuccess(arg0);
			L.d(TAG, arg0);
			if(loadingHandler!=null){
				loadingHandler.sendEmptyMessage(2064);
			}
			// isTimeOutAboutToken returns false for every input, so a non-null listener gets
			// success for every body the library delivers as a success, whether or not it is JSON.
			if(!isTimeOutAboutToken(arg0)){
				if (this.handler != null)
					this.handler.success(this.type, arg0);
			}

		}
	}

	public static final int DETAULT_COUNT = 10;

	private static final String TAG = "BaseAPI";
	/**
	 * One client for the whole app: cookie stores and other settings applied to it affect every
	 * request sent by any subclass.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	protected static void get(String url, RequestParams params,
			IAsyncHttpResponseHandler handler, int type,Handler loadingHandler) {
		client.get(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	protected static void get(String url, IAsyncHttpResponseHandler handler,
			int type,Handler loadingHandler) {
		client.get(url, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	protected static void post(String url, IAsyncHttpResponseHandler handler,
			int type,Handler loadingHandler) {
		client.post(url, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	protected static void post(String url, RequestParams params,
			IAsyncHttpResponseHandler handler, int type,Handler loadingHandler) {
		client.post(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}

	protected static RequestParams initParams() {
		// Every request built from here sends tt=1 and vc=1; callers add the account and token
		// fields on top.
		RequestParams params = new RequestParams();
		params.put("tt", "1");
		params.put("vc", "1");
		return params;
	}

	public void JsonEncode(IAsyncHttpResponseHandler handler) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("tt", "1");
		params.put("level", "0");
		params.put("name", "fire");
		JSONObject objec = new JSONObject(params);// 这里已经返回的是你要的类似字符串的JSON
		try {
			URLEncoder.encode(objec.toJSONString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

//	只是存cookie  用不到可以注销
	/**
	 * set cookie
	 * @param context
	 */
	protected static  void setCookieStore(Context context){
		// Replaces the shared client's cookie store, so the change holds for all requests made
		// afterwards, not just for the caller's.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        client.setCookieStore(myCookieStore);

        // And now set one of your cookies, for example:
        BasicClientCookie newCookie = new BasicClientCookie("cookiesare", "awesome");
        newCookie.setVersion(1);
        newCookie.setDomain("mydomain.com");
        newCookie.setPath("/");
        myCookieStore.addCookie(newCookie);
        // Any HTTP request you now make using this client will have the cookie 	attached
	}

	  /**
	   * upload file 
	   * @param url
	   * @param params
	   * @param file
	   * @param fileName
	   * @param handler
	   * @param type
	   */
    protected static void uploadFile(String url, RequestParams params,
			File file, String fileName, IAsyncHttpResponseHandler handler,
			int type,Handler loadingHandler) {
		// If the file cannot be opened, the caller is told through failed() and nothing is sent.
		// The stream is handed to params and is not closed here.
		FileInputStream myInputStream;
		try {
			myInputStream = new FileInputStream(file);
			params.put("secret_passwords", myInputStream, fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (handler != null)
				handler.failed(e.getMessage());
			return;
		}
		
		// Sent with HTTP PUT rather than POST, through the same wrapper as the other request
		// helpers.
		client.put(url, params, new BaseAsyncHttpResponseHandler(handler, type, loadingHandler));
	}
    protected static boolean isTimeOutAboutToken(String arg0){
    	try{
    		JSON.parseObject(arg0);
    	}catch (Exception e) {
		}
		return false;
    }
    
    protected static void JumpMain() {
    	// Uses the application context because this is static code with no Activity at hand;
    	// starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and
    	// CLEAR_TOP removes any activities above an existing LoginActivity in that task.
    	Context context = YIApplication.getInstance();
		Intent it = new Intent(context, LoginActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  
              | Intent.FLAG_ACTIVITY_NEW_TASK)  ;
		context.startActivity(it);
	}
}
