/*
 * Downloads the image for a CpmAdvertise and reports the outcome to a DownloadListener. download
 * rejects an empty URL, then hands it to ImageDownloader with an ImageDownloadCallback. The
 * callback stores the bitmap or animated drawable in this object's fields and calls
 * notifyCompleted, which copies both fields onto the advertise and posts the listener call through
 * AdThreadExecutor. Each failure is logged; the same callback retries up to twice before NET_ERROR
 * is reported.
 */
package com.taobao.alimama.cpm;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.alimama.io.ImageDownloader;
import com.taobao.alimama.threads.AdThreadExecutor;
import com.taobao.alimama.utils.KeySteps;
import com.taobao.alimama.utils.UserTrackLogs;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

import java.net.URLEncoder;

final class ZzAdContentDownloader {
    private CpmAdvertise advertise;
    private DownloadListener listener;
    private String namespace;
    /**
     * Set by onSucceeded for static images; notifyCompleted copies it onto the advertise along
     * with animatedDrawable, so an unused one stays null on a fresh instance.
     */
    private Bitmap bitmap;
    /**
     * Set by onGifSucceeded when the loaded drawable is animated; copied onto the advertise
     * alongside bitmap.
     */
    private BitmapDrawable animatedDrawable;
    private ImageDownloader imageDownloader;

    interface DownloadListener {
        void onAdDownloadCompleted(CpmAdvertise ad, ErrorCode errorCode);
    }

    public enum ErrorCode {
        SUCC,
        NET_ERROR,
        URL_ERROR
    }

    /**
     * config.appKey becomes the ImageDownloader's bundle biz code, and the target width and height
     * drive its URL rewriting for static images.
     */
    ZzAdContentDownloader(@Nullable String namespace, @NonNull CpmAdvertise ad, AlimamaCpmAdConfig config, DownloadListener downloadListener) {
        this.namespace = namespace;
        this.imageDownloader = new ImageDownloader(config.appKey,
                config.bitmapTargetWidth, config.bitmapTargetHeight, config.imageConfig);
        this.advertise = ad;
        this.listener = downloadListener;
    }

    /**
     * dynamicAsset makes ImageDownloader skip size-based URL rewriting, and failure logs then tag
     * the picture as gif_image instead of main_image.
     */
    void download(boolean dynamicAsset) {
        // A null or empty URL is reported as URL_ERROR at once, with no network request.
        if (TextUtils.isEmpty(advertise.imageUrl)) {
            notifyCompleted(ErrorCode.URL_ERROR);
            return ;
        }

        imageDownloader.download(dynamicAsset, advertise.imageUrl, new ImageDownloadCallback(dynamicAsset));
    }

    /**
     * The instance lock covers the copy of both fields onto the advertise; the listener runs later
     * on the AdThreadExecutor thread, not on the caller's thread.
     */
    private synchronized void notifyCompleted(final ErrorCode errorCode) {
        advertise.bitmap = bitmap;
        advertise.animatedDrawable = animatedDrawable;
        AdThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDownloadCompleted(advertise, errorCode);
                }
            }
        });
    }

    private class ImageDownloadCallback implements ImageDownloader.DownloadListener {
        /**
         * Lives on the callback object, which is reused for retries, so the count carries across
         * attempts.
         */
        int retryCount = 0;
        boolean gifMode;
        /**
         * Taken at construction, so the GIF success duration includes any failed attempts and
         * retry delays.
         */
        long startTime;

        ImageDownloadCallback(boolean gifMode) {
            this.gifMode = gifMode;
            this.startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFailed(final String originalUrl, final String url, final String errorCode, final String errorMsg) {
            // The count logged is the attempt index, and the final failure is marked as -1:
            // retryCount 0 gives "0", 1 gives "1", 2 gives "-1".
            String rcIntString = retryCount==2?"-1":retryCount+"";

            String decodeUrl = originalUrl;
            String decodeUrl2 = url;
            // If encoding throws, the raw URLs are logged as they are.
            try {
                decodeUrl = URLEncoder.encode(originalUrl, "UTF-8");
                decodeUrl2 = URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {
            }
            String[] params = new String[]{ "namespace=" + namespace, "pid=" + advertise.pid,
                    "original_url=" + decodeUrl, "count=" + rcIntString, "error_code=" + errorCode,
                    "error_msg="+errorMsg, "url=" + decodeUrl2, "pic=" + (gifMode ? "gif_image" : "main_image")};
            UserTrackLogs.trackAdLog("image_download_fail", params);
            KeySteps.a("image_download_fail", params);

            // Trace: first failure at 0 retries and sets 1, second retries and sets 2, third
            // reports NET_ERROR, so three attempts in all.
            if (retryCount < 2) {
                TaoLog.Logd("AlimamaSdk", "Retry image download...");
                retryCount++;
                AdThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Retries pass originalUrl, not the rewritten url, so ImageDownloader
                        // decides the final URL again.
                        imageDownloader.download(gifMode, originalUrl, ImageDownloadCallback.this);
                    }
                }, 100L);
            } else {
                notifyCompleted(ErrorCode.NET_ERROR);
            }
        }

        @Override
        public void onSucceeded(String originalUrl, String url, Bitmap bitmap) {
            KeySteps.a("image_download_success",
                "namespace=" + namespace,
                "pid=" + advertise.pid,
                "url=" + url,
                "count=" + retryCount + "",
                "original_url=" + originalUrl);
            ZzAdContentDownloader.this.bitmap = bitmap;
            notifyCompleted(ErrorCode.SUCC);
        }

        @Override
        public void onGifSucceeded(String originalUrl, String url, AnimatedImageDrawable animatedDrawable) {
            long endTime = SystemClock.elapsedRealtime();
            String[] params = new String[]{"namespace=" + namespace, "pid=" + advertise.pid,
                    "url=" + url, "count=" + retryCount + "", "original_url=" + originalUrl,
                    "pic=" + "gif_image", "duration=" + (endTime - startTime)};
            KeySteps.a("image_download_success", params);
            UserTrackLogs.trackAdLog("image_download_success", params);
            ZzAdContentDownloader.this.animatedDrawable = animatedDrawable;
            notifyCompleted(ErrorCode.SUCC);
        }
    }
}
