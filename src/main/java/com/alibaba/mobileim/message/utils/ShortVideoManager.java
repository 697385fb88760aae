/*
 * Decides once, lazily, whether short video is available and caches the answer in static fields.
 * App ids 8, 1 and 3 have it built in; any other app has it only if com.im.IMRecordVideoActivity
 * can be loaded.
 */
package com.alibaba.mobileim.message.utils;

import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

import java.util.HashSet;

public class ShortVideoManager {
	private static String TAG = "ShortVideoManager";

	// 这些应用内置短视频功能
	public final static HashSet<Integer> HAVE_SHORT_VIDEO_APPS = new HashSet<Integer>() {
		{
			add(8);
			add(1);
			add(3);
		}
	};
	public static boolean sShortVideoEnable;
	public static boolean isInited;

	public static boolean isShortVideoEnabled() {
		if (!isInited) {
			try {
				if (HAVE_SHORT_VIDEO_APPS.contains(SysUtil.getAppId())) {
					sShortVideoEnable = true;
				} else {
					Class.forName("com.im.IMRecordVideoActivity");
					sShortVideoEnable = true;
				}
			} catch (Throwable e) {
				WxLog.i(TAG, "IMRecordVideoActivity not found e="
						+ e.getMessage());
				sShortVideoEnable = false;
			}
			isInited = true;
			return sShortVideoEnable;
		} else
			return sShortVideoEnable;
	}
}
