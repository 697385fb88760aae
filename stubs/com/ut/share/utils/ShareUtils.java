// Stand-in for the share SDK's helpers: the image file at a path.
package com.ut.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

public class ShareUtils {

	/**
	 * The image file at the path, or null when there is no path or it does not decode.
	 */
	public static Bitmap imageFromPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
