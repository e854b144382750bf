/*
 * Saves and reads preference values in app-private SharedPreferences files, either the common file
 * or a file named by the caller's tag. The public put and get methods only pick the file and pass
 * it on: the private put writes by the value's runtime type and commits, and the private get reads
 * by the default value's type. A value must be read back with a default of the type it was stored
 * as, since SharedPreferences throws ClassCastException for a key stored under another type.
 */
package com.dorrafen.iyijigou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers: one common file, and files named by a tag (e.g. an account id).
 * Values are stored by their type: String, Integer, Boolean, Float, Long; anything else as its
 * text.
 */
public class SPUtils {

	/**
	 * 公共数据文件名
	 */
	public static final String COMM_FILE_NAME = "comm_data";

	public static SharedPreferences getComment(Context context) {
		return context.getSharedPreferences(COMM_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences getByTag(Context context, String tag) {
		return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
	}

	public static void putCommData(Context context, String key, Object value) {
		put(getComment(context), key, value);
	}

	/**
	 * The type of defaultValue picks how the value is read.
	 */
	public static Object getCommData(Context context, String key, Object defaultValue) {
		return get(getComment(context), key, defaultValue);
	}

	public static void putTagData(Context context, String key, Object value, String tag) {
		put(getByTag(context, tag), key, value);
	}

	/**
	 * The tag comes before the key here, unlike putTagData, where the tag is the last argument.
	 */
	public static Object getTagData(Context context, String tag, String key, Object defaultValue) {
		return get(getByTag(context, tag), key, defaultValue);
	}

	private static void put(SharedPreferences sp, String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// A null value goes through putString, and the Editor treats a null string as removing the
		// key.
		if (value == null || value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Any other type is stored as text, e.g. a Double 2.5 becomes "2.5" and must be read
			// back with a String default.
			editor.putString(key, String.valueOf(value));
		}
		// commit writes to disk before it returns, so the next read in this process sees the
		// value.
		editor.commit();
	}

	private static Object get(SharedPreferences sp, String key, Object defaultValue) {
		if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// Any other default is read as a String: a Double default 2.5 asks for "2.5" and returns a
		// String, not a Double. A null default returns null when the key is absent.
		return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
	}
}
