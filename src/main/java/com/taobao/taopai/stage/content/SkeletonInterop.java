/*
 * Checks arguments, then hands face buffers, the record count and each buffer's current position
 * to native rigging and transform routines.
 */
package com.taobao.taopai.stage.content;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class SkeletonInterop {

    public static void createFaceRig(ResourceView bestFit, ByteBuffer control, int positionFieldId, boolean asymmetric, ByteBuffer xform) {
        // The view's buffer is cleared first, so position 0 is passed as the source offset.
        createFaceRig(bestFit.getClearedBuffer(), control, positionFieldId, bestFit.getCount(), asymmetric, xform);
    }

    public static void createFaceRig(ByteBuffer bestFit, ByteBuffer control, int positionFieldId, int count, boolean asymmetric, ByteBuffer xform) {
        if(0 >= count){
            throw new IllegalArgumentException();
        }

        // The control buffer needs 1024 bytes plus positionFieldId bytes per extra record, e.g.
        // count 3 and 200 need 1424.
        if(control.remaining() < 1024 + (count-1) * positionFieldId) { // 内存溢出
            throw new BufferOverflowException();
        }

        nCreateFaceRig1(
            bestFit,
            bestFit.position(),
            control, control.position(),
            positionFieldId, count,
            asymmetric,
            xform, xform.position());
    }

    public static void transformFace(ResourceView face, boolean asymmetric, ByteBuffer xform) {
        // The view's record count is passed as is, and the source position is 0 after clearing.
        final ByteBuffer srcBuff = face.getClearedBuffer();
        nTransformFace(
            srcBuff, srcBuff.position(),
            face.getCount(),
            asymmetric,
            xform, xform.position());
    }

    private static native void nCreateFaceRig1(ByteBuffer srcBuff, int srcOffset, ByteBuffer control, int controlOffset, int positionFieldId, int count, boolean asymmetric, ByteBuffer xform1, int xformOffset1);

    private static native void nTransformFace(ByteBuffer srcBuff, int srcOffset, int count, boolean asymmetric, ByteBuffer xform, int xformOffset);
}
