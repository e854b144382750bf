// Stand-in for the photo selector library's utilities, which no registry serves: opens the system crop screen.
package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class CommonUtils {
	/** Crops the image at path to a 200x200 square; the bitmap comes back in extra "data" */
	public static void launchCropActivity(Activity activity, int requestCode, String path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
