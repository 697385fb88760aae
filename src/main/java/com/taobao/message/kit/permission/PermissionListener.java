package com.taobao.message.kit.permission;

/**
 * Description : Permission Callback
 */
public interface PermissionListener {

    /**
     * onSuccess
     */
    void onSuccess();

    /**
     * onFail
     */
    void onFail();
}
