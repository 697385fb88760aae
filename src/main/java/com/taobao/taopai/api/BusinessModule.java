package com.taobao.taopai.api;

import android.content.Context;

import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.publish.DefaultPublishManager;

/**
 * Entry of the business module for the screens that use its services.
 */
public class BusinessModule {

    public static PublishManager createPublishManager(Context context) {
        return new DefaultPublishManager(context, PublishModuleTracker.INSTANCE);
    }
}
