/*
 * Handler that shows or hides one non-cancelable loading dialog according to the what code of each
 * dispatched message. The normal handling in super.dispatchMessage runs first.
 */
package com.dorrafen.iyijigou.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.ui.LoadingNoCancelDialog;

public class LoadingNoCancelHanlder extends Handler {

	private LoadingNoCancelDialog mLoading;
	private Context context;
	private int titleId = R.string.watting_hint;
	private int targetX = 0;
	private int targetY = 0;

	public LoadingNoCancelHanlder(Context context) {
		this.context = context;
	}

	public void setTitleId(int resid) {
		this.titleId = resid;
	}

	@Override
	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);

		switch (msg.what) {
		// 显示加载对话框
		case 2065:
			// The dialog is built once and then reused, so titleId only takes effect if setTitleId
			// is called before the first show message.
			if (mLoading == null) {
				mLoading = new LoadingNoCancelDialog(context);
				mLoading.setPromptTxt(titleId);
			}
			mLoading.show();
			break;

		// 关闭加载对话框
		case 2064:
			if (mLoading != null) {
				mLoading.dismiss();
			}
			break;

		default:
			break;
		}
	}
}
