/*
 * Turns a launch Intent into an AppCodeModel, or null. The source URL comes from the "orgUrl"
 * extra, falling back to the Intent's data string. In debug mode a model is built from the debug
 * id in a fixed template. Otherwise the code is read from the Intent, decrypted by the security
 * service and parsed, and its status decides the run mode. A valid model then gets the original
 * URL, its query and start path, and in debug mode an optional frame type override.
 */
package com.taobao.windmill.bundle.container.launcher;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.core.RunMode;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.bundle.container.utils.SwitchUtils;
import com.taobao.windmill.service.IWMLSecurityService;

public class AppCodeInitializer {

    /**
     * The "appCode" extra wins; the "_wml_code" query parameter of the data URI is used only when
     * the extra is empty. A null Intent gives null.
     */
    private static String getAppCodeFromIntent(Intent intent) {
        if (intent != null) {
            String appCode = intent.getStringExtra("appCode");
            if (TextUtils.isEmpty(appCode) && intent.getData() != null) {
                appCode = intent.getData().getQueryParameter("_wml_code");
            }
            return appCode;
        }
        return null;
    }

    private static String getFrameType(Uri uri) {
        return uri.getQueryParameter("_wml_frame_type");
    }

    private static String getStartPath(Uri uri) {
        return uri.getQueryParameter("_wml_path");
    }

    /**
     * Returns null when there is no code, decryption fails outside a debug APK, the model is
     * invalid, or there is no url.
     */
    public static AppCodeModel parseAppCode(Intent intent) {
        String url = intent.getStringExtra("orgUrl");
        if (TextUtils.isEmpty(url)) {
            url = intent.getDataString();
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        AppCodeModel appCodeModel;
        // Debug mode is on when either the "debugMode" extra is true or the URL itself is
        // recognised as a debug URL.
        boolean debug = intent.getBooleanExtra("debugMode", false) || (!TextUtils.isEmpty(url) && CommonUtils.isWMDebug(Uri.parse(url)));

        if (debug) {
            String debugId = CommonUtils.getDebugId(url);
            // The debug id is placed into a "||"-separated template; for example, id "abc" gives a
            // string starting "debug_app_abc||0||". The same string is both parsed and stored as
            // appCode.
            String appCodeStr = "debug_app_" + debugId + "||" + 0 + "||debug测试包|img/663173d68ff9210d4d2232a5e2ddc1d3.png";
            appCodeModel = new AppCodeModel(appCodeStr);
            appCodeModel.runMode = RunMode.DEBUG;
            appCodeModel.appCode = appCodeStr;

        } else {

            String code = getAppCodeFromIntent(intent);
            if (code == null) {
                return null;
            }

            String appCode = null;
            IWMLSecurityService securityService = WML.getInstance().getService(IWMLSecurityService.class);
            if (securityService != null) {
                appCode = securityService.decryptAppCode(code);
            }

            // An empty result means no security service or failed decryption. A debug APK then
            // parses the raw code as plain text, while other builds give up with null.
            if (TextUtils.isEmpty(appCode)) {
                // 防止发生解密失败
                if (CommonUtils.isApkDebug()) {
                    appCode = code;
                } else {
                    return null;
                }
            }

            appCodeModel = new AppCodeModel(appCode);
            // The model is parsed from the decrypted text, but appCode keeps the raw code as
            // received from the Intent.
            appCodeModel.appCode = code;

            // For ONLINE status, the skip switch forces ONLINE; otherwise ONLINE_PLUS is chosen
            // only when the model has a zCache key.
            if (appCodeModel.getStatus() == AppCodeModel.Status.ONLINE) {
                if (SwitchUtils.skipOnlinePlusMode()) {
                    appCodeModel.runMode = RunMode.ONLINE;
                } else {
                    appCodeModel.runMode = TextUtils.isEmpty(appCodeModel.getZCacheKey()) ? RunMode.ONLINE : RunMode.ONLINE_PLUS;
                }

            } else if (appCodeModel.getStatus() == AppCodeModel.Status.PREVIEW
                    || appCodeModel.getStatus() == AppCodeModel.Status.CHECKING) {
                appCodeModel.runMode = RunMode.PREVIEW;

            } else {
                // Every status other than ONLINE, PREVIEW or CHECKING runs as ONLINE.
                appCodeModel.runMode = RunMode.ONLINE;

            }
        }

        // Invalid models give null in debug mode too, so the synthesized debug code must also
        // parse validly.
        if (appCodeModel.isValid()) {
            appCodeModel.orgUrl = url;
            Uri uri = Uri.parse(url);
            appCodeModel.query = CommonUtils.getQueryFromOrgUrl(uri);
            appCodeModel.startPath = getStartPath(uri);
            // The frame type is overridden only in debug mode and only when "_wml_frame_type" is
            // non-empty.
            if (debug) {
                String frameTempType = getFrameType(uri);
                if (!TextUtils.isEmpty(frameTempType)) {
                    appCodeModel.setFrameTempType(frameTempType);
                }
            }
            return appCodeModel;
        }

        return null;
    }
}
