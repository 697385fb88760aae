/*
 * Loads an image through Phenix and turns its success and failure events into DownloadListener
 * calls. For static images with positive width and height, the URL is first rewritten by
 * ImageStrategyDecider using strategyConfig; GIF requests keep the URL unchanged. Every callback
 * receives both the URL passed in and the URL actually requested.
 */
package com.taobao.alimama.io;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class ImageDownloader {
    /**
     * Attached to the request as bundle_biz_code only when not empty.
     */
    private @Nullable String bundleBizCode;
    private int width;
    private int height;
    private ImageStrategyConfig strategyConfig;

    public ImageDownloader(@Nullable String bundleBizCode, int width, int height, ImageStrategyConfig strategyConfig) {
        this.bundleBizCode = bundleBizCode;
        this.width = width;
        this.height = height;
        this.strategyConfig = strategyConfig;
    }

    public void download(boolean isGif, final String url, final DownloadListener listener) {
        String finalUrl = url;
        // A width or height of zero or less skips rewriting, so the original URL is requested.
        if (!isGif && width>0 && height>0) {
            finalUrl = ImageStrategyDecider.a(url, Integer.valueOf(width), Integer.valueOf(height), strategyConfig);
            TaoLog.Logd("AlimamaSdk", "Decide url: " + finalUrl);
        }
        // A final copy is needed so the anonymous listeners can capture the URL that was
        // requested.
        final String finalUrl2 = finalUrl;
        PhenixCreator pc = Phenix.a().a(finalUrl);
        if (!TextUtils.isEmpty(bundleBizCode)) {
            pc.a("bundle_biz_code", bundleBizCode);
        }
        pc.b(new IPhenixListener() {
            @Override
            public boolean onHappen(PhenixEvent event) {
                // This listener treats the event as a success; nothing is reported when the
                // drawable is null or succEvent.f() is true, so the caller gets no callback for
                // that event.
                SuccPhenixEvent succEvent = (SuccPhenixEvent) event;
                BitmapDrawable drawable = succEvent.a();
                if (drawable != null && !succEvent.f()) {
                    if (listener != null) {
                        // The choice between onGifSucceeded and onSucceeded depends on the
                        // drawable type, not on the isGif argument.
                        if (drawable instanceof AnimatedImageDrawable) {
                            listener.onGifSucceeded(url, finalUrl2, (AnimatedImageDrawable) drawable);
                        } else {
                            listener.onSucceeded(url, finalUrl2, drawable.getBitmap());
                        }
                    }
                }
                return true;
            }
        }).a(new IPhenixListener() {
            @Override
            public boolean onHappen(PhenixEvent event) {
                FailPhenixEvent failEvent = (FailPhenixEvent) event;
                if (listener != null) {
                    // The failure code is turned into a string so the listener can log it
                    // alongside the message.
                    listener.onFailed(url, finalUrl2, String.valueOf(failEvent.b()), failEvent.c());
                }
                return true;
            }
        }).e();
    }

    /**
     * originalUrl is the URL passed to download; url is the one sent to Phenix, which differs only
     * after rewriting.
     */
    public interface DownloadListener {
        void onSucceeded(String originalUrl, String url, Bitmap bitmap);
        void onGifSucceeded(String originalUrl, String url, AnimatedImageDrawable animatedDrawable);
        void onFailed(String originalUrl, String url, String errorCode, String errorMsg);
    }
}
