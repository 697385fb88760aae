package com.taobao.windmill.bundle.container.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppCodeModel;

import java.util.Map;

/**
 * The url that opens a shared mini app page: the url the app was opened with, with the page as
 * "_wml_path" (the start path the container reads) and the share's extra parameters.
 */
public class ShareUtils {

    public static Uri getSharedUrl(AppCodeModel appCode, String path, JSONObject extraParams) {
        if (appCode == null || TextUtils.isEmpty(appCode.orgUrl)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(appCode.orgUrl).buildUpon().clearQuery();
        Uri original = Uri.parse(appCode.orgUrl);
        for (String name : original.getQueryParameterNames()) {
            if (!"_wml_path".equals(name)) {
                builder.appendQueryParameter(name, original.getQueryParameter(name));
            }
        }
        if (!TextUtils.isEmpty(path)) {
            builder.appendQueryParameter("_wml_path", path);
        }
        if (extraParams != null) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }
}
