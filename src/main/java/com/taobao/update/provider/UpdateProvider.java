package com.taobao.update.provider;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Hands the downloaded package to the installer as a content uri (authority: package name +
 * ".update.fileprovider", paths in xml/update_file_paths).
 */
public class UpdateProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", file);
    }
}
