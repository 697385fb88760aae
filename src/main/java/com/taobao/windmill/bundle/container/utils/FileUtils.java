package com.taobao.windmill.bundle.container.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading package files and assets as text, and keeping copies of assets in the app's files.
 */
public class FileUtils {

    /** The stream's text (UTF-8); the stream is closed. Null when it cannot be read. */
    public static String readStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return new String(IOUtils.read(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadAsset(String path, Context context) {
        if (path == null || context == null) {
            return null;
        }
        try {
            return readStreamToString(context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's text, or else the text of the asset at the same path. */
    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            try {
                return readStreamToString(new FileInputStream(file));
            } catch (IOException e) {
                return null;
            }
        }
        return loadAsset(path.startsWith("/") ? path.substring(1) : path, context);
    }

    /** Where the app keeps its copy of a named file. */
    public static File getLocalFilePath(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** Writes the text to the app's copy of the named file; returns its path, or null. */
    public static String writeString2LocalFile(Context context, String name, String content) {
        if (content == null) {
            return null;
        }
        File file = getLocalFilePath(context, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
