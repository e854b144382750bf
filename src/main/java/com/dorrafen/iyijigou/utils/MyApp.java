/*
 * Process-wide static flags. The download flag can be read and set directly or through its static
 * getter and setter.
 */
package com.dorrafen.iyijigou.utils;

public class MyApp {
	public static boolean flag1 = true;
	public static int lastRate = 0;
	public static boolean isDownload = false;

	public static boolean isDownload() {
		return isDownload;
	}

	public static void setDownload(boolean isDownload) {
		MyApp.isDownload = isDownload;
	}

}
