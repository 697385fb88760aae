/*
 * Navigation-bar parameters. parseViewParams seeds a default background, lets the base loop read
 * every shared key, and then reads its own tint, status-bar, animation and more-items keys
 * straight from the map. A color given as an empty string keeps its field default. copy carries
 * these fields across after the shared ones.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.HashMap;

public class TBNavViewParams extends ViewParams {
    public static final int defaultBackgroundColor = Color.parseColor("#f9f9f9");
    public static final int defaultStatusbarColor = Color.parseColor("#aaaaaa");
    public static final int defaultTintColorTo = Color.parseColor("#ff5000");

    public int tintColor = Color.WHITE;
    public int tintColorTo = defaultTintColorTo;
    public int statusbarColor = defaultStatusbarColor;
    public JSONArray moreItems;
    public boolean animation = true;

    @Override
    public void copy(ViewParams src) {
        super.copy(src);
        TBNavViewParams tbNavViewParams = (TBNavViewParams) src;
        this.tintColor = tbNavViewParams.tintColor;
        this.tintColorTo = tbNavViewParams.tintColorTo;
        this.statusbarColor = tbNavViewParams.statusbarColor;
        this.animation = tbNavViewParams.animation;
        // Only the array reference is assigned, so both instances share one JSONArray afterwards.
        this.moreItems = tbNavViewParams.moreItems;
    }

    @Override
    public void parseViewParams(Context context, HashMap viewParams) {
        // Set before the base loop so that a "background-color" key, which that loop handles,
        // still overrides this default.
        this.backgroundColor = defaultBackgroundColor;
        super.parseViewParams(context, viewParams);
        String colorStr = (String) viewParams.get("tint-color");
        if (!TextUtils.isEmpty(colorStr)) {
            this.tintColor = CSSConverter.parseColor(colorStr);
        }
        colorStr = (String) viewParams.get("tint-color-to");
        if (!TextUtils.isEmpty(colorStr)) {
            this.tintColorTo = CSSConverter.parseColor(colorStr);
        }
        colorStr = (String) viewParams.get("statusbar-color");
        if (!TextUtils.isEmpty(colorStr)) {
            this.statusbarColor = CSSConverter.parseColor(colorStr);
        }
        // Written on every parse, so a map without "animation" resets the flag to true rather than
        // keeping its old value.
        this.animation = Util.getBoolean(viewParams.get("animation"), true);

        Object moreItems = viewParams.get("more-items");
        // A missing key leaves moreItems as it was; a present one is converted with null as the
        // fallback.
        if (moreItems != null) {
            this.moreItems = Util.getJSONArray(moreItems, null);
        }
    }
}
