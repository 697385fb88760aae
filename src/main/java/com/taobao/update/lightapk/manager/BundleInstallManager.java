/*
 * Installs one bundle archive from disk into the Atlas runtime, and answers whether a bundle is
 * already available. installBundle returns an int code, 40 on its normal path, and deletes the
 * archive once it has entered the try block.
 */
package com.taobao.update.lightapk.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.Framework;
import android.text.TextUtils;

import com.taobao.update.framework.UpdateRuntime;

import java.io.File;

public class BundleInstallManager {
	
	
	/**
	 * Synchronized on the class, so concurrent installs from the lifecycle code and the install
	 * processor run one at a time.
	 */
	public static synchronized int installBundle(String bundlePath,Context context) {
		File file = new File(bundlePath);
		// These checks run before the try, so an early return leaves any file in place; a second
		// call with an already consumed path finds no file and returns 40 here.
		if (!file.exists() || TextUtils.isEmpty(bundlePath) || bundlePath.indexOf("_") == -1) {
			return 40;
		}
		try {
			//拿到包名
			PackageInfo pkgInfo = context.getPackageManager().getPackageArchiveInfo(bundlePath, 0);
			if(pkgInfo == null){
				return -42;
			}
			String pkgName = pkgInfo.packageName;
			// A bundle Atlas already holds is left as it is, and the call still ends with 40.
			if (Atlas.getInstance().getBundle(pkgName) == null) {
				Atlas.getInstance().installBundle(pkgInfo.packageName,file);
				UpdateRuntime.log("BundleInstallManager  install bundle success " + bundlePath);
			} else {
				String message = " bundle exist " + bundlePath;
			}

		} catch (Throwable e) {
			e.printStackTrace();
			return -43;
		}finally{
			// Runs on every path through the try, including -42 and -43, so the archive is removed
			// after each attempt.
			file.delete();
		}

		return 40;
	}
	
	public static boolean isBundleExist(String bundleName){
		// True if the bundle is installed under its listing's unique tag, is loaded in Atlas, or
		// is internal; the name must be in the bundle listing because its info is read before any
		// check.
		return Framework.getInstalledBundle(bundleName,AtlasBundleInfoManager.instance().getBundleInfo(bundleName).getUnique_tag()) != null || Atlas.getInstance().getBundle(bundleName) != null || AtlasBundleInfoManager.instance().isInternalBundle(bundleName);
	}
}
