/*
 * Bundle install state that processors share, holding the current bundle name, the bundle list,
 * download items, a download listener and a url-to-bundle map that starts empty.
 */
package com.taobao.update.lightapk;

import com.taobao.downloader.request.Item;
import com.taobao.update.bundle.BundleUpdateContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BundleInstallContext extends BundleUpdateContext {
    public String bundleName;
    public LightApkUpdater.DownloadBundleListener downloadBundleListener;
    public List<String> bundles;
    public List<Item> downloadItems;
    public Map<String,String> urlBundleMap = new HashMap<String,String>();
}
