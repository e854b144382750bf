package com.dorrafen.iyijigou.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Update {
	public static boolean compareVersionName(Context con, String versionname,
			int type) {
		// Versions compare part by part as numbers, so "1.10" is above "1.9" and "1.2.3" above "1.2".
		boolean flag = false;
		// Types 1 and 2 always return true; other types and a missing package return false.
		switch (type) {
		case 0:
			PackageManager manager = con.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(
						con.getPackageName(), 0);
				String appVersionName = info.versionName;
				if (compareParts(appVersionName, versionname) < 0)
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

	/** Negative, zero or positive as a is below, equal to or above b; a missing part counts as 0. */
	private static int compareParts(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}
}
