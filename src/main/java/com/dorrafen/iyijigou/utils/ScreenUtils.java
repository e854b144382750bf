/*
 * Reads the display width in pixels from the context's resources, and puts an EditText's cursor
 * after its last character.
 */
package com.dorrafen.iyijigou.utils;

import android.content.Context;
import android.widget.EditText;

public class ScreenUtils {

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 光标移到文字末尾
	 */
	public static void editCursorRight(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
