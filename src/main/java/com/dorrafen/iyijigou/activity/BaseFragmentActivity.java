/*
 * Fragment-based twin of the activity base: the same create-time template and ActivityUtils
 * registration, but with no HTTP callbacks. Bar tinting is applied unconditionally on KitKat and
 * later, before the beforeCreateView hook. Common preferences are loaded into commSp during
 * creation, and getUserSp derives per-user preferences from the USER_NAME stored there.
 */
package com.dorrafen.iyijigou.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.SystemBarTintManager;
import com.dorrafen.iyijigou.utils.ActivityUtils;
import com.dorrafen.iyijigou.utils.NetUtils;
import com.dorrafen.iyijigou.utils.SPUtils;

/**
 *1.Activity基类，都得继承此类,<br>
 *   通用控件最好在此初始化，<br>
 *   如headview<br>
 *   2.此类不能实现http的接口回调<br>
 *   若要用接口回调，请继承baseActivity，或自己实现IAsyncHttpResponseHandler接口<br>
 * */
public abstract class BaseFragmentActivity extends FragmentActivity {
	
	private SystemBarTintManager tintManager;
	Context context;
	protected SharedPreferences commSp;
	protected SharedPreferences userSp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no opt-out flag here, and the tint runs before beforeCreateView, so subclasses
		// cannot skip it.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.titleBar_color));
			tintManager.setStatusBarTintEnabled(true); 
		}
		beforeCreateView();
		setContentView(getContentViewId());
		context=this;
		// Set before setUpViews, so subclasses can read commSp there.
		commSp=SPUtils.getComment(this);
		ActivityUtils.add(this);
		setUpViews();
		setUpListener();
	}
	
	
	
	
	abstract void beforeCreateView();
	abstract int getContentViewId();
	abstract void setUpViews();
	abstract void setUpListener();
	
	/**
	 * 检查网络
	 * */
	boolean isNetvaiable(){
		// Checks connectivity only: there is no Wi-Fi check and no toast.
		if(NetUtils.isConnected(this)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Needs commSp, so call it only after onCreate; with no USER_NAME stored, userSp keeps its
	 * earlier value, which starts as null.
	 */
	public void getUserSp(){
		String userName=commSp.getString("USER_NAME", null);
		if(userName!=null){
			userSp=SPUtils.getByTag(context,userName);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtils.remove(this);
	}
	
	
}
