package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;

/**
 * 加载提示对话框，可以取消（点击外部或返回键）。
 * Cancelable twin of LoadingNoCancelDialog, with the same layout.
 */
public class LoadingDialog extends BaseDialog {

	private TextView textView;

	public LoadingDialog(Context context) {
		super(context, R.style.DialogStyle);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	void setUpViews() {
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.dialog_view);
		// Same 150 by 150 pixel box as LoadingNoCancelDialog.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(150, 150));
		textView = (TextView) linearLayout.findViewById(R.id.progressbar_text);
		textView.setText(R.string.watting_hint);
		// As in LoadingNoCancelDialog, the prompt stays hidden.
		textView.setVisibility(View.GONE);
		// Touching outside the dialog dismisses it.
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Usable only after setUpViews has bound textView.
	 */
	public void setPromptTxt(int promptId) {
		textView.setText(promptId);
	}

	@Override
	ViewGroup.LayoutParams getILayoutParams() {
		return new ViewGroup.LayoutParams(150, 150);
	}

	@Override
	int getContentView() {
		return R.layout.dialog_loading;
	}

	@Override
	int getDialogWidth() {
		return 0;
	}

	@Override
	int getDialogHeight() {
		return 0;
	}

	@Override
	int getContentGravity() {
		return 0;
	}
}
