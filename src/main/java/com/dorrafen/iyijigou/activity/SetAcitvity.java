/*
 * Settings screen for the image cache, a per-account image toggle, the version check with
 * download, and logout. The version check goes through UserAPI.checkUpdate, and its reply arrives
 * in success as UPDATE_TYPE. A newer version_code saves the URL to Constants.UPDATA_URL and opens
 * a confirm dialog, whose OK starts and binds DownloadService. Once the service is bound, conn
 * registers callback and starts the download, and callback relays progress to mHandler or closes
 * the screen. upData, clearImage and logouting all reuse the dialog field, so success dismisses
 * whichever of them was opened last.
 */
package com.dorrafen.iyijigou.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.dorrafen.iyijigou.utils.T;

import java.io.File;

public class SetAcitvity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * The installed version code; success compares it with the server's version_code to decide
	 * whether to offer an update.
	 */
	private int currentVersionCode;//当前版本Code
	private DownloadService.DownloadBinder binder;
	private boolean isBinded;//是否绑定
	private LinearLayout btn_check, ll_clear;
	private Context mContext;
	private ToggleButton toggleButton;
	private TextView tv_getversion_code, tv_size;
	WarningDialog dialog;
	WarningDialog update;//升级
	private String downloadUrl;//下载地址
	private boolean progressflag = true;//进度
	private boolean isDestroy = true;//是否销毁
	@Override
	void beforeCreateView() {
	}

	@Override
	int getContentViewId() {
		return R.layout.activity_set;
	}

	@Override
	void setUpViews() {
		mContext = this;
		initHeadView(R.id.nv_head, R.string.shezhi, 0, true);
		btn_check = (LinearLayout) findViewById(R.id.ll_update);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_clear.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		toggleButton = (ToggleButton) findViewById(R.id.togglebutton);
		tv_getversion_code = (TextView) findViewById(R.id.tv_getversion_code);
		tv_size = (TextView) findViewById(R.id.tv_size);
		File file = new File(Constants.CACHE_PATH);
		try {
			// Converts bytes to whole megabytes by integer division: 3,500,000 bytes gives 3417
			// KB, which gives 3 M. If any step fails, the text is left unset.
			long file_size = getFolderSize(file) / 1024 / 1024;
			tv_size.setText(file_size + "M");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_getversion_code.setText(DeviceUtil.getVersion(this));//版本号显示
		currentVersionCode = DeviceUtil.getVersionCode(this);
		// Per-account flag that onCheckedChanged stores under "IS_USPER_IMAGE", together with the
		// account id; the default is false, so the toggle starts off for an account that never set
		// it.
		boolean isHigthImg =(Boolean) SPUtils.getTagData(context, 
				UserAPI.getAccountId() + "", "IS_USPER_IMAGE", false);
		if (isHigthImg) {
			toggleButton.setChecked(true);
		} else {
			toggleButton.setChecked(false);
		}
	}

	private void init() {
		UserAPI.checkUpdate("", "", "", this, getLoading(R.string.watting_hint));//检测升级
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println(" notification  onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The started service goes on downloading; this screen no longer takes its results.
		if (isBinded) {
			binder.addCallback(null);
			unbindService(conn);
		}
	}

	@Override
	void setUpListener() {
		btn_check.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(this);
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
     
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_update:
			if (isNetvaiable()) {
				init();
			}
			break;
		case R.id.ll_clear:
			clearImage();
			break;
		case R.id.bt_finish:
			T.show(this, "finish", Toast.LENGTH_SHORT);
			break;
		}
	}

	// 开关监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SPUtils.putTagData(context, "IS_USPER_IMAGE", isChecked, 
				 UserAPI.getAccountId()+"");
	}

	public void upData() {
		dialog = new WarningDialog(context);
		dialog.showTwoBtnDialog(R.drawable.ic_warning,
				getString(R.string.banbengengxin), getString(R.string.sure),
				getString(R.string.cancel));
		dialog.setOkListener(new IDialogOKListener() {
			@Override
			public void OnClickSuccessBtn(Object obj) {
				// Acts only with a network; marks in MyApp that a download is wanted. Start and
				// bind use the same Intent, and it is the bind that gives conn the binder it needs
				// to register callback and begin.
				if (isNetvaiable()) {
					MyApp.flag1 = true;
					progressflag = true;
					MyApp.setDownload(true);
					if (isDestroy&&MyApp.isDownload()) {
						Intent it = new Intent(SetAcitvity.this,DownloadService.class);
						startService(it);
						bindService(it,conn,Context.BIND_AUTO_CREATE);
					}
				}
				
			}

		});
		dialog.setCancleListener(new IDialogCancleListener() {

			@Override
			public void OnClickCancleBtn() {

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 清除缓存
	public void clearImage() {
		// The size is measured before the dialog, so its message shows how much will be cleared;
		// it stays 0 if measuring fails.
		long file_size = 0;
		final File cacheFile = new File(Constants.CACHE_PATH);
		try {
			file_size = getFolderSize(cacheFile) / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = new WarningDialog(context);
		dialog.showTwoBtnDialog(R.drawable.ic_warning, "清除文件大小为：" + file_size
				+ "M", getString(R.string.sure), getString(R.string.cancel));
		dialog.setOkListener(new IDialogOKListener() {
			@Override
			public void OnClickSuccessBtn(Object obj) {
				// Clears both ImageLoader caches, then measures CACHE_PATH again so the row shows
				// what is left.
				ImageLoader.getInstance().clearDiskCache();//硬盘缓存
				ImageLoader.getInstance().clearMemoryCache();//内存缓存
				try {
					long file_size = getFolderSize(cacheFile) / 1024 / 1024;
					tv_size.setText(file_size + "M");
				} catch (Exception e) {
					e.printStackTrace();
				}
				T.show(SetAcitvity.this, "缓存已清空", Toast.LENGTH_SHORT);

			}
		});
		dialog.setCancleListener(new IDialogCancleListener() {
			@Override
			public void OnClickCancleBtn() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 获取文件夹大小
	 * @param file File实例
	 *           
	 * @return long 单位为字节 (bytes, so that subfolders add up before the caller rounds to M)
	 * @throws Exception
	 */
	public long getFolderSize(File file) throws Exception {
		// An empty folder returns 0. If file is not a readable directory, listFiles returns null
		// and the loop throws; both callers catch this.
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// 如果下面还有文件
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	// 完全注销
	public void logouting(View v) {
		dialog = new WarningDialog(context);
		dialog.showTwoBtnDialog(R.drawable.ic_warning,
				getString(R.string.completely_logout),
				getString(R.string.sure), getString(R.string.cancel));
		dialog.setOkListener(new IDialogOKListener() {
			@Override
			public void OnClickSuccessBtn(Object obj) {
				if (isNetvaiable()) {
					// Runs only with a network. The flag is written and UserAPI.clearUserAbout is
					// called right after the logout request goes out, without waiting for the
					// reply in success.
					setExist();//设置推广模块消息为 false
					UserAPI.userLogout(SetAcitvity.this);
					UserAPI.clearUserAbout(SetAcitvity.this.context);
				}
			}
		});
		dialog.setCancleListener(new IDialogCancleListener() {
			@Override
			public void OnClickCancleBtn() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void success(int type, String json) {
		super.success(type, json);
		switch (type) {
		case UserAPI.USER_LOGOUT:
			// Makes the finish button clickable on any logout reply. Status 0 dismisses the
			// dialog, starts LoginActivity and finishes this screen, all before
			// YIApplication.exit(); any other status shows the server's msg.
			findViewById(R.id.bt_finish).setClickable(true);
			if (validateJson(json)!=null){
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				if (base.status==0) {
					dialog.dismiss();
					IntentUtils.startActivity(mContext,LoginActivity.class);//跳转登录界面
					SetAcitvity.this.finish();
					YIApplication.exit();
				}
				else
					T.showShort(this, base.msg);
			}
			break;
		case UserAPI.UPDATE_TYPE://升级
			if (validateJson(json)!=null){
				BaseModel base = JSONObject.parseObject(json, BaseModel.class);
				if (base.status==0){
					UpDataBean updata =  JSON.parseObject(base.data, UpDataBean.class);
					// The update is offered only when the server's version_code is strictly
					// greater, for example 12 against an installed 11; an equal or lower code
					// shows the latest-version message.
					if (updata.version_code > currentVersionCode) {
						Constants.UPDATA_URL = updata.url;
						upData();
					} else {
						T.showShort(context, R.string.is_laest_version_text);
					}
				}else
					T.showShort(this, base.msg);
			}
			break;

		default:
			break;
		}
	}
	// 设置标索位string;方便推广页面查看
		private void setExist() {
			SharedPreferences preferences = SPUtils.getComment(context);
			SharedPreferences.Editor editor = preferences.edit();
			// commit writes synchronously, so the flag is stored before the logout calls that
			// follow.
			editor.putBoolean("isFirstInMain", false);
			editor.commit();
		}
		/**
		 * On connect, keeps the binder, registers the progress callback and starts the download;
		 * isBinded tells onDestroy whether it must unregister and unbind.
		 */
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				isBinded = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadService.DownloadBinder) service;
				isBinded = true;
				binder.addCallback(callback);
				binder.start();
			}
		};
		/**
		 * 下载监听
		 */
		private ICallbackResult callback = new ICallbackResult() {

			@Override
			public void OnBackResult(Object result) {
				// Results are either the string "finish", which closes this screen, or an Integer
				// that is sent to mHandler as the message's what. Any other type fails the cast.
				if ("finish".equals(result)) {
					finish();
				} else {
					int i = (Integer) result;
					mHandler.sendEmptyMessage(i);
				}
			}
		};

		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				if (progressflag) {
					
				}

			}
		};

		/**
		 * The callback type handed to the download binder through addCallback; the callback field
		 * above implements it.
		 */
		public interface ICallbackResult {
			void OnBackResult(Object result);
		}
}
