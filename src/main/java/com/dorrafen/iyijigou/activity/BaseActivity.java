/*
 * Base activity whose onCreate runs a fixed template: first the beforeCreateView hook, then
 * optional translucent system bars with a tinted status bar, then the subclass layout, then shared
 * setup, and finally setUpViews followed by setUpListener. Each instance registers with
 * ActivityUtils on create and unregisters on destroy. Subclasses receive empty HTTP callbacks to
 * override, a lazily created loading handler reused across requests, and a JSON status check that
 * reports server errors itself.
 */
package com.dorrafen.iyijigou.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.SystemBarTintManager;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.listener.IAsyncHttpResponseHandler;
import com.dorrafen.iyijigou.listener.LoadingHanlder;
import com.dorrafen.iyijigou.ui.NavigationView;
import com.dorrafen.iyijigou.utils.ActivityUtils;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.T;
import com.dorrafen.iyijigou.utils.WeakReferenceActivity;

/**
 *1.Activity基类，都得继承此类,<br>
 *   通用控件最好在此初始化，<br>
 *   如headview<br>
 * */
public abstract class BaseActivity extends Activity implements IAsyncHttpResponseHandler{
	
	public boolean isNeesChangeTheme = true;
	private SystemBarTintManager tintManager;
	protected NavigationView headView ;
	private WeakReferenceActivity weakActivity;
	protected Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the theme check, so a subclass can set isNeesChangeTheme to false here;
		// context is still null at this point and in getContentViewId.
		beforeCreateView();
		if(isNeesChangeTheme&&android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.titleBar_color));
			tintManager.setStatusBarTintEnabled(true); 
		}
		setContentView(getContentViewId());
		weakActivity=new WeakReferenceActivity(this);
		context=this;
		ActivityUtils.add(this);
		setUpViews();
		setUpListener();
	}
	
	abstract void beforeCreateView();
	abstract int getContentViewId();
	
	abstract void setUpViews();
	abstract void setUpListener();
	
	public void initHeadView(int parentId,int titleId,int rightViewId,boolean isBack){
		headView =(NavigationView) findViewById(parentId);
		if(headView!=null){
			// A titleId of 0 falls back to app_name but hides it; a rightViewId of 0 passes true
			// as the second setMore argument.
			headView.setTitle(titleId==0?R.string.app_name:titleId, titleId==0?View.INVISIBLE:View.VISIBLE);
			headView.visibleBack(isBack);
			headView.setMore(rightViewId, rightViewId==0);
		}
	}
	/**
	 * 检查网络
	 * */
	boolean isNetvaiable(){
		// Fails, with the check_net toast, when there is no connection or when the network is
		// reported as Wi-Fi but Wi-Fi is not connected.
		if(NetUtils.isConnected(context)){
			if(NetUtils.isWifi(context)&&!NetUtils.isWifiConnected(context)){
				T.showShort(context,context.getResources().getString(R.string.check_net));
				return false;
			}else{
				return true;
			}
		}else{
			T.showShort(context,context.getResources().getString(R.string.check_net));
			return false;
		}
	}

	private LoadingHanlder handler;
	
	/**
	 * @param messageId setting -1 means nothing changed;
	 * */
	public LoadingHanlder getLoading(int messageId){
		// One handler per activity; -1 keeps the earlier title, so getLoading(X) then
		// getLoading(-1) still shows X.
		if(handler==null)
		handler=new LoadingHanlder(context);
		if(messageId!=-1){
			handler.setTitleId(messageId);
		}
		return handler;
	}
	

	
	@Override
	public void start(int reqId) {
		
	}

	@Override
	public void success(int reqId, String content) {
		// The return ends only this method; an override that calls super keeps running afterward.
		if(!checkActivity())
			return;
	}

	@Override
	public void failed(String error) {
		
	}

	@Override
	public void finish(int reqId) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.remove(this);
	}

	public BaseModel validateJson(String json){
		BaseModel base;
			base=JSONObject.parseObject(json,BaseModel.class);
			// A non-zero status toasts the server message and returns null, so callers treat null
			// as an error already shown.
			if(base.status!=0){
				T.showShort(context, base.msg);
				return null;
			}
			return base;
	}
	// 检测Activity是否可用
	public boolean checkActivity() {
		return weakActivity.checkActivityAvailable();
	}
}
