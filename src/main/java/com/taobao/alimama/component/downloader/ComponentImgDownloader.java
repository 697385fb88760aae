/*
 * Fetches one component image through ImageDownloader. The request is sized by the builder's width
 * and height, and uses the ad config's image settings when a config is given. Callers fill in a
 * Builder, call build, then call download. Each outcome goes to the optional OnFetchListener: a
 * bitmap or animated drawable with STATUS_SUCCEEDED, or null with STATUS_FAILED.
 */
package com.taobao.alimama.component.downloader;

import android.graphics.Bitmap;

import com.taobao.alimama.cpm.AlimamaCpmAdConfig;
import com.taobao.alimama.io.ImageDownloader;
import com.taobao.phenix.animate.AnimatedImageDrawable;

/**
 * 下载组件里的一张图片：按组件大小和广告配置的图片策略取图，状态1为成功，0为失败
 */
public class ComponentImgDownloader {

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCEEDED = 1;

    public interface OnFetchListener {
        void fetchComplete(Bitmap bitmap, int status);

        void fetchGifComplete(AnimatedImageDrawable animatedImageDrawable, int status);
    }

    /**
     * The builder holds every request setting and is read only when download runs, so setters
     * called on the same builder after build still take effect.
     */
    private final Builder builder;

    private ComponentImgDownloader(Builder builder) {
        this.builder = builder;
    }

    public void download(boolean isGif) {
        AlimamaCpmAdConfig config = builder.config;
        // A null config passes null for the image settings instead of failing.
        ImageDownloader downloader = new ImageDownloader(builder.sourceId, builder.width, builder.height,
                config == null ? null : config.imageConfig);
        downloader.download(isGif, builder.url, new ImageDownloader.DownloadListener() {
            @Override
            public void onSucceeded(String originalUrl, String url, Bitmap bitmap) {
                // The listener is optional; without one, the result is dropped.
                if (builder.listener != null) {
                    builder.listener.fetchComplete(bitmap, STATUS_SUCCEEDED);
                }
            }

            @Override
            public void onGifSucceeded(String originalUrl, String url, AnimatedImageDrawable animatedDrawable) {
                if (builder.listener != null) {
                    builder.listener.fetchGifComplete(animatedDrawable, STATUS_SUCCEEDED);
                }
            }

            @Override
            public void onFailed(String originalUrl, String url, String errorCode, String errorMsg) {
                // Failures always go to fetchComplete with a null bitmap and status 0, so a caller
                // that asked for a GIF also hears about a failure there, not in fetchGifComplete.
                if (builder.listener != null) {
                    builder.listener.fetchComplete(null, STATUS_FAILED);
                }
            }
        });
    }

    public static class Builder {
        private final String sourceId;
        private final String url;
        /**
         * Width and height stay 0 unless setImageParams is called.
         */
        private int width;
        private int height;
        private AlimamaCpmAdConfig config;
        private OnFetchListener listener;

        public Builder(String sourceId, String url) {
            this.sourceId = sourceId;
            this.url = url;
        }

        public Builder setImageParams(int width, int height, AlimamaCpmAdConfig config, String extraData) {
            this.width = width;
            this.height = height;
            this.config = config;
            return this;
        }

        public Builder setFetchListener(OnFetchListener listener) {
            this.listener = listener;
            return this;
        }

        public ComponentImgDownloader build() {
            return new ComponentImgDownloader(this);
        }
    }
}
