/*
 * Fetches the sticker mapping, a list of id, description and URL entries, behind a six-hour cache.
 * A fresh cached file is read on the background serial executor; otherwise the file is deleted and
 * downloaded again. Either way parseMapping parses the text on the main thread, stores it in the
 * mapping field and reports through OnMappingCallback.
 */
package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class StickerMappingLoader {
    private Context context;
    private SharedPreferences prefs;
    private Downloader downloader;
    private Mapping mapping;
    /**
     * Main-looper handler; every OnMappingCallback call is posted through it, so callers run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public StickerMappingLoader(Context context) {
        this.context = context;
        downloader = Pissarro.getDownloader();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void loadMapping(final OnMappingCallback callback) {
        Options options = new Options();
        options.setUrl("https://stickers.example/app/sticker/config/mapping.js");
        options.setContext(context);
        long timestamp = prefs.getLong("timestamp", 0);
        // Age is measured from the time saved after the last download; with nothing saved it reads
        // 0, so the first call always downloads. 21600000 ms = 6 × 60 × 60 × 1000.
        boolean isValid = (System.currentTimeMillis() - timestamp <= 21600000);
        final File cacheFile = downloader.getCacheFile(options);
        // Both checks must hold: a recent timestamp with no file, or a file older than six hours,
        // takes the download path.
        if (cacheFile.exists() && isValid) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String text = FileUtils.readFile(cacheFile, StandardCharsets.UTF_8);
                        parseMapping(text, callback);
                    } catch (Exception e) {
                        // A read or parse exception here removes the cache file so the next call
                        // downloads again; no callback is made in this case.
                        FileUtils.deleteRecursively(cacheFile);
                    }
                }
            });
        } else {
            FileUtils.deleteRecursively(cacheFile);
            // 数据最多缓存6小时，超过 再下载
            downloader.download(options, new DownloadListener() {
                @Override
                public void onDownloadError(String url, final String msg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMappingFailed(msg);
                        }
                    });

                }

                @Override
                public void onDownloadFinish(String url, String uri) {
                    // The time is saved as soon as the download finishes, so for six hours later
                    // calls take the cache path while the file exists.
                    prefs.edit().putLong("timestamp", System.currentTimeMillis()).commit();
                    String text = FileUtils.readFile(new File(uri), StandardCharsets.UTF_8);
                    parseMapping(text, callback);
                }
            });

        }
    }

    private void parseMapping(final String json, final OnMappingCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // fastjson fills Mapping through its public field names, which must match the JSON
                // keys; a null result is reported as a failure.
                mapping = JSON.parseObject(json, Mapping.class);
                if (mapping == null) {
                    callback.onMappingFailed("mapping is empty");
                    return;
                }
                callback.onMappingSuccess(mapping);
            }
        });
    }




    public static class Mapping implements Serializable {
        public List<MappingItem> mapping;

        @Override
        public String toString() {
            return "Mapping{" +
                "mapping=" + mapping +
                '}';
        }
    }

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

    public interface OnMappingCallback{
        void onMappingSuccess(Mapping mapping);
        void onMappingFailed(String msg);
    }
}
