/*
 * Starts one file download through the downloader library, and gives native code an entry point
 * that reports the result to a native callback. download splits localFile into its parent
 * directory and file name and puts them into the request fields. downloadJni wraps a native
 * callback pointer in a listener that answers the finish and error events.
 */
package com.taobao.android.librace.resource;

import android.support.annotation.Keep;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;

import java.io.File;

public class RaceDownLoader {
    public static void download(String url, String localFile, DownloadListener listener) {
        DownloadRequest request = new DownloadRequest();
        File file = new File(localFile);
        // The parent directory goes in request.b.g and the bare file name in the item's d. For
        // example, localFile "/x/y/z.zip" gives "/x/y" and "z.zip".
        request.b.g = file.getParent();
        request.b.a = "pissarro";

        Item itemA = new Item();
        itemA.a = url;
        itemA.d = file.getName();

        request.a.add(itemA);
        Downloader.a().a(request, listener);
    }

    @Keep
    public static void downloadJni(String url, String localFile, final long callback) {
        download(url, localFile, new DownloadListener() {
            @Override
            public void onDownloadFinish(String s, String s1) {
                // Finish reports an empty message. Error reports the library's error text s1 to
                // the same callback, so native code gets exactly one runCallback for each finish
                // or error event.
                RaceResourceManager.runCallback(callback, "");
                String message = "onDownloadError :" + s + " " + s1;
            }

            @Override
            public void onDownloadError(String s, int i, String s1) {
                RaceResourceManager.runCallback(callback, s1);
                String message = "onDownloadFinish :" + s + " errorcode" + i + " errinfo:" + s1;
            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadProgress(int i) {
            }

            @Override
            public void onDownloadStateChange(String s, boolean b) {
            }

            @Override
            public void onNetworkLimit(int i, Param param,
                                       NetworkLimitCallback networkLimitCallback) {
            }
        });
    }
}
