// Stand-in for the SenseME (SenseTime) face SDK's loader: there is no native face engine in this build; initialize only keeps the application context.
package com.taobao.taopai.vision;

import android.content.Context;

public class STMobile {
    private static Context context;

    public static void initialize(Context context) {
        STMobile.context = context.getApplicationContext();
    }
}
