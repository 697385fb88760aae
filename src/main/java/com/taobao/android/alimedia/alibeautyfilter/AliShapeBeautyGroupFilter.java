/*
 * Groups shape filters around a single AliFaceTransformTriangleFilter that it owns. The
 * constructor adds that filter to the chain only when its engine initialized, but applyShapeData
 * and onSizeChange reach it directly either way. onDraw passes each filter's output texture to the
 * next filter in list order.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;

import com.taobao.android.alimedia.face.IAMFace;
import com.taobao.android.alimedia.filter.CaptureGroupFilter;
import com.taobao.android.alimedia.filter.ICaptureFilter;
import com.taobao.android.alimedia.item.AMShapeData;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AliShapeBeautyGroupFilter extends CaptureGroupFilter {
    private final AliFaceTransformTriangleFilter faceFilter ;
    public AliShapeBeautyGroupFilter(Context context) {
        this.faceFilter = new AliFaceTransformTriangleFilter(context);
        if(faceFilter != null && faceFilter.isInitialized()) {
            addFilter(faceFilter);
        }
    }

    public void applyShapeData(AMShapeData shapeData) {
        if(faceFilter != null) {
            faceFilter.applyShapeData(shapeData);
        }
    }

    @Override
    public void onDraw(int previousId, FloatBuffer gLCubeBuffer) {
        // The input texture is kept as the group's default; each filter then draws from the
        // texture the previous one produced, and with no filters the loop draws nothing.
        defaultTextureId = previousId;
        for (ICaptureFilter filter: filters) {
            filter.onDraw(previousId,gLCubeBuffer);
            previousId = filter.getTextureId();
        }
    }


    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        // Forwarded directly, so the face filter gets the size even when it was never added to the
        // list.
        faceFilter.onSizeChange(width,height);
    }

    @Override
    public void updateKeyPoints(ArrayList<? extends IAMFace> aliveFaceInfos) {
        super.updateKeyPoints(aliveFaceInfos);
    }
}
