/*
 * Wraps a native sticker object behind the long handle kept by BaseHandle, together with the
 * render context handle given at construction. initWithPath must succeed first. It releases any
 * earlier native object and stores the new handle. Every other public method except reset and
 * resetHandle calls checkReady and then passes nativeHandle to its matching native method. Getters
 * give the native side a fresh array to fill and copy the leading values into an Android Point or
 * PointF. Setters forward their arguments unchanged.
 */
package com.taobao.android.librace;

import android.graphics.Point;
import android.graphics.PointF;

public class StickerMaterial extends BaseHandle {

    /**
     * Only the context handle is stored here; no native sticker exists until initWithPath is
     * called.
     */
    public StickerMaterial(long contextHandle) {
        this.contextId = contextHandle;
    }


    public boolean initWithPath(String materialDir, boolean fillScreen) {
        // Releasing first means that calling initWithPath again replaces the previous native
        // sticker instead of keeping two alive.
        resetHandle();
        nativeHandle = nInitWithPath(contextId, materialDir, fillScreen);
        // Success means a positive handle. A zero or negative result is still stored in
        // nativeHandle, and false is returned.
        return nativeHandle > 0;
    }

    public void setPtsEnable(boolean enable) {
        checkReady();
        nSetPtsEnable(nativeHandle, enable);
    }

    @Override
    public void reset() {
        // nRelease is reached only when isReady reports true, and the base reset runs in every
        // case.
        if (isReady()) {
            nRelease(nativeHandle);
        }
        super.reset();
    }

    public void draw() {
        checkReady();
        // Drawing always asks the native side to blend.
        nDraw(nativeHandle, true);
    }

    public PointF getFollowAnchor() {
        checkReady();
        float[] v = new float[2];
        nGetFollowAnchor(nativeHandle, v);
        return new PointF(v[0], v[1]);
    }

    public Point getImageSize() {
        checkReady();
        int[] v = new int[2];
        nGetImageSize(nativeHandle, v);
        return new Point(v[0], v[1]);
    }

    public PointF getPosition() {
        checkReady();
        // The native side fills three floats, and only the first two become the returned x and y,
        // so the third value is dropped.
        float[] v = new float[3];
        nGetPosition(nativeHandle, v);
        return new PointF(v[0], v[1]);
    }

    public float getRotation() {
        checkReady();
        return nGetRotation(nativeHandle);
    }

    public PointF getScale() {
        checkReady();
        // As with getPosition, three floats are filled and only x and y are returned.
        float[] v = new float[3];
        nGetScale(nativeHandle, v);
        return new PointF(v[0], v[1]);
    }

    /**
     * This is the same operation as reset, and initWithPath uses it before creating a new native
     * object.
     */
    public void resetHandle() {
        reset();
    }

    public void useBuildInCamera() {
        checkReady();
        // Unlike the other calls, this one also passes the context handle so the native side can
        // reach both objects.
        nUseBuildInCamera(contextId, nativeHandle);
    }

    public void setScale(float x, float y) {
        checkReady();
        nSetScale(nativeHandle, x, y);
    }

    public void setCameraOrthographicOffCenter(float left, float right, float bottom, float top) {
        checkReady();
        nSetCameraOrthographicOffCenter(nativeHandle, left, right, bottom, top);
    }

    public void setVisible(boolean visible) {
        checkReady();
        nSetVisiable(nativeHandle, visible);
    }

    public void setFitMode(int fill) {
        checkReady();
        nSetFitMode(nativeHandle, fill);
    }

    public void setPosition(float x, float y) {
        checkReady();
        nSetPosition(nativeHandle, x, y);
    }

    public void setFollowEnable(boolean enable) {
        checkReady();
        nSetFollowEnable(nativeHandle, enable);
    }

    public void setRotation(float r) {
        checkReady();
        nSetRotation(nativeHandle, r);
    }

    public void setPtsRange(long min, long max) {
        checkReady();
        nSetPtsRange(nativeHandle, min, max);
    }

    /**
     * Returns the new native handle, which initWithPath checks for a positive value.
     */
    private native long nInitWithPath(long contextHandle, String materialDir, boolean fillScreen);

    private native void nSetPtsEnable(long handle, boolean enable);

    private native void nRelease(long handle);

    private native void nDraw(long handle, boolean blendEnable);

    private native void nGetFollowAnchor(long handle, float[] v);

    private native void nGetImageSize(long handle, int[] v);

    private native void nGetPosition(long handle, float[] v);

    private native float nGetRotation(long handle);

    private native void nGetScale(long handle, float[] v);

    private native void nUseBuildInCamera(long contextHandle, long handle);

    private native void nSetScale(long handle, float scaleX, float scaleY);

    private native void nSetCameraOrthographicOffCenter(long handle, float left, float right,
                                                        float bottom, float top);

    private native void nSetVisiable(long handle, boolean visiable);

    private native void nSetFitMode(long handle, int fill);

    private native void nSetPosition(long handle, float x, float y);

    private native void nSetFollowEnable(long handle, boolean enable);

    private native void nSetRotation(long handle, float r);

    private native void nSetPtsRange(long handle, long min, long max);
}
