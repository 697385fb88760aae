/*
 * Maps remote URLs to local file paths in named caches, each addressed by a key and an optional
 * group key that CacheManager.calcUniqueKey folds into one string. Every lookup and save goes
 * through loadFileObjectCache, so caches registered by openCache take precedence over ones
 * resolved later. Saving copies a file that lies outside CacheConfig.DISK_BASE into the cache
 * directory, records the entry and commits. asyncGetRemotePath serves a valid cached file or
 * downloads it, retrying with a second downloader. Both download routes end in
 * downloadSuccessCallback, which renames the file into place and saves it. Results reach
 * CacheListener through UIHandler or AsyncTask.onPostExecute.
 */
package com.taobao.message.kit.cache;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import anetwork.channel.download.DownloadManager;

import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.request.Param;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 资源缓存辅助类。
 *              通过缓存名、缓存组名确定文件缓存，文件的存储交由CacheManager处理。
 */

public class ResourceCacheHelper {

    /**
     * Log tag for every MessageLog call in this class.
     */
    private final static String TAG = "Cachehelper";

    /**
     * When true, caches found by loadFileObjectCache or built by configFileObjectCache are kept in
     * mConfigCacheMap; config(false) turns this off and empties that map.
     */
    private boolean mConfigCacheFlag = false;

    /**
     * Caches opened explicitly through openCache, keyed by CacheManager.calcUniqueKey(key,
     * groupKey); loadFileObjectCache checks this map first, and closeCache commits and removes an
     * entry.
     */
    @NonNull
    private Map<String, Cache<String, FilePathCacheObject>> mCacheMap = new ConcurrentHashMap<String , Cache<String, FilePathCacheObject>>();
    /**
     * Second-level memo of caches resolved on demand, consulted after mCacheMap; it is only filled
     * while mConfigCacheFlag is set.
     */
    @Nullable
    Map<String, Cache<String, FilePathCacheObject>> mConfigCacheMap = new ConcurrentHashMap<String , Cache<String, FilePathCacheObject>>();

    /**
     * Receives the result of a lookup, save or download; the calls in this class pass the url as
     * key and a null localPath when the file could not be obtained.
     */
    public interface CacheListener {
        void onGetFinished(@NonNull String key, @Nullable String localPath);
    }

    /**
     * Lazy holder: the JVM creates the instance once, on first access to this class, under
     * class-initialisation locking, so getInstance needs no synchronization.
     */
    private static class SingletonHolder {
        private static ResourceCacheHelper instance = new ResourceCacheHelper();
    }

