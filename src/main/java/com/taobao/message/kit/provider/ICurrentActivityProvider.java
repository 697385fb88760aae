package com.taobao.message.kit.provider;

import android.app.Activity;

/**
 * Description :当前activity的provider
 */
public interface ICurrentActivityProvider {
    /**
     * 供外部传入当前的activity
     * @return
     */
    Activity getCurrentActivity();
}
