package com.dorrafen.iyijigou.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.ui.LoadingDialog;

/**
 * Same as LoadingNoCancelHanlder, but the dialog it shows can be cancelled by the user.
 */
public class LoadingHanlder extends Handler {

	private LoadingDialog mLoading;
	private Context context;
	private int titleId = R.string.watting_hint;

	public LoadingHanlder(Context context) {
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
			// Created only once; titleId is applied only here.
			if (mLoading == null) {
				mLoading = new LoadingDialog(context);
				mLoading.setPromptTxt(titleId);
			}
			mLoading.show();
			break;

		// 关闭加载对话框 (arrives again on finish; dismissing twice is harmless)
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
