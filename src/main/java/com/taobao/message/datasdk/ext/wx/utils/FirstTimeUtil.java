/*
 * Answers whether an action is happening for the first time. One check covers time since login,
 * tracked only in a process-wide map that clear() resets. The other covers time since
 * installation, tracked in a private preference file named FirstTimeUtil and cached in a second
 * map. Each FirstTimeAction supplies the string key used in both maps and in the file.
 */
package com.taobao.message.datasdk.ext.wx.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class FirstTimeUtil {
    private static SharedPreferences sSharedPreferences;

    /**
     * 登录后的首次标记，由 clear() 清空
     */
    private static Map<String, Boolean> sFirstTimeAfterLoginMap = new HashMap<>();
    private static Map<String, Boolean> sFirstTimeAfterInstallationMap = new HashMap<>();

    public static SharedPreferences getSharedPreferences() {
        // Created lazily from the application on first use and reused afterwards.
        if (sSharedPreferences == null) {
            sSharedPreferences = SysUtil.getApplication().getSharedPreferences("FirstTimeUtil", Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    public static boolean isFirstTimeAfterLogin(FirstTimeAction action) {
        // Returns true exactly once per action until clear() runs; only the key's presence
        // matters, and the stored Boolean is never read.
        if (!sFirstTimeAfterLoginMap.containsKey(action.mAction)) {
            sFirstTimeAfterLoginMap.put(action.mAction, false);
            return true;
        }
        return false;
    }

    public static boolean isFirstTimeAfterInstallation(FirstTimeAction action) {
        // The in-memory map answers repeat calls in this process without touching the preference
        // file.
        if (sFirstTimeAfterInstallationMap.containsKey(action.mAction)) {
            return false;
        }
        // A missing key reads as true, meaning first time; once the key holds false, later process
        // starts return false.
        boolean result = getSharedPreferences().getBoolean(action.mAction, true);
        if (!getSharedPreferences().contains(action.mAction)) {
            // Written with apply, which is asynchronous; the map entry set below keeps later calls
            // in this process from seeing true again before the write lands.
            getSharedPreferences().edit().putBoolean(action.mAction, false).apply();
        }
        sFirstTimeAfterInstallationMap.put(action.mAction, false);
        return result;
    }

    /**
     * Only the login map is reset; installation state survives in both its map and the file.
     */
    public static void clear() {
        sFirstTimeAfterLoginMap.clear();
    }

    public enum FirstTimeAction {
        WITHDRAW_MESSAGE("ChattingFragment_WithdrawMessage"),
        HW_PUSH_CLICK("NoPage_HwPushClick"),
        HW_PUSH_OPEN_SETTING("NoPage_HwOpenPushSetting"),
        HW_EMUI_MONITOR("NoPage_HwEMUIMonitor"),
        AUDIO2TEXT_ON("NoPage_Audio2Text_On"),
        AUDIO2TEXT_OFF("NoPage_Audio2Text_Off"),
        AUDIO2TEXT_GUIDE("NoPage_Audio2Text_Guide"),
        CHAT_ROBOT_REC_MODIFY("ChatRobotRecModify"),
        SHOW_MSG_READED_TIPS("Show_MsgReaded_Tips"),
        SELECT_TRIBE_AT_MEMBER("SelectTribeMember_AtMember"),
        GET_AT_MSG_FROM_DB("WxConversationFragment_GetAtMsg");

        FirstTimeAction(String action) {
            this.mAction = action;
        }

        /**
         * This string is the preference key, so changing a value's string makes existing installs
         * treat that action as first-time again.
         */
        public String mAction;
    }

}
