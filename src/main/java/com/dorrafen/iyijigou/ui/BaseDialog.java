/*
 * Base for dialogs whose content view and size come from subclass hooks. Every constructor runs
 * initContent, which inflates the layout from getContentView, sets it with the size from
 * getILayoutParams and then calls setUpViews. Because these hooks run inside the superclass
 * constructor, subclass fields that the subclass's own constructor has not yet assigned still hold
 * default values.
 */
package com.dorrafen.iyijigou.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorrafen.iyijigou.listener.IDialogCancleListener;
import com.dorrafen.iyijigou.listener.IDialogItemClickListener;
import com.dorrafen.iyijigou.listener.IDialogOKListener;
import com.dorrafen.iyijigou.utils.ScreenUtils;

public abstract class BaseDialog extends Dialog {

	public Context context;
	public View convertView;
	public IDialogCancleListener cancleListener;
	public IDialogOKListener okListener;
	public IDialogItemClickListener itemListener;

	private ViewGroup.LayoutParams mLayoutParams;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		initContent(context);
	}

	protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initContent(context);
	}

	public BaseDialog(Context context) {
		super(context);
		initContent(context);
	}

	private void initContent(Context context) {
		this.context = context;
		convertView = View.inflate(context, getContentView(), null);
		setContentView(convertView, getILayoutParams());
		setUpViews();
	}

	abstract int getContentGravity();

	abstract void setUpViews();

	abstract int getContentView();

	public void setCancleListener(IDialogCancleListener cancleListener) {
		this.cancleListener = cancleListener;
	}

	public void setOkListener(IDialogOKListener okListener) {
		this.okListener = okListener;
	}

	public void setItemListener(IDialogItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	abstract int getDialogWidth();

	abstract int getDialogHeight();

	public int getWidth() {
		// A zero dialog width means four fifths of the screen width, so a 1080 px screen gives
		// 864.
		return getDialogWidth() == 0 ? ScreenUtils.getScreenWidth(context) * 4 / 5 : getDialogWidth();
	}

	ViewGroup.LayoutParams getILayoutParams() {
		int width = getDialogWidth() == 0 ? ScreenUtils.getScreenWidth(context) * 4 / 5 : getDialogWidth();
		// A zero height falls back to WRAP_CONTENT; a nonzero width or height is used as given.
		int height = getDialogHeight() == 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : getDialogHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		return lp;
	};

	public void setLayouParams(int w, int h, int x, int y) {
		Window dialogWindow = getWindow();
		// Writes x, y and size straight into the window attributes without changing gravity, so x
		// and y are offsets relative to the window's current gravity.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = x;
		lp.y = y;
		lp.width = w;
		lp.height = h;
		dialogWindow.setAttributes(lp);
	}

	public void updateLocation(int w, int h, int x, int y) {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// With TOP|LEFT gravity, x and y become offsets from the top-left corner; with x 0, a 1080
		// px screen and width 600, x becomes 240.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		lp.width = w;
		lp.height = h;
		// x 为 0 时水平居中
		lp.x = x == 0 ? ScreenUtils.getScreenWidth(context) / 2 - lp.width / 2 : x;
		// A y of 0 keeps whatever y the window already had.
		if (y != 0)
			lp.y = y;
		dialogWindow.setAttributes(lp);
	}

}
