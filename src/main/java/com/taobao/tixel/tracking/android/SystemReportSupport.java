/*
 * Gathers system information for the "SYSTEM" report: fixed Build fields as property-name/value
 * pairs, system feature names with versions, and the output of the getprop command parsed into
 * key/value pairs. Each source returns a flat String array in which keys and values alternate. The
 * JSON is built inside the callable passed to DeviceReportSupport, so this work runs on its
 * background task and only when the marker for the current build is missing.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.os.Build;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.tracking.model.android.SystemReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemReportSupport {

    public static void report(Context context, Tracker tracker) {
        DeviceReportSupport.report(context, tracker, "SYSTEM", () -> {
            SystemReport report = toSystemReport(context);
            return JSON.toJSONString(report);
        });
    }

    @NonNull
    private static String[] featureList(Context context) {
        FeatureInfo[] featureList = context.getPackageManager().getSystemAvailableFeatures();
        List<String> results = new ArrayList<>();

        // A null feature array yields an empty result.
        if (null != featureList) {
            for (FeatureInfo feature : featureList) {
                String key = feature.name;
                // A FeatureInfo without a name describes the required OpenGL ES version, so it is
                // recorded under "ro.opengles.version" with reqGlEsVersion as a decimal string.
                if (null == key) {
                    results.add("ro.opengles.version");
                    results.add(String.valueOf(feature.reqGlEsVersion));
                } else {
                    results.add(key);
                    results.add(String.valueOf(featureVersion(feature)));
                }
            }
        }

        return results.toArray(new String[]{});
    }

    static SystemReport toSystemReport(Context context) {
        SystemReport result = new SystemReport();
        buildProperties();
        featureList(context);
        safeReadGetprop();

        return result;
    }

    /**
     * Captures the bracketed key and value of a getprop line such as "[ro.build.id]: [X]"; spaces
     * after the colon are optional.
     */
    final static Pattern propertyPattern = Pattern.compile("\\[([^]]*)\\]: *\\[([^]]*)\\]");


    private static String[] readGetprop() throws IOException {
        final Process process = new ProcessBuilder("getprop").start();
        final List<String> properties = new ArrayList<>();
        try {
            final InputStream input = process.getInputStream();
            // ISO-8859-1 maps every byte to one char, so reading never fails on undecodable bytes.
            final BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1));

            for (; ; ) {
                final String line = reader.readLine();

                if (null == line) break;

                Matcher matcher = propertyPattern.matcher(line);
                // find() accepts a match anywhere in the line; lines without a bracketed pair are
                // skipped.
                if (matcher.find()) {
                    String key = matcher.group(1);
                    String value = matcher.group(2);
                    properties.add(key);
                    properties.add(value);
                }
            }
        } finally {
            // Destroys the child process even when reading throws, so it is not left running.
            process.destroy();
        }
        return properties.toArray(new String[]{});
    }

    /**
     * Returns 16 pairs (32 entries), naming each Build field by its system property.
     */
    private static String[] buildProperties() {
        final List<String> properties = new ArrayList<>();
        properties.add("ro.product.board");
        properties.add(Build.BOARD);
        properties.add("ro.product.name");
        properties.add(Build.PRODUCT);
        properties.add("ro.product.device");
        properties.add(Build.DEVICE);
        properties.add("ro.hardware");
        properties.add(Build.HARDWARE);
        properties.add("ro.build.id");
        properties.add(Build.ID);
        properties.add("ro.build.display.id");
        properties.add(Build.DISPLAY);
        properties.add("ro.bootloader");
        properties.add(Build.BOOTLOADER);
        properties.add("ro.product.manufacturer");
        properties.add(Build.MANUFACTURER);
        properties.add("ro.product.brand");
        properties.add(Build.BRAND);
        properties.add("ro.product.model");
        properties.add(Build.MODEL);

        properties.add("ro.build.version.base_os");
        // BASE_OS and SECURITY_PATCH exist only from API 23; older releases get an empty string so
        // keys and values stay paired.
        if (23 <= Build.VERSION.SDK_INT) {
            properties.add(Build.VERSION.BASE_OS);
        } else {
            properties.add("");
        }

        properties.add("ro.build.version.codename");
        properties.add(Build.VERSION.CODENAME);
        properties.add("ro.build.version.incremental");
        properties.add(Build.VERSION.INCREMENTAL);
        properties.add("ro.build.version.release");
        properties.add(Build.VERSION.RELEASE);
        properties.add("ro.build.version.sdk");
        properties.add("" + Build.VERSION.SDK_INT);
        properties.add("ro.build.version.security_patch");

        if (23 <= Build.VERSION.SDK_INT) {
            properties.add(Build.VERSION.SECURITY_PATCH);
        } else {
            properties.add("");
        }

        return properties.toArray(new String[]{});
    }

    /**
     * Any Throwable, including a failure to start the getprop process, becomes a null result
     * instead of failing the report.
     */
    private static String[] safeReadGetprop() {
        try {
            return readGetprop();
        } catch (Throwable t) {
            // ignore
            return null;
        }
    }

    /**
     * FeatureInfo.version was added in API 24, so earlier releases report 0 for every feature.
     */
    private static int featureVersion(FeatureInfo feature) {
        if (24 <= Build.VERSION.SDK_INT) {
            return feature.version;
        } else {
            return 0;
        }
    }
}
