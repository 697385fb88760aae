/*
 * JNI wrappers for a Bitmap's pixel memory. lockPixels checks its arguments and hands the Bitmap
 * and an optional int array to native code, returning a ByteBuffer or null. unlockPixels passes
 * the Bitmap to its native counterpart. copyPixelsFromBuffer copies rows from a ByteBuffer into an
 * ARGB_8888 bitmap. The static getters read fixed slots of a params array like the one given to
 * lockPixels.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Objects;

public class BitmapNative {

    /**
     * Slot 3 of the params array; slots 1 and 2 hold width and height, and slot 0 is not read
     * here.
     */
    public static int getFormat(@NonNull int[] params) {
        return params[3];
    }

    public static int getWidth(@NonNull int[] params) {
        return params[1];
    }

    public static int getHeight(@NonNull int[] params) {
        return params[2];
    }

    @Nullable
    public static ByteBuffer lockPixels(@NonNull Bitmap bitmap, @Nullable int[] params) {
        Objects.requireNonNull(bitmap);
        // A null array is passed through to native code; a non-null one needs at least five slots,
        // so a four-slot array throws here.
        if (params != null && params.length < 5) {
            throw new IndexOutOfBoundsException();
        }
        return nLockPixels(bitmap, params);
    }

    public static int unlockPixels(@NonNull Bitmap bitmap) {
        Objects.requireNonNull(bitmap);
        return nUnlockPixels(bitmap);
    }

    public static int copyPixelsFromBuffer(@NonNull Bitmap bitmap, @NonNull ByteBuffer src, int rowStart, int rowCount, int rowBytes) {
        // Any other config, including a null config from getConfig, throws before native code
        // runs.
        if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
            throw new UnsupportedOperationException();
        }
        return nCopyPixelsFromBufferByLine(bitmap, src, rowStart, rowCount, rowBytes);
    }

    private static native ByteBuffer nLockPixels(Bitmap bitmap, @Nullable int[] params);

    private static native int nUnlockPixels(Bitmap bitmap);

    private static native int nCopyPixelsFromBufferByLine(@NonNull Bitmap bitmap, @NonNull ByteBuffer src, int rowStart, int rowCount, int rowBytes);
}
