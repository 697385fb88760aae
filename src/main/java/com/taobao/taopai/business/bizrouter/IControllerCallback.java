package com.taobao.taopai.business.bizrouter;

import android.app.Activity;
import android.content.Intent;

/**
 * Page events a router adapter follows to keep its place in the flow.
 */
public interface IControllerCallback {

    void onOnNewIntent(Intent intent, Activity activity);

    void onOnActivityResult(int requestCode, int resultCode, Intent resultExtras, Activity activity);
}
