/*
 * Java side of a native texture node. Each setter forwards to a static native call with the handle
 * made by createHandle, and messages from an Android Handler are routed into hooks that subclasses
 * can override.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;

public class TextureElement extends Element implements Handler.Callback {

    @Override
    long createHandle() {
        return nInitialize(this);
    }

    public void setAlpha(float value) {
        nSetAlpha(this.handle, value);
    }

    /**
     * Codes 1 and 2 call the dispose hooks, and code 0 turns arg1's raw bits into a float with
     * Float.intBitsToFloat and passes that alpha to onAlphaChanged; any other code does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    dispose();
                    break;
                case 2:
                    disposeChildren();
                    break;

                /* texture */
                case 0:
                    onAlphaChanged(Float.intBitsToFloat(msg.arg1));
                    break;
            }
        } catch (Throwable e) {
            // Exceptions from the hooks are logged, not rethrown, and every message returns true
            // so the Handler treats it as handled.
            Log.error("TextureElement", "uncaught exception", e);
        }

        return true;
    }

    /**
     * Empty hook for subclasses; it runs on the Handler's thread.
     */
    protected void onAlphaChanged(float alpha) {
    }


    public void setTexture(int width, int height, float[] matrix) {
        // Same as the four-argument form with freeze set to false.
        setTexture(width, height, matrix, false);
    }

    public void setTexture(int width, int height, float[] matrix, boolean freeze) {
        TextureElement.nSetTexture(this.handle, width, height, matrix, freeze);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        nSetBitmap(this.handle, bitmap);
    }

    public void setBitmapPath(@Nullable String path) {
        nSetBitmapPath(this.handle, path);
    }

    /**
     * Draws the given texture (GL target and name) as this element's content, transformed by
     * the matrix.
     */
    public void draw(int target, int texture, float[] matrix) {
        nDraw(this.handle, target, texture, matrix);
    }

    /**
     * Empty hooks that subclasses override to react to message codes 1 and 2.
     */
    protected void dispose() {
    }

    protected void disposeChildren() {
    }

    private static native long nInitialize(TextureElement thiz);

    private static native void nSetAlpha(long handle, float alpha);

    private static native void nSetTexture(long handle, int width, int height, float[] matrix, boolean freeze);

    private static native void nSetBitmap(long handle, Bitmap bitmap);

    private static native void nSetBitmapPath(long handle, String path);

    private static native void nDraw(long handle, int target, int texture, float[] matrix);

}
