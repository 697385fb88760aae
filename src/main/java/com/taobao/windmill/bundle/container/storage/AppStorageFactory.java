/*
 * Picks a loader for a mini-app package: a regular file is read as a zip archive, and anything
 * else, including null or a directory, is read as a directory.
 */
package com.taobao.windmill.bundle.container.storage;

import android.content.Context;

import java.io.File;

/**
 * 读取小程序文件的工厂
 */
public class AppStorageFactory {


    public static IWMLFileLoader make(Context context, File file) {
        if (file == null || !file.isFile()) {
            return new CommonFileLoader(context, file);
        }
        return new ZipFileLoader(context, file);
    }

}
