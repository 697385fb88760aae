/*
 * Stores and reads the files of downloadable scripts, each kept in its own directory under the
 * app's external files dir at ugcvison/scripts. unzipScript wipes that directory, extracts a zip
 * into it and then writes a .version marker, which readVersion reads back. readScriptJson reads
 * scriptFile.json from the same directory, and the bitmap loaders decode any named file there. It
 * also resolves "$(name)" property references through PropertyMgr and parses colour strings with a
 * black fallback. Every method is static and no state is kept between calls.
 */
package com.taobao.ugcvision.script;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.ugcvision.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ScriptResourceMgr {
    /**
     * True for strings wrapped as "$(...)", including the empty reference "$()"; value must not be
     * null, since startsWith is called on it directly.
     */
    public static boolean isPropertyRef(String value) {
        return value.startsWith("$(") && value.endsWith(")");
    }

    /**
     * Any exception from Color.parseColor, such as for an unknown colour name, is logged and
     * turned into Color.BLACK instead of propagating.
     */
    public static int parseColor(String color){
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Color.BLACK;
    }

    public static Bitmap loadBitmap(Context context, String scriptId, String filename) {
        return loadScaledBitmap(context, scriptId, filename, 0, 0);
    }


    /**
     * A zero reqWidth or reqHeight turns off downsampling and decodes at full size; loadBitmap
     * relies on that by passing 0, 0. The result is whatever BitmapFactory.decodeFile returns,
     * which is null when the file cannot be decoded.
     */
    public static Bitmap loadScaledBitmap(Context context, String scriptId, String fileName, int reqWidth,
                                            int reqHeight) {
        String path = getScriptFile(context, scriptId, fileName).getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // One Options object is shared across both passes: calculateSampleSize may set
        // inJustDecodeBounds for a bounds-only pass, and decodeBitmap clears it again before the
        // real decode.
        options.inSampleSize = calculateSampleSize(path, options, reqWidth, reqHeight);
        return decodeBitmap(path, options);
    }

    private static Bitmap decodeBitmap(String imagePath, BitmapFactory.Options options) {
        // Must be reset here, otherwise a preceding bounds pass would make decodeFile return null
        // with only the size filled in.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    private static int calculateSampleSize(String imagePath, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Checked first so that zero is never used as a divisor below.
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }
        options.inJustDecodeBounds = true;
        // Decodes only the header, filling outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(imagePath, options);
        // A zero dimension falls back to the requested size, so that side's ratio becomes 1 and
        // does not shrink the image.
        final int height = options.outHeight == 0 ? reqHeight : options.outHeight;
        final int width = options.outWidth == 0 ? reqWidth : options.outWidth;
        // Ratio of the image side to the requested side, never below 1. A 4000x3000 image asked
        // for 1000x1000 gives width ratio 4 and height ratio 3; the smaller, 3, keeps both sides
        // at or above the request.
        final int heightRatio = Math.max(1, height / reqHeight);
        final int widthRatio = Math.max(1, width / reqWidth);
        return Math.min(widthRatio, heightRatio);
    }

    /**
     * Example: "$(title)" yields PropertyMgr.get("title"), the substring from index 2 up to the
     * closing parenthesis; "title" comes back unchanged, and null or empty gives "".
     */
    public static String resolveProperty(String valueKey) {
        if (TextUtils.isEmpty(valueKey)){
            return "";
        }
        return isPropertyRef(valueKey) ? PropertyMgr.get(valueKey.substring(2, valueKey.length() - 1)) : valueKey;
    }

    public static File getScriptDir(Context context, String script) {
        // All scripts share this root; each script name becomes one subdirectory.
        File root = context.getExternalFilesDir("/ugcvison/scripts/");
        return new File(root, script);
    }

    public static File getScriptFile(Context context, String script, String filename) {
        File scriptDir = getScriptDir(context, script);
        return new File(scriptDir, filename);
    }

    public static String readScriptJson(Context context, String script) {
        File dir = getScriptDir(context, script);
        File file = new File(dir, "scriptFile.json");
        String path = file.getPath();
        return Utils.readFileText(path);

    }
    /**
     * Returns the versionId that unzipScript recorded in .version, or null if the file is missing,
     * empty or unreadable.
     */
    public static String readVersion(Context context, String script) {
        File dir = getScriptDir(context, script);
        return readFirstLine(new File(dir, ".version"));
    }

    private static String readFirstLine(File version) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(version));
            // readLine returns null on an empty file; TextUtils.isEmpty accepts that, so null is
            // passed through untrimmed.
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                line = line.trim();
            }
            return line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return null;
    }

    /**
     * Writes with the platform default charset and overwrites any existing file; IO errors are
     * only logged, so callers cannot tell whether the write succeeded.
     */
    private static void writeText(File file, String text) {
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        try {
            outputStream = new FileOutputStream(file);
            writer = new OutputStreamWriter(outputStream);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
            closeQuietly(writer);
        }
    }

    public static void clearScript(Context context, String script) {
        File dir = getScriptDir(context, script);
        deleteRecursively(dir);
    }

    /**
     * Depth-first: children go before their directory, because File.delete removes only empty
     * directories. Failed deletions are ignored.
     */
    private static void deleteRecursively(File dir) {
        if (!dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                deleteRecursively(file);
            }
        }
        dir.delete();
    }


    /**
     * Returns true only when every entry has been copied; any IOException, including an entry
     * whose path is rejected, yields false.
     */
    public static boolean unzipScript(Context context, String script, String versionId, String zipPath) {
        File scriptDir = getScriptDir(context, script);
        if (scriptDir.exists()) {
            // Clearing first keeps files from an earlier version out of the new extraction.
            clearScript(context, script);
        }
        scriptDir.mkdirs();
        ZipInputStream zipInputStream = null;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            int count;
            byte[] buffer = new byte[1024];
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String outputFileName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    File outDir = resolveEntryFile(scriptDir, outputFileName);
                    outDir.mkdirs();
                    continue;
                }
                File outputFile = resolveEntryFile(scriptDir, outputFileName);
                // Entries may arrive without separate directory entries, so parent directories are
                // created on demand.
                outputFile.getParentFile().mkdirs();
                outputStream = new FileOutputStream(outputFile);
                while ((count = zipInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Written last, so a failure partway through leaves the freshly cleared directory
            // without a version marker.
            writeText(new File(scriptDir, ".version"), versionId);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
            closeQuietly(zipInputStream);
            closeQuietly(outputStream);
        }
        return false;
    }

    /**
     * Compares canonical paths, so an entry name whose resolved path leaves baseDir, for example
     * through "..", raises IOException. The added separator stops a sibling such as "scripts/ab"
     * from passing as inside "scripts/a".
     */
    private static File resolveEntryFile(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the script dir: " + entryName);
        }
        return target;
    }

    /**
     * Null is ignored and close failures are only logged, so cleanup in finally blocks never
     * throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
