// Stand-in for the message kit bundle's handler: it keeps the application context the kit runs in.
package com.taobao.appfrmbundle.mkt;

import android.content.Context;

public class MKTHandler {

    private static final MKTHandler sInstance = new MKTHandler();
    private Context context;

    public static MKTHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}
