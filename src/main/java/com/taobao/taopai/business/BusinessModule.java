/*
 * Creates the download content cache and catalog that the injection factories use. The cache is a
 * single lazily built instance shared across the process, while each catalog call builds a new
 * catalog bound to that cache and to the channel code from TaopaiParams.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.os.Looper;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DefaultCacheStorage;
import com.taobao.taopai.dlc.DefaultDownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class BusinessModule {

    /**
     * Shared by every caller in the process; it is set once on first use and never reset.
     */
    private static DownloadableContentCache downloadableContentCache;

    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        // 下载服务只在主线程中启动
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new CalledFromWrongThreadException();
        }
        // The main-thread check above is what keeps this unsynchronized lazy initialization from
        // running twice at the same time.
        if (null == downloadableContentCache) {
            final File[] paths = DirectoryLayout.getCacheDirectories(context, "dlc");
            DefaultCacheStorage storage = new DefaultCacheStorage(paths);
            downloadableContentCache = new DefaultDownloadableContentCache(storage);
        }
        return downloadableContentCache;
    }

    static DownloadableContentCatalog createDownloadableContentCatalog(
            Context context,
            DataService dataService,
            DownloadableContentCache cache,
            TaopaiParams params) {
        return new DownloadableContentCatalog(context, dataService, cache, params.getContentChannelCode());
    }

}
