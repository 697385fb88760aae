/*
 * Maps resource URLs requested by an app instance to local file paths, or returns null when it
 * cannot. fetchLocal first needs the held Context, then checks for the web-view API script, then
 * strips a windmill host prefix and passes the rest to the file loader. getWebApiJsPath copies the
 * bundled script out of the assets once and reuses that copy on later calls.
 */
package com.taobao.windmill.bundle.container;

import android.content.Context;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.analyzer.AnalyzerUtils;
import com.taobao.windmill.analyzer.LogStatus;
import com.taobao.windmill.analyzer.WMLAnalyzer;
import com.taobao.windmill.bundle.container.common.WMLConstants;
import com.taobao.windmill.bundle.container.storage.IWMLFileLoader;
import com.taobao.windmill.bundle.container.utils.FileUtils;
import com.taobao.windmill.rt.runtime.AppInstance;
import com.taobao.windmill.service.IWMLLogService;

import java.io.File;
import java.lang.ref.WeakReference;

public class ResourceFetchListener implements AppInstance.WMLFetchListener {

    /**
     * Held weakly, so this listener does not keep the Context alive; once the Context is
     * collected, every fetchLocal call only logs an error and returns null.
     */
    private WeakReference<Context> mContext;
    private IWMLFileLoader<?> mFileLoader;

    public ResourceFetchListener(Context context, IWMLFileLoader<?> fileLoader) {
        this.mFileLoader = fileLoader;
        this.mContext = new WeakReference<Context>(context);
    }

    /**
     * Returns the cached copy's path if the file already exists. Otherwise it loads the asset and
     * returns whatever writeString2LocalFile gives back for the new file, so only the first call
     * pays for the copy.
     */
    private String getWebApiJsPath(Context context){
        File file = FileUtils.getLocalFilePath(context,WMLConstants.NAME_WINDMILL_WEB_WEBVIEW_API_JS);
        if (file.exists()){
            return file.getAbsolutePath();
        }
        String content = FileUtils.loadAsset(WMLConstants.NAME_WINDMILL_WEB_WEBVIEW_API_JS,context);
        return FileUtils.writeString2LocalFile(context,WMLConstants.NAME_WINDMILL_WEB_WEBVIEW_API_JS,content);
    }
    @Override
    public String fetchLocal(String url, AppInstance.WMLocalResType resType) {
        Context context = mContext.get();
        if (context != null) {
            try {
                // No URL or no loader means nothing can be resolved, so the caller gets null, the
                // same as for a miss.
                if (url == null || mFileLoader == null) {
                    return null;
                }
                // Only these two exact strings are special; any query string or suffix makes the
                // URL fall through to the prefix checks below.
                if(url.equals("https://appx/web-view.min.js")||url.equals("http://appx/web-view.min.js")){
                    WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(context), "render", "FETCH_LOCAL", LogStatus.NORMAL, url);
                    return getWebApiJsPath(context);
                }
                if(url.startsWith("http://windmill")) {
                    // Any URL containing "./" is refused, and that also covers "../". The loader
                    // is therefore only given paths without relative segments.
                    if (url.contains("./") || url.contains("../")) {

                        return null;
                    }
                    url = url.replaceFirst("http://windmill", "");
                }
                else if( url.startsWith("https://windmill")) {
                    if (url.contains("./") || url.contains("../")) {
                        return null;
                    }
                    url = url.replaceFirst("https://windmill", "");
                }
                else {
                    // URLs with any other scheme or host are not served locally and return null.
                    return null;
                }
                WMLAnalyzer.Log.d(AnalyzerUtils.getLogId(context), "render", "FETCH_LOCAL", LogStatus.NORMAL, url);
                return mFileLoader.getLocalPath(url);

            }catch (Exception e){
                return null;
            }
        } else {
            // The log service may be absent, in which case the missing Context goes unreported.
            IWMLLogService logService = WMLServiceManager.getService(IWMLLogService.class);
            if (logService != null) {
                logService.loge(ResourceFetchListener.class.getSimpleName(), "context is null when invoke ResourceFetchListener.fetchLocal");
            }
        }
        return null;
    }
}
