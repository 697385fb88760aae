/*
 * Fetches a JSON mapping of sticker group ids to config urls and caches it for six hours.
 * loadMapping either reads the downloader's cache file on a private single-thread executor, or
 * deletes that file and downloads again, storing the download time under "timestamp" in the
 * default SharedPreferences. Both paths pass the text to parseMapping, which posts to the main
 * looper, so callbacks arrive on the UI thread. The parsed result is also kept in the mapping
 * field.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.adaptive.download.DownloadListener;
import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.download.Options;
import com.taobao.android.pissarro.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 远端配置
 */
public class StickerMappingLoader {
    private Mapping mapping;
    /**
     * Bound to the main looper so every callback runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Executor executor = Executors.newSingleThreadExecutor();
    private SharedPreferences preferences;
    private Downloader downloader;

    public StickerMappingLoader(Context context) {
        this.context = context;
        this.downloader = Pissarro.getDownloader();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public void loadMapping(final OnMappingCallback callback) {
        Options options = new Options();
        options.setKey("http://h5.cdn.example/app/sticker/config/mapping.js");
        options.setContext(context);
        long timestamp = preferences.getLong("timestamp", 0);
        // True while the last download is at most 21600000 ms (six hours) old. A missing timestamp
        // defaults to 0, which makes this false and forces a download.
        boolean expired = (System.currentTimeMillis() - timestamp) <= 21600000;//6小时更新一次
        final File cacheFile = downloader.getCacheFile(options);
        // Downloads when the file is missing or the stored time is more than six hours old;
        // otherwise it reads the cached copy.
        if (!cacheFile.exists() || !expired) {
            // The old copy is removed first so the downloader writes a fresh file.
            FileUtils.deleteRecursively(cacheFile);
            downloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadFinish(String key, String path) {
                    // The timestamp is stored only after a successful download, and commit writes
                    // it synchronously.
                    preferences.edit().putLong("timestamp", System.currentTimeMillis()).commit();
                    File file = new File(path);
                    String text = FileUtils.readText(file, "UTF-8");
                    parseMapping(text, callback);
                }

                @Override
                public void onDownloadError(String key, final String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMappingFailed(msg);
                        }
                    });
                }
            });
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String text = FileUtils.readText(cacheFile, "UTF-8");
                        parseMapping(text, callback);
                    } catch (Exception e) {
                        FileUtils.deleteRecursively(cacheFile);
                    }
                }
            });
        }
    }

    private void parseMapping(final String text, final OnMappingCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mapping = JSON.parseObject(text, Mapping.class);
                } catch (Exception e) {
                    // Removing the timestamp makes the next loadMapping skip the cached file and
                    // download again.
                    preferences.edit().remove("timestamp").commit();
                    callback.onMappingFailed(e.getMessage());
                    return;
                }
                // A parse can yield null without throwing, for example for empty text, and that
                // case is reported as a failure.
                if (mapping == null) {
                    callback.onMappingFailed("mapping is empty");
                    return;
                }
                callback.onMappingSuccess(mapping);
            }
        });
    }

    public interface OnMappingCallback {
        void onMappingSuccess(Mapping mapping);

        void onMappingFailed(String msg);
    }

    /**
     * Root of the JSON document: a "mapping" array of items.
     */
    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                    "mapping=" + mapping +
                    '}';
        }
    }

    /**
     * PasterGroupLoader matches id against requested ids and downloads url as the group's config
     * text.
     */
    public static class MappingItem implements Serializable {
        public String id;
        public String desc;
        public String url;

        @Override
        public String toString() {
            return "MappingItem{" +
                    "id='" + id + '\'' +
                    ", desc='" + desc + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
