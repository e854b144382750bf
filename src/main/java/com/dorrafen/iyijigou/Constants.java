package com.dorrafen.iyijigou;

import android.os.Environment;

/**
 * App-wide values that are not server addresses.
 */
public class Constants {
	/**
	 * 更新包下载地址, set from the update check before the download service starts.
	 */
	public static String UPDATA_URL;

	/**
	 * 图片缓存目录: the image loader's disk cache (YIApplication), measured and cleared in settings.
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory()
			+ "/iyijigou/cache/images";
}
