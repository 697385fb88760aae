package com.alibaba.triver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.text.TextUtils;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.utils.CommonUtils;

/**
 * Entry of the Triver mini-app container. Its runtime (AppManager and its main activity) is not
 * in this build, so an app opens in the windmill container, as the host's degrade path does:
 * the url as "orgUrl" and data, its app code, the start params as extras.
 */
public class Triver {

    public static void openApp(Context context, Uri uri, Bundle startParams) {
        if (context == null || uri == null) {
            return;
        }
        Intent intent = new Intent(context, WMLActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (startParams != null) {
            intent.putExtras(startParams);
        }
        intent.putExtra("orgUrl", uri.toString());
        String appCode = CommonUtils.getAppCode(uri);
        if (!TextUtils.isEmpty(appCode)) {
            intent.putExtra("appCode", appCode);
        }
        intent.setData(uri);
        context.startActivity(intent);
    }
}
