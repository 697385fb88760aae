/*
 * Reads mini-app resources from a directory rooted at mFile. Each load method builds a path under
 * that directory and reads the file as UTF-8 text. It returns null when the file is missing or
 * empty, or when a read error is caught and logged. Paths built from caller input are checked with
 * isInBaseDir first, so they cannot resolve outside the directory. Page scripts get the shared
 * share.js content prepended.
 */
package com.taobao.windmill.bundle.container.storage;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.utils.FileUtils;
import com.taobao.windmill.bundle.container.utils.IOUtils;
import com.taobao.windmill.bundle.container.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从目录读取文件的读取器
 */
public class CommonFileLoader extends IWMLFileLoader<File> {

    public CommonFileLoader(Context context, File file) {
        super(context, file);
    }

    /**
     * Joins the directory and a relative name with the platform separator. An empty name gives the
     * directory path plus a trailing separator.
     */
    private String findFilePath(String fileName) {
        return mFile + File.separator + fileName;
    }

    /**
     * Resolves both paths to canonical form, which removes ".." segments and, on most filesystems,
     * follows symlinks. The target is accepted only if it is the base itself or lies under it; an
     * IOException rejects it.
     */
    private boolean isInBaseDir(String path) {
        try {
            String base = new File(findFilePath("")).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops sibling names from matching: with base "/data/app",
            // "/data/app2/x" fails the prefix "/data/app/", and "/data/app/../x" resolves to
            // "/data/x" and is rejected.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Takes an absolute path rather than a name under the directory, and returns null when nothing
     * exists there.
     */
    public byte[] getFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream inputStream = new FileInputStream(file);
            return IOUtils.read(inputStream);
        }
        return null;
    }

    @Override
    public String getLocalPath(String fileName) {
        String path = findFilePath(fileName);
        // Rejects names that escape the directory before checking existence. A name that exists
        // but is outside it still returns null.
        if (!isInBaseDir(path)) {
            return null;
        }
        File target = new File(path);
        if (target.exists()) {
            return path;
        }
        return null;
    }

    @Override
    public String loadAppConfig() {
        String ret = null;
        try {
            byte[] bytes = getFile(findFilePath("app.config.json"));
            if (bytes != null && bytes.length > 0) {
                ret = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e("[CommonFileLoader]", "loadAppConfig error", e);
        }
        return ret;
    }

    @Override
    public String loadAppInfo() {
        String ret = null;
        try {
            byte[] bytes = getFile(findFilePath("app.info.json"));
            if (bytes != null && bytes.length > 0) {
                ret = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e("[CommonFileLoader]", "loadAppInfo error", e);
        }
        return ret;
    }


    @Override
    public String loadAppJs() {
        String ret = null;
        try {
            byte[] bytes = getFile(findFilePath("app.js"));
            if (bytes != null && bytes.length > 0) {
                ret = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e("[CommonFileLoader]", "loadAppJs error", e);
        }
        return ret;
    }

    @Override
    public String loadLibJs() {
        String ret = null;
        try {
            byte[] bytes = getFile(findFilePath("share.js"));
            if (bytes != null && bytes.length > 0) {
                ret = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e("[CommonFileLoader]", "loadLibJs error", e);
        }
        return ret;
    }


    @Override
    public String loadPageJs(String pagePath) {
        // Built directly from mFile, which matches findFilePath, and checked before share.js or
        // the page is read.
        String fullPagePath = mFile.getPath() + File.separator + pagePath;
        if (!isInBaseDir(fullPagePath)) {
            return null;
        }
        // share.js is read again from disk on every page load.
        String loadLibJs = loadLibJs();
        if (!TextUtils.isEmpty(loadLibJs)) {
            return loadLibJs + FileUtils.loadFileOrAsset(fullPagePath, mContext);
        } else {
            return FileUtils.loadFileOrAsset(fullPagePath, mContext);
        }
    }

    @Override
    public String loadAppConfig(String pagePath) {
        String ret = null;
        try {
            // Lower-cases the page path, so "Pages/Index" maps to "config/pages/index.json". A
            // null pagePath throws here, which is caught, so the method returns null.
            String configPath = findFilePath("config" + File.separator + pagePath.toLowerCase() + ".json");
            if (!isInBaseDir(configPath)) {
                return null;
            }
            byte[] bytes = getFile(configPath);
            if (bytes != null && bytes.length > 0) {
                ret = new String(bytes, "utf-8");
            }
        } catch (Exception e) {
            LogUtils.e("[CommonFileLoader]", "loadAppConfig error", e);
        }
        return ret;
    }

}
