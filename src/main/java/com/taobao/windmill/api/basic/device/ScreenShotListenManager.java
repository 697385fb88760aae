/*
 * Watches the media store's external images table and, on each change, reads the newest row to
 * decide whether a screenshot should be reported. startListen records the start time that screens
 * out older images and registers the observer; stopListen unregisters it and also drops the
 * listener, so a restart needs setListener again. The observer's handler uses the main looper, so
 * the query and the onShot callback both run on the main thread.
 */
package com.taobao.windmill.api.basic.device;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new images whose path names them a screenshot, and reports each
 * one's path.
 */
public class ScreenShotListenManager {
    /**
     * Matched as substrings of the lower-cased path, so a file named "Screenshot_1.png" or one in
     * a folder named "Screenshots" both count.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture",
            "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"
    };

    private final Context mContext;
    private OnScreenShotListener mListener;
    private ContentObserver mObserver;
    private long mStartTime;
    /**
     * Path of the last reported image; the observer can fire more than once for one file, and this
     * stops a repeated report.
     */
    private String mLastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // A second call while listening is ignored, so the first start time and observer are kept.
        if (mObserver != null) {
            return;
        }
        mStartTime = System.currentTimeMillis();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // A null uri falls back to querying the whole images table.
                handleChange(uri == null ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : uri);
            }
        };
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
    }

    public void stopListen() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
        mListener = null;
    }

    private void handleChange(Uri uri) {
        Cursor cursor = null;
        try {
            // Rows are sorted by date added, newest first, so the first row is the most recent
            // image.
            cursor = mContext.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            // DATE_ADDED is in seconds, so it is multiplied by 1000 to compare with the
            // millisecond start time. An image added up to 10 s before startListen still passes:
            // with mStartTime 1,000,000 ms, one added at 991 s passes and one added at 989 s does
            // not.
            if (path != null && addedSeconds * 1000 >= mStartTime - 10000 && isScreenShot(path)
                    && mListener != null && !path.equals(mLastPath)) {
                mLastPath = path;
                mListener.onShot(path);
            }
        } catch (RuntimeException ignored) {
        } finally {
            // Closed on every path, including the early return and the swallowed runtime error.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isScreenShot(String path) {
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
