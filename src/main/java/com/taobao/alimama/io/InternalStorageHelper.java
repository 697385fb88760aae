/*
 * Stores strings and bitmaps at filesDir/dirName/fileName in the app's private storage, reads them
 * back, and deletes files or whole directories. Paths are built by string concatenation, and
 * arguments are rejected only when dirName and fileName are both empty. Every method catches or
 * avoids exceptions and reports failure as false or null instead of throwing.
 */
package com.taobao.alimama.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

// Helps to save, read and delete strings or bitmaps in internal storage

public final class InternalStorageHelper {
    // save String to file
    // dirName/fileName
    public static boolean writeString(Context context, String value, String dirName, String fileName) {
        // An empty value is refused, so an empty file is never written by this method.
        if (TextUtils.isEmpty(value)) { return false; }
        if (TextUtils.isEmpty(dirName) && TextUtils.isEmpty(fileName)) {
            return false;
        }

        // mkdirs also creates any missing parents; if it fails, nothing is written.
        File dir = new File(context.getFilesDir() + File.separator + dirName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        try {
            FileOutputStream fo = new FileOutputStream(new File(dir, fileName));
            // getBytes uses the platform default charset, matching the new String(data) decoding
            // in readString.
            fo.write(value.getBytes());
            fo.flush();
            fo.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // save bitmap to file
    // dirName/filename
    public static boolean writeBitmap(Context context, Bitmap bitmap, String dirName, String fileName) {
        if (null == bitmap) { return false; }
        if (TextUtils.isEmpty(dirName) && TextUtils.isEmpty(fileName)) {
            return false;
        }

        File dir = new File(context.getFilesDir() + File.separator + dirName);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }

        try {
            FileOutputStream fo = new FileOutputStream(new File(dir, fileName));
            // PNG is lossless, so the quality value 80 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fo);
            fo.flush();
            fo.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // dirName/fileName
    public static String readString(Context context, String dirName, String fileName) {
        if (TextUtils.isEmpty(dirName) && TextUtils.isEmpty(fileName)) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A missing file throws here, and the catch below turns that into a null result.
            FileInputStream fi = new FileInputStream(new File(context.getFilesDir() + File.separator + dirName, fileName));
            // The file is read in 8192-byte chunks, all gathered into bos before being turned into
            // one String.
            byte[] buffer = new byte[8192];
            int len ;
            while((len = fi.read(buffer))!=-1 ){
                bos.write(buffer,0,len);
                bos.flush();
            }
            byte[] data = bos.toByteArray();
            bos.close();
            fi.close();
            return new String(data);
        } catch (Exception e) {

        }
        return null;
    }

    // dirName/fileName
    public static Bitmap readBitmap(Context context, String dirName, String fileName) {
        if (TextUtils.isEmpty(dirName) && TextUtils.isEmpty(fileName)) {
            return null;
        }
        try {
            File f = new File(context.getFilesDir() + File.separator + dirName, fileName);
            // decodeFile returns null when the file is missing or cannot be decoded, so null
            // covers both cases.
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        } catch (Exception e) {

        }
        return null;
    }

    // delete dirName/fileName
    public static boolean delete(Context context, String dirName, String fileName) {
        if (TextUtils.isEmpty(dirName) && TextUtils.isEmpty(fileName)) {
            return false;
        }
        // With only dirName the path ends in a separator and names the directory; with only
        // fileName it names a file directly in filesDir.
        String s = context.getFilesDir() + File.separator;
        if (!TextUtils.isEmpty(dirName)) {
            s = s + dirName + File.separator;
        }
        if (!TextUtils.isEmpty(fileName)) {
            s = s + fileName;
        }
        File f = new File(s);
        if (!f.exists()) {
            return false;
        }
        // Plain files are removed directly; anything else that exists is treated as a directory
        // and removed recursively.
        if (f.isFile()) {
            return deleteFile(s);
        }

        return deleteDirectory(s);
    }

    private static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    private static boolean deleteDirectory(String dirPath) {
        // The trailing separator keeps the path form consistent with the one built by delete.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed, and that counts as failure.
        if (files == null) { return false; }
        // Children are removed depth-first, and the first failure stops the loop, leaving the
        // remaining entries in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) { return false; }

        // The directory itself is deleted last, because File.delete fails on a directory that
        // still has entries.
        return dirFile.delete();
    }
}
