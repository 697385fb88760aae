/*
 * Static file helpers for video output: copying a finished video into the public DCIM/taopai
 * album, choosing writable storage roots, extracting zip archives, deleting temporary videos and
 * building timestamped output names. saveToAlbum finds the destination and reads the source
 * duration, then inserts a MediaStore row. It then copies the bytes either into that row's
 * descriptor or, when the insert returns null, straight to the target path, and finally broadcasts
 * a media-scan request. Both unzip paths share isWithinDirectory for the containment check. The
 * only shared state is the two public, non-final directory-name fields.
 */
package com.taobao.taopai.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.taopai.business.util.FileUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.taopai.tracking.Trackers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

@Deprecated
public class TPFileUtils {

    public static String draftDir = "draft";
    /**
     * This is the subdirectory under the root picked by getStorageRoot. Because the field is not
     * final, reassigning it changes what getTaskPackageDir returns on every later call.
     */
    public static String taskPackageDir = "tptaskpkg";


    /**
     * The name carries epoch milliseconds, as tp_merge_<millis>-v1.mp4, so two saves in the same
     * millisecond get the same name.
     */
    public static void saveToAlbumWithTimestamp(@NonNull Context context, @NonNull File file) {
        final String fileName = "tp_merge_" + System.currentTimeMillis() + "-v1.mp4";
        saveToAlbumSafely(context, file, fileName);
    }

    /**
     * Every Throwable is caught and reported to Trackers with code 0, so the caller gets no sign
     * that the save failed.
     */
    public static void saveToAlbumSafely(@NonNull Context context, @NonNull File file, @NonNull String fileName) {
        try {
            saveToAlbum(context, file, fileName);
        } catch (Throwable throwable) {
            Trackers.reportError(0, throwable);
        }
    }

