// Stand-in for the Baidu statistics SDK (mtj), which no registry serves: logs the calls, nothing more.
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

public class StatSDKService {
	private static final String TAG = "StatSDKService";

	public static void onPageStart(Context context, String pageName, String appKey) {
		Log.d(TAG, "onPageStart " + pageName);
	}

	public static void onPageEnd(Context context, String pageName, String appKey) {
		Log.d(TAG, "onPageEnd " + pageName);
	}
}
