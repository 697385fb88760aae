package com.taobao.taopai.business;

import android.app.Activity;
import android.view.View;

/**
 * Gives a screen's parts its content view.
 */
public class ActivityModule {

    public static View provideContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