    public static ResourceCacheHelper getInstance() {
        return ResourceCacheHelper.SingletonHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to reach the shared instance and its cache maps.
     */
    private ResourceCacheHelper() {
    }

    /**
     * 打开缓存并存入cachemap引用
     * @param key
     * @param groupKey
     * @param validCount
     */
    public synchronized void openCache(@NonNull String key, @Nullable String groupKey, int maxLength,int validCount) {
        // Creates the cache in CacheManager if needed, loads it and registers it in mCacheMap so
        // later lookups find it before any other source.
        openCacheImpl(key, groupKey, maxLength, validCount, mCacheMap);
    }

    /**
     * Opens the cache with no group by passing null as groupKey.
     */
    public void openCache(@NonNull String key, int maxLength,int validCount) {
        openCache(key, null, maxLength, validCount);
    }

    public synchronized void closeCache(@NonNull String key, @Nullable String groupKey) {
        // The map key must be built the same way as in openCacheImpl, or the entry registered
        // there would not be found.
        String uniqueString = CacheManager.getInstance().calcUniqueKey(key, groupKey);
        if(mCacheMap.containsKey(uniqueString)){
            Cache<String, FilePathCacheObject> cache = mCacheMap.get(uniqueString);
            if(null != cache){
                // Commit before dropping the reference so entries put since the last commit are
                // handed to the cache; after removal, lookups fall back to mConfigCacheMap or
                // CacheManager.
                cache.commit();
            }
            mCacheMap.remove(uniqueString);
        }
    }

    public void closeCache(@NonNull String key) {
        closeCache(key, null);
    }

    public synchronized void initGroup(@NonNull String groupKey, int version,int validCount) {
        // Forwards to CacheManager; configFileObjectCache also calls this with group defaults from
        // CacheConfig before opening a group's cache.
        CacheManager.getInstance().initGroup(groupKey, version, validCount);
    }

    /**
     * @desc 通过缓存名和url获取本地存储路径
     * @param key
     * @param url
     * @return
     */
    public String get(@NonNull String key, @NonNull String url) {
        // Looks the url up in the ungrouped cache.
        return get(key, null, url);
    }

    public String get(@NonNull String key, @Nullable String groupKey, @NonNull String url) {
        CacheManager cacheManager = CacheManager.getInstance();
        // In debug builds this throws when no cache can be resolved for key and group; see
        // loadFileObjectCache.
        Cache<String, FilePathCacheObject> cache = loadFileObjectCache(key, groupKey);
        if(null == cache) {
            return null;
        }else{
            FilePathCacheObject filePathCacheObject = cache.get(url);
            // Returns the stored path string as is; whether the file still exists is not checked
            // here, which is why asyncGetRemotePath also checks the file.
            return null != filePathCacheObject ? filePathCacheObject.getFilePath() : null;
        }
    }

    public String makeLocalPath(@NonNull String key, @NonNull String fileName) {
        // Builds the path without touching the disk.
        return makeLocalPath(key, null, fileName);
    }

    public String makeLocalPath(@NonNull String key, String groupKey, @NonNull String fileName) {
        CacheManager cacheManager = CacheManager.getInstance();
        // The directory comes from CacheManager.getLocalDir; for example a dir of /base/img and
        // fileName abc give /base/img/abc.
        return cacheManager.getLocalDir(key, groupKey) + File.separator + fileName;
    }

    /**
     * Stores url to localPath in the cache and commits it, returning the path actually stored, or
     * null when the copy fails or no cache resolves. A path strictly longer than
     * CacheConfig.DISK_BASE and starting with it is kept as is; any other file is first copied
     * into the cache directory.
     */
    @Nullable
    public synchronized String saveLocalPath(@NonNull String key, @Nullable String groupKey, @NonNull String url, @NonNull String localPath) {
        // Example with a DISK_BASE of /d/: /d/a.jpg is kept, while /d/ itself or /sd/a.jpg is
        // copied.
        if (localPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(localPath.substring(0, CacheConfig.DISK_BASE.length()))) {
            //do nothing
        } else {
            // The copy is named by URLtoFileName of the source path, so saving the same source
            // twice writes the same copy; on copy failure nothing is put into the cache.
            String copyFile = makeLocalPath(key, groupKey, URLtoFileName(localPath));
            //Disk copy
            if(copyFile(localPath, copyFile)) {
                localPath = copyFile;
            } else {
                //Disk copy error
                return null;
            }
        }
        Cache<String, FilePathCacheObject> cache = loadFileObjectCache(key, groupKey);
        if(null == cache){
            return null;
        } else {
            FilePathCacheObject filePathCacheObject = new FilePathCacheObject();
            filePathCacheObject.setFilePath(localPath);
            cache.put(url, filePathCacheObject);
            // Only this cache is committed here, unlike the list variant and asyncSaveLocalPath,
            // which also commit CacheManager.
            cache.commit();
            return localPath;
        }
    }

    /**
     * Batch save where each entry is keyed by its own final path rather than by a url. The
     * returned list has one element per input, in order, with null at the index of a file whose
     * copy failed, so results can be matched to inputs: inputs [p1 outside DISK_BASE whose copy
     * fails, p2 inside] give [null, p2].
     */
    @Nullable
    public synchronized List<String> saveLocalPath(@NonNull String key, @Nullable String groupKey, @NonNull List<String> localPaths) {
        Cache<String, FilePathCacheObject> cache = loadFileObjectCache(key, groupKey);
        if(null == cache){
            return null;
        }else{
            List<String> returnPaths = new ArrayList<String>();
            for(int i = 0; i < localPaths.size(); i++){
                String localPath = localPaths.get(i);
                if(localPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(localPath.substring(0, CacheConfig.DISK_BASE.length()))){
                    //do nothing
                } else {
                    String copyFile = makeLocalPath(key, groupKey, URLtoFileName(localPath));
                    //Disk copy
                    if(copyFile(localPath, copyFile)) {
                        localPath = copyFile;
                    } else {
                        returnPaths.add(null);
                        continue;
                    }
                }
                FilePathCacheObject filePathCacheObject = new FilePathCacheObject();
                filePathCacheObject.setFilePath(localPath);
                cache.put(localPath, filePathCacheObject);
                returnPaths.add(localPath);
            }
            // One commit of the cache and of CacheManager after the whole loop instead of one per
            // file.
            cache.commit();
            CacheManager.getInstance().commit();
            return returnPaths;
        }
    }

    public void asyncGetRemotePath(@NonNull String key, @NonNull String url) {
        // These overloads default groupKey and listener to null; without a listener the file is
        // still downloaded and stored.
        asyncGetRemotePath(key, null, url, null);
    }

    public void asyncGetRemotePath(@NonNull String key, @NonNull String url, @Nullable CacheListener cacheListener) {
        asyncGetRemotePath(key, null, url, cacheListener);
    }

    public void asyncGetRemotePath(@NonNull String key, @Nullable String groupKey, @NonNull String url) {
        asyncGetRemotePath(key, groupKey, url, null);
    }

    /**
     * The target path is fixed by the url: getLocalDir(key, groupKey) plus URLtoFileName(url). A
     * cached entry counts only when it equals that exact path and the file exists with a non-zero
     * length; otherwise the file is downloaded again.
     */
    public void asyncGetRemotePath(@NonNull final String key, @Nullable final String groupKey, @NonNull final String url, @Nullable final CacheListener cacheListener) {
        final CacheManager cacheManager = CacheManager.getInstance();
        String remoteFileName = URLtoFileName(url);
        final String localPath = cacheManager.getLocalDir(key, groupKey) + File.separator + remoteFileName;
        final File localFile = new File(localPath);
        // For example, an entry pointing to a file copied by saveLocalPath, which is named after
        // the source path rather than the url, or a zero-length file on disk, fails this test and
        // triggers a download.
        if(localPath.equals(get(key, groupKey, url)) && localFile.exists() && localFile.length() > 0){
            if(cacheListener != null){
                // A hit is reported through UIHandler.post, the same route the download outcomes
                // use.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheListener.onGetFinished(url, localPath);
                    }
                });
            }
        }else{
            // The start time is stored per url in timeStartMap under the instance lock; a second
            // request for the same url replaces it.
            synchronized (this){
                timeStartMap.put(url,System.currentTimeMillis());
                // First attempt, given the url and remoteFileName; the path it reports on success
                // is passed to downloadSuccessCallback as the temporary file to move into
                // localPath.
                DownloadManager.a().a(url, remoteFileName, new DownloadManager.DownloadListener() {
                    @Override
                    public void onSuccess(int index, String s) {
                        synchronized (this) {
                            MessageLog.e(TAG,url +"DownloadManager success cost"+(System.currentTimeMillis()-timeStartMap.get(url)));
                            downloadSuccessCallback(key, groupKey, url, cacheListener, localPath, localFile, s);
                        }
                    }
                    @Override
                    public void onProgress(int index, long curbytes, long totalbytes) {
                        // Progress is logged only when both the build and MessageLog are in debug
                        // mode.
                        if(Env.isDebug()){
                            if(MessageLog.isDebug()){
                                MessageLog.d(TAG, "pos: " + curbytes + "total: " + totalbytes);
                            }
                        }
                    }
                    @Override
                    public void onFail(int index, int statusCode, String error) {
                        MessageLog.e(TAG,url +"DownloadManager fail cost"+(System.currentTimeMillis()-timeStartMap.get(url)));
                        if(Env.isDebug()){
                            if(MessageLog.isDebug()){
                                MessageLog.d(TAG, "download failed. code: " + statusCode + "  msg: " + error);
                            }
                        }
                        // Fallback on any failure of the first attempt: a Downloader request is
                        // built from the url, the cache directory of key and group, and the name
                        // remoteFileName plus .tmp, so the final name appears only after the
                        // rename in downloadSuccessCallback.
                        errorPoint("download failed.", "key: ", key, " group: ", groupKey, " use new Download SDK!!!");
                        // new Download 兜底
                        DownloadRequest request = new DownloadRequest();
                        request.b.g = cacheManager.getLocalDir(key, groupKey);
                        request.b.a = "taobao_message";
                        Item item = new Item();
                        item.a=url;
                        item.d=remoteFileName+".tmp";
                        request.a.add(item);
                        // Separate start time so the fallback's failure log reports the cost of
                        // the retry alone.
                        timeRetryMap.put(url,System.currentTimeMillis());
                        Downloader.a().a(request, new DownloadListener() {
                            @Override
                            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                                MessageLog.e(TAG,url +"Downloader fail cost"+(System.currentTimeMillis()-timeRetryMap.get(url)));
                                errorPoint("new Download SDK downloadError!!",downloadUrl,",",errorCode,",",msg);
                                // Only a failure of the fallback reaches the listener; a failure
                                // of the first attempt alone is not reported to it.
                                if (cacheListener != null) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            cacheListener.onGetFinished(url, null);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onDownloadFinish(String downloadUrl, String filePath) {
                                errorPoint("new Download SDK download OK!! url = ",downloadUrl,", filePath:",filePath);
                                // 下载完成 回调
                                downloadSuccessCallback(key, groupKey, downloadUrl, cacheListener, localPath, localFile, filePath);
                            }

                            // The remaining callbacks are empty; the listener hears only of errors
                            // and finished downloads.
                            @Override
                            public void onFinish(boolean b) {

                            }

                            @Override
                            public void onDownloadProgress(int i) {

                            }

                            @Override
                            public void onNetworkLimit(int i, Param param, NetworkLimitCallback networkLimitCallback) {

                            }

                            @Override
                            public void onDownloadStateChange(String s, boolean b) {

                            }

                        });
                    }
                });
            }
        }
    }

    /**
     * Runs get on an AsyncTask background thread and delivers the path, or null, in onPostExecute
     * on the main thread. Unlike asyncGetRemotePath it never downloads and does not check that the
     * file exists.
     */
    public void asyncGet(@NonNull final String key, @Nullable final String groupKey, @NonNull final String url, @Nullable final CacheListener cacheListener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return ResourceCacheHelper.this.get(key, groupKey, url);
            }

            @Override
            protected void onPostExecute(String localPath) {
                if(cacheListener != null){
                    cacheListener.onGetFinished(url, localPath);
                }
            }
        }.execute();
    }

    public void asyncSaveLocalPath(@NonNull String key,  @NonNull String url, @NonNull String localPath) {
        // These overloads fill in a null groupKey and/or a null listener.
        asyncSaveLocalPath(key, null, url, localPath, null);
    }

    public void asyncSaveLocalPath(@NonNull String key, @Nullable String groupKey, @NonNull String url, @NonNull String localPath) {
        asyncSaveLocalPath(key, groupKey, url, localPath, null);
    }

    public void asyncSaveLocalPath(@NonNull String key, @NonNull String url, @NonNull String localPath, @Nullable CacheListener listener) {
        asyncSaveLocalPath(key, null, url, localPath, listener);
    }

    /**
     * Unlike saveLocalPath, the copy runs on the calling thread before the task starts, and a
     * failed copy does not abort: the original localPath is stored and reported instead. The cache
     * write runs on an AsyncTask under the instance lock so it does not interleave with the
     * synchronized save and load methods.
     */
    public void asyncSaveLocalPath(@NonNull final String key, @Nullable final String groupKey, @NonNull final String url, @NonNull  String localPath, CacheListener listener){
        if (localPath.length() > CacheConfig.DISK_BASE.length() && CacheConfig.DISK_BASE.equals(localPath.substring(0, CacheConfig.DISK_BASE.length()))) {
            //do nothing
        } else {
            String copyFile = makeLocalPath(key, groupKey, URLtoFileName(localPath));
            //Disk copy
            if(copyFile(localPath, copyFile)) {
                localPath = copyFile;
            } else {
                //Disk copy error
            }
        }
        // Final copy of the chosen path for use inside the task.
        final String resultPath = localPath;
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                synchronized (ResourceCacheHelper.this){
                    CacheManager cacheManager = CacheManager.getInstance();
                    Cache<String, FilePathCacheObject> cache = loadFileObjectCache(key, groupKey);
                    // When no cache resolves, nothing is stored, yet onPostExecute still reports
                    // resultPath to the listener.
                    if(null != cache){
                        FilePathCacheObject filePathCacheObject = new FilePathCacheObject();
                        filePathCacheObject.setFilePath(resultPath);
                        cache.put(url, filePathCacheObject);
                        cache.commit();
                        CacheManager.getInstance().commit();
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(listener != null){
                    listener.onGetFinished(url, resultPath);
                }
            }
        }.execute();
    }

    /**
     * Derives a stable name from the MD5 of the url's bytes in the platform default charset, so
     * one url always maps to one file; only the ogg extension is kept. Example: .../voice.ogg
     * gives the digest plus .ogg, .../pic.jpg gives the bare digest, and .../voice.ogg?t=1 gives
     * the bare digest because its extension reads ogg?t=1.
     */
    public String URLtoFileName(@NonNull String url) {
        String name = MD5Util.getInstance().getMD5String(url.getBytes());

        String ext = getUrlExtension(url);
        if("ogg".equals(ext)) {
            name += ".ogg";
        }
        return name;
    }

    /**
     * 将host去掉，获取文件名
     *
     * @param url
     * @return
     */
    public String SimpleURLtoFileName(@NonNull String url) {
        int last = url.lastIndexOf('/');
        if(last != -1 && last < url.length()){
            url = url.substring(++last);
        }
        return URLUtil.encode(url, "UTF-8");
    }

    public String getUrlExtension(String url) {
        if (url == null) {
            return "";
        }

        int lastDot = url.lastIndexOf('.');
        if (lastDot > 0 && lastDot < url.length() - 1) {
            return url.substring(lastDot + 1);
        }
        return "";
    }

    //文件拷贝
    static public boolean copyFile(String source, String dest){
        // Copies in 1024-byte chunks until read returns no more data; an existing destination is
        // overwritten, and any exception, such as a missing source or an unwritable destination,
        // returns false.
        try {
            InputStream is = new FileInputStream(source);
            OutputStream os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer)) > 0) {
                os.write(buffer, 0, size);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Last source for loadFileObjectCache, read from per-group defaults in CacheConfig. If group
     * type and max size are set, the group is initialised with them as version and validCount; if
     * content defaults are set, the cache is opened with them and memoised in mConfigCacheMap only
     * while mConfigCacheFlag is set. Returns null when no content defaults exist for groupKey.
     */
    private synchronized Cache configFileObjectCache(@NonNull String key, @Nullable String groupKey){
        int mGroupMaxSize;
        int mGroupTypeMaxSize;
        if(CacheConfig.mGroupTypeMap.get(groupKey) != null
                &&CacheConfig.mGroupMaxSize.get(groupKey) != null){
            mGroupTypeMaxSize = CacheConfig.mGroupTypeMap.get(groupKey);
            mGroupMaxSize = CacheConfig.mGroupMaxSize.get(groupKey);
            initGroup(groupKey, mGroupTypeMaxSize, mGroupMaxSize);
        }
        if(CacheConfig.mGroupContentDefaultTypeMap.get(groupKey) != null
                && CacheConfig.mGroupContentDefaultMaxSizeMap.get(groupKey) != null){
            int mContentTypeMaxSize = CacheConfig.mGroupContentDefaultTypeMap.get(groupKey);
            int mContentMaxSize = CacheConfig.mGroupContentDefaultMaxSizeMap.get(groupKey);
            if(mConfigCacheFlag){
                return openCacheImpl(key, groupKey, mContentTypeMaxSize, mContentMaxSize, mConfigCacheMap);
            }else{
                return openCacheImpl(key, groupKey, mContentTypeMaxSize, mContentMaxSize, null);
            }
        }
        return null;
    }

    /**
     * Shared by openCache and configFileObjectCache: creates the cache if needed, loads it and,
     * when both the cache and a target map are present, registers it under calcUniqueKey. A null
     * map opens the cache without remembering it here; the loaded cache or null is returned.
     */
    private synchronized Cache openCacheImpl(@NonNull String key, @Nullable String groupKey, int maxLength,int validCount,
                                             @Nullable Map<String, Cache<String, FilePathCacheObject>> cacheMap){
        CacheManager cacheManager = CacheManager.getInstance();
        cacheManager.createIfNotExist(key, groupKey, maxLength, validCount);
        Cache cache = cacheManager.loadCache(key, groupKey);
        if(null != cache && null != cacheMap){
            cacheMap.put(cacheManager.calcUniqueKey(key, groupKey), cacheManager.loadCache(key, groupKey));
        }else{
            if(cacheManager.isExisted(key, groupKey)){
                if(Env.isDebug()){
                    MessageLog.e(TAG,"open cache failed.key: " + key + " group: " + groupKey);
                }
            }
        }
        return cache;
    }

    /**
     * Logs errorMsg plus the params joined with no separator, so callers alternate labels and
     * values: ("x", "key: ", "a", " group: ", null) logs errorPoint:x, key: a group: null.
     */
    final void errorPoint(String errorMsg, Object... params){
        StringBuilder stringBuilder = new StringBuilder();
        if(params != null){
            try{
                // Errors while formatting, such as a throwing toString of a param, are swallowed
                // so the message is still logged.
                stringBuilder.append(buildString(params));
            }catch(Exception e){

            }
        }
        MessageLog.e(TAG, "errorPoint:" + errorMsg + ", " + stringBuilder.toString());
    }

    /**
     * Concatenates each object's string form, writing null for null elements.
     */
    private static String buildString(Object... objects) {
        StringBuilder sb = new StringBuilder();
        if(objects != null){
            for (Object o : objects) {
                if (o == null) {
                    sb.append("null");
                } else {
                    sb.append(o);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Per-url start times of the first download attempt, read only by the cost logs.
     */
    Map<String,Long> timeStartMap = new HashMap();
    /**
     * Per-url start times of the fallback download, read in its error log.
     */
    Map<String,Long> timeRetryMap = new HashMap();


    /**
     * Switching the flag off also empties mConfigCacheMap, so later lookups go back to
     * CacheManager; caches opened with openCache in mCacheMap are unaffected.
     */
    public synchronized void config(boolean cacheFlag) {
        mConfigCacheFlag = cacheFlag;
        if(!mConfigCacheFlag && mConfigCacheMap != null){
            mConfigCacheMap.clear();
        }
    }

    /**
     * Resolves the cache in order: mCacheMap, mConfigCacheMap, CacheManager.loadCache (memoised
     * when mConfigCacheFlag is set), then configFileObjectCache from CacheConfig defaults; the
     * first non-null result is used.
     */
    private synchronized Cache<String, FilePathCacheObject> loadFileObjectCache(@NonNull String key, @Nullable String groupKey){
        Cache<String, FilePathCacheObject> cache;
        CacheManager cacheManager = CacheManager.getInstance();
        cache = mCacheMap.get(cacheManager.calcUniqueKey(key, groupKey));
        if(null == cache && null != mConfigCacheMap){
            cache = mConfigCacheMap.get(cacheManager.calcUniqueKey(key, groupKey));
        }
        if(null == cache){
            cache = cacheManager.loadCache(key, groupKey);
            if(null != cache && mConfigCacheFlag && null != mConfigCacheMap){
                mConfigCacheMap.put(cacheManager.calcUniqueKey(key, groupKey), cache);
            }
        }
        if(null == cache && null != mConfigCacheMap){
            cache = configFileObjectCache(key, groupKey);
        }
        // If every source fails, debug builds throw a RuntimeException; other builds log and
        // return null, which each caller treats as failure.
        if(null == cache) {
            errorPoint("cache is not existed, please create cache. will use temp cache.", "key: ", key, " group: ", groupKey);
            if (Env.isDebug()) {
                throw new RuntimeException("cache is not existed, please create cache." + "key: " + key + " group: " + groupKey);
            }
            MessageLog.e(TAG, "cache is not existed, please create cache. will use temp cache.");
        }
        return cache;
    }

    /**
     * Finishes a download: tmpFilePath is where the downloader left the file, and localFile and
     * localPath the final location. A successful rename leads to asyncSaveLocalPath, which stores
     * url to localPath and reports to the listener; a failed rename reports null.
     */
    final void downloadSuccessCallback(@NonNull final String key,@Nullable final String groupKey, @NonNull final String url, @Nullable final CacheListener cacheListener, String localPath, File localFile, String tmpFilePath) {
        File tmpFile = new File(tmpFilePath);
        if(tmpFile.exists()){
            boolean renameResult = tmpFile.renameTo(localFile);
            if (renameResult) {
                asyncSaveLocalPath(key, groupKey, url, localPath, cacheListener);
            }else{
                if(Env.isDebug()){
                    if(MessageLog.isDebug()){
                        MessageLog.d(TAG, "rename failed");
                    }
                }
                errorPoint("rename failed", "key: ", key, " group: ", groupKey);
                if (cacheListener != null) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheListener.onGetFinished(url, null);
                        }
                    });
                }
            }
        }else{
            // No temporary file but the final file present is reported as success without touching
            // the cache, for example when an earlier request for the same url already moved it
            // into place.
            if (localFile.exists()) {
                if (cacheListener != null) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheListener.onGetFinished(url, localPath);
                        }
                    });
                }
            } else {
                // Neither file exists, so the outcome is logged and reported to the listener as
                // null.
                if (Env.isDebug()) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "asyncGetRemotePath: mut-thread or rename failed");
                    }
                }
                errorPoint("asyncGetRemotePath: mut-thread or rename failed", "key: ", key, " group: ", groupKey);
                if (cacheListener != null) {
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheListener.onGetFinished(url, null);
                        }
                    });
                }
            }
        }
    }
}
