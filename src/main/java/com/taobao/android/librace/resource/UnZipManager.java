/*
 * Extracts zip archives into a directory and reports the outcome through an UnZipListener or a
 * native callback. Native callers use unZipFileJni. It creates the destination and calls
 * unZipAsync, which checks both paths and then runs unZip on the AsyncTask pool with clearing
 * turned on. unZip checks that the output directory exists. extractZip then empties it with
 * deleteRecursively, recreates it and writes the entries one by one.
 */
package com.taobao.android.librace.resource;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.annotation.Keep;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("StaticFieldLeak")
public class UnZipManager {

    private UnZipManager() {

    }

    /**
     * When the source file or output directory is missing, unZipFailure is called at once on the
     * caller's thread. Otherwise extraction runs on the AsyncTask thread pool, and the listener is
     * called on that worker thread.
     */
    public static void unZipAsync(final File sourceFile, final File outputDir,
                                  final UnZipListener listener) {
        if (!sourceFile.exists() || !outputDir.exists()) {
            listener.unZipFailure(new UnZipEvent(null, null));
            return;
        }

        // The listener is called from this pool thread, so it must not touch views directly.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try {
                    // The third argument, true, makes extractZip delete outputDir and everything
                    // in it before extracting, so existing files there are lost.
                    file = unZip(sourceFile, outputDir, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file != null && file.exists() && file.isDirectory()) {
                    UnZipEvent event = new UnZipEvent(sourceFile, file);
                    listener.unZipSuccess(event);
                } else {
                    UnZipEvent event = new UnZipEvent(null, null);
                    listener.unZipFailure(event);
                }
            }
        });
    }

    public static File extractZip(File srcFile, File outputDir, boolean flush) throws IOException {

        // Each child is deleted before its parent, so the whole tree goes, including outputDir
        // itself.
        if (flush) {
            deleteRecursively(outputDir);
        }

        // mkdir, not mkdirs, is used because after clearing only the last level is missing. Its
        // result is ignored, so a failure shows up later as a FileNotFoundException when the
        // parent of an entry is checked.
        if (!outputDir.exists() && !outputDir.isDirectory()) {
            outputDir.mkdir();
        }

        // Entries are read one after another from a single stream. Each read call below returns -1
        // at the end of the current entry, not at the end of the archive.
        ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(srcFile)));

        try {
            byte buf[] = new byte[8192];

            for (; ; ) {
                ZipEntry zipentry = zipinputstream.getNextEntry();
                if (zipentry == null)
                    break;

                // A break ends the whole extraction. Entries after this one are not written, yet
                // the method still returns outputDir as usual.
                if (zipentry.getName() != null && zipentry.getName().startsWith("../")) {
                    break;
                }

                File outFile = new File(outputDir, zipentry.getName());
                // Stop at entries that would resolve outside the output directory
                String outputRoot = outputDir.getCanonicalPath();
                String outPath = outFile.getCanonicalPath();
                // With outputRoot "/d/out", the entry "a/../../x" resolves to "/d/x" and stops
                // extraction. Adding the separator also stops "/d/outer", which shares the same
                // prefix but lies outside the directory.
                if (!outPath.equals(outputRoot) && !outPath.startsWith(outputRoot + File.separator)) {
                    break;
                }
                File parentFile;
                // A directory entry creates itself, while a file entry only needs its parent to
                // exist, and this covers archives that leave out directory entries.
                if (zipentry.isDirectory()) {
                    parentFile = outFile;
                } else {
                    parentFile = outFile.getParentFile();
                }
                // If the directory is still missing after mkdirs fails, the exception leaves both
                // finally blocks, closing the streams, and the caller sees an IOException.
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: "
                            + parentFile.getAbsolutePath());
                }
                if (zipentry.isDirectory()) {
                    continue;
                }
                // An existing file at this path is overwritten.
                FileOutputStream fileoutputstream = new FileOutputStream(outFile);

                BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
                        fileoutputstream);

                try {
                    int n;
                    // The 8 KB buffer is reused for every entry, and only the first n bytes of
                    // each read are written.
                    while ((n = zipinputstream.read(buf)) != -1)
                        bufferedoutputstream.write(buf, 0, n);
                } finally {
                    // Closing the buffered stream flushes it and closes the FileOutputStream under
                    // it, even when a write fails.
                    bufferedoutputstream.close();
                }
            }
        } finally {
            // The zip stream and its file are closed on success, on an early break and on any
            // exception.
            zipinputstream.close();
        }

        return outputDir;
    }

    @Keep
    public static void unZipFileJni(final String zipPath, final String dstPath,
                                    final long callback) {
        // Creating dstPath up front lets unZipAsync pass its directory check; a missing zip is
        // reported as failure.
        File file = new File(dstPath);
        // The result of mkdirs is ignored. If the directory still does not exist, unZipAsync
        // reports failure at once on this thread.
        if (!file.exists()) {
            file.mkdirs();
        }

        unZipAsync(new File(zipPath), file, new UnZipListener() {
            @Override
            public void unZipFailure(UnZipEvent event) {
                // Native code tells failure from success by the message. It gets "UnZipFailure"
                // here and an empty string on success.
                RaceResourceManager.runCallback(callback, "UnZipFailure");
            }

            @Override
            public void unZipSuccess(UnZipEvent event) {
                if (event.outputDir != null) {
                    RaceResourceManager.runCallback(callback, "");
                    String message = "UnZipSuccess :" + event.sourceFile.getPath() + " "
                            + event.outputDir;
                }

            }
        });
    }

    public static File unZip(File sourceFile, File outDirectory, boolean isClearZipParentFolder)
            throws IOException {
        // The existence check comes before extractZip, so a missing or non-directory target
        // returns null without deleting anything.
        if (!outDirectory.exists() || !outDirectory.isDirectory()) {
            return null;
        }
        extractZip(sourceFile, outDirectory, isClearZipParentFolder);
        return outDirectory;
    }

    public static void deleteRecursively(File file) {
        // listFiles can return null, for example on an I/O error. The children are then skipped
        // and the delete below fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // The boolean result is ignored, so failures are silent, and a path that does not exist is
        // simply left as it is.
        file.delete();
    }

    public interface UnZipListener {

        void unZipSuccess(UnZipEvent event);

        void unZipFailure(UnZipEvent event);
    }

    /**
     * Failure events carry null in both fields. Success events carry the zip file and the output
     * directory.
     */
    public static class UnZipEvent {
        public File sourceFile;// 需要解压的文件
        public File outputDir;// 解压之后的文件

        public UnZipEvent(File sourceFile, File outputDir) {
            this.outputDir = outputDir;
            this.sourceFile = sourceFile;
        }
    }
}
