/*
 * Builds the launch URI and the extras Bundle for opening a mini program, then passes them to
 * Triver.openApp. navigateToMiniProgram joins buildMiniProgramUri and buildMiniProgramData and
 * returns false when the URI cannot be built. The longer openBrandZone fills in the extras and
 * referrer info and then goes through that path, while the shorter overload builds its own URI and
 * start options without it. The config read by closeSubParam and the TROrangeController switch
 * decide whether _sub_process is carried or set. When loading images are supplied, they are sent
 * to the next process before the app opens.
 */
package com.alibaba.triver.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.Triver;
import com.alibaba.triver.container.AppManager;
import com.alibaba.triver.kit.api.orange.TROrangeController;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.Map;

public class BridgeUtils {
    /**
     * Fills the bundle in a fixed order, so later writes win. First the keys of the param object
     * are flattened in, then the fixed keys such as page overwrite any of the same name, and
     * finally the caller's bundle overwrites everything. Example: param page a, argument page b
     * and bundle page c give page c. _sub_process is copied from targetExtra only when
     * closeSubParam returns false.
     */
    public static Bundle buildMiniProgramData(JSONObject targetExtra, String referAppId, long referToken, String page, String transition, String superSplash, Bundle bundle) {
        Bundle targetBundle = new Bundle();
        if (targetExtra != null && !targetExtra.isEmpty()) {
            if (targetExtra.containsKey("param")) {
                targetBundle.putAll(JSONUtils.toBundle(targetExtra.getJSONObject("param")));
            }
            if (targetExtra.getString("_sub_process") != null && !closeSubParam()) {
                targetBundle.putString("_sub_process", targetExtra.getString("_sub_process"));
            }
        }

        targetBundle.putString("page", page);
        targetBundle.putString("referAppId", referAppId);
        targetBundle.putLong("referToken", referToken);
        targetBundle.putString("transition", transition);
        targetBundle.putString("superSplash", superSplash);
        if (bundle != null) {
            targetBundle.putAll(bundle);
        }

        return targetBundle;
    }

    /**
     * Returns null unless targetAppId and referAppId are non-empty and context and startOptions
     * are non-null. The URI always carries _ariver_appid, and spm_ori is copied from options when
     * present.
     */
    public static Uri buildMiniProgramUri(Context context, String referAppId, Bundle options, Bundle startOptions, JSONObject targetExtra, String targetAppId, String query) {
        if (!TextUtils.isEmpty(targetAppId) && startOptions != null && context != null && !TextUtils.isEmpty(referAppId)) {
            Uri.Builder builder = Uri.parse("https://m.duanqu.com").buildUpon().appendQueryParameter("_ariver_appid", targetAppId);
            if (options != null && options.containsKey("spm_ori")) {
                builder.appendQueryParameter("spm_ori", options.getString("spm_ori", ""));
            }

            if (targetExtra != null && !targetExtra.isEmpty()) {
                String envVersion = targetExtra.getString("envVersion");
                if (!TextUtils.isEmpty(envVersion)) {
                    // 标识小程序的版本类型
                    if(!startOptions.getBoolean("deleteFileWhenExit", false)){
                        String nbsn = "DEBUG";
                        String nbSource = "debug";
                        if ("develop".equals(envVersion)) {
                            nbsn = "DEBUG";
                            nbSource = "debug";
                        } else if ("trial".equals(envVersion)) {
                            nbsn = "TRIAL";
                            nbSource = "debug";
                        } else if ("examine".equals(envVersion)) {
                            nbsn = "REVIEW";
                            nbSource = "debug";
                        } else {
                            nbsn = "ONLINE";
                            nbSource = "online";
                        }

                        String version = targetExtra.getString("version");
                        builder.appendQueryParameter("nbsn", nbsn).appendQueryParameter("nbsource", nbSource).appendQueryParameter("nbsv", version);
                    }

                }
            }

            Uri uri = builder.build();
            // The query is added by string concatenation, so its text goes into the URI as given
            // rather than being encoded by the builder.
            if (!TextUtils.isEmpty(query)) {
                uri = Uri.parse(uri.toString() + "&query=" + query);
            }
            return uri;
        } else {
            return null;
        }
    }

    /**
     * Reads closeSubParam from the triver_common_config group and returns true only when its value
     * equals true, ignoring case. A missing group, an empty value or any Throwable, including from
     * the proxy lookup, gives false.
     */
    public static boolean closeSubParam() {
        try {
            IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
            Map<String, String> subMap = configProxy.getConfigsByGroup("triver_common_config");
            if (subMap != null) {
                String closeSubProcess = subMap.get("closeSubParam");
                if (!TextUtils.isEmpty(closeSubProcess)) {
                    return "true".equalsIgnoreCase(closeSubProcess);
                }
            }
        } catch (Throwable e) {
            RVLogger.e("BridgeUtils", "closeSubParam error", e);
        }
        return false;
    }

