/*
 * Turns one frame buffer into face results. It maps the Android pixel format to the net's format
 * and derives the inference rotation from the frame orientation plus an extra offset. It runs
 * inference on a direct buffer or a backing array and packs the reports into a ResourceView laid
 * out per STMobileHumanAction.c. Width and height are swapped when the orientation is transposed,
 * and keypoints and pose are mirrored when it is mirrored.
 */
package com.taobao.tixel.vision.android;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;

import com.taobao.android.alinnkit.core.AliNNFlipType;
import com.taobao.android.alinnkit.entity.FaceDetectionReport;
import com.taobao.android.alinnkit.entity.NativeFaceInfo;
import com.taobao.android.alinnkit.net.FaceDetectionNet;
import com.taobao.taopai.stage.content.ResourceLayout;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.stage.content.SkeletonInterop;
import com.taobao.taopai.vision.STMobileHumanAction;
import com.taobao.tixel.graphics.OrientationSupport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FaceDetectionSupport {

    public static ResourceView detectFaces(
        @NonNull FaceDetectionNet detector,
        ByteBuffer buffer,
        int inputFormat,
        int width,
        int height,
        int orientation,
        int offset,
        NativeFaceInfo refInfo
    ) throws Exception {
        // Mirroring both reverses the sign of the offset and flips the output coordinates.
        final boolean mirror = OrientationSupport.isMirrored(orientation);

        FaceDetectionNet.FacePixelFormat threFormat;
        // Both RGB formats map to RGBA8888, YUV_420_888 and YV12 map to the luma-only format, and
        // NV21 maps to itself; anything else throws.
        switch (inputFormat) {
            case PixelFormat.RGBX_8888:
            case PixelFormat.RGBA_8888:
                threFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_RGBA8888;
                break;
            case ImageFormat.YUV_420_888:
            case ImageFormat.YV12:
                threFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_Y;
                break;
            case ImageFormat.NV21:
                threFormat = FaceDetectionNet.FacePixelFormat.FACE_PIXEL_FORMAT_NV21;
                break;
            default:
                throw new IllegalArgumentException("unsupported format: " + inputFormat);
        }

        // The orientation's degrees plus the offset give the rotation; at orientation 90 with
        // offset 90 this is 180, or 0 when mirrored.
        int rotation = OrientationSupport.getRotationDegrees(orientation);
        // 水平镜像会影响旋转
        rotation += mirror ? -offset : offset;
        int frameOrientation = OrientationSupport.combine(OrientationSupport.fromRotationDegrees(rotation), orientation);
        // rotation opposite to the resulting frame orientation
        int reverseRotation = (360 - OrientationSupport.getRotationDegrees(frameOrientation)) % 360;

        final AliNNFlipType flipType = AliNNFlipType.FLIP_NONE;

        final FaceDetectionReport[] reports;
        // A null detector yields no reports and therefore an empty view.
        if (detector == null) {
            reports = null;
        } else if (null != refInfo) {
            // Direct buffers are passed with an explicit pixel format, while heap buffers pass
            // their backing array and no format.
            reports = buffer.isDirect()
                ? detector.inferenceByteBuffer(buffer, threFormat, width, height, rotation, 0, reverseRotation, flipType, true, refInfo)
                : detector.inference(buffer.array(), width, height, rotation, 0, reverseRotation, flipType, true, refInfo);
        } else {
            reports = buffer.isDirect()
                ? detector.inferenceByteBuffer(buffer, threFormat, width, height, rotation, 0, reverseRotation, flipType, true, null)
                : detector.inference(buffer.array(), width, height, rotation, 0, reverseRotation, flipType, true, null);
        }

        // we need to transpose the dimension for rotated frame
        final boolean transpose = OrientationSupport.isTransposed(orientation);
        // A transposed frame swaps its size, so 1280x720 at 90 degrees is treated as 720x1280 when
        // keypoints are mirrored.
        ResourceView view = toResourceView(reports, transpose ? height : width,  transpose ? width : height, mirror, refInfo);
        view.attach(buffer);
        return view;
    }

    static ResourceView toResourceView(FaceDetectionReport[] reports, int width, int height, boolean mirror, NativeFaceInfo faceInfo) {
        // A null or empty report array gives the shared empty view.
        if (reports == null || reports.length == 0) {
            return ResourceView.EMPTY;
        }
        // With tracking info, only the face count and layout are returned, and no per-face data is
        // packed.
        if (null != faceInfo) {
            return new ResourceView(null, reports.length, STMobileHumanAction.c);
        }

        ResourceLayout layout = STMobileHumanAction.c;
        // Holds one layout element per face in native byte order.
        ByteBuffer buffer = ByteBuffer.allocateDirect(layout.getElementSize() * reports.length);
        buffer.order(ByteOrder.nativeOrder());

        ResourceView view = new ResourceView(buffer, reports.length, layout);
        // Field indices are resolved once, before the per-face loop.
        final int KEY_ID = view.getFieldIndex(256);
        final int KEY_SCORE = view.getFieldIndex(259);
        final int KEY_SKELETON_KEYPOINTS = view.getFieldIndex(272);
        final int KEY_POSE = view.getFieldIndex(258);
        final int KEY_RECT = view.getFieldIndex(257);

        final float poseTemp[] = new float[3];

        for (int i = 0; i < reports.length; i++) {
            FaceDetectionReport report = reports[i];
            view.setInt(KEY_ID, i, report.faceID);
            if (mirror) {
                // Reflects each x coordinate (the even indices) about the width in place on the
                // report, so at width 720 an x of 100 becomes 620, before the points pass through
                // flipKeyPoints.
                for (int j = 0; j < report.keyPoints.length; j += 2) {
                    report.keyPoints[j] = width - report.keyPoints[j];
                }
                SkeletonInterop.flipKeyPoints(report.keyPoints);
            }

            // Writes the first 212 keypoint floats for this face.
            view.setFloats(KEY_SKELETON_KEYPOINTS, i, report.keyPoints, 0, 212);
            view.setFloat(KEY_SCORE, i, report.score);
            view.setInts(KEY_RECT, i, report.rect.left, report.rect.top, report.rect.right, report.rect.bottom);

            // Pitch is always negated; unmirrored yaw and roll are both negated, while mirrored
            // frames keep them. Yaw 10, pitch 5 and roll 3 thus become (-10, -5, -3) unmirrored
            // and (10, -5, 3) mirrored.
            float yaw = -report.yaw;
            float pitch = report.pitch;
            float roll = report.roll;
            if (mirror)  {
                yaw = -yaw;
            } else {
                roll = -roll;
            }

            poseTemp[0] = yaw;
            poseTemp[1] = -pitch;
            poseTemp[2] = roll;

            view.setFloatArray(KEY_POSE, i, poseTemp);
        }

        return view;
    }

}
