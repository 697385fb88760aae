/*
 * Carries one frame between processors: texture handle, matrix and coordinates, size and detected
 * faces. Processors rewrite textureId in place, and AMOesProcessor skips drawing when
 * bypassProcess is set.
 */
package com.taobao.android.alimedia.processor;

import com.taobao.android.alimedia.face.IAMFace;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class AMProcessImageData {
    public int orientation;
    public ArrayList<? extends IAMFace> faces;
    public int width;
    public int height;
    public int index;
    public int textureId;
    public float[] textureMatrix;
    public FloatBuffer textureCoords;
    public boolean bypassProcess;
    public int cameraState;
    public boolean isTexture2D;
}
