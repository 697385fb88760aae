/*
 * Serializable base for JS bridge modules; its page-hide, destroy and activity-result hooks are
 * empty defaults for subclasses to override.
 */
package com.taobao.windmill.module.base;

import android.content.Intent;

import java.io.Serializable;

public class JSBridge implements Serializable {

    /**
     * 类似onPause
     */
    public void onPageHide() {

    }

    /**
     * 类似onDestory
     */
    public void onDestroy() {

    }

    public void onActivityResult(int req,int res,Intent intent) {

    }

}
