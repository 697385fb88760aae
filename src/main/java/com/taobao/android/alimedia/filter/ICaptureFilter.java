package com.taobao.android.alimedia.filter;

import com.taobao.android.alimedia.face.IAMFace;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * One GL pass of the capture pipeline: draws an input texture into its own output texture.
 */
public interface ICaptureFilter {

    /** Creates the GL objects; call on the GL thread. */
    void init();

    void destroy();

    void onSizeChange(int width, int height);

    void setTextureMatrix(float[] matrix);

    void updateKeyPoints(ArrayList<? extends IAMFace> faces);

    void onDraw(int textureId, FloatBuffer texCoords);

    /** The texture holding the last output. */
    int getTextureId();
}
