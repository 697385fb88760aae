package com.taobao.message.datasdk.ext.wx.init;

import android.content.pm.PackageInfo;

import com.taobao.message.datasdk.ext.wx.net.http.BaseHttpRequest;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;

/**
 * Start of the old WangXin (YW) layer: the app key its HTTP requests carry, and the app id and
 * client version of its rpc requests.
 */
public class YWSDk {

    private static volatile boolean sInited;

    public static void initHttpChannelManager(String appKey) {
        BaseHttpRequest.setAppType(appKey);
    }

    public static void initIMVersion(int ywAppId) {
        SysUtil.setAppId(ywAppId);
        String version = "";
        try {
            PackageInfo info = Env.getApplication().getPackageManager().getPackageInfo(Env.getApplication().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            // no version: the requests carry an empty one
        }
        SysUtil.setIMVersion(version);
        sInited = true;
    }

    /**
     * Whether the layer has been started (initIMVersion ran).
     */
    public static boolean ywSdkHasInited() {
        return sInited;
    }
}
