/*
 * Decides where the app goes at start-up, after an optional update check. With network, setUpViews
 * asks UserAPI for an update, and success or failed then either opens an update dialog or calls
 * init. init reads two stored first-run flags and posts one delayed message to mHandler, which
 * opens the guide, login or main screen and finishes this one. Accepting an update starts and
 * binds DownloadService, whose callback can finish this screen or post a screen code to mHandler.
 */
package com.dorrafen.iyijigou.activity;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrafen.iyijigou.Constants;
import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.YIApplication;
import com.dorrafen.iyijigou.api.UserAPI;
import com.dorrafen.iyijigou.bean.BaseModel;
import com.dorrafen.iyijigou.bean.UpDataBean;
import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.service.DownloadService;
import com.dorrafen.iyijigou.ui.WarningDialog;
import com.dorrafen.iyijigou.utils.DeviceUtil;
import com.dorrafen.iyijigou.utils.IntentUtils;
import com.dorrafen.iyijigou.utils.MyApp;
import com.dorrafen.iyijigou.utils.SPUtils;

/**
 * 开机动画Activity
 */
public class SplashActivity extends BaseActivity {

	/**
	 * 去登录界面
	 */
	private static final int GO_LOGIN = 1000;
	/**
	 * 去引导界面
	 */
	private static final int GO_GUIDE = 1001;
	/**
	 * 去主界面
	 */
	private static final int GO_HOME = 1002;
	/**
	 * 延迟2秒
	 */
	private static final long SPLASH_DELAY_MILLIS = 2000;

	//判断程序是否第一次运行
	boolean isFirstIn = false;
	/**
	 * 第一次启动app
	 */
	// 保存引导页
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	private DownloadService.DownloadBinder binder;

