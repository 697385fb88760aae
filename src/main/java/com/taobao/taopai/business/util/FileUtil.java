/*
 * Small file helpers: whole-file reads, recursive delete, a depth-limited file search, content-uri
 * existence checks, copies between files and descriptors, and size queries. The copy methods all
 * stream through IOUtil.copyStream and close their streams in finally, the output before the
 * input. Errors from opening or copying propagate as IOException, while the delete and existence
 * helpers report failure only through their return values or not at all.
 */
package com.taobao.taopai.business.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {
    public static byte[] readFileBytes(File file) throws Exception {
        FileInputStream inputStream = new FileInputStream(file);
        try {
            FileChannel channel = inputStream.getChannel();
            try {
                // The buffer is sized to the channel's size when it is read, and the whole backing
                // array is returned.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
                channel.read(byteBuffer);
                return byteBuffer.array();
            } finally {
                channel.close();
            }
        } finally {
            inputStream.close();
        }
    }

    public static void deleteRecursively(File file) {
        // Children are deleted first because File.delete fails on a directory that is not empty; a
        // null listing, on an I/O error, is skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Whether the delete succeeded is not reported.
        file.delete();
    }

    public static File findFile(
            File rootFile,
            int maxLevel,
            final FileFilter filter) {
        // The wrapper also accepts directories, so the listing used by the recursion includes
        // folders to descend into as well as matching files.
        return findFileRecursive(rootFile, maxLevel, filter, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return filter.accept(file) || file.isDirectory();
            }
        });
    }

    // NOTE: filterDir should accept match dir when using recursive.
    private static File findFileRecursive(
            File thisFile,
            int maxLevel,
            FileFilter filterFile,
            FileFilter filterDir /* will use listFiles(filterDir) instead of listFiles() */) {
        // The search checks this file, then all of its direct children, then recurses into each
        // child with one level fewer. Example: maxLevel 1 reaches grandchildren, and a negative
        // maxLevel never reaches 0, so depth is unbounded.
        if (filterFile.accept(thisFile)) {
            return thisFile;
        }
        File[] files = thisFile.listFiles(filterDir);
        // Non-directories, and directories that cannot be listed, give a null listing and end this
        // branch.
        if (files == null) {
            return null;
        }
        /* breadth */
        for (File file : files) {
            if (filterFile.accept(file)) {
                return file;
            }
        }
        // At level 0 only the direct children are checked; there is no further descent.
        if (maxLevel == 0) {
            return null;
        }
        /* depth first search */
        for (File file : files) {
            File rt = findFileRecursive(file, maxLevel - 1, filterFile, filterDir);
            if (rt != null) {
                return rt;
            }
        }
        return null;
    }

    public static boolean uriExists(Context context, Uri videoUri) {
        if (context == null) {
            return false;
        }
        ContentResolver contentResolver1 = context.getContentResolver();
        AssetFileDescriptor fd;
        try {
            // Existence means the resolver can open the uri for reading; a FileNotFoundException
            // or a null descriptor counts as missing.
            fd = contentResolver1.openAssetFileDescriptor(videoUri, "r");
        } catch (FileNotFoundException e) {
            return false;
        }
        if (fd == null) {
            return false;
        }
        try {
            // The descriptor is only a probe, so it is closed right away and close errors are
            // ignored.
            fd.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    public static void copyFile(File src, File dst) throws IOException {
        File dir = dst.getParentFile();
        if (dir != null) {
            // Missing parent folders are created first; the result of mkdirs is not checked, so a
            // failure shows up when the output stream is opened.
            dir.mkdirs();
        }
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                IOUtil.copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyFileToDescriptor(File src, ParcelFileDescriptor fd) throws IOException {
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(fd.getFileDescriptor());
            try {
                IOUtil.copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies what the descriptor reads to dst; the caller still owns the descriptor.
     */
    public static void copy(ParcelFileDescriptor src, File dst) throws IOException {
        FileInputStream in = new FileInputStream(src.getFileDescriptor());
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                IOUtil.copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static long getFileLength(@Nullable String filePath) {
        // Returns -1 both for a null path and for a path that is not a regular file, such as a
        // missing file or a directory.
        if (filePath == null) {
            return -1;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return -1;
        }
        return file.length();
    }

    public static float getAvailableStorageSize() {
        float availableSize = 0;
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long variants exist from API 18. The older branch casts to long before multiplying
        // so the int product cannot overflow.
        if (Build.VERSION.SDK_INT >= 18) {
            availableSize = fs.getBlockSizeLong() * fs.getAvailableBlocksLong();
        } else {
            availableSize = ((long)fs.getBlockSize())* fs.getAvailableBlocks();
        }
        // Bytes to MiB: for example, 4096-byte blocks times 262144 free blocks gives 1024.0.
        return availableSize / (1024 * 1024);
    }
}
