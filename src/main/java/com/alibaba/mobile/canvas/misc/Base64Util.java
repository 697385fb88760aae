/*
 * Converts between raw RGBA pixel buffers, compressed PNG or JPEG bytes, and Base64 data URLs.
 * Encoding loads pixels into an ARGB_8888 Bitmap, scales it, compresses it and wraps the result as
 * "data:<mime>;base64,<payload>". Decoding strips any data-URL prefix, decodes the Base64 and
 * returns the decoded bitmap's raw pixels, not the compressed file bytes.
 */
package com.alibaba.mobile.canvas.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.mobile.canvas.log.CLog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class Base64Util {

    /**
     * imageData must hold at least inputWidth * inputHeight * 4 bytes for copyPixelsFromBuffer,
     * and format must be non-null. Quality is scaled from 0..1 to 0..100, so 0.92 becomes 92. Any
     * format other than "png" (case-insensitive) gives JPEG. Returns null for null or empty input.
     */
    public static byte[] compressImageData(byte[] imageData, int inputWidth, int inputHeight, int targetWidth, int targetHeight, String format, float quality) {

        if (imageData != null && imageData.length > 0) {
            Bitmap bitmap = Bitmap.createBitmap(inputWidth, inputHeight, Bitmap.Config.ARGB_8888);

            ByteBuffer buffer = ByteBuffer.wrap(imageData);
            bitmap.copyPixelsFromBuffer(buffer);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int outQuality = (int) (100 * quality);
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

            String lowFormat = format.toLowerCase();
            if (TextUtils.equals(lowFormat, "png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }

            Bitmap targetBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            targetBitmap.compress(compressFormat, outQuality, byteArrayOutputStream);
            return byteArrayOutputStream.toByteArray();
        }
        return null;
    }

    /**
     * 解码图片
     *
     * @param base64Image 输入Base64图片
     */
    public static byte[] decodeBase64Image(String base64Image) {
        byte[] bytes = Base64Util.decodeToBytes(base64Image);
        if (bytes == null) {
            CLog.i("NCanvas", "decodeBase64Image fail...");
            return null;
        }
        Bitmap decodeSampledBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (decodeSampledBitmap == null) {
            CLog.i("NCanvas", "decodeBase64Image fail...");
        }

        if (decodeSampledBitmap != null) {
            // The result is the bitmap's pixel memory in its own config, sized by getByteCount.
            ByteBuffer buffer = ByteBuffer.allocate(decodeSampledBitmap.getByteCount());
            decodeSampledBitmap.copyPixelsToBuffer(buffer);

            bytes = buffer.array();
        } else {
            bytes = null;
        }

        return bytes;
    }

    /**
     * Base64解码
     */
    public static byte[] decodeToBytes(String b64) {
        if (TextUtils.isEmpty(b64)) {
            return null;
        }

        byte[] decodedBytes = null;
        // Malformed Base64 throws inside decode; it is logged and null is returned.
        try {
            String base64Str = extractBase64(b64);
            decodedBytes = Base64.decode(base64Str, Base64.NO_WRAP);
        } catch (Exception e) {
            CLog.e("Base64Utils", e);
        }
        return decodedBytes;
    }

    /**
     * 编码图片
     *
     * @param image    像素数据
     * @param w        图片实际宽度
     * @param h        图片实际高度
     * @param encoding 图片编码参数
     * @param quality  编码质量
     */
    public static String encodeBase64Image(byte[] image, int w, int h, String encoding, float quality) {
        byte[] compressedImage = compressImageData(image, w, h, w, h, encoding, quality);
        if (compressedImage == null) {
            return "";
        }
        String ret = "";
        String base = "data:";

        // The MIME type matches only the exact strings "png" and "jpg"; any other encoding leaves
        // it empty, giving "data:;base64,...". For example, "jpg" yields
        // "data:image/jpeg;base64,<payload>".
        String mime = "";
        if (TextUtils.equals(encoding, "png")) {
            mime = "image/png";
        } else if (TextUtils.equals(encoding, "jpg")) {
            mime = "image/jpeg";
        }
        base += mime;
        base += ";base64,";
        String base64 = Base64.encodeToString(compressedImage, Base64.NO_WRAP);
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(base64)) {

            ret = builder.append(base).append(base64).toString();
        }

        return ret;
    }

    /**
     * 去掉Base64字符串中的前缀，只保留数据部分
     */
    public static String extractBase64(String b64) {
        String ret = b64;
        AtomicInteger startIndex = new AtomicInteger();
        startIndex.set(-1);
        // startIndex acts as an out-parameter. For "data:image/png;base64,AAAA", ";base64," is at
        // 14, so the data starts at 14 + 8 = 22 and "AAAA" is kept.
        if (hasBase64Prefix(b64, startIndex) && startIndex.get() > 0) {
            ret = b64.substring(startIndex.get());
        }
        return ret;
    }

    public static boolean hasBase64Prefix(String data, AtomicInteger startIndex) {
        boolean isBase64 = false;
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        // Only strings longer than 150 characters are cut and lowercased, so a shorter input
        // starting with "DATA" is not matched.
        if (data.length() > 150) {
            data = data.substring(0, 150).toLowerCase();// 只检查前150个字符
        }

        int indexOf = -1;
        String prefix;
        if (data.startsWith("data")) {
            prefix = ";base64,";
            indexOf = data.indexOf(prefix);
            // The index is written even when ";base64," is missing (indexOf -1 gives 7), but the
            // method then returns false, so extractBase64 leaves the string whole.
            if (startIndex != null) {
                startIndex.set(indexOf + prefix.length());
            }
        }

        if (indexOf >= 0) {
            isBase64 = true;
        }
        return isBase64;
    }
}
