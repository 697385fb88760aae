/*
 * Wraps an AMProcessingEngine that renders the camera's OES texture either with skin
 * beautification and face shaping or with a color lookup filter, never both at once. setSize sets
 * the viewport and engine size, setFaceData passes face geometry in the shared layout, and render
 * sets the engine up from a StageComposer's elements and then draws.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.taobao.android.alimedia.filter.AMColorTableGroupFilter;
import com.taobao.android.alimedia.processor.AMProcessingEngine;
import com.taobao.android.alimedia.processor.GeometryData;
import com.taobao.android.alimedia.util.GlCoordinateUtil;
import com.taobao.android.face3d.FaceDataLayout;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.stage.content.ResourceView;

import java.nio.FloatBuffer;

/**
 * GPU 层特效渲染
 * 包含美肌美型与滤镜
 */
public class SurfaceTextureRender {

    /**
     * Byte offsets inside each face record of the geometry buffer; records are 1312 bytes apart,
     * and the engine reads bounds, score, landmarks, visibility and orientation at these offsets.
     */
    public static final FaceDataLayout faceDataLayout;

    static {
        faceDataLayout = new FaceDataLayout();
        faceDataLayout.stride = 1312;
        faceDataLayout.score = 16;
        faceDataLayout.landmark = 20;
        faceDataLayout.bounds = 0;
        faceDataLayout.orientation = 1292;
        faceDataLayout.visibility = 868;
    }

    private int width;
    private int height;

    private final AMProcessingEngine engine;
    private final FloatBuffer coordBuffer;
    private final AMColorTableGroupFilter colorFilter;
    private String currentFilterPath;

    public SurfaceTextureRender(Context context) {
        this.engine = new AMProcessingEngine(context, false, true, false);
        this.coordBuffer = GlCoordinateUtil.createCoordinateBuffer();
        this.colorFilter = new AMColorTableGroupFilter(context);
        this.engine.setCaptureFilter(this.colorFilter);
    }

    public void release() {
        this.engine.release();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        GLES20.glViewport(0, 0, this.width, this.height);
        if (this.engine != null) {
            this.engine.resize(this.width, this.height);
        }
    }

    /**
     * Forwards to process in the engine's parameter order, which puts the texture width before the
     * texture id and the down-sample factor before the height.
     */
    public void draw(
            int oesTextureId, int textureWidth, int textureHeight, int downSample,
            int primaryWidth, int primaryHeight, float[] matrix
    ) {
        this.engine.process(
                textureWidth, oesTextureId, downSample, textureHeight,
                coordBuffer, this.width, this.height,
                primaryWidth, primaryHeight, matrix
        );
    }

    public void render(
            boolean beautyEnabled, int oesTextureId, int oesWidth, int oesHeight, int oesBlock,
            int width, int height, float[] matrix,
            StageComposer manager
            ) {
        // The two modes exclude each other: beauty mode turns the filter off and takes beauty and
        // shape settings from the composer, sending data only for enabled elements, while filter
        // mode turns both off and loads the composer's lookup.
        if (beautyEnabled) {
            this.engine.setFilterEnabled(false);
            SkinBeautifierElement beautifier = manager.skinBeautifier;
            this.engine.setBeautyEnabled(beautifier.enabled);
            if (beautifier.enabled) {
                this.engine.setBeautyData(beautifier.beautyData);
            }
            FaceShaperElement faceShaper = manager.faceShaper;
            this.engine.setShapeEnabled(faceShaper.enabled);
            if (faceShaper.enabled) {
                this.engine.setShapeData(faceShaper.shapeData);
            }
        } else {
            ColorFilterElement colorFilter = manager.colorFilter;
            this.engine.setFilterEnabled(true);
            this.setFilter(colorFilter.getFilterPath());
            this.engine.setBeautyEnabled(false);
            this.engine.setShapeEnabled(false);
        }

        this.draw(oesTextureId, oesWidth, oesHeight, oesBlock, width, height, matrix);
    }

    private void setFilter(String path) {
        // A path equal to the last one, including two nulls, is skipped. The path is stored before
        // loading, so a failed load is logged and not retried for the same path; null is passed as
        // an empty path.
        if (TextUtils.equals(this.currentFilterPath, path)) {
            return;
        }
        this.currentFilterPath = path;
        try {
            if (null == path) {
                colorFilter.loadLookupFromPath("");
            } else {
                colorFilter.loadLookupFromPath(path);
            }
        } catch (Exception exception) {
            Log.error("Renderer", "", exception);
        }
    }

    public void setFaceData(ResourceView geometry) {
        // Wraps the face count and cleared buffer with faceDataLayout for the engine, so the
        // buffer must follow that 1312-byte record layout.
        GeometryData<FaceDataLayout> faceData = new GeometryData<>(
                geometry.getCount(), geometry.getClearedBuffer(), faceDataLayout
        );
        this.engine.updateFaces(faceData);
    }
}
