/*
 * Shows toasts from text or a string resource id, with the short duration or one the caller gives.
 * The four-argument show also places the toast at the bottom centre, yOffset pixels up. Each call
 * makes and shows a new Toast rather than reusing one.
 */
package com.dorrafen.iyijigou.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast统一管理类
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	 */
	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	public static void show(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * Shown at the bottom, yOffset pixels above the edge.
	 */
	public static void show(Context context, CharSequence message, int duration, int yOffset) {
		Toast toast = Toast.makeText(context, message, duration);
		// An x offset of 0 keeps the toast centred horizontally.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		toast.show();
	}
}
