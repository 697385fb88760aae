/*
 * Wraps a native face-reshaping object and guards each native entry point with a load flag. The
 * static block registers libfacebeauty.so through Face3d.updateblackSoMap, loads the library and
 * records the outcome in sLoadSuccess. When loading fails, the class still initialises, no handle
 * is created, and the wrappers return false, empty arrays or nothing. nativePtr holds the handle
 * from the constructor and is cleared to 0 by destroy and finalize.
 */
package com.taobao.android.face3d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PortraitBeauty implements Serializable{
    private long nativePtr;
    private static final String TAG = "PortraitBeauty";
    public static boolean sLoadSuccess;

    static {
        try {
            useAddSo();
            System.loadLibrary("facebeauty");
            sLoadSuccess = true;
        } catch (java.lang.UnsatisfiedLinkError ule) {
            ule.printStackTrace();
            sLoadSuccess = false;
            String msg = "facebeauty load fail : " + ule.getMessage();
        } catch (Error e) {
            e.printStackTrace();
            sLoadSuccess = false;
            String msg = "facebeauty load fail : " + e.getMessage();
        }
    }
    static public boolean loadSoSuccess() {
        return sLoadSuccess;
    }

    private static void useAddSo() {
        List<String> blackSoList = new ArrayList<>();
        blackSoList.add("libfacebeauty.so");
        Face3d.updateblackSoMap(blackSoList);
    }

    public PortraitBeauty() {
        // nativePtr stays 0 when the library did not load.
        if (PortraitBeauty.loadSoSuccess()) {
            nativePtr = initNativePortraitBeauty();
        }
    }

    public native void destroyNativePortraitBeauty(long selfHandle);

    public native long initNativePortraitBeauty();

    public void destroy() {
        if (loadSoSuccess()) {
            destroyNativePortraitBeauty(nativePtr);
        }
        nativePtr = 0;
    }

    public native boolean initNativeData(long selfHandle, String dataPath, float[] landmark, int[] contours);

    public static native short[] getTriangleIndicesNative(float[] landmark, float[] resolution);

    private static native float[] modifyKeyPointsNative(long selfHandle, float[] landmark);

    private static native void SetDefaultFaceShapeParamsNative(long selfHandle);

    private static native void SetFaceParamNative(long selfHandle, float param_lambda, int param_ind);

    @Override
    public void finalize() throws Throwable {
        if (loadSoSuccess()) {
            destroyNativePortraitBeauty(nativePtr);
        }
        nativePtr = 0;
    }

    public boolean initPoseData(String dataPath, float[] landmark, int[] contours) {
        if (!loadSoSuccess()) {
            return false;
        }
        return initNativeData(nativePtr, dataPath, landmark, contours);
    }

    /**
     * Does not use nativePtr, so this needs only the loaded library and not a constructed handle.
     */
    public  short[] GetTriangleIndices(float[] kp,float[] resolution) {
        if (!loadSoSuccess()) {
            return new short[0];
        }
        return getTriangleIndicesNative(kp,resolution);
    }

    /**
     * The x and the y coordinates given apart (as ModifyKeyPoints returns them), with the frame size.
     */
    public short[] GetTriangleIndices(float[] xs, float[] ys, int width, int height) {
        // Packs all of xs first and then all of ys. For example, xs {1,2}, ys {5,6}, width 720 and
        // height 1280 give kp {1,2,5,6} and resolution {720,1280}. A null array throws
        // NullPointerException here, before the load check runs.
        float[] kp = new float[xs.length + ys.length];
        System.arraycopy(xs, 0, kp, 0, xs.length);
        System.arraycopy(ys, 0, kp, xs.length, ys.length);
        return GetTriangleIndices(kp, new float[]{width, height});
    }

    public float[] ModifyKeyPoints(float[] kp) {
        if (!loadSoSuccess()) {
            return new float[0];
        }
        return modifyKeyPointsNative(nativePtr,kp);
    }

    public void SetDefaultFaceShapeParams() {
        if (!loadSoSuccess()) {
            return;
        }
        SetDefaultFaceShapeParamsNative(nativePtr);
    }

    public void SetFaceParam(float paramLambda, int paramIndex) {
        if (!loadSoSuccess()) {
            return;
        }
        SetFaceParamNative(nativePtr,paramLambda,paramIndex);
    }
}
