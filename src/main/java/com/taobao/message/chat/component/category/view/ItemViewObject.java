/*
 * Holds one list row's data: its component name, payload, time, data and ext maps, and display
 * flags. Static helpers turn prefixed resource references into something an image view can show.
 * An "I#" value names a string resource used as icon-font text, an "F#" value names a drawable
 * resource, and any other value is used as an image URL. Resolved strings are kept in two static
 * maps shared by all instances.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.drawable.TextDrawable;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ItemViewObject {
    /**
     * Keyed by the full prefixed string and shared by getIconString and getIconStringByResName, so
     * a value cached by either one is returned by both.
     */
    private static Map<String, String> sIconCacheMap = new HashMap<>();

    private static Map<String, String> sAssetCacheMap = new HashMap<>();
    public String componentName;
    public Object dataObject;
    public long time;
    public Map<String, Object> data = new HashMap<>();
    /**
     * CategoryListAdapter reads startPointTime and uiStartTime from this map on its first bind.
     */
    public Map<String, Object> ext = new HashMap<>();

    public int priority;

    public boolean hasDiv = true;
    public boolean isGuided = false;

    //是否有padding属性
    public boolean hasPadding = false;


    /**
     * 将 "F#" 开头的 drawable 资源名解析为图片地址，并缓存结果
     */
    public static String getAssetString(String assetString, Context context) {
        String result = null;
        // The cache is checked before the empty test; a null or empty key finds nothing there and
        // falls through to return null.
        String targetString = sAssetCacheMap.get(assetString);
        if (targetString != null) {
            return targetString;
        }
        if (!TextUtils.isEmpty(assetString)) {
            if (assetString.startsWith("F#")) {
                int resId = context.getResources().getIdentifier(assetString.substring(2), "drawable", context.getPackageName());
                // An id of 0 means there is no drawable by that name. Only non-null results are
                // cached, so a missing name is looked up again on every call.
                if (resId != 0) {
                    result = SchemeInfo.a(resId);
                }
                if (result !=null){
                    sAssetCacheMap.put(assetString, result);
                }
            }
        }
        return result;
    }

    /**
     * Same scheme as getAssetString, but for string resources: "I#star" looks up a string named
     * star, and any value without the prefix yields null.
     */
    public static String getIconString(String iconString, Context context) {
        String result = null;
        String targetString = sIconCacheMap.get(iconString);
        if (targetString != null) {
            return targetString;
        }
        if (!TextUtils.isEmpty(iconString)) {
            if (iconString.startsWith("I#")) {
                int resId = context.getResources().getIdentifier(iconString.substring(2), "string", context.getPackageName());
                if (resId != 0) {
                    result = context.getResources().getString(resId);
                }
                if (result !=null){
                    sIconCacheMap.put(iconString, result);
                }
            }
        }
        return result;
    }

    /**
     * Differs from getIconString only for values without the "I#" prefix, which are returned
     * unchanged instead of null.
     */
    public static String getIconStringByResName(String iconString, Context context) {
        String targetString = sIconCacheMap.get(iconString);
        if (targetString != null) {
            return targetString;
        }
        if (!TextUtils.isEmpty(iconString)) {
            if (iconString.startsWith("I#")) {
                String result = null;
                int resId = context.getResources().getIdentifier(iconString.substring(2), "string", context.getPackageName());
                if (resId != 0) {
                    result = context.getResources().getString(resId);
                }
                if (result !=null){
                    sIconCacheMap.put(iconString, result);
                }
                return result;
            } else {
                return iconString;
            }
        }
        return null;
    }

    /**
     * Tries the value as an icon-font reference first; only when that yields nothing is it mapped
     * as a drawable reference or used as an image URL.
     */
    public static void setIconOrImg(@NonNull TUrlImageView imageView, @NonNull String iconOrImgUrl, @ColorInt int color, int width) {
        String iconFontString = getIconString(iconOrImgUrl, Env.getApplication());
        if (!TextUtils.isEmpty(iconFontString)) {
            // Clears any URL image first so that the icon-font placeholder is what shows.
            imageView.setImageUrl(null);
            UiUtils.setImageUrlIfShould(imageView, null);
            imageView.setPlaceHoldForeground(UiUtils.getIconFont(Env.getApplication(), color, width, iconFontString));
        } else {
            String assetString = getAssetString(iconOrImgUrl, Env.getApplication());
            if (assetString != null) {
                iconOrImgUrl = assetString;
            }
            UiUtils.setImageUrlIfShould(imageView, iconOrImgUrl);
        }
    }


    /**
     * Like setIconOrImg, but also sets the scale type in each branch: it centers the icon font and
     * fits images to the view.
     */
    public static void setIconOrImgMakeup(@NonNull TUrlImageView imageView, @NonNull String icon, @ColorInt int color, int width) {
        String iconFontString = getIconString(icon, Env.getApplication());
        if (!TextUtils.isEmpty(iconFontString)) {
            TextDrawable iconFont = UiUtils.getIconFont(Env.getApplication(), color, width, iconFontString);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setPlaceHoldForeground(iconFont);
            imageView.setImageUrl(null);
            UiUtils.setImageUrlIfShould(imageView, null);
            // Falls back to drawing the icon font as the image itself when clearing the URL left
            // no drawable.
            if (imageView.getDrawable() == null) {
                imageView.setImageDrawable(iconFont);
            }
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String assetString = getAssetString(icon, Env.getApplication());
            if (assetString != null) {
                icon = assetString;
            }
            UiUtils.setImageUrlIfShould(imageView, icon);
        }
    }


}
