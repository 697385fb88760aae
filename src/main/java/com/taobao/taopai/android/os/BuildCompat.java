/*
 * True only on API level 29 or newer, since the check is strictly above 28.
 */
package com.taobao.taopai.android.os;

import android.os.Build;

public class BuildCompat {
	public static boolean isPostApi28() {
		return Build.VERSION.SDK_INT > 28;
	}
}
