// Stand-in for the single sign-on SDK: hands the authorization request to an installed Taobao client; this build carries no Alipay authorization component.
package com.taobao.android.sso.v2.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;

/**
 * 用已安装的淘宝/支付宝客户端免登：把授权请求交给对方应用，结果回到failCallDlFrgClassName指定的页面。
 * 回来的intent：sso_source为"alipay"时是支付宝授权，result为"success"/"cancel"/其他(失败)，
 * 支付宝授权码在auth_code里
 */
public class SsoLogin {
    public static final String EXTRA_SOURCE = "sso_source";
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_AUTH_CODE = "auth_code";
    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本构建不带支付宝授权组件
     */
    public static boolean isSupportAliaySso() {
        return false;
    }

    public static boolean isTaobaoAppInstalled(Context context) {
        return isInstalled(context, TAOBAO_PACKAGE);
    }

    public static boolean isSupportTBSsoV2(Context context) {
        return isInstalled(context, TAOBAO_PACKAGE);
    }

    public static void launchTao(Activity activity, ISsoRemoteParam param, String resultActivityName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(TAOBAO_PACKAGE);
        intent.putExtra("appKey", param.getAppKey());
        intent.putExtra("ttid", param.getTtid());
        intent.putExtra("targetUrl", activity.getPackageName() + "/" + resultActivityName);
        activity.startActivity(intent);
    }

    public static void launchAlipay(Activity activity, String authDesKey, String token, String targetPackageName, String resultActivityName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(ALIPAY_PACKAGE);
        intent.putExtra("token", token);
        intent.putExtra("targetUrl", targetPackageName + "/" + resultActivityName);
        activity.startActivity(intent);
    }

    public static boolean isAlipayAuthCallBack(Intent intent) {
        return intent != null && "alipay".equals(intent.getStringExtra(EXTRA_SOURCE));
    }

    public static void handleAlipaySSOIntent(Intent intent, IAlipayAuthEventHandler handler) {
        String result = intent.getStringExtra(EXTRA_RESULT);
        if ("success".equals(result)) {
            handler.alipayAuthSuccess(intent.getStringExtra(EXTRA_AUTH_CODE));
        } else if ("cancel".equals(result)) {
            handler.alipayAuthDidCancel();
        } else {
            handler.alipayAuthFailure();
        }
    }

    public static void handleResultIntent(ILoginListener listener, Intent intent) {
        if (intent != null && "success".equals(intent.getStringExtra(EXTRA_RESULT))) {
            listener.onSuccess(intent);
        } else {
            listener.onFail(new SSOException("taobao sso not authorized"));
        }
    }
}
