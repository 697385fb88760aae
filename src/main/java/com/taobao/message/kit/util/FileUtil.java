package com.taobao.message.kit.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers of the message kit.
 */
public class FileUtil {

    /**
     * The free space, in megabytes, of the volume that holds dir.
     */
    public static long getFreeMSpace(File dir) {
        return dir.getUsableSpace() / (1024 * 1024);
    }

    /**
     * Path of a cache file or folder of the app: in the external cache when external storage is
     * mounted (or not removable) and the app has one, otherwise in the internal cache.
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getPath() + File.separator + uniqueName;
    }

    /**
     * Path (ending in a separator) of a folder of the app's own files, made if missing.
     */
    public static String getDiskFileDir(Context context, String uniqueName) {
        File dir = new File(context.getFilesDir(), uniqueName);
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bytes as the whole file, making its folder; false when it cannot be written.
     */
    public static boolean writeFile(String path, byte[] bytes) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unpacks every entry of the zip file into the folder, keeping the entries' paths.
     */
    public static void unZipFile(File zipFile, String destDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                String destPath = new File(destDir).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    /**
     * Deletes the file or folder at path with all it holds; the number of files and folders
     * deleted (0 when nothing is there).
     */
    public static long deleteFile(String path) {
        return path == null ? 0L : delete(new File(path));
    }

    private static long delete(File file) {
        long count = 0L;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                count += delete(child);
            }
        }
        return file.delete() ? count + 1 : count;
    }
}
