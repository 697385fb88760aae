package com.taobao.message.kit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 发送前压缩图片：按原尺寸重新编码（JPEG 质量 80，PNG 无损）写到目标路径。
 */
public class ThumbnailUtils {

    private static final int JPEG_QUALITY = 80;

    /**
     * Writes the compressed copy of srcPath to targetPath and returns targetPath; with isOriginal,
     * or when the source cannot be decoded or written, srcPath is returned. options receives the
     * source's bounds and mime type.
     */
    public static String getThumailFile(String srcPath, String targetPath, BitmapFactory.Options options, boolean isOriginal) {
        if (isOriginal || srcPath == null || targetPath == null || srcPath.equals(targetPath)) {
            return srcPath;
        }
        BitmapFactory.Options decode = options != null ? options : new BitmapFactory.Options();
        decode.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, decode);
        if (bitmap == null) {
            return srcPath;
        }
        boolean png = "image/png".equals(decode.outMimeType);
        try (OutputStream out = new FileOutputStream(targetPath)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return targetPath;
        } catch (IOException e) {
            MessageLog.e("ThumbnailUtils", e);
            return srcPath;
        } finally {
            bitmap.recycle();
        }
    }
}
