/*
 * Both getters read SysUtil.getAppId() on every call, so the name follows whatever id was set most
 * recently rather than one fixed at class load; they switch over the same three ids, so each app
 * gets one common name and one android name.
 */
package com.taobao.message.datasdk.ext.wx.constant;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

/**
 * The config file names of the running app (by SysUtil's app id: 1 Qianniu, 2 WangXin, 3 Taobao);
 * an unknown id yields an empty name.
 */
public class ConfigConstants {

    public static String getAppCommonFileName() {
        switch (SysUtil.getAppId()) {
            case 1:
                return ConfigFileName.QN_COMMON;
            case 2:
                return ConfigFileName.WX_COMMON;
            case 3:
                return ConfigFileName.TB_COMMON;
            default:
                return "";
        }
    }

    /**
     * Same id mapping as getAppCommonFileName but picks the android names; for example, id 2
     * yields "wx_android".
     */
    public static String getAppFileName() {
        switch (SysUtil.getAppId()) {
            case 1:
                return ConfigFileName.QN_ANDROID;
            case 2:
                return ConfigFileName.WX_ANDROID;
            case 3:
                return ConfigFileName.TB_ANDROID;
            default:
                return "";
        }
    }

    /**
     * The exact strings the two getters return: one common and one android name for each app id.
     */
    public interface ConfigFileName {
        String WX_COMMON = "wx_common";
        String QN_COMMON = "qn_common";
        String TB_COMMON = "tb_common";
        String QN_ANDROID = "qn_android";
        String WX_ANDROID = "wx_android";
        String TB_ANDROID = "tb_android";
    }
}