    public static void saveToAlbum(@NonNull Context context, @NonNull File file, @NonNull String fileName)  throws Exception {
        /* create destination */
        final File albumDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File taopaiDirectory = new File(albumDirectory, "taopai");
        // The mkdirs result is not checked; it is also false for a directory that already exists,
        // and a real failure only shows later as an exception from the copy.
        taopaiDirectory.mkdirs();

        /* find the duration of the video */
        final long duration = MediaMetadataSupport.getDuration(file.getAbsolutePath());

        /* prepare MediaStore record */
        final File targetFile = new File(taopaiDirectory, fileName);
        // The MediaStore row is inserted before any bytes are written, with DATA set to the target
        // path, so the copy below fills the file the row describes.
        final Uri mediaStoreUri = insertMediaStoreEntry(context, targetFile, duration);

        // When the insert gives null, an event is tracked and the file is copied directly to the
        // target path instead.
        if (null != mediaStoreUri) {
            /* copy chunk */
            final ParcelFileDescriptor dst = context.getContentResolver()
                    .openFileDescriptor(mediaStoreUri, "rw");
            // The descriptor is closed in finally so it is released even when the copy throws.
            try {
                FileUtil.copyFileToDescriptor(file, dst);
            } finally {
                dst.close();
            }
        } else {
            Trackers.tracker.sendEvent("MEDIA_STORE_INSERT_NULL_RESULT", null, targetFile.toString());

            FileUtil.copyFile(file, targetFile);
        }

        // The scan broadcast runs after both branches so the gallery picks up the new file either
        // way.
        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(targetFile));
        context.sendBroadcast(scanIntent);
    }

    /**
     * All three date columns get the same current time. The duration is read from the source file
     * before the call, because the target is still empty when the row is inserted.
     */
    @NonNull
    private static Uri insertMediaStoreEntry(@NonNull Context context, @NonNull File file, long duration) {
        final long now = System.currentTimeMillis();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, now);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DURATION, duration);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Resolves taopai under the external cache, or under the internal cache when there is none.
     * The directory is not created here; getTaopaiDirPath does that.
     */
    public static File getTaopaiCacheDir(Context context)
    {
        final File externalStorage = getCacheRoot(context);
        final File taopaiDir = new File(externalStorage, "taopai");
        return taopaiDir;
    }

    /**
     * A null or empty path gives false without touching the file system.
     */
    public static boolean isExistingDirectory(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The directory is not created here; its parent follows getStorageRoot's fallback order.
     */
    public static File getTaskPackageDir(Context context) {
        final File root = getStorageRoot(context);
        return new File(root, taskPackageDir);
    }

    /**
     * The order is: internal files dir, then external files and external cache only while external
     * storage is mounted, then the internal cache. The internal cache is returned without a
     * writability check.
     */
    static File getStorageRoot(Context context) {
        // prefer private internal files
        File filesDir = context.getFilesDir();
        if (isWritable(filesDir)) {
            return filesDir;
        }
        // second choice private external files
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalFiles = context.getExternalFilesDir(null);
            if (isWritable(externalFiles)) {
                return externalFiles;
            }
            File externalCache = context.getExternalCacheDir();
            if (isWritable(externalCache)) {
                return externalCache;
            }
        }
        // last fall back to private internal cache
        return context.getCacheDir();
    }

    /**
     * Checks for null because getExternalFilesDir and getExternalCacheDir can return null.
     */
    static boolean isWritable(File file) {
        return null != file && file.canWrite();
    }


    /**
     * Creates the cache directory when it is missing, ignoring the mkdirs result, and returns its
     * absolute path.
     */
    public static String getTaopaiDirPath(Context context)
    {
        final File file = getTaopaiCacheDir(context);
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Returns null without extracting unless the destination already exists as a directory. With
     * overwrite true, unzipArchive then deletes it and makes it again.
     */
    public static File unzipIntoDirectory(File zipFile, File unzipDirectory, boolean overwrite) throws IOException {
        final boolean isValidUnzipDirectory = unzipDirectory.exists() && unzipDirectory.isDirectory();
        if (isValidUnzipDirectory) {
            unzipArchive(zipFile, unzipDirectory, overwrite);
            return unzipDirectory;
        } else {
            return null;
        }
    }


    /**
     * Returns destinationDirectory even when extraction stopped partway. Only a failure to open
     * the archive file propagates, because everything inside the loop, including the directory
     * FileNotFoundException below, is caught.
     */
    public static File unzipArchive(File file, File destinationDirectory, boolean overwrite) throws IOException {
        /* handle overwriting */
        if (overwrite) {
            // Overwrite deletes the whole destination tree, not only the paths the archive
            // contains.
            deleteRecursively(destinationDirectory);
        }

        /* ensure the destination exists */
        if (!destinationDirectory.exists() && !destinationDirectory.isDirectory()) {
            // mkdir makes one level only; if a parent is missing, the per-entry mkdirs below
            // creates the full path later.
            destinationDirectory.mkdir();
        }

        /* prepare for decompressing */
        final ZipInputStream input = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));

        try {
            // One copy buffer is reused for every entry.
            final byte[] copyBuffer = new byte[8192];
            int amount;
            ZipEntry item;

            /* loop per <item> and copy from stream */
            while (null != (item = input.getNextEntry())) {
                /* skip if the item references up */
                if (item.getName().contains("../")) {
                    // Names containing "../" are skipped outright. A name that still resolves
                    // outside the destination is caught by the canonical check below.
                    continue;
                }

                /* calculate the destination */
                final File destination = new File(destinationDirectory, item.getName());
                // isWithinDirectory compares canonical paths, so symbolic links and "." or ".."
                // segments are resolved first. An IOException it throws ends extraction through
                // the catch below.
                if (!isWithinDirectory(destinationDirectory, destination)) {
                    continue;
                }
                // For a file entry its parent is created, so extraction works even when the
                // archive has no separate directory entries.
                final File directory = item.isDirectory() ? destination : destination.getParentFile();

                /* create the directory */
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    // This exception is caught by the Throwable handler below, so extraction ends
                    // quietly.
                    throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                }

                /* skip for a directory as there's no content */
                if (item.isDirectory()) {
                    continue;
                }

                /* prepare the file for the write operation */
                final FileOutputStream fout = new FileOutputStream(destination);
                final BufferedOutputStream output = new BufferedOutputStream(fout);

                try {
                    /* loop and copy the chunk from the input to output */
                    while (-1 != (amount = input.read(copyBuffer))) {
                        output.write(copyBuffer, 0, amount);
                    }
                } finally {
                    // Closing the buffered stream flushes it and also closes fout.
                    output.close();
                }
            }
        } catch (Throwable throwable) {
            /* failures are swallowed; the directory is returned as is */
            input.close();
            return destinationDirectory;
        }
        input.close();
        return destinationDirectory;
    }

    /**
     * Example: with base /data/x the prefix is /data/x/, so /data/x/f passes while /data/xy/f is
     * rejected. The separator suffix stops sibling names that share the prefix from matching.
     */
    private static boolean isWithinDirectory(File directory, File file) throws IOException {
        final String basePath = directory.getCanonicalPath();
        final String path = file.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Works depth first, children before parents, because File.delete removes only empty
     * directories. Delete failures are ignored, and a missing target does nothing.
     */
    public static void deleteRecursively(File deleteTarget) {
        if (deleteTarget.isDirectory()) {
            File[] files = deleteTarget.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }

        deleteTarget.delete();
    }


    /**
     * For example, "clip.mp4" becomes "1clip.mp4"; only the string changes and no file is touched.
     */
    public static String withLeadingOne(String filename)
    {
        return "1" + filename;
    }


    /**
     * A null path is ignored; every other check is left to deleteTempVideos.
     */
    public static void deleteTempVideosAtPath(String folderPath) {
        if (folderPath == null) {
            return;
        }
        deleteTempVideos(new File(folderPath));
    }

    /**
     * Deletes only top-level regular files named temp_*.mp4. Subdirectories are not searched, and
     * delete failures are ignored.
     */
    public static void deleteTempVideos(File folder){
        if (!folder.exists() || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                String fileName = file.getName();
                if (fileName.endsWith(".mp4") && fileName.startsWith("temp_") && file.exists()) {
                    //如果是临时生成的视频，则删除
                    file.delete();
                }
            }
        }
    }


    /**
     * Resolves the path under external files/taopai; nothing is created or checked.
     */
    public static File getExternalFile(Context context, String path)
    {
        final File externalStorage = context.getExternalFilesDir(null);
        final File child = new File(externalStorage, "taopai" + File.separator + path);
        return child;
    }

    /**
     * Returns true when nothing had to be deleted, such as a missing path or a directory. Returns
     * false only for null input or a failed delete.
     */
    public static boolean deleteFile(String fullFileName){
        if (fullFileName == null) {
            return false;
        }
        final File file = new File(fullFileName);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }


    /**
     * The external cache is preferred, and the internal cache is used when getExternalCacheDir
     * returns null.
     */
    public static File getCacheRoot(Context context) {
        final File external = context.getExternalCacheDir();
        return null != external ? external : context.getCacheDir();
    }

    /**
     * return "draftRootDir/albumName_yyyyMMdd_HHmmss_millis-v1.mp4"
     */
    public static String buildOutputPath(String draftRootDir,String albumName){
        return draftRootDir + File.separator + buildTimestampedName(albumName,".mp4");
    }

    /**
     * For example, "clip" with ".mp4" gives clip_yyyyMMdd_HHmmss_<millis>-v1.mp4, formatted in the
     * default time zone. The millisecond part keeps names apart within the same second.
     */
    public static String buildTimestampedName(String albumName, String extension) {
        final long now = System.currentTimeMillis();
        final SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String datetime = simpleDateFormat.format(new Date(now));
        return albumName + "_" + datetime + "_" + now + "-v1" + extension;
    }

    /**
     * Copies the content behind a content uri into the file; false when it cannot be read or
     * written.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File file) {
        // try-with-resources closes both streams, including on the early false return.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            // ContentResolver.openInputStream may return null, and that case is reported as false.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            // Only IOException is caught, which covers FileNotFoundException for an unknown uri.
            // SecurityException and other runtime exceptions reach the caller.
            Log.error("TPFileUtils", "copyUriToFile: " + uri, e);
            return false;
        }
    }

    /**
     * Copies only when the source exists; a missing source is skipped silently. Any exception is
     * logged and swallowed, so the caller cannot tell whether the copy happened.
     */
    public static void copyFile(String oldPathName,File newFile){
        try {
            File oldFile = new File(oldPathName);
            boolean exists = oldFile.exists();
            if (exists) {
                //文件存在时
                InputStream inputStream = new FileInputStream(oldFile);
                FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                byte[] buffer = new byte[1444];
                int readLength;
                while((readLength = inputStream.read(buffer)) != -1){
                    fileOutputStream.write(buffer, 0, readLength);
                }
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            Log.debug("draft","copyFile: ",e);
            e.printStackTrace();
        }
    }

    /**
     * With isRootDirName true, files go into a subfolder named after the archive without its last
     * extension, so /a/pack.zip goes into destDir/pack.
     */
    public static void unzipFile(String unzipFilePath, String destDir, boolean isRootDirName) throws IOException {
        if (TextUtils.isEmpty(unzipFilePath) || TextUtils.isEmpty(destDir)) {
            return;
        }

        File file = new File(unzipFilePath);
        if (isRootDirName) {
            String zipName = file.getName();
            String zipDirName = "";
            if (!TextUtils.isEmpty(zipName)) {
                zipDirName = zipName.substring(0,zipName.lastIndexOf("."));
            }

            destDir = destDir + File.separator + zipDirName;
        }

        File destFile = new File(destDir);

        // The destination is created when missing; the mkdirs result is not checked.
        if (!destFile.exists() || !destFile.isDirectory()) {
            destFile.mkdirs();
        }

        byte[] buffer = new byte[1024];
        // The ZipFile is opened before the try, so an unreadable archive throws IOException to the
        // caller. The finally closes it on every later path.
        ZipFile zip = new ZipFile(file);
        try {
        String dir = "";
        File tempFile = null;
        for(Enumeration<?> entries = zip.entries(); entries.hasMoreElements();){
            ZipEntry entry = (ZipEntry)entries.nextElement();
            String name = entry.getName();
            if (!name.contains("../")) {
                //检查是否存在../目录， 有的话跳过，即当前只处理正常目录
                dir = destDir + File.separator + name;
                // This is the same canonical containment check as in unzipArchive, but here an
                // IOException from it reaches the caller.
                if (!isWithinDirectory(destFile, new File(dir))) {
                    continue;
                }
                // The entry's path is cut at the last separator. For a directory entry like
                // "res/", that leaves the directory itself, which mkdirs then creates.
                int dirIdx = dir.lastIndexOf(File.separator);

                String dirFile = "";
                if (dirIdx != -1) { dirFile = dir.substring(0, dirIdx); }

                File dirF = new File(dirFile);
                if (!dirF.exists() || !dirF.isDirectory()) {
                    dirF.mkdirs();
                }
                tempFile = new File(dir);
            } else {
                continue;
            }

            // Directory entries already exist as directories by this point and are skipped; only
            // file entries are written.
            if (!tempFile.isDirectory()){
                // An existing file at the path is removed before it is written again.
                if (tempFile.exists()) {
                    SecurityManager securityManager =
                            new SecurityManager();
                    securityManager.checkDelete(dir);
                    tempFile.delete();  //删除文件
                }
                // The output stream closes only on success; an exception here leaves it open,
                // while the ZipFile is always closed.
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
                InputStream inputStream = new BufferedInputStream(zip.getInputStream(entry));

                int count;
                // Each entry gets its own stream from ZipFile, so read returns -1 at that entry's
                // end.
                while ((count = inputStream.read(buffer, 0, 1024)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.flush();
                outputStream.close();
            }
        }
        } finally {
            zip.close();
        }
    }

}
