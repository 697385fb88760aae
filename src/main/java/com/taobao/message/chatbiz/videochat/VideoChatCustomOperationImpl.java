/*
 * Answers the configuration queries of a video-chat module through VideoChatCustomOperation. Many
 * methods return fixed values or do nothing. Link clicks go to Nav, the app key comes from
 * GetAppKeyFromSecurity, permission requests go through PermissionUtil, and foreground state comes
 * from Env.
 */
package com.taobao.message.chatbiz.videochat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.taobao.android.nav.Nav;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.util.Env;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.tao.Globals;
import com.taobao.tao.util.GetAppKeyFromSecurity;

public class VideoChatCustomOperationImpl implements VideoChatCustomOperation {

    @Override
    public boolean disableDefaultVideo() {
        return false;
    }

    @Override
    public int getEnvironment() {
        return 0;
    }

    @Override
    public int getVideoResolution() {
        return -1;
    }

    @Override
    public boolean enableCustomNotification() {
        return false;
    }

    @Override
    public boolean enableCustomRecevicing() {
        return true;
    }

    @Override
    public void showCustomNotification(int i, Intent intent, String s, String s1) {

    }

    @Override
    public void setChatNick(String s) {

    }

    /**
     * Every URL is handed to Nav and reported as handled by returning true.
     */
    @Override
    public boolean clickTaobaoItemUrl(String s) {
        Nav.a(Globals.a()).b(s);
        return true;
    }

    @Override
    public int getAppIconResId() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return GetAppKeyFromSecurity.a(0);
    }

    /**
     * Off for one device model matched by the exact Build.MODEL string and for API level 16 or
     * lower. For example, API 16 gives false, and API 17 on any other model gives true.
     */
    @Override
    public boolean enableVideoWindowModel() {
        if (Build.MODEL.equals("OPPO R9s"))
            return false;
        if (Build.VERSION.SDK_INT <= 16)
            return false;
        return true;
    }

    /**
     * The first runnable reports onSuccess, and the second reports onError with code 0 and a null
     * message. A null callback makes both runnables do nothing.
     */
    @Override
    public void requestCustomPermission(Context context, String[] strings, String s, final CallBack2 callback) {
        PermissionUtil.a(context, strings).a(s).a(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                    callback.onSuccess();
                }
            }
        }).b(new Runnable() {
            @Override
            public void run() {
                if (callback != null){
                    callback.onError(0,null);
                }
            }
        }).b();
    }

    /**
     * True whenever Env does not report the app as being in the background.
     */
    @Override
    public boolean isForeground() {
        return !Env.isAppBackground();
    }

    @Override
    public boolean supportBeauty() {
        return false;
    }

    @Override
    public boolean supportAccs() {
        return true;
    }
}
