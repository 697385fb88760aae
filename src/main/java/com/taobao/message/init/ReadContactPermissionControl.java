/*
 * Holds one shared instance that requests the contacts-read permission by passing the single
 * READ_CONTACTS entry, the caller's two callbacks and the prompt text to a PermissionAlertControl.
 */
package com.taobao.message.init;

import android.Manifest;

/**
 * @description 读取联系人权限控制类
 */
public class ReadContactPermissionControl {
    private final static String[] CONTACT_PERMISSION = {Manifest.permission.READ_CONTACTS};
    private static final ReadContactPermissionControl sContactPermissionControl = new ReadContactPermissionControl();
    PermissionAlertControl permissionAlertControl = new PermissionAlertControl();

    public static ReadContactPermissionControl getInstance(){
        return sContactPermissionControl;
    }
    private void ReadContactPermissionControl(){

    }

    /**
     * Both runnables and the content pass through unchanged; PermissionAlertControl decides which
     * one runs.
     */
    public void doPermissionRequest(Runnable grantRunnable, Runnable denRunnable, String content){
        permissionAlertControl.permissionAlert(grantRunnable,denRunnable,CONTACT_PERMISSION,content);
    }
}
