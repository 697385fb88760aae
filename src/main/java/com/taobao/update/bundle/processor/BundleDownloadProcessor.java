/*
 * Downloads the patch described by the context's update data into downloadDir, blocking until the
 * downloader reports completion. The listener writes the outcome into the context: errors set
 * errorCode, the finished path goes to downloadPath, and the final flag becomes success. A
 * successful download is then checked against the expected MD5, and a mismatch turns it into
 * failure -150.
 */
package com.taobao.update.bundle.processor;

import android.text.TextUtils;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.Md5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * bundle增量包下载
 */
public class BundleDownloadProcessor implements Processor<BundleUpdateContext> {

    /**
     * Builds a one-item list carrying the update's URL, MD5 and size, or an empty list when there
     * is no update data, which execute treats as error -44.
     */
    private List<Item> buildItemList(BundleUpdateData updateData){
        if(updateData==null){
            return new ArrayList<>(0);
        }
        List<Item> list = new ArrayList<>(1);
        Item item = new Item();
        item.a = updateData.getDownloadUrl();
        item.c = updateData.md5;
        item.b = updateData.size;
        list.add(item);
        return list;
    }


    @Override
    public void execute(final BundleUpdateContext updateContext) {
        BundleUpdateData updateData  = updateContext.bundleUpdateData;
        List<Item> list = buildItemList(updateData);
        if(list==null || list.isEmpty()){
            updateContext.success = false;
            updateContext.errorCode = -44;
            return;
        }

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        DownloadListener listener = new DownloadListener(){
            @Override
            public void onDownloadStateChange(String s, boolean b) {

            }

            @Override
            public void onDownloadError(String s, int i, String s1) {
                updateContext.success = false;
                updateContext.errorCode = i;
            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {
            }

            @Override
            public void onDownloadFinish(String s, String s1) {
                updateContext.downloadPath = s1;
            }


            @Override
            public void onFinish(boolean b) {
                // Overwrites success with the downloader's final flag, so an earlier error
                // callback only leaves its errorCode behind; counting down releases the waiting
                // execute.
                updateContext.success = b;
                countDownLatch.countDown();
            }
        };
        DownloadRequest request = new DownloadRequest();
        request.a = list;
        Param param = new Param();
        // Update strategy 4 selects 5 here, any other strategy 7.
        param.c = updateData.updateStrategy==4 ? 5 : 7;
        param.g = updateContext.downloadDir;
        param.d = 0;
        param.m = false;
        param.b = 20;
        param.a = "bundleupdate";
        request.b = param;
        Downloader.a().a(request, listener);

        try {
            // Waits without a timeout, so execute returns only after onFinish runs or the wait is
            // interrupted; any Throwable here is only printed.
            countDownLatch.await();
            if(updateContext.success && !TextUtils.isEmpty(updateContext.downloadPath)){
                boolean isValid = Md5Util.isMd5Same(updateData.md5, updateContext.downloadPath);
                if(!isValid){
                    UpdateRuntime.log("check md5 file error");
                    updateContext.success = false;
                    updateContext.errorMsg = "md5校验失败";
                    updateContext.errorCode = -150;
                    // Clears the path so downloadPath only ever holds a file whose MD5 matched.
                    updateContext.downloadPath = "";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
