/*
 * Shared alert dialog with an icon, a title, a message and up to two buttons. setUpViews binds the
 * views and routes both buttons to onClick, so a show method works only after it has run. Each
 * show method sets content and visibility for one layout: icon, title and message with one button;
 * icon and title with the ok button hidden; or icon, title and two buttons. A button click
 * dismisses the dialog, then calls okListener with an empty string or calls cancleListener.
 */
package com.dorrafen.iyijigou.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrafen.iyijigou.R;
import com.dorrafen.iyijigou.utils.ScreenUtils;

/**
 * 公共对话框(可配置左右按钮 文字)
 */
public class WarningDialog extends BaseDialog implements View.OnClickListener {

	private ImageView icon;
	private TextView title;
	private TextView message;
	private TextView ok;
	private TextView no;
	private View grayLine;
	private TextView takePlace;

	public WarningDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	void setUpViews() {
		icon = (ImageView) findViewById(R.id.img_dialog);
		title = (TextView) findViewById(R.id.tx_title);
		grayLine= findViewById(R.id.dialog_line);
		takePlace=(TextView) findViewById(R.id.take_place);
		message = (TextView) findViewById(R.id.tx_message);
		ok = (TextView) findViewById(R.id.tx_positive);
		no = (TextView) findViewById(R.id.tx_negative);
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	public void showDialog(int id_im, String title_str, String msg, String btn_ok_str) {
		// An id of 0 or a null string hides that view as INVISIBLE, keeping its space. No branch
		// here makes icon, title or message visible again, so on a reused dialog a hidden view
		// stays hidden.
		if (id_im != 0) {
			icon.setImageResource(id_im);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
		if (title_str != null) {
			title.setText(title_str);
		} else {
			title.setVisibility(View.INVISIBLE);
		}
		if (msg != null) {
			message.setText(msg);
		} else {
			message.setVisibility(View.INVISIBLE);
		}
		ok.setText(btn_ok_str);
	}
	/**
	 * One message as the title and the OK button's text; no icon and no message line.
	 */
	public void showDialog(String title_str, String btn_ok_str) {
		showDialog(0, title_str, null, btn_ok_str);
	}
	public void showDialog(int id_im, int title_str) {
		ok.setVisibility(View.GONE);
		if (id_im != 0) {
			icon.setImageResource(id_im);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
		// -1 marks an absent title here, because a string resource id cannot be null.
		if (title_str != -1) {
			title.setText(title_str);
		} else {
			title.setVisibility(View.INVISIBLE);
		}
		grayLine.setVisibility(View.GONE);
	}
	public void showDialog(int id_im,  String title_str) {
		ok.setVisibility(View.GONE);
		if (id_im != 0) {
			icon.setImageResource(id_im);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
		if (title_str != null) {
			title.setText(title_str);
		} else {
			title.setVisibility(View.INVISIBLE);
		}
		grayLine.setVisibility(View.GONE);
	}
	 public void showTwoBtnDialog(int id_im, String title_str, String btn_ok_str, String btn_no_str) {

		if (id_im != 0) {
			icon.setImageResource(id_im);
		} else {
			icon.setVisibility(View.INVISIBLE);
		}
		if (title_str != null) {
			title.setText(title_str);
		} else {
			title.setVisibility(View.INVISIBLE);
		}
		// Shows the line, the takePlace view and both buttons, and removes the message with GONE.
		grayLine.setVisibility(View.VISIBLE);
		takePlace.setVisibility(View.VISIBLE);
		message.setVisibility(View.GONE);
		no.setVisibility(View.VISIBLE);
		ok.setVisibility(View.VISIBLE);
		no.setText(btn_no_str);
		ok.setText(btn_ok_str);
	}

	@Override
	int getContentView() {
		return R.layout.dialog_normal_layout;
	}

	@Override
	int getDialogWidth() {
		// Multiplies before dividing, so a 1082 px screen gives 4328 / 5 = 865.
		return ScreenUtils.getScreenWidth(context) * 4 / 5;
	}

	@Override
	int getDialogHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	int getContentGravity() {
		return Gravity.CENTER;
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before any listener runs, so a listener that reopens this dialog
		// does so after it has closed.
		dismiss();
		switch (view.getId()) {
		case R.id.tx_positive:
			if (null != okListener) {
				okListener.OnClickSuccessBtn("");
			}
			break;
		case R.id.tx_negative:
			if (null != cancleListener) {
				cancleListener.OnClickCancleBtn();
			}
			break;
		default:
			break;
		}
	}
}
