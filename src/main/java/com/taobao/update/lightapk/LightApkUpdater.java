/*
 * Runs a silent light-APK bundle flow from app lifecycle callbacks, and installs downloaded
 * bundles later when the app goes to the background or exits. init and onBackground call
 * checkUpdate, which starts the flow on a dedicated thread after a delay. When
 * UpdateRuntime.installBundleAfterDownload is false, a listener collects each downloaded bundle
 * URL into bundles and keeps its context in mContext. onBackground and onExit then drain that list
 * through installRemoteBundles, and both sides lock on the bundles list.
 */
package com.taobao.update.lightapk;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.tao.ClassNotFoundInterceptor;
import com.taobao.update.framework.UpdateLifeCycle;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.lightapk.manager.BundleInstallManager;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LightApkUpdater extends UpdateLifeCycle{
	
	/**
	 * Static and only ever set to true here, so checkUpdate starts the flow at most once per
	 * process even though init and onBackground both call it.
	 */
	private static volatile boolean isLightApkInstalling = false;
	private BundleInstallContext mContext;
	private HandlerThread handlerThread = null;
	private List<String> bundles = new ArrayList<String>();
	private volatile boolean lightApkInstallResult;
	private Handler handler;

	private void checkUpdate(){
		if(!UpdateUtils.shouldSilentDownload()){
			return;
		}
        if (isLightApkInstalling) {
            return;
        }
        isLightApkInstalling = true;
        final BundleInstallContext bundleInstallContext = new BundleInstallContext();
        // The listener queues bundles only when they are not installed right after download;
        // otherwise bundles stays empty and installRemoteBundles does nothing.
        if(!UpdateRuntime.installBundleAfterDownload){
        	bundleInstallContext.downloadBundleListener = new DownloadBundleListener() {
				
				@Override
				public void onDowloadFinish(String bundleUrl,
						BundleInstallContext bundleInstallContext) {
					synchronized (bundles) {
						bundles.add(bundleUrl);
						// Written under the same lock as the add, so mContext is set whenever
						// bundles is non-empty, which installRemoteBundles relies on.
						mContext = bundleInstallContext;
					}
				}
			};
        }
        
        handlerThread = new HandlerThread("lightApk");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Delays the flow by 10000 ms (10 s) on the "lightApk" thread; any Throwable from the flow
        // is printed and dropped.
        handler.postDelayed(new Runnable() {
			public void run() {
				try {
					new BundleSilentInstallFlowController().execute(bundleInstallContext);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}, 10000);

        
    }
	
	/**
	 * Holds the lock for the whole drain, so a download that finishes meanwhile waits until the
	 * list has been emptied.
	 */
	private void installRemoteBundles(){
		synchronized (bundles) {
		Iterator<String> item = bundles.listIterator();
		while(item.hasNext()){
			String bundleUrl = item.next();
			int result = BundleInstallManager.installBundle(bundleUrl,mContext.context);
			// Removes through the iterator so the list can change during the loop without a
			// ConcurrentModificationException; a URL is dropped whether or not its install worked.
			item.remove();
			// Reports success when installBundle returned 40, naming the bundle through the
			// context's URL-to-name map.
			LightApkMonitor.alarm(result == 40, mContext.urlBundleMap.get(bundleUrl), result, "install failed");
			try {
				// Waits 1 s between installs.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		}
	}
	
	@Override
	public void init() {
		super.init();
		checkUpdate();
	}
	
	
	@Override
	public void onBackground() {
		ClassNotFoundInterceptor.b();
		checkUpdate();
		installRemoteBundles();
	}
	
	@Override
	public void onExit() {
		super.onExit();
		installRemoteBundles();
	}
	
	public interface DownloadBundleListener{
		public void onDowloadFinish(String bundleUrl,BundleInstallContext bundleInstallContext);
	}
}
