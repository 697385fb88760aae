/*
 * On any result, whatever its request or result code, it passes the received data back as
 * RESULT_OK and closes the activity that started the flow.
 */
package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * 业务方起线，结束一个自己起的线
 */

public class PopAllRouterTransaction extends RouterTransaction {

    public PopAllRouterTransaction() {
    }

    @Override
    public void handleResult(int requstCode, int resultCode, Intent data, Activity activity) {
        // A null activity is ignored, so nothing is set or finished.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }


}
