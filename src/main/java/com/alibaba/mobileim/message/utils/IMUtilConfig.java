/*
 * Global feature switches, two of which are loaded once from preferences when the class
 * initializes, plus a check for one specific app id.
 */
package com.alibaba.mobileim.message.utils;

import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class IMUtilConfig {
	public static boolean sEnableAutoSyncLatestConversation = true;
	public static boolean sEnableGetMyselfProfile = true;
	public static boolean sEnableSendMsgRealReadFlag = true;
	
	static {
        // Both preference reads default to true when the key is absent; sEnableSendMsgRealReadFlag
        // is not read from preferences here.
        sEnableAutoSyncLatestConversation =  ImPreferencesUtil.getBoolean("config_sync",true);
        sEnableGetMyselfProfile = ImPreferencesUtil.getBoolean("config_profile",true);
	}

	public static boolean isSpecialApp(){
		long appId = SysUtil.getAppId();
		return appId == 3l;
	}
}
