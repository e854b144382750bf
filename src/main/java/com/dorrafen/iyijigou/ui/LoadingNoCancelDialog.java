/*
 * Small loading dialog: setUpViews fixes the content at 150 × 150 px, hides the prompt text and
 * turns off cancelling by an outside touch. setPromptTxt swaps the prompt string and needs
 * setUpViews to have assigned textView first.
 */
package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;

/**
 * 加载提示对话框，点击外部不能取消
 */
public class LoadingNoCancelDialog extends BaseDialog {
	
	private int targetX;
	private int targetY;
	private TextView textView;
	public LoadingNoCancelDialog(Context context) {
		super(context, R.style.NoCancelDialogStyle);
	}

	public LoadingNoCancelDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	void setUpViews() {
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.dialog_view);
		// LayoutParams sizes are in pixels, so the box does not scale with screen density.
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(150, 150));
		textView = (TextView) linearLayout.findViewById(R.id.progressbar_text);
		textView.setText(R.string.watting_hint);
		textView.setVisibility(View.GONE);
		setCanceledOnTouchOutside(false);
	}

	public void setPromptTxt(int promptId) {
		// Only the text changes; the label keeps the GONE visibility set in setUpViews.
		textView.setText(promptId);
	}
	
	@Override
	ViewGroup.LayoutParams getILayoutParams() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(150, 150);
		return params;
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
