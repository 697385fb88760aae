/*
 * Downloads the archives for the bundles named in a BundleInstallContext and records where each
 * one landed. download creates the lightapk directory under the app's files dir, builds the item
 * list with buildDownList and checks free space. It then hands the request to the downloader and
 * blocks on a latch until the listener's onFinish releases it. The listener writes results back
 * into the same context: downloaded paths into updateBundles, error details into errorCode and
 * errorMsg, and its final result into success, which the flow controllers read after execute
 * returns. Progress goes to an optional listener set before execute.
 */
package com.taobao.update.lightapk.processor;

import android.content.Context;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.bundleInfo.BundleListing;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.Framework;
import android.util.Pair;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.update.framework.Processor;
import com.taobao.update.lightapk.BundleInstallContext;
import com.taobao.update.lightapk.BundleInstallFlowController;
import com.taobao.update.lightapk.R;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class BundleDownloadProcessor implements Processor<BundleInstallContext> {

	/**
	 * Stays 0 until a request is submitted, so cancel before that does nothing.
	 */
	int id =0;
	private BundleInstallFlowController.ProgressListener progressListener;

	/**
	 * Megabytes, shared by all instances; getMinDiskFreeSize turns the default 50 into 52,428,800
	 * bytes, and values of 2048 or more overflow int.
	 */
	public static int MinDiskFreeSize = 50;

	private int getMinDiskFreeSize() {
		return MinDiskFreeSize * 1024 * 1024;
	}

    protected List<Item> buildDownList(List<String> bundles){
        BundleListing info =  AtlasBundleInfoManager.instance().getBundleInfo();
        List<Item> downList=new ArrayList<Item>();
        for(String bundle:bundles){
            BundleListing.BundleInfo bundleInfo=info.getBundles().get(bundle);
            // Skips a bundle that can be restored from an existing install, is already loaded in
            // Atlas, has no listing entry or is internal, so the result may be shorter than
            // bundles or empty.
            if(Framework.restoreFromExistedBundle(bundle)==null && Atlas.getInstance().getBundle(bundle) == null && bundleInfo!=null && !bundleInfo.isInternal()){
                Item item=new Item();
                item.a = bundleInfo.getUrl();
                // Builds a name from the package by replacing each dot with an underscore and
                // adding ".so", e.g. com.a.b becomes com_a_b.so.
                item.d = bundleInfo.getPkgName().replace(".","_")+".so";
                item.c = bundleInfo.getMd5();
                item.b = bundleInfo.getSize();
                downList.add(item);
            }
        }
        return downList ;
    }

	@Override
	public void execute(BundleInstallContext taskInfo) {
		// Synchronous: returns only after the downloader has called onFinish or the wait was
		// interrupted.
		download(taskInfo);
	}

	public void cancel(){
		if(id>0){
			Downloader.a().a(id);
		}
	}

    protected void download(final BundleInstallContext taskInfo) {
        List<String> bundles = taskInfo.bundles;
        Context context = taskInfo.context;
        DownloadRequest request = new DownloadRequest();
        // The directory and item list are stored in the context before the space check, so they
        // are set even when that check fails.
        File dir = new File(context.getFilesDir().toString(), File.separator + "lightapk" + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        taskInfo.downloadDir = dir.getAbsolutePath();
        taskInfo.downloadItems = buildDownList(bundles);

        // Fails with -21 and the no-space string when the directory has less free space than the
        // minimum; no request is sent in that case.
        if(!UpdateUtils.hasEnoughSpace(dir.getAbsolutePath(),getMinDiskFreeSize())){
        	taskInfo.success = false;
        	taskInfo.errorCode = -21;
        	taskInfo.errorMsg = UpdateUtils.getString(R.string.update_no_sdcard_space);
        	return;
        }

        request.a = taskInfo.downloadItems;
        Param param = new Param();
        param.g = taskInfo.downloadDir;
        param.a = "lightapk";
        setProps(param);
        request.b = param;
        // One count, released only by onFinish; an interrupt ends the wait with success left as it
        // was.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Keeps the returned id so cancel can target this request.
        id = Downloader.a().a(request, getDownloaderListener(taskInfo, countDownLatch));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
	
    protected void setProps(Param param) {
        param.c = 7;
        param.d = 0;
        param.m = true;
        param.b = 20;
    }
	
	protected DownloadListener getDownloaderListener(final BundleInstallContext taskInfo,final CountDownLatch countDownLatch){
		return new DownloadListener() {

			@Override
			public void onNetworkLimit(int arg0, Param arg1, NetworkLimitCallback arg2) {

			}

			@Override
			public void onDownloadStateChange(String arg0, boolean arg1) {

			}

			@Override
			public void onDownloadProgress(final int progress) {
				if(progressListener != null){
					progressListener.onProgress(progress);
				}
				
			}

			@Override
			public void onDownloadFinish(String url,
					String path) {
				// Keyed by the reported URL, which BundleInstallProcessor uses to look up the
				// downloaded path.
				taskInfo.updateBundles.put(url, new Pair<String,String>(path,url));
			}

			@Override
			public void onDownloadError(String code, int errorCode,
					String errorMessage) {
				// If onFinish runs after this, it overwrites success with its own result, while
				// the errorCode and errorMsg set here remain.
				taskInfo.success = false;
				taskInfo.errorCode = errorCode;
				taskInfo.errorMsg = errorMessage;
			}

			@Override
			public void onFinish(boolean result) {
				if(progressListener != null){
					// Reports 100 whether the download succeeded or failed.
					progressListener.onProgress(100);
				}
				taskInfo.success = result;
				countDownLatch.countDown();
			}
		};
	}

	public void setProgressListener(BundleInstallFlowController.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}
}
