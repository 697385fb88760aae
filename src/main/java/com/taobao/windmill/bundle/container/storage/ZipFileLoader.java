/*
 * Serves mini-app resources from a zip archive by extracting every readable entry as a string into
 * mFilesMap, keyed by entry name. App config, info and app.js are taken from the map and removed
 * after each read. A later read of the same name therefore extracts the whole archive again.
 * share.js and page scripts are only looked up in the map, so they depend on an earlier load
 * having filled it.
 */
package com.taobao.windmill.bundle.container.storage;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileLoader extends IWMLFileLoader<File> {

    /**
     * Starts empty and is filled only by unzip(). Entries removed by loadCommonFile come back on
     * the next unzip.
     */
    private Map<String, String> mFilesMap = new HashMap<>();

    public ZipFileLoader(Context context, File target) {
        super(context, target);
    }

    /**
     * Unzips only when the entry is absent or empty. It removes the name even when the lookup gave
     * null. Example: the first loadAppJs() unzips and returns app.js; a second call finds nothing
     * and unzips again.
     */
    private String loadCommonFile(String name) {
        String content = mFilesMap.get(name);
        if (TextUtils.isEmpty(content)) {
            unzip();
            content = mFilesMap.get(name);
        }
        mFilesMap.remove(name);
        return content;
    }

    /**
     * Errors are printed, not thrown. Entries read before a failure stay in the map, and the
     * archive is closed in every case.
     */
    private void unzip() {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mFile);
            if (zipFile.size() == 0) {
                return;
            }
            Enumeration enumeration = zipFile.entries();
            if (enumeration == null) {
                return;
            }
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
                // Skips directories, unnamed entries and names containing "../", so such entries
                // never reach the map.
                if (zipEntry == null || zipEntry.isDirectory() ||
                        TextUtils.isEmpty(zipEntry.getName()) || zipEntry.getName().contains("../")) {
                    continue;
                }
                InputStream inputStream = zipFile.getInputStream(zipEntry);
                mFilesMap.put(zipEntry.getName(), FileUtils.readStreamToString(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public String loadAppConfig() {
        return loadCommonFile("app.config.json");
    }

    @Override
    public String loadAppInfo() {
        return loadCommonFile("app.info.json");
    }

    @Override
    public String loadAppJs() {
        return loadCommonFile("app.js");
    }

    @Override
    public String loadLibJs() {
        // Never unzips and never removes share.js. It returns null until some loadCommonFile call
        // has filled the map.
        return mFilesMap.get("share.js");
    }

    @Override
    public String loadPageJs(String pagePath) {
        String loadLibJs = loadLibJs();
        if (!TextUtils.isEmpty(loadLibJs)) {
            // Looks up the page by its exact entry name. Unlike the directory loader, no path
            // joining or lower-casing is applied.
            return loadLibJs + mFilesMap.get(pagePath);
        } else {
            return mFilesMap.get(pagePath);
        }
    }

    /**
     * Zip contents have no on-disk path, so this always returns null.
     */
    @Override
    public String getLocalPath(String pagePath) {
        return null;
    }

    @Override
    public String loadAppConfig(String pagePath) {
        try {
            return loadCommonFile("config" + File.separator + pagePath.toLowerCase() + ".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the name throws, for example on a null pagePath. A missing
        // entry returns null instead.
        return "";
    }
}
