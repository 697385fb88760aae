/*
 * Shared string keys: the business id, result fields for success and errors, an APK update flag,
 * background, a message name and a test bundle URL key; all are implicitly static and final.
 */
package com.taobao.update.utils;

public interface Constants {
    public final String BIZ_ID = "update";
    public final String ERROR_MSG = "errorMsg";
    public final String ERROR_CODE = "errorCode";
    public final String SUCCESS = "success";
    public final String HAS_APk_UPDATE = "hasApkUpdate";
    public final static String BACKGROUND = "background";
    public static final String UPDATE_MESSAGE_NAME = "app_update_msg";
    public static final String BUNDLE_UPDATE_URL = "testBundleUpdateUrl";
}
