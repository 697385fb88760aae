/*
 * Static file helpers for the material cache: existence checks, whole-file text read and write,
 * recursive delete, and zip extraction guarded by a canonical-path check. readFile and writeFile
 * both use the platform default charset, so text written by one reads back with the other.
 * Failures are printed and reported as false or "" rather than thrown, except in unzip, which lets
 * I/O errors propagate.
 */
package com.taobao.taopai.material.utils.file;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {
    public static boolean deleteFile(String path) {
        // Follows into directories, so a directory path removes its whole tree.
        return deleteRecursively(new File(path));
    }

    public static boolean fileExists(String path) {
        // A null or empty path reports false without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    public static String readFile(String path) {
        File file = new File(path);
        // Missing files and directories both read as "".
        if (!file.exists() || file.isDirectory()) {
            return "";
        }
        int length = (int) file.length();
        byte[] content = new byte[length];
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // Only one read is made; if it returns fewer than length bytes, the method gives ""
            // and the finally block still closes both streams.
            if (bufferedInputStream.read(content, 0, length) < length) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Decodes with the platform default charset.
        return new String(content);
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        File parentFile = file.getParentFile();
        // Missing parent directories are created first; if that fails, nothing is written and the
        // result is false.
        if (parentFile != null && !parentFile.exists()) {
            try {
                if (!parentFile.mkdirs()) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Opening without append truncates an existing file, so the new content replaces the
            // old.
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(content.getBytes());
            // The value true is returned before the finally block runs; a failure while closing
            // the streams is only printed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. The first failure stops the walk, so part of the tree may already be gone.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String name : list) {
                    if (!deleteRecursively(new File(file, name))) {
                        return false;
                    }
                }
            }
        }
        try {
            // Deleting a path that does not exist returns false.
            return file.delete();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * Null-safe overload; a null File counts as absent.
     */
    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Extracts the zip at zipPath into directory destDir. An entry whose name contains "../" aborts the
     * whole run with SecurityException.
     */
    public static void unzip(String zipPath, String destDir) throws Throwable {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
            // Entries are handled in archive order until getNextEntry returns null.
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                if (name.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                } else if (nextEntry.isDirectory()) {
                    // Directory entry names end with "/", which is stripped; "img/" creates
                    // destDir/img.
                    new File(destDir + File.separator + name.substring(0, name.length() - 1)).mkdirs();
                } else {
                    File file = new File(destDir + File.separator + name);
                    // stop extracting when an entry would land outside the target directory
                    if (!isInsideDir(file, new File(destDir))) {
                        break;
                    }
                    // Parents are made here too, since a file entry can come without a matching
                    // directory entry before it.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        while (true) {
                            // The read returns -1 at the end of the current entry, not of the
                            // archive, so the outer loop moves on to the next entry.
                            int read = zipInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                            fileOutputStream.flush();
                        }
                    } finally {
                        // Each entry's output is closed before the next entry is read.
                        StreamUtil.closeQuietly(fileOutputStream);
                    }
                }
            }
        } finally {
            StreamUtil.closeQuietly(zipInputStream);
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the comparison. The trailing "/" stops a
     * sibling with the same prefix from matching: for dir /data/a, the file /data/ab/x does not
     * start with "/data/a/" and gives false. The dir itself, a null argument or an IOException
     * also gives false.
     */
    public static boolean isInsideDir(File file, File dir) {
        if (!(file == null || dir == null)) {
            try {
                String filePath = file.getCanonicalPath();
                String dirPath = dir.getCanonicalPath();
                if (!dirPath.endsWith("/")) {
                    dirPath = dirPath + "/";
                }
                if (filePath.startsWith(dirPath)) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
