/*
 * Loads the face-pose native libraries and turns a direct RGBA buffer into pitch, yaw and roll
 * through one native call. initialize first passes the library file names to updateblackSoMap,
 * which appends them by reflection to a static String array in com.ali.mobisecenhance.Library, and
 * then loads the libraries. estimateHeadPose needs initialize to have run first, since
 * nEstimateHeadPose has no Java body.
 */
package com.taobao.android.face3d;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Face3d implements Serializable {

    /**
     * Copies the old names and then the list into a new array of the combined length, and stores
     * that array back in the field. For example, 2 old names and 4 new ones give 6 slots, with the
     * new names at indexes 2 to 5. Names are appended even if they are already present. Any
     * exception is printed and swallowed, and the field is left unchanged.
     */
    public static void updateblackSoMap(List<String> blackSoList) {
        try {
            Field blackSoMapField = Class.forName("com.ali.mobisecenhance.Library")
                    .getField("blackSoMap");
            blackSoMapField.setAccessible(true);
            String[] existingNames = (String[])blackSoMapField.get(blackSoMapField);
            String[] myLibNames = new String[existingNames.length + blackSoList.size()];
            for (int i = 0; i < existingNames.length; i=i+1) {
                myLibNames[i] = existingNames[i];
            }

            for(int i = existingNames.length, j = 0; i < myLibNames.length; ++i) {
                myLibNames[i] = blackSoList.get(j);
                ++j;
            }

            blackSoMapField.set(blackSoMapField, myLibNames);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private static void useAddSo() {
        List<String> blackSoList = new ArrayList<>();
        blackSoList.add("libgnustl_shared.so");
        blackSoList.add("libAliCVKit.so");
        blackSoList.add("libFace3D.so");
        blackSoList.add("libface3d_jni.so");
        Face3d.updateblackSoMap(blackSoList);
    }


    /**
     * Libraries load in dependency order, so a failure skips the ones after it. The error is
     * printed and not rethrown, so the method returns normally even when a load fails.
     */
    public static void initialize() throws  java.lang.UnsatisfiedLinkError{
        try {
            useAddSo();
            useAddSo();
            System.loadLibrary("gnustl_shared");// 依赖加载
            System.loadLibrary("AliCVKit");// 依赖加载
            System.loadLibrary("Face3D");// face3d 依赖加载
            System.loadLibrary("face3d_jni");// jni加载
        }catch (java.lang.UnsatisfiedLinkError ule){
            ule.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }
    /**
     * 人脸姿态估计
     *
     * @param rgbaData      RGBA数据
     * @param destRotation  角度，0, 90, 180, 270
     * @param rotation      为 180 或 270 时，Pitch 与 Yaw 取反
     * @param poseDataArray (Pitch, Yaw, Roll)
     */
    public static int estimateHeadPose(@NonNull ByteBuffer rgbaData, int destRotation, int rotation, @NonNull float[] poseDataArray) {
        if (rgbaData == null) {
            throw new NullPointerException();
        }

        if (!rgbaData.isDirect()) {
            throw new IllegalArgumentException();
        }

        if (poseDataArray == null) {
            throw new NullPointerException();
        }

        // The output array must hold exactly three floats: pitch, yaw and roll.
        if (3 != poseDataArray.length) {
            throw new IllegalArgumentException();
        }

        int ret = nEstimateHeadPose(rgbaData, destRotation, 212, poseDataArray);
        // Only pitch and yaw change sign. For example, (10, -5, 3) with rotation 270 becomes (-10,
        // 5, 3). destRotation goes to the native code unchanged.
        if (rotation == 180 || rotation == 270) {
            poseDataArray[0] = -poseDataArray[0];
            poseDataArray[1] = -poseDataArray[1];
        }

        return ret;

    }

    public static int headShakeDetector(ByteBuffer uid, int time) {
        return 0;
    }

    public static int mouthOpenDetector(ByteBuffer uid, int time) {
        return 0;
    }

    public static int eyesBlinkDetector(ByteBuffer uid, int time) {
        return 0;
    }

    public static int kissDetector(ByteBuffer uid, int time) {
        return 0;
    }

    private static native int nEstimateHeadPose(ByteBuffer rgbaData, int destRotation, int landmarksLen, float[] poseDataArray);

}
