/*
 * Contract for asynchronous ad image fetches at a requested size. Each fetch returns a cancellable
 * future and reports through a listener keyed by URL.
 */
package com.taobao.alimama.services;

import android.graphics.Bitmap;

/**
 * 广告图片的下载
 */
public interface IImageDownloadService extends IBaseService {

    interface IDownloadFuture {
        void cancel();
    }

    interface IDownloadListener {
        void onSucceeded(String url, Bitmap bitmap);

        void onFailed(String url, String errorCode, String errorMsg);
    }

    IDownloadFuture fetchImageAsync(String url, int width, int height, IDownloadListener listener);
}
