/*
 * Handles permission-setting requests by delegating to the inherited openSystemSetting.
 */
package com.alibaba.ariver.commonability.device.jsapi.navigator;

import android.content.Context;

/**
 * 系统默认的权限管理
 *
 */
public class DefaultSystemNavigator extends SystemNavigator{

    @Override
    public void openPermissionSetting(Context context) {
        openSystemSetting(context);
    }

}
