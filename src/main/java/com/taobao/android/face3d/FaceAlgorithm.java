/*
 * Wraps a native face-pose object whose handle, created in the constructor, is kept in nativePtr.
 * initialize must load facebeauty first; otherwise the constructor's native call throws
 * UnsatisfiedLinkError, which initialize itself does not catch. initPoseData uses the stored
 * handle, while InitData, GetPose and GetSmilePose take a handle from the caller.
 */
package com.taobao.android.face3d;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceAlgorithm implements Serializable {
    private long nativePtr;


    public static void initialize() throws  java.lang.UnsatisfiedLinkError{
        useAddSo();
        System.loadLibrary("facebeauty");
    }
    private static void useAddSo() {
        List<String> blackSoList = new ArrayList<>();
        blackSoList.add("libfacebeauty.so");
        Face3d.updateblackSoMap(blackSoList);
    }

    public native void destroyNativeFaceAlgorithm(long selfHandle);
    public native long initNativeFaceAlgorithm();
    public native boolean initNativeData(long selfHandle,String dataPath);
    /**
     * Passes every argument straight to the static native ReturnPose and returns its array.
     * GetSmilePose does the same with ReturnSmilePose.
     */
    public float[] GetPose(long selfHandle, float[] PV44, float [] keyPts, int width, int height, int dsmincontour){
        return ReturnPose(selfHandle,PV44,keyPts, width, height, dsmincontour);
    }
    private static native float[] ReturnPose(long selfHandle,float[] PV44,float [] keyPts, int width, int height, int dsmincontour);
    public float[] GetSmilePose(long selfHandle, float[] PV44, float [] keyPts, int width, int height, int dsmincontour){
        return ReturnSmilePose(selfHandle,PV44,keyPts, width, height, dsmincontour);
    }
    private static native float[] ReturnSmilePose(long selfHandle,float[] PV44,float [] keyPts, int width, int height, int dsmincontour);



    public FaceAlgorithm() {
        nativePtr = initNativeFaceAlgorithm();
    }
    public boolean initPoseData(String dataPath) {
        return initNativeData(nativePtr,dataPath);
    }
    public boolean InitData(long selfHandle,String dataPath) {
        return initNativeData(selfHandle,dataPath);
    }

    /**
     * Because nativePtr is reset to 0 here, a later finalize passes 0, not the freed handle, to
     * the native destroy.
     */
    public void destroy() {
        destroyNativeFaceAlgorithm(nativePtr);
        nativePtr = 0;
    }

    @Override
    public void finalize() throws Throwable {
        destroyNativeFaceAlgorithm(nativePtr);
        nativePtr = 0;
    }
}
