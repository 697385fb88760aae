/*
 * Runs a blur on one background thread and hands the blurred bitmap to the listener on the main
 * thread.
 */
package com.alibaba.aliweex.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.taobao.phenix.bitmap.BitmapSupplier;
import com.taobao.phenix.compat.effects.BlurBitmapProcessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap in the background; the listener gets the result on the main thread.
 */
public class BlurTool {
    /**
     * A single thread runs blurs one at a time, in the order they were asked for.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface OnBlurCompleteListener {
        void onBlurComplete(Bitmap bitmap);
    }

    public static void a(final Bitmap bitmap, final int radius, final OnBlurCompleteListener listener) {
        // A null bitmap or listener returns at once, and no callback is made.
        if (bitmap == null || listener == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap out = new BlurBitmapProcessor(null, radius).process("", new BitmapSupplier(), bitmap);
            // Posting to the main looper lets the listener touch views directly.
            MAIN.post(() -> listener.onBlurComplete(out));
        });
    }

    public static void asyncBlur(Bitmap bitmap, int radius, OnBlurCompleteListener listener) {
        a(bitmap, radius, listener);
    }
}
