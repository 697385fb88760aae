/*
 * Looks up an activity's root content view by the platform's android.R.id.content id.
 */
package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;

abstract class ActivityContentViews {
    static View getContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
