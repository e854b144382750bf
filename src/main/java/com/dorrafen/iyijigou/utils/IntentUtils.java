package com.dorrafen.iyijigou.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Starts screens with at most one extra. A context that is not an Activity (the application)
 * gets FLAG_ACTIVITY_NEW_TASK.
 */
public class IntentUtils {

	public static void startActivity(Context context, Class<?> cls) {
		start(context, new Intent(context, cls));
	}

	public static void startActivity(Context context, Class<?> cls, String key, String value) {
		start(context, new Intent(context, cls).putExtra(key, value));
	}

	public static void startActivity(Context context, Class<?> cls, String key, boolean value) {
		start(context, new Intent(context, cls).putExtra(key, value));
	}

	public static void startActivity(Context context, Class<?> cls, String key, Serializable value) {
		start(context, new Intent(context, cls).putExtra(key, value));
	}

	/**
	 * The receiver reads it with getBundleExtra(key).
	 */
	public static void startActivity(Context context, Class<?> cls, String key, Bundle value) {
		start(context, new Intent(context, cls).putExtra(key, value));
	}

	/**
	 * With flags such as FLAG_ACTIVITY_CLEAR_TOP; a null key adds no extra.
	 */
	public static void startActivity(Context context, Class<?> cls, String key, String value, int flags) {
		Intent intent = new Intent(context, cls);
		if (key != null) {
			intent.putExtra(key, value);
		}
		intent.addFlags(flags);
		start(context, intent);
	}

	/**
	 * context must be an Activity; the receiver reads the bundle with getBundleExtra(key).
	 */
	public static void startActivityForResult(Context context, String className, String key, Bundle value,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClassName(context, className);
		intent.putExtra(key, value);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
