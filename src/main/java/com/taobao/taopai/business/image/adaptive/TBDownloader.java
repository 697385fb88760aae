/*
 * Adapts the external download library to the picker's Downloader interface and keeps files in a
 * PISSARRO_STICKER folder under the cache directory. Each request names its file with the Base36
 * MD5 of the URL, which is the same name getCacheFile returns. Only error and per-file finish
 * events reach the caller's listener.
 */
package com.taobao.taopai.business.image.adaptive;

import android.content.Context;

import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;
import com.taobao.taopai.business.image.util.MD5Utils;
import com.taobao.android.librace.util.StorageUtils;

import java.io.File;

public class TBDownloader implements Downloader {

    /**
     * Creates the folder and any missing parents when it is absent, so download and getCacheFile
     * can both use it with no setup.
     */
    public static File getStickerDir(Context context) {
        File diskCacheDir = new File(StorageUtils.getCacheDirectory(context, true), "PISSARRO_STICKER");
        if (!diskCacheDir.exists()){
            diskCacheDir.mkdirs();
        }
        return diskCacheDir;
    }

    @Override
    public void download(final Options options, final DownloadListener listener) {
        DownloadRequest request = new DownloadRequest();

        File diskCacheDir = getStickerDir(options.getContext());
        //自定义保存目录
        request.b.g = diskCacheDir.getAbsolutePath();
        request.b.a = "pissarro";
        Item item = new Item();
        item.a = options.getUrl();
        // Uses the same MD5-based name as getCacheFile, so both give one file name for a given
        // URL.
        item.d = getCacheFile(options).getName();
        request.a.add(item);

        // The other library callbacks are left empty, so progress, state changes, overall finish
        // and network-limit events never reach the caller.
        com.taobao.downloader.Downloader.a().a(request, new com.taobao.downloader.request.DownloadListener() {
            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                listener.onDownloadError(url, msg);
            }

            @Override
            public void onDownloadStateChange(String configId, boolean finished) {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onFinish(boolean allSuccess) {

            }

            @Override
            public void onDownloadFinish(String configId, String filePath) {
                listener.onDownloadFinish(configId, filePath);

            }

            @Override
            public void onNetworkLimit(int currentSize, Param extra,
                                       NetworkLimitCallback callback) {

            }
        });
    }

    @Override
    public File getCacheFile(Options options) {
        File diskCacheDir = getStickerDir(options.getContext());

        // The name depends only on the URL, so identical URLs share one cached file whatever
        // context asked.
        return new File(diskCacheDir, MD5Utils.md5Base36(options.getUrl()));
    }
}
