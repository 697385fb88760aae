/*
 * Holds the scan page's per-launch options, copied from the launching activity's intent by
 * initFromActivity; every field keeps its earlier value until that call, and urlWormhole is never
 * read from the intent.
 */
package com.taobao.taobao.scancode.gateway.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.android.scancode.common.util.Scancode;
import com.taobao.taobao.scancode.gateway.business.URLWormhole;

/**
 * 扫码页的分场景参数，取自打开扫码页的Intent
 */
public class OutParams {
    public String activityId;
    public String desc;
    /** 只扫这一类码（QR或PRODUCT）；为null时任何码都可以 */
    public ScancodeType scanMode;
    public boolean isScanActivity;
    /** 发起方的回调action：扫码结果（或关闭页面时的ERROR）发到这里 */
    public String callbackAction;
    public String albumMode;
    public String albumSource;
    public URLWormhole urlWormhole;

    public void initFromActivity(Activity activity) {
        // A null activity or a null intent returns early and leaves every field as it was, which
        // is null or false if nothing set it before.
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return;
        }
        activityId = intent.getStringExtra("activityId");
        desc = intent.getStringExtra("desc");
        String mode = intent.getStringExtra("scanMode");
        // A missing or empty scanMode gives null, meaning any code; any other text must equal a
        // constant name such as "QR", or valueOf throws IllegalArgumentException.
        scanMode = TextUtils.isEmpty(mode) ? null : ScancodeType.valueOf(mode);
        isScanActivity = intent.getBooleanExtra("isScanActivity", false);
        callbackAction = intent.getStringExtra(Scancode.KEY_CALLBACK_ACTION);
        albumMode = intent.getStringExtra("albumMode");
        albumSource = intent.getStringExtra("albumSource");
    }
}