	/**
	 * Handler:跳转到不同界面
	 */
	private Handler mHandler = new Handler() {

		// Each known code opens one screen and finishes the splash; any other what value falls
		// through the switch and nothing happens.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_LOGIN:
					goLogin();
					break;
				case GO_GUIDE:
					goGuide();
					break;
				case GO_HOME:
					goHome();
					break;
			}
		}
	};

	/**
	 * 代码初始化
	 */
	private void init() {
		// 读取SharedPreferences中需要的数据

		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// Defaults to true, so with no stored value (a fresh install) the guide is chosen; this
		// file never writes the flag.
		isFirstIn = preferences.getBoolean("isFirstIn", true);

		// Only read when isFirstIn is false: isFirstInMain true posts GO_HOME, false posts
		// GO_LOGIN, each taking effect 2000 ms later.
		boolean isFirstInMain=SPUtils.getComment(context).getBoolean("isFirstInMain",false);
		// 判断程序与第几次运行，如果是第一次运行则跳转到引导界面，否则跳转到登录或主界面

		if (!isFirstIn) {
			if(!isFirstInMain){
				// 使用Handler延迟2秒后跳转到登录界面
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, SPLASH_DELAY_MILLIS);
			}else {
				// 使用Handler延迟2秒后跳转到MainActivity
				mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
			}
		} else
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);

	}

	/**
	 * 跳转到登录界面
	 */
	private void goLogin() {
		//登录界面
		IntentUtils.startActivity(SplashActivity.this,LoginActivity.class,"IS_FROM_LOGIN",true);
		SplashActivity.this.finish();
	}


	/**
	 * 跳转到主界面
	 */
	private void goHome() {
		IntentUtils.startActivity(SplashActivity.this, MainActivity.class,"IS_FROM_LOGIN",false);
		SplashActivity.this.finish();
	}

	/**
	 * 跳转到引导界面
	 */
	private void goGuide() {
		Intent mIntent = new Intent(SplashActivity.this, GuideActivity.class);
		SplashActivity.this.startActivity(mIntent);
		SplashActivity.this.finish();
	}


	@Override
	void beforeCreateView() {
		isNeesChangeTheme = false;

	}

	@Override
	int getContentViewId() {
		return R.layout.activity_splash;
	}

	@Override
	void setUpViews() {
		// With no network, no update check runs and the splash goes straight on.
		if (isNetvaiable()) {
			// This activity is passed as the receiver, so the reply arrives through success or
			// failed below.
			UserAPI.checkUpdate("","","",this,null);
		} else {
			init();
		}
	}

	@Override
	void setUpListener() {

	}
	WarningDialog dialog;
	/**
	 * Optional update prompt: both buttons end in init, so start-up carries on whether or not the
	 * user accepts.
	 */
	public void upData1(){
		dialog=new WarningDialog(context);
		dialog.showTwoBtnDialog(R.drawable.ic_warning,getString(R.string.banbengengxin),getString(R.string.sure),getString(R.string.cancel));
		dialog.setOkListener(new IDialogOKListener() {
			@Override
			public void OnClickSuccessBtn(Object data) {
				if (isNetvaiable()){
					MyApp.flag1=true;
					MyApp.setDownload(true);
					// isDestroy starts true and is not changed in this file. Starting keeps the
					// service running on its own; binding lets it report back through callback.
					if (isDestroy&&MyApp.isDownload()) {
						Intent it=new Intent(SplashActivity.this,DownloadService.class);
						startService(it);
						bindService(it, conn, BIND_AUTO_CREATE);
					}
				}
				init();
			}
		});
		dialog.setCancleListener(new IDialogCancleListener() {
			@Override
			public void OnClickCancleBtn() {
				dialog.dismiss();
				init();
			}
		});
		dialog.show();
	}
	/**
	 * Forced update prompt: touches outside do not close it and every key is consumed, so only its
	 * buttons leave it; cancel exits the app instead of continuing.
	 */
	public void upData(){
		dialog=new WarningDialog(context);
		dialog.showTwoBtnDialog(R.drawable.ic_warning,getString(R.string.banbengengxin),getString(R.string.sure),getString(R.string.cancel));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOkListener(new IDialogOKListener() {
			@Override
			public void OnClickSuccessBtn(Object data) {
				if (isNetvaiable()){
					MyApp.flag1=true;
					MyApp.setDownload(true);
					if (isDestroy&&MyApp.isDownload()) {
						Intent it=new Intent(SplashActivity.this,DownloadService.class);
						startService(it);
						bindService(it, conn, BIND_AUTO_CREATE);
					}
				}
				init();
			}
		});
		dialog.setCancleListener(new IDialogCancleListener() {
			@Override
			public void OnClickCancleBtn() {
				dialog.dismiss();
				YIApplication.exit();
				SplashActivity.this.finish();
			}
		});
		dialog.show();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//禁止点击返回
				return true;

			}
		});
	}
	@Override
	public void success(int what, String result) {
		super.success(what, result);
		// A reply that comes after the user has left the splash is dropped.
		if (!checkActivity()) return;
		// A refused reply (its message is shown) goes on to the next screen as well.
		if (validateJson(result)==null) {
			init();
			return;
		}
		BaseModel base= JSONObject.parseObject(result, BaseModel.class);
		switch (base.status){
			case 0://成功
				// An empty payload means no update: "{}" is caught by equals, and any data of two
				// characters or fewer by the length test, both going to init.
				if (!base.data.equals("{}")&&base.data.length()>2) {
					UpDataBean updata= JSON.parseObject(base.data, UpDataBean.class);
					// The forced flag is checked before any version comparison. Example: installed
					// version 5 and reply version_code 6 with is_coerce_update 0 gives the
					// optional dialog, while version_code 5 gives init.
					if (updata.is_coerce_update==1){//强制更新
						Constants.UPDATA_URL=updata.url;
						upData();
					}else if (updata.version_code>DeviceUtil.getVersionCode(context)){//可选更新
						Constants.UPDATA_URL=updata.url;
						upData1();
					}else{//已经更新至最新版本
						init();
					}
				}else{
					init();
				}
				break;
			// validateJson lets only status 0 through.
			default:
				break;
		}
	}

	@Override
	public void failed(String error) {
		super.failed(error);
		// A failed update check does not hold up the start.
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The started service goes on downloading; this screen no longer takes its results.
		if (isBinded) {
			// The callback is cleared before unbinding so the still-running service stops calling
			// into this destroyed screen.
			binder.addCallback(null);
			unbindService(conn);
		}
	}

	// 下载服务连接
	ServiceConnection conn=new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded=false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder= (DownloadService.DownloadBinder) service;
			isBinded=true;
			binder.addCallback(callback);
			binder.start();
		}
	};

	private String downloadUrl;
	private boolean isBinded;
	private boolean isDestroy=true;
	// 下载服务回调:"finish"则关闭,否则按返回的消息跳转
	private SetAcitvity.ICallbackResult callback=new SetAcitvity.ICallbackResult() {
		@Override
		public void OnBackResult(Object o) {
			if ("finish".equals(o)){
				finish();
			}else{
				int type=((Integer) o).intValue();
				mHandler.sendEmptyMessage(type);
			}
		}
	};
}
