/*
 * A single shared instance opens the multi-pick gallery screen and keeps a small in-memory cache
 * of drawables keyed by string. Callers reach it only through getInstance, so every caller shares
 * the same cache until cleanCacheFromMediaPick empties it. An empty key is ignored on put and
 * remove, and returns null on lookup.
 */
package com.taobao.message.ui.biz.mediapick;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.mediapick.view.MultiPickGalleryActivity;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uibiz.service.mediapick.IMediaPickService;

public class IMMediaPickService implements MediaPicker, IMediaPickService {
    private static final String TAG = "IMMediaPickService";
    private static final IMMediaPickService instance = new IMMediaPickService();
    @SuppressLint("NewApi")
    private LruCache<String, BitmapDrawable> drawableLruCache = new LruCache<String, BitmapDrawable>(9);

    private IMMediaPickService() {
    }

    public final static IMMediaPickService getInstance() {
        return instance;
    }

    @Override
    public BitmapDrawable checkCacheFromMediaPick(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return drawableLruCache.get(key);
    }

    @SuppressLint("NewApi")
    @Override
    public void cleanCacheFromMediaPick() {
        MessageLog.e(TAG, "清理缓存");
        drawableLruCache.evictAll();
    }

    @SuppressLint("NewApi")
    @Override
    public void putCacheFromMediaPick(String tag, BitmapDrawable value) {
        // The key is logged before the empty check, so an empty key still appears in the log even
        // though nothing is stored.
        MessageLog.e(TAG, "增加缓存 key=" + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        drawableLruCache.put(tag, value);
    }

    @Override
    public void removeCacheFromMediaPick(String tag) {
        if (TextUtils.isEmpty(tag)) return;

        drawableLruCache.remove(tag);
    }

    @Override
    public void startMediaPickActivity(Activity activity, int requstCode, Intent intent) {
        // setClass replaces any component already on the intent, so the caller's extras go to
        // MultiPickGalleryActivity and the result returns to the activity under requstCode.
        intent.setClass(activity, MultiPickGalleryActivity.class);
        activity.startActivityForResult(intent, requstCode);
    }
}
