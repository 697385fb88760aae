/*
 * Converts an ARGB bitmap, optionally rotated by 90 degrees, into a YUV 4:2:0 buffer. The buffer
 * holds a full-size Y plane followed by interleaved Cr/Cb pairs sampled from even rows and even
 * pixel indices; this is the frame layout the recognizer passes to native code.
 */
package com.alibaba.security.biometrics.facerecognition.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class YUVUtils {

    /**
     * For even dimensions this fills exactly width*height*3/2 bytes. Any exception, such as a
     * too-small buffer, is caught and printed, leaving yuv partly filled.
     */
    public static void bitmapToYuv(byte[] yuv, Bitmap src, boolean rotate) {
        String errorStr = "bitmap config is " + src.getConfig().toString();
        try {
            if (rotate) {
                Matrix matrix = new Matrix();
                // rotate by 90 degrees
                matrix.postRotate(90);
                // The rotated bitmap has width and height swapped, which is why callers pass the
                // bitmap's height as the frame width.
                src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                        matrix, true);
            }
            int argb[] = new int[src.getWidth() * src.getHeight()];
            src.getPixels(argb, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

            int width = src.getWidth();
            int height = src.getHeight();
            int Y;
            int Cr;
            int Cb;

            int tempIndex1 = 0;
            int tempIndex2 = width * height;
            int addIndex1 = 0;

            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    int R = (argb[addIndex1] & 0xff0000) >> 16;
                    int G = (argb[addIndex1] & 0xff00) >> 8;
                    int B = (argb[addIndex1] & 0xff) >> 0;
                    // Fixed-point RGB-to-YCbCr with +16 and +128 offsets. White (255,255,255)
                    // gives Y = ((220*255+128)>>8)+16 = 235 and Cb = Cr = 128.
                    Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                    Cb = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                    Cr = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                    yuv[tempIndex1++] = (byte) ((Y < 0) ? (0) : ((Y > 255) ? 255 : Y));
                    // Chroma is written only on even rows at even pixel indices, so a 4x2 image
                    // yields 8 Y bytes plus 2 pairs, 12 bytes in all.
                    if (j % 2 == 0 && addIndex1 % 2 == 0) {
                        // Cr is written before Cb, so each pair is V then U.
                        yuv[tempIndex2++] = (byte) ((Cr < 0) ? (0) : ((Cr > 255) ? 255 : Cr));
                        yuv[tempIndex2++] = (byte) ((Cb < 0) ? (0) : ((Cb > 255) ? 255 : Cb));
                    }
                    addIndex1++;
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
