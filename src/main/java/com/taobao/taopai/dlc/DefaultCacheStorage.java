/*
 * Maps cached content to files under one or more cache directories and cleans up leftovers. A
 * final path is prefix/id/hash of the url, looked up across the directories in order. A temporary
 * path adds the owning process id and a purpose to a final path. The maintenance job deletes
 * entries two levels below each directory whose names mark another process as owner.
 */
package com.taobao.taopai.dlc;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Completable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultCacheStorage implements CacheStorage {
    private final File[] cacheDirs;
    private final MessageDigest digest;
    private final int processId;


    public DefaultCacheStorage(@NonNull File[] dirs, int processId) {
        this.cacheDirs = dirs;
        this.processId = processId;
        try {
            // A missing SHA-1 provider becomes an unchecked exception, so construction fails at
            // once.
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public DefaultCacheStorage(@NonNull File[] dirs) {
        this(dirs, android.os.Process.myPid());
    }

    private static String encodeDigest(byte[] array) {
        final int flags =
                Base64.URL_SAFE | Base64.NO_WRAP;
        // URL_SAFE avoids '/' and '+' so the hash can be a file name, and NO_WRAP keeps it on one
        // line; a 20-byte SHA-1 hash becomes 28 characters.
        return Base64.encodeToString(array, flags);
    }

    @Override
    public Completable createMaintenanceJob() {
        // Nothing is scanned until the Completable is subscribed.
        return Completable.fromAction(() -> cleanStaleFiles());
    }

    @Override
    public File getTemporaryContentPath(File output, String purpose) {
        if (TextUtils.isEmpty(purpose)) {
            throw new IllegalArgumentException();
        }
        final char sep = '.';
        // Example: output /c/9/t1/H with purpose download in process 1234 gives
        // /c/9/t1/H.1234.download. A null or empty purpose is rejected.
        String fileName = output.getAbsolutePath() + sep + processId + sep + purpose;
        return new File(fileName);
    }

    @Override
    public File resolveContentPath(String prefix, String id, String url) {
        byte[] url8 = url.getBytes(StandardCharsets.US_ASCII);
        // MessageDigest is not thread safe; this shared instance is used under its own lock.
        byte[] hash;
        synchronized (digest) {
            hash = digest.digest(url8);
        }

        String relativePath = new StringBuilder(64)
                .append(prefix)
                .append(File.separator)
                .append(id)
                .append(File.separatorChar)
                .append(encodeDigest(hash))
                .toString();

        // The first cache directory that already holds this path as a directory wins; otherwise
        // the path goes under the first directory, so cacheDirs must not be empty.
        for (File dir : cacheDirs) {
            File file = new File(dir, relativePath);
            if (file.isDirectory()) {
                return file;
            }
        }
        return new File(cacheDirs[0], relativePath);
    }

    private void cleanStaleFiles() {
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('.');
        for (File location : cacheDirs) {
            File[] categoryDirs = location.listFiles();
            if (categoryDirs == null) {
                continue;
            }
            for (File artifactDir : categoryDirs) {
                File[] artifacts = artifactDir.listFiles();
                if (artifacts == null) {
                    continue;
                }
                for (File artifact : artifacts) {
                    if (isOwnedByProcess(splitter, artifact)) {
                        continue;
                    }
                    // If a delete fails, the error is logged and the scan moves on to the next
                    // entry.
                    try {
                        TPFileUtils.deleteRecursively(artifact);
                    } catch (Exception e) {
                        Log.errorFormatted("DefaultCacheStorage", e, "unable to delete %s", artifact.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Skips the first two dot-separated tokens of the name and reads the third as a pid. Fewer
     * than three tokens, or a third token that is not an integer, returns true, so the entry is
     * kept. For example, x.y.77 counts as owned only when processId is 77, and x.y is always kept.
     */
    private boolean isOwnedByProcess(TextUtils.SimpleStringSplitter splitter, File file) {
        int pid = -1;

        splitter.setString(file.getName());
        if (splitter.hasNext()) {
            splitter.next();
        }
        else {
            Log.errorFormatted("DefaultCacheStorage", "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        if (splitter.hasNext()) {
            splitter.next();
        }
        else {
            return true;
        }
        if (splitter.hasNext()) {
            String id = splitter.next();
            try {
                int value = Integer.parseInt(id);
                pid = value;
            } catch (Throwable e) {
                Log.errorFormatted("DefaultCacheStorage", "unexpected file path: %s", file.getAbsolutePath());
                return true;
            }
        }
        else {
            Log.errorFormatted("DefaultCacheStorage", "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }

        return pid == processId;
    }
}
