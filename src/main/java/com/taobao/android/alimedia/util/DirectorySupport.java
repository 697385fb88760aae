/*
 * Picks a cache location for a relative path, preferring one where the path already exists.
 * getDirectory checks the external cache directories in order, then the internal cache. Failing
 * both, it builds a path under the first external directory or else the internal one, without
 * creating anything on disk.
 */
package com.taobao.android.alimedia.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class DirectorySupport {
    /**
     * Find the existing cached files
     *
     * @return locate the preferred the existing cache directory for {@code relativePath}
     */
    @NonNull
    public static File getDirectory(@NonNull Context context, @NonNull String relativePath) {
        final File[] externalDirs = ContextCompat.getExternalCacheDirs(context);
        final File internalDir = context.getCacheDir();

        // check for cached files on external storage
        final File result = findFileInDirs(externalDirs, relativePath);
        if (result != null) {
            return result;
        }

        // check for cached files on internal storage
        final File internalDest = findExistingFile(internalDir, relativePath);
        if (internalDest != null) {
            return internalDest;
        }

        // Nothing exists yet: the first external cache directory wins when any is reported, else
        // the internal cache.
        if (externalDirs != null && externalDirs.length > 0) {
            return new File(externalDirs[0], relativePath);
        } else {
            return new File(internalDir, relativePath);
        }

    }

    /**
     * Returns the first entry of dirs under which relativePath exists; null for a null array or no
     * match.
     */
    public static File findFileInDirs(File[] dirs, String relativePath) {
        if (dirs == null) {
            return null;
        }

        for (File parent : dirs) {
            final File dest = new File(parent, relativePath);
            if (dest.exists()) {
                return dest;
            }
        }
        return null;
    }

    /**
     * Returns parent/relativePath only when it exists, else null.
     */
    public static File findExistingFile(File parent, String relativePath) {
        final File dest = new File(parent, relativePath);
        if (!dest.exists()) {
            return null;
        } else {
            return dest;
        }
    }
}
