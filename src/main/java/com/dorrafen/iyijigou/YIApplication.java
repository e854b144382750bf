package com.dorrafen.iyijigou;

import android.app.Application;
import android.graphics.Bitmap;

import com.dorrafen.iyijigou.utils.ActivityUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class YIApplication extends Application {

	private static YIApplication instance;

	public static YIApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	// 图片加载: disk cache in Constants.CACHE_PATH, so settings can size and clear it
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.class_goods_default)
				.showImageForEmptyUri(R.drawable.class_goods_default)
				.showImageOnFail(R.drawable.class_goods_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(Constants.CACHE_PATH)))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 退出: finishes every open activity. The process keeps running, so callers may start a new
	 * screen before or after this.
	 */
	public static void exit() {
		ActivityUtils.finishAll();
	}
}