    /**
     * Opens nothing and returns false when the URI is null. triverOverParams is written after the
     * data bundle is built, so it replaces any same key there. extendInfoParams is appended raw
     * after the query.
     */
    private static boolean navigateToMiniProgram(Context context, String referAppId, long referToken, Bundle options, Bundle startOptions, JSONObject targetExtra, String targetAppId, String page, String query, String transition, String superSplash, String extendInfoParams, Bundle bundle) {
        Uri uri = buildMiniProgramUri(context, referAppId, options, startOptions, targetExtra, targetAppId, query);
        if (uri == null) {
            return false;
        }
        Bundle targetBundle = buildMiniProgramData(targetExtra, referAppId, referToken, page, transition, superSplash, bundle);
        if (options != null) {
            targetBundle.putBundle("triverOverParams", options.getBundle("triverOverParams"));
        }
        if (!TextUtils.isEmpty(extendInfoParams)) {
            uri = Uri.parse(uri.toString() + "&" + extendInfoParams);
        }
        Triver.openApp(context, uri, targetBundle);
        return true;
    }

    /**
     * Uses the caller's bundle itself as extras when one is given, so that bundle is changed.
     * superSplash defaults to YES, chInfo is always brandzone_private, and _sub_process is set to
     * true unless the switch keeps brand zone in the main process. Because buildMiniProgramData
     * adds extras last, these values override the same keys taken from param.
     */
    public static boolean openBrandZone(Context context, String referAppId, long referToken, Bundle options,
                                               Bundle startOptions, JSONObject targetExtra, String targetAppId, String page, String query,
                                               String transition, JSONObject loadingParams, String superSplash, String extendInfoParams, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : bundle;
        if (TextUtils.isEmpty(superSplash)) {
            superSplash = "YES";
        }
        if (!TROrangeController.brandZoneInMainProcess()) {
            extras.putString("_sub_process", "true");
        }
        extras.putString("chInfo", "brandzone_private");

        if (loadingParams != null && !loadingParams.isEmpty()) {
            String loadingImageUrl = loadingParams.getString("loadingImage");
            String loadingLogoUrl = loadingParams.getString("loadingLogo");
            Bundle loadingBundle = new Bundle();
            loadingBundle.putString("loadingImage", loadingImageUrl);
            loadingBundle.putString("loadingLogo", loadingLogoUrl);
            AppManager.getInstance().sendPrelaunchMsgToNextProcess(context, loadingBundle);
            extras.putString("loadingParams", loadingParams.toJSONString());
        }

        // When extraData exists, it is wrapped as referrerInfo together with referAppId and
        // written into the caller's targetExtra as param. This replaces any earlier param, so
        // buildMiniProgramData then puts referrerInfo into the bundle. A null targetExtra skips
        // this step.
        JSONObject extraData = targetExtra == null ? null : targetExtra.getJSONObject("extraData");
        if (extraData != null) {
            JSONObject referInfo = new JSONObject();
            JSONObject info = new JSONObject();
            info.put("extraData", extraData);
            info.put("appId", referAppId);
            referInfo.put("referrerInfo", info);
            targetExtra.put("param", referInfo);
        }
        return navigateToMiniProgram(context, referAppId, referToken, options, startOptions, targetExtra, targetAppId, page, query, transition, superSplash, extendInfoParams, extras);
    }

    /**
     * The refer app is also the target, and the method returns false when appId is empty or
     * context is null. Unlike the other overload, the query goes through appendQueryParameter, and
     * no version or spm_ori parameters are added. transition defaults to drop and superSplash to
     * YES.
     */
    public static boolean openBrandZone(Context context, String appId, String page, String query,
                                               String transition, JSONObject loadingParams, String superSplash, String extendInfoParams, Bundle extras) {
        String referAppId = appId;

        String targetAppId;
        if (!TextUtils.isEmpty(referAppId) && context != null) {
            targetAppId = referAppId;
            Bundle bundle = extras == null ? new Bundle() : extras;
            Uri.Builder builder;
            builder = Uri.parse("https://m.duanqu.com").buildUpon().appendQueryParameter("_ariver_appid", targetAppId);


            if (!TextUtils.isEmpty(query)) {
                builder.appendQueryParameter("query", query);
            }

            Bundle startOptions = new Bundle();
            startOptions.putString("page", page);
            startOptions.putString("transition", TextUtils.isEmpty(transition) ? "drop" : transition);
            startOptions.putString("superSplash", TextUtils.isEmpty(superSplash) ? "YES" : superSplash);
            startOptions.putString("chInfo", "brandzone_private");
            if (!TROrangeController.brandZoneInMainProcess()) {
                startOptions.putString("_sub_process", "true");
            }
            if (loadingParams != null && !loadingParams.isEmpty()) {
                String loadingImageUrl = loadingParams.getString("loadingImage");
                String loadingLogoUrl = loadingParams.getString("loadingLogo");
                Bundle loadingBundle = new Bundle();
                loadingBundle.putString("loadingImage", loadingImageUrl);
                loadingBundle.putString("loadingLogo", loadingLogoUrl);
                AppManager.getInstance().sendPrelaunchMsgToNextProcess(context, loadingBundle);
                bundle.putString("loadingParams", loadingParams.toJSONString());
            }

            // The bundle is merged last, so the caller's extras override page, transition,
            // superSplash, chInfo and _sub_process.
            startOptions.putAll(bundle);

            Uri uri = builder.build();

            if (!TextUtils.isEmpty(extendInfoParams)) {
                uri = Uri.parse(uri.toString() + "&" + extendInfoParams);
            }

            Triver.openApp(context, uri, startOptions);

            return true;

        } else {
            return false;
        }
    }
}
