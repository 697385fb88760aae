/*
 * Holds one conversation list item's fields, and sets item icons from a key that names either an
 * app resource or a plain image URL. A key starting with "I#" names a string resource whose text
 * is drawn as an icon-font drawable. A key starting with "F#" names a drawable resource, and any
 * other key is loaded as a URL. getIconString and getAssetString resolve keys and keep found
 * values in static maps that both setters share.
 */
package com.taobao.message.ui.category.view;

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

/**
 * 消息列表item类
 */
public class ItemViewObject {

    public String componentName;
    public boolean hasDiv = true;
    public boolean hasPadding = false;
    /**
     * data and ext start as empty maps rather than null.
     */
    public Map<String, Object> data = new HashMap<>();
    public Map<String, Object> ext = new HashMap<>();
    public int priority;
    public long time;
    public Object dataObject;

    /**
     * Static caches keyed by the full key, prefix included; only found values are stored, so a key
     * with no matching resource is looked up again on each call.
     */
    private static Map<String, String> sIconCacheMap = new HashMap<>();
    private static Map<String, String> sAssetCacheMap = new HashMap<>();

    /**
     * Tries the icon-font form first, then a drawable resource, then the key as a raw URL.
     */
    public static void setIconOrImg(@NonNull TUrlImageView imageView, @NonNull String imgUrl, @ColorInt int color, int fontsize) {
        String iondString = getIconString(imgUrl, Env.getApplication());
        if (!TextUtils.isEmpty(iondString)) {
            TextDrawable iconFont = UiUtils.getIconFont(Env.getApplication(), color, fontsize, iondString);
            imageView.setImageUrl(null);
            UiUtils.setImageUrlIfShould(imageView, null);
            imageView.setPlaceHoldForeground(iconFont);
        } else {
            String assetString = getAssetString(imgUrl, Env.getApplication());
            if (assetString != null) {
                UiUtils.setImageUrlIfShould(imageView, assetString);
            } else {
                UiUtils.setImageUrlIfShould(imageView, imgUrl);
            }
        }
    }
    /**
     * Uses the same resolution order as setIconOrImg, but also sets the scale type: CENTER for the
     * icon and FIT_CENTER for images. It puts the icon in as the image drawable when the view has
     * none after the URL is cleared.
     */
    public static void setIconOrImgMakeup(@NonNull TUrlImageView imageView, @NonNull String imgUrl, @ColorInt int color, int fontsize) {
        String iondString = getIconString(imgUrl, Env.getApplication());
        if (!TextUtils.isEmpty(iondString)) {
            TextDrawable iconFont = UiUtils.getIconFont(Env.getApplication(), color, fontsize, iondString);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setPlaceHoldForeground(iconFont);
            imageView.setImageUrl(null);
            UiUtils.setImageUrlIfShould(imageView, null);
            if(imageView.getDrawable() == null){
                imageView.setImageDrawable(iconFont);
            }
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String assetString = getAssetString(imgUrl, Env.getApplication());
            if (assetString != null) {
                UiUtils.setImageUrlIfShould(imageView, assetString);
            } else {
                UiUtils.setImageUrlIfShould(imageView, imgUrl);
            }
        }
    }

    /**
     * Example: "I#name" looks up the string resource "name" in the app package; identifier 0 means
     * there is no such resource and gives null. After the cache check, null, empty and unprefixed
     * keys give null.
     */
    public static String getIconString(String mIconKey, Context context) {
        String iconValue = sIconCacheMap.get(mIconKey);
        if (iconValue != null) {
            return iconValue;
        }
        if (!TextUtils.isEmpty(mIconKey) && mIconKey.startsWith("I#")) {
            iconValue = null;
            int identifier = context.getResources().getIdentifier(mIconKey.substring(2), "string", context.getPackageName());
            if (identifier != 0) {
                iconValue = context.getResources().getString(identifier);
            }
            if (iconValue != null) {
                sIconCacheMap.put(mIconKey, iconValue);
            }
            return iconValue;
        } else {
            return null;
        }
    }

    public static String getAssetString(String mAssetKey, Context context) {
        String assetValue = sAssetCacheMap.get(mAssetKey);
        if (assetValue != null) {
            return assetValue;
        }
        if (!TextUtils.isEmpty(mAssetKey) && mAssetKey.startsWith("F#")) {
            assetValue = null;
            int identifier = context.getResources().getIdentifier(mAssetKey.substring(2), "drawable", context.getPackageName());
            if (identifier != 0) {
                // The drawable's resource id is passed to SchemeInfo.a, and that result is what is
                // cached and later handed to UiUtils.setImageUrlIfShould.
                assetValue = SchemeInfo.a(identifier);
            }
            if (assetValue != null) {
                sAssetCacheMap.put(mAssetKey, assetValue);
            }
            return assetValue;
        } else {
            return null;
        }
    }

}
