/*
 * Decides whether a full-size image still has to be fetched, and fetches it into the application
 * cache directory, where each network image is stored under the MD5 string of its URL. The
 * download, the existence check and the button decision all build that same cache path. A file
 * saved by downloadOrginalFile is therefore what later makes hasOriginalFile return true and
 * needShowOriginalBtn return false.
 */
package com.taobao.message.uibiz.mediaviewer.view.image;

import android.text.TextUtils;
import android.webkit.URLUtil;

import anetwork.channel.download.DownloadManager;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.uibiz.mediaviewer.base.FullImageItem;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.io.File;

public class ImageProvider {
    
    /**
     * Receives the outcome of downloadOrginalFile: a local path on success, a 0–100 percentage
     * while downloading, or a bare failure.
     */
    public interface IDownloadCallback {
        
        public void onSuccess(String localPath);
        
        public void onProgress(int progress);
        
        public void onFail();
    }
    
    /**
     * Set only through the constructor; when false, needShowOriginalBtn returns false for every
     * item.
     */
    private boolean needOriginalFunction = true;
    
    public ImageProvider(boolean needOriginalFunction) {
        this.needOriginalFunction = needOriginalFunction;
    }
    
    /**
     * An empty path fails at once and a non-network path succeeds at once with the path unchanged,
     * so only http(s) URLs reach the download manager; the callback may be null.
     */
    public void downloadOrginalFile(ImageItem item, final IDownloadCallback callback) {
        String url = item.getImagePath();
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        // A non-network path is treated as already local, so it is handed back as the result
        // without copying.
        if (!URLUtil.isNetworkUrl(url)) {
            if (callback != null) {
                callback.onSuccess(url);
            }
            return;
        }
        // The cache file name is the MD5 string of the URL, so the same URL always maps to the
        // same file.
        File localFile = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(url));
        // The target is split into directory and file name as the download manager takes them.
        DownloadManager.a().a(url, localFile.getParent(), localFile.getName(), new DownloadManager.DownloadListener() {
            
            @Override
            public void onFail(int downLoadId, int code, String errorMessage) {
                if (callback != null) {
                    callback.onFail();
                }
            }
            
            @Override
            public void onProgress(int id, long cur, long total) {
                if (callback != null) {
                    // Converts the byte counts to a percentage in float arithmetic, e.g. 512 of
                    // 2048 bytes gives 25.
                    callback.onProgress((int)(cur * 1.0f /total * 100));
                }
            }
            
            @Override
            public void onSuccess(int downLoadId, String filePath) {
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }
        });
    }
    
    /**
     * Mirrors the rules of downloadOrginalFile: false for an empty path, true for a local path,
     * otherwise whether the cached file exists.
     */
    public boolean hasOriginalFile(ImageItem item) {
        String url = item.getImagePath();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!URLUtil.isNetworkUrl(url)) {
            return true;
        }
        File localFile = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(url));
        return localFile.exists();
    }
    
    /**
     * 确定显示查看原图这个按钮
     */
    public boolean needShowOriginalBtn(ImageItem transMessage) {
        // The button shows only when every check below passes; each failed check leaves or sets
        // this to false.
        boolean needShowOriginActionBar = false;
        if (needOriginalFunction) {
            // 是图片消息,并且 图片有原图
            needShowOriginActionBar = (transMessage != null && transMessage.getType() == 0);
            if (needShowOriginActionBar) {
                // Only FullImageItem carries an explicit original flag; other items of type 0 skip
                // this check.
                if (transMessage instanceof FullImageItem) {
                    FullImageItem fullImageItem = (FullImageItem) transMessage;
                    needShowOriginActionBar = fullImageItem.isHasOriginal();
                }
                if (needShowOriginActionBar) {
                    String smallUrl = transMessage.getThumbnailPath();
                    String orginalUrl = transMessage.getImagePath();
                    // If the thumbnail and image paths are equal, there is no larger version to
                    // show.
                    boolean isSame = TextUtils.equals(smallUrl, orginalUrl);
                    needShowOriginActionBar = !isSame;
                    if (needShowOriginActionBar) {
                        boolean isNetWork = URLUtil.isNetworkUrl(orginalUrl);
                        // A local original is already available, so no button is needed.
                        if (!isNetWork) {
                            return false;
                        }
                        File localFile = new File(Env.getApplication().getCacheDir(), MD5Util.getInstance().getMD5String(orginalUrl));
                        // Once the original has been downloaded into the cache, the button is
                        // hidden.
                        needShowOriginActionBar = !localFile.exists();
                    }
                }
            }
        }
        return needShowOriginActionBar;
    }
    
    
}
