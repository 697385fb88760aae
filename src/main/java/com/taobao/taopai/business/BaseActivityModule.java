package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * Provides what every taopai page's components take from the page itself: its entry params.
 */
public class BaseActivityModule {

    public static TaopaiParams provideParams(BaseActivity activity) {
        return activity.mTaopaiParams;
    }
}
