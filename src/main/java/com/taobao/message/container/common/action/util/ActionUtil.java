package com.taobao.message.container.common.action.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActionUtil {

    @Nullable
    public static Map<String, Object> getData(String actionUri) {
        // Null or empty strings give null, not an empty map.
        if(!TextUtils.isEmpty(actionUri)){
            return getData(Uri.parse(actionUri));
        }
        return null;
    }

    @Nullable
    public static String getKey(String actionUri) {
        if(!TextUtils.isEmpty(actionUri)){
            return getKey(Uri.parse(actionUri));
        }
        return null;
    }

    private static Uri getUrlWithoutParameters(final Uri uri) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority())
                .path(uri.getPath()).fragment(uri.getFragment()).build();
    }

    @Nullable
    public static Map<String, Object> getData(Uri uri) {
        if (uri != null) {
            Map<String, Object> data = new HashMap<>();
            Set<String> queryKeys = uri.getQueryParameterNames();
            if (queryKeys != null && !queryKeys.isEmpty()) {
                for (String key : queryKeys) {
                    // getQueryParameter returns the first value for a name, so a repeated key
                    // keeps only its first value.
                    String value = uri.getQueryParameter(key);
                    if(!TextUtils.isEmpty(value)){
                        data.put(key, value);
                    }
                }
            }
            return data;
        }
        return null;
    }

    @Nullable
    public static String getKey(Uri uri) {
        if (uri != null) {
            return getUrlWithoutParameters(uri).toString();
        }
        return null;
    }

    /**
     * This form sets no fragment, unlike getKey(Uri), so keys from URIs with a fragment will not
     * match keys built here.
     */
    public static String getKey(String scheme, String authority, String path) {
        return new Uri.Builder().scheme(scheme).authority(
                authority).path(path).build().toString();
    }


}
