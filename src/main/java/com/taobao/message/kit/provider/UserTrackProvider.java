package com.taobao.message.kit.provider;

import android.app.Activity;

import java.util.Map;

/**
 * Description : UserTrackProvider
 */
public interface UserTrackProvider {

    /**
     * enterPage
     * @param activity
     * @param pageName
     */
    void enterPage(Activity activity, String pageName);

    /**
     * leavePage
     * @param activity
     */
    void leavePage(Activity activity);

    /**
     * ctrlClick
     * @param arg1
     * @param pageName
     */
    void ctrlClick(String arg1, String pageName);

    /**
     * ctrlClick
     * @param arg1
     * @param pageName
     * @param map
     */
    void ctrlClick(String arg1, String pageName, Map<String, String> map);
}
