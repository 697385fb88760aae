/*
 * Static native entry points for the engine, plus Java helpers: RotationMode packs a rotation and
 * a vertical flip into one int, and renderToBitmap wraps native render output in an ARGB_8888
 * Bitmap.
 */
package com.alibaba.android.pixel.gl;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class NativeBridge {
    public static class Rect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Mutable because renderToBitmap reads width and height back after the native call, so native
     * can replace the requested maximums.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }
    }

    public static native void setInput(int textureId, int width, int height, int rotation);

    public static native void onDrawFrame();

    public static native void onSurfaceCreated();

    public static native void onSurfaceChanged(int width, int height);

    public static native void undoEffect();

    public static native void replaceCurrentUseEffect(String curId, String prevId);

    public static native void loadEffects(String[] ids);

    public static native void doEffect(String id, String args);

    public static native void finishEffect(boolean isPreview);

    public static native boolean isBusy();

    public static native Rect getLastOutputRect();

    private static native ByteBuffer renderToByteBuffer(Size size);


    /**
     * High nibble counts quarter turns and low nibble is the flip flag: Rotate270FlipV is 0x31,
     * meaning 3 times 90 degrees plus a flip.
     */
    public enum RotationMode {
        UnknowRotation(-1), Rotate0(0x00), Rotate90(0x10), Rotate180(0x20), Rotate270(0x30),
        Rotate0FlipV(0x01), Rotate90FlipV(0x11), Rotate180FlipV(0x21), Rotate270FlipV(0x31);

        private final int mValue;

        private RotationMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Values matching no constant map to UnknowRotation.
         */
        public static RotationMode fromValue(int value) {
            for (RotationMode mode : RotationMode.values()) {
                if (mode.getValue() == value) {
                    return mode;
                }
            }

            return UnknowRotation;
        }

        /**
         * Flips combine by XOR, and when a is flipped b's turn runs the other way. Example:
         * Rotate90FlipV with Rotate90 gives flip 1 and rotation 90 minus 90, so 0x01,
         * Rotate0FlipV. Adding 360 before the modulo turns results such as 0 minus 270 into 90.
         */
        public static RotationMode merge(RotationMode a, RotationMode b) {
            int flipVertical = a.getFlipVertical() ^ b.getFlipVertical();
            int rotation = a.getRotation();
            if (a.getFlipVertical() == 1) {
                rotation -= b.getRotation();
            } else {
                rotation += b.getRotation();
            }
            rotation = ((rotation + 360) % 360);

            int mode = flipVertical | ((rotation/90) << 4);
            return RotationMode.fromValue(mode);
        }

        public boolean isFlipVertical() {
            return (mValue & 0xF) == 1;
        }

        public int getFlipVertical() {
            return (mValue & 0xF);
        }

        /**
         * UnknowRotation's value -1 has all bits set, so it reports flip 15 and rotation 1350 to
         * merge.
         */
        public int getRotation() {
            return  ((mValue & 0xF0) >> 4) * 90;
        }
    }


    /**
     * Returns null when native yields no buffer. The buffer must hold width times height times 4
     * bytes, for example 20000 for 100 by 50, or copyPixelsFromBuffer throws.
     */
    public static Bitmap renderToBitmap(int maxWidth, int maxHeight) {
        Size size = new Size(maxWidth, maxHeight);
        ByteBuffer buffer = renderToByteBuffer(size);
        if (buffer == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }


    public static void initialize(Context ctx) {
    }


}
