/*
 * Returns the TaopaiParams held in a BaseActivity's mTaopaiParams field, for callers in this
 * package.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;

abstract class ActivityParams {
    static TaopaiParams getParams(BaseActivity activity) {
        return activity.mTaopaiParams;
    }
}
