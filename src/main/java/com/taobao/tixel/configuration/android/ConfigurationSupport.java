/*
 * Fills a configuration map with a scenario name taken from an Intent URI or a parameter map, with
 * device build details, and with a hash of a device id string. Each fill method writes straight
 * into the caller's map and replaces earlier values under the same key.
 */
package com.taobao.tixel.configuration.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tixel.android.os.SystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ConfigurationSupport {
    public static void fillFromIntent(Map<String, Object> configuration, @Nullable Intent intent) {
        String scenario;
        // tixel-scenario wins over biz_scene; with no intent or no data URI, scenario is null and
        // is still stored, clearing any earlier value.
        if (null != intent && null != intent.getData()) {
            Uri uri = intent.getData();
            scenario = uri.getQueryParameter("tixel-scenario");
            if (scenario == null) {
                scenario = uri.getQueryParameter("biz_scene");
            }
        } else {
            scenario = null;
        }
        configuration.put("scenario", scenario);
    }

    public static void fillFromParams(Map<String, Object> configuration, Map<String, ?> params) {
        Object scene = params.get("biz_scene");
        // A biz_scene value that is absent or not a String leaves the map untouched.
        if (scene instanceof String) {
            configuration.put("scenario", scene);
        }
    }

    public static void fillDeviceInfo(Map<String, Object> configuration) throws Exception {
        // SystemProperties.get may return null, so platform can be stored as null.
        String platform = SystemProperties.get("ro.board.platform");
        configuration.put("board", Build.BOARD);
        configuration.put("brand", Build.BRAND);
        configuration.put("model", Build.MODEL);
        configuration.put("hardware", Build.HARDWARE);

        configuration.put("platform", platform);
        configuration.put("version", Build.VERSION.SDK_INT);
    }

    public static void fillDidHash(Map<String, Object> configuration, String did) throws Exception {
        long didHash = computeHash(did);
        configuration.put("did_hash", didHash);
    }

    /**
     * Polynomial hash (base 31) over the ASCII bytes, masked to a non-negative long.
     */
    public static long computeHash(String input) throws Exception {
        // Null or empty input hashes to 0.
        if (TextUtils.isEmpty(input)) {
            return 0L;
        }

        // Characters outside ASCII become the charset's replacement byte before hashing.
        final byte[] rawData = input.getBytes(StandardCharsets.US_ASCII);
        long dwHashVal = 0;
        for (byte rawDatum : rawData) {
            long c = rawDatum & 0xFF;
            // Overflow wraps silently; for "ab", 0*31+97 = 97, then 97*31+98 = 3105.
            dwHashVal = dwHashVal * 31 + c;
        }
        // Clears the sign bit so the result is never negative.
        return dwHashVal & 0x7FFFFFFFFFFFFFFFL;
    }
}
