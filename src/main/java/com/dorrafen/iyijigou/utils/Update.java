package com.dorrafen.iyijigou.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Update {
	public static boolean compareVersionName(Context con, String versionname,
			int type) {
		// Versions must parse as doubles, so "1.2.3" throws NumberFormatException, and "1.10"
		// compares lower than "1.9".
		double versionNameNew = Double.valueOf(versionname);
		boolean flag = false;
		// Types 1 and 2 always return true; other types and a missing package return false.
		switch (type) {
		case 0:
			PackageManager manager = con.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(
						con.getPackageName(), 0);
				String appVersionName = info.versionName;
				double versionNameold = Double.valueOf(appVersionName);
				if (versionNameold < versionNameNew)
					flag = true;
				else
					flag = false;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			flag = true;
			break;
		case 2:
			flag = true;
			break;
		}
		return flag;
	}
}
