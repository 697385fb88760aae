/*
 * Downloads the native libraries listed in a NativeLibUpdateContext and reports the outcome
 * through that context's success, errorCode and errorMsg. excute first reuses files already in the
 * download directory whose MD5 matches, and deletes mismatches. It then requests only the
 * libraries still lacking a local file. It blocks until the listener's onFinish fires, then checks
 * the MD5 of every library, reused or new.
 */
package com.taobao.update.updater;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.NativeLibUpdateContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.model.NativeLibInfo;
import com.taobao.update.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class NativeLibDownloader {
    
    /**
     * A null list yields an empty list, which excute treats as nothing to download.
     */
    private List<Item> buildItemList(List<NativeLibInfo> libInfos) {
        if (libInfos == null) {
            return new ArrayList<>(0);
        }
        List<Item> itemList = new ArrayList<>(libInfos.size());
        for (NativeLibInfo libInfo : libInfos) {
            // Libraries already matched to a valid file by checkExist are left out of the request.
            if (libInfo.localFile == null || !libInfo.localFile.exists()) {
                Item item = new Item();
                item.a = libInfo.url;
                item.c = libInfo.md5;
                itemList.add(item);
            }
        }
        return itemList;
    }
    
    /**
     * Matches a directory entry to a library when the library's path contains the file name, so a
     * path ending in "libfoo.so" matches a file named "libfoo.so". A matching name with the wrong
     * MD5 is deleted so a fresh copy can be downloaded.
     */
    private void checkExist(NativeLibUpdateContext context) {
        File[] fileList = new File(context.downLoadPath).listFiles();
        List<NativeLibInfo> list = context.libInfos;
        for (NativeLibInfo libInfo : list) {
            // listFiles gives null for a missing or unreadable directory; either that or an empty
            // directory stops the scan with no files reused.
            if (fileList == null || fileList.length == 0) {
                break;
            }
            for (File file : fileList) {
                if (libInfo.path.contains(file.getName())) {
                    if (Md5Util.isMd5Same(libInfo.md5, file.getAbsolutePath())) {
                        libInfo.localFile = file;
                    } else {
                        file.delete(); 
                    }
                }
            }
        }
    }
    
    public void excute(NativeLibUpdateContext context) {
        checkExist(context);
        List<Item> itemList = buildItemList(context.libInfos);
        // Every library was already present and verified, so success is set with code -44 and no
        // download is started.
        if (itemList == null || itemList.isEmpty()) {
            context.success = true;
            context.errorCode = -44;
            return;
        }
        // Released only by onFinish; excute waits on it, so the calling thread blocks until the
        // downloader reports completion.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        DownloadListener listener = new DownloadListener() {

            @Override
            public void onDownloadStateChange(String url, boolean succ) {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            // Only records the code; success is overwritten again by allSuccess when onFinish
            // runs.
            @Override
            public void onDownloadError(String url, int errorCode, String errorMsg) {
                context.success = false;
                context.errorCode =  errorCode;
            }

            // Links the finished URL back to its library by exact URL match, recording the file
            // only if it is actually on disk.
            @Override
            public void onDownloadFinish(String url, String path) {
                List<NativeLibInfo> list = context.libInfos ;
                for (NativeLibInfo libInfo : list) {
                    if (libInfo.url.equals(url)) {
                        if (new File(path).exists()) {
                            libInfo.localFile = new File(path);
                        }
                    }
                }
            }

            @Override
            public void onFinish(boolean allSuccess) {
                context.success = allSuccess;
                countDownLatch.countDown();
            }

            @Override
            public void onNetworkLimit(int limit, Param queueParam, NetworkLimitCallback callback) {

            }
        };
        
        DownloadRequest request = new DownloadRequest();
        request.a = itemList;
        Param param = new Param();
        param.c = 7;
        param.g = context.downLoadPath;
        param.d = 0;
        param.m = false;
        request.b = param;
        param.b = 20;
        param.a = "nativeLibDownload";
        Downloader.a().a(request, listener);
        try {
            countDownLatch.await();
            //md5校验
            if (context.success) {
                List<NativeLibInfo> list = context.libInfos;
                // Any library without a local file, or whose file hash differs from its md5, fails
                // the whole update with code -150.
                for (NativeLibInfo libInfo : list) {
                    if (libInfo.localFile == null || !Md5Util.isMd5Same(libInfo.md5,libInfo.localFile.getAbsolutePath())) {
                        UpdateRuntime.log("check md5 file error");
                        context.success = false;
                        context.errorMsg = "md5\u6821\u9a8c\u5931\u8d25";
                        context.errorCode = -150;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }
}
