/*
 * Adds 5 to the device score for a phone whose brand is in a fixed list, and 0 otherwise.
 */
package com.taobao.monitor.adapter.device;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Adds 5 for a phone of one of the major makers, 0 otherwise.
 */
public class ApmHardwareBrand implements ApmCalScore {

    /**
     * Entries are lowercase so they match the lowercased brand.
     */
    private static final List<String> MAJOR_BRANDS = Arrays.asList(
            "huawei", "honor", "xiaomi", "redmi", "oppo", "vivo", "oneplus", "samsung", "meizu", "google");

    @Override
    public int getScore() {
        // Locale.ROOT keeps the match independent of the device language, so "Xiaomi" matches
        // "xiaomi"; a null BRAND becomes "" and scores 0.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        return MAJOR_BRANDS.contains(brand) ? 5 : 0;
    }
}
