/*
 * Derives a page name from an Activity's class name by dropping a trailing "activity" suffix, and
 * groups string constants for a chat page, property keys and short-video event labels.
 */
package com.alibaba.mobileim.upload;

import android.app.Activity;

public class CommitManager {
	
	/**
	 * Returns null for a null activity. The suffix test ignores case, so "ChatActivity" gives
	 * "Chat" and "MainACTIVITY" gives "Main". A name without the suffix is returned unchanged.
	 */
	public static String getActivityPageName( Activity activity) {
		if (null == activity) {
			return null;
		}
		String simpleName = activity.getClass().getSimpleName();
		// strip the trailing "Activity" (8 chars) from the class name
		if (simpleName != null && simpleName.toLowerCase().endsWith("activity")) {
			return simpleName.substring(0, simpleName.length() - 8);
		}
		return simpleName;
	}
	
	public class CPSV {
		public static final String PAGE_CHAT = "Page_WangXin_Chat";
		public static final String PROPERTY_URL = "url";
		public static final String PROPERTY_SIZE = "size";
		
		public static final String EVENTLABEL_BUTTON_SHORTVIDEO = "Button_Shortvideo";
		public static final String EVENTLABEL_BUTTON_SHORTVIDEO_TRIBE = "Button_Shortvideo_Tribe";

		public static final String EVENTLABEL_VIDEO_PLAY = "Video_Play";
		
		public static final String EVENTLABEL_VIDEO_UPLOAD_SUCCESS = "Video_Upload_Success";
		public static final String EVENTLABEL_VIDEO_UPLOAD_FAIL = "Video_Upload_Fail";
		
		public static final String EVENTLABEL_VIDEO_DOWNLOAD_SUCCESS = "Video_Download_Success";
		public static final String EVENTLABEL_VIDEO_DOWNLOAD_FAIL = "Video_Download_Fail";
	}
}
