/*
 * Checks the media that a session result intent points to, and reports each broken file as a
 * tracking event. validateResult first probes the video by asking for its duration, then probes
 * the cover image and each listed image by decoding only their bounds. Every failed probe is
 * reported through Trackers.reportLazy with the intent's extras as JSON. The class keeps no state,
 * so the single shared instance can be called repeatedly.
 */
package com.taobao.taopai.business.ut;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.taopai.tracking.Trackers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class WorkflowTracker {
    public static final WorkflowTracker instance = new WorkflowTracker();

    private WorkflowTracker() {
    }

    /**
     * Checks the video and cover first, then the images; each check reports its own failures on
     * its own.
     */
    public void validateResult(@NonNull Intent resultIntent) {
        checkResultMedia(resultIntent);
        checkResultImages(resultIntent);
    }

    private void checkResultMedia(@NonNull Intent resultIntent) {
        String videoPath = SessionResult.getVideoUrl(resultIntent);
        reportInvalidVideo("INVALID_RESULT_VIDEO", resultIntent, videoPath);
        String posterPath = SessionResult.getCoverImage(resultIntent);
        reportInvalidPoster("INVALID_RESULT_VIDEO_POSTER", resultIntent, posterPath);
    }

    /**
     * The image path extra is a JSON array of Image objects. An empty string, JSON that fails to
     * parse, or a null parse result reports nothing.
     */
    private void checkResultImages(@NonNull Intent resultIntent) {
        String images = SessionResult.getImagePath(resultIntent);
        if (TextUtils.isEmpty(images)) {
            return;
        }
        Image[] imageOption;
        try {
            imageOption = JSON.parseObject(images, Image[].class);
            if (imageOption == null) {
                return;
            }
        } catch (Throwable ignored) {
            // Bad image json.
            return;
        }
        for (Image image : imageOption) {
            if (image == null) {
                continue;
            }
            // Each image goes through the same bounds probe as the cover, under its own event
            // name.
            reportInvalidPoster("INVALID_RESULT_IMAGE", resultIntent, image.getPath());
        }
    }

    private void reportInvalidVideo(
            String event,
            @NonNull Intent resultIntent,
            @Nullable String videoPath) {
        // An empty path means no video was produced, so there is nothing to check.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        long duration = -1;
        Throwable throwable = null;
        try {
            duration = MediaMetadataSupport.getDuration(videoPath);
        } catch (Throwable t) {
            throwable = t;
        }
        // A negative duration comes either from the probe itself or from the exception path, which
        // leaves duration at -1; in the first case the reported throwable is null.
        if (duration < 0) {
            // The extras JSON is passed as a supplier, so it is built only if that supplier is
            // invoked.
            Trackers.reportLazy(event, "", throwable, () -> JSON.toJSONString(buildExtrasMap(resultIntent)));
        }
    }

    private void reportInvalidPoster(
            String event,
            @NonNull Intent resultIntent,
            @Nullable String posterPath) {
        if (TextUtils.isEmpty(posterPath)) {
            return;
        }
        int bitmapPixels = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are filled in without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        Throwable throwable = null;
        try {
            BitmapFactory.decodeFile(posterPath, options);
        } catch (Throwable t) {
            // Just in case.
            throwable = t;
        }
        // Only checks whether both dimensions are positive: a 0x0 or unreadable file gives 0 and
        // is reported.
        bitmapPixels = options.outWidth > 0 && options.outHeight > 0 ? 1 : 0;
        if (bitmapPixels <= 0) {
            Trackers.reportLazy(event, "", throwable, () -> JSON.toJSONString(buildExtrasMap(resultIntent)));
        }
    }

    private static Map<String, Object> buildExtrasMap(@NonNull Intent resultIntent) {
        // Holds at most the one "extras" key; an intent without extras yields an empty map.
        Map<String, Object> ext = new HashMap<>(1);
        Bundle extras = resultIntent.getExtras();
        if (extras != null) {
            ext.put("extras", bundleToMap(extras));
        }
        return ext;
    }

    private static Map<String, Serializable> bundleToMap(@NonNull Bundle bundle) {
        Map<String, Serializable> map = new HashMap<>(bundle.size());
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Every extra value is cast to Serializable so the map can be written out as JSON.
            map.put(key, (Serializable) value);
        }
        return map;
    }
}
