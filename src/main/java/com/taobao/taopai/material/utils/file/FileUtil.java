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

/**
 * Static file helpers. Errors are printed, then turned into false, "" or a thrown exception,
 * depending on the method.
 */
public class FileUtil {
    /**
     * Removes a single file or a whole directory tree.
     */
    public static boolean deleteFile(String str) {
        return deleteRecursively(new File(str));
    }

    public static boolean fileExists(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return new File(str).exists();
    }

    /**
     * Returns "" for a missing path, for a directory, or when one read does not fill the buffer.
     */
    public static String readFile(String str) {
        File file = new File(str);
        if (!file.exists() || file.isDirectory()) {
            return "";
        }
        int length = (int) file.length();
        byte[] bArr = new byte[length];
        FileInputStream fileInputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            // A single read must return the whole length, or the result is "".
            if (bufferedInputStream.read(bArr, 0, length) < length) {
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
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Decodes with the platform default charset, the same one writeFile's getBytes uses.
        return new String(bArr);
    }

    /**
     * Creates any missing parent dirs and the file, then replaces the whole content. Returns false
     * on any failure.
     */
    public static boolean writeFile(String str, String str2) {
        File file = new File(str);
        FileOutputStream fileOutputStream = null;
        File parentFile = file.getParentFile();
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
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Without append mode, existing content is truncated.
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(str2.getBytes());
            // The finally block still closes the streams, which flushes the buffer, after this
            // value is chosen.
            return true;
        } catch (Exception e3) {
            e3.printStackTrace();
            return false;
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Children go first, since File.delete fails on a non-empty directory. Stops at the first
     * child that cannot be deleted and leaves the rest in place.
     */
    public static boolean deleteRecursively(File file) {
        boolean z = false;
        if (file.isDirectory()) {
            // If the directory cannot be listed, list() returns null and only the directory itself
            // is attempted.
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String file2 : list) {
                    if (!deleteRecursively(new File(file, file2))) {
                        return false;
                    }
                }
            }
        }
        try {
            z = file.delete();
            return z;
        } catch (Throwable th) {
            th.printStackTrace();
            return z;
        }
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Extracts the zip at str into directory str2. An entry whose name contains "../" aborts the
     * whole run with SecurityException.
     */
    public static void unzip(String str, String str2) throws Throwable {
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(new FileInputStream(str));
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                String name = nextEntry.getName();
                if (name.contains("../")) {
                    throw new SecurityException("Invalid zip entry found!");
                } else if (nextEntry.isDirectory()) {
                    // Directory entry names end in "/", which is stripped before the folder is
                    // created.
                    new File(str2 + File.separator + name.substring(0, name.length() - 1)).mkdirs();
                } else {
                    File file = new File(str2 + File.separator + name);
                    // stop extracting when an entry would land outside the target directory
                    if (!isInsideDir(file, new File(str2))) {
                        break;
                    }
                    // Parents are created because an archive need not list a file's directory
                    // before the file.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(file);
                        // Copies the current entry 1 KB at a time. -1 marks the end of this entry,
                        // not of the archive.
                        byte[] bArr = new byte[1024];
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                            fileOutputStream.flush();
                        }
                    } finally {
                        StreamUtil.closeQuietly(fileOutputStream);
                    }
                }
            }
        } finally {
            StreamUtil.closeQuietly(zipInputStream);
        }
    }

    /**
     * True only when file's canonical path starts with dir's canonical path plus "/". So
     * "/data/a/x" is inside "/data/a", but "/data/ab/x" and "/data/a" itself are not. Null input
     * or an IOException gives false.
     */
    public static boolean isInsideDir(File file, File file2) {
        if (!(file == null || file2 == null)) {
            try {
                String canonicalPath = file.getCanonicalPath();
                String canonicalPath2 = file2.getCanonicalPath();
                // The trailing slash stops a sibling that shares the prefix from matching.
                if (!canonicalPath2.endsWith("/")) {
                    canonicalPath2 = canonicalPath2 + "/";
                }
                if (canonicalPath.startsWith(canonicalPath2)) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
