package com.taobao.android.festival;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.taobao.TBActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * The festival skin: colours per module that apply between a start and an end time. With no
 * festival set, nothing is in its time range and screens keep their own colours.
 */
public class FestivalMgr {
    private static final FestivalMgr INSTANCE = new FestivalMgr();

    private final Map<String, Map<String, String>> colors = new HashMap<>();
    private final Map<String, long[]> ranges = new HashMap<>();

    public static FestivalMgr getInstance() {
        return INSTANCE;
    }

    /** Sets a module's festival: its colours ("#rrggbb") and when it applies. */
    public synchronized void setFestival(String module, Map<String, String> moduleColors, long start, long end) {
        colors.put(module, new HashMap<>(moduleColors));
        ranges.put(module, new long[]{start, end});
    }

    public synchronized boolean isInValidTimeRange(String module) {
        long[] range = ranges.get(module);
        long now = System.currentTimeMillis();
        return range != null && now >= range[0] && now <= range[1];
    }

    public synchronized int getGlobalColor(String key, int defaultColor) {
        Map<String, String> global = colors.get("global");
        String value = global == null || !isInValidTimeRange("global") ? null : global.get(key);
        if (value == null) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** Colours the activity's action bar with the festival's background while one applies. */
    public void setBgUI4Actionbar(Activity activity, TBActionBar.ActionBarStyle style) {
        if (!(activity instanceof AppCompatActivity) || !isInValidTimeRange("global")) {
            return;
        }
        int color = getGlobalColor("actionBarBackgroundColor", 0);
        if (color != 0 && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }
}
