/*
 * Warps a face in the camera image by re-rendering it as a triangle mesh whose vertices come from
 * face landmarks adjusted by a native PortraitBeauty engine. The constructor prepares the engine
 * from a cached config file, plus ratio text files that are read once into a static ModelData
 * shared by all instances. updateKeyPoints stores vertically flipped landmark coordinates, and
 * applyShapeData pushes shape values into the engine. onAfterDraw selects 66 landmarks and asks
 * the engine for modified points and triangle indices. It then uploads these into three GL buffers
 * created in loadProgram and draws indexed triangles. onDestroy frees the engine, the staging
 * buffers and the GL buffers.
 */
package com.taobao.android.alimedia.alibeautyfilter;

import android.content.Context;
import android.graphics.PointF;

import com.taobao.android.alimedia.face.AMFaceImp;
import com.taobao.android.alimedia.face.IAMFace;
import com.taobao.android.alimedia.filter.CaptureBaseFilter;
import com.taobao.android.alimedia.item.AMEditTypes;
import com.taobao.android.alimedia.item.AMShapeData;
import com.taobao.android.alimedia.ui.util.TPFileUtils;
import com.taobao.android.face3d.PortraitBeauty;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import static android.opengl.GLES20.GL_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_ELEMENT_ARRAY_BUFFER;
import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.GL_STATIC_DRAW;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;
import static android.opengl.GLES20.glBindBuffer;
import static android.opengl.GLES20.glBufferData;
import static android.opengl.GLES20.glDeleteBuffers;
import static android.opengl.GLES20.glDrawElements;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glGenBuffers;
import static android.opengl.GLES20.glVertexAttribPointer;

public class AliFaceTransformTriangleFilter extends CaptureBaseFilter {
    /**
     * Native engine that holds the pose data and the shape parameters set by applyShapeData, and
     * computes the modified key points and triangle indices each frame.
     */
    private PortraitBeauty beautyEngine;
    private Context context;
    /**
     * Static, so the ratio files are parsed only by the first instance whose constructor reaches
     * loadModelData; later instances reuse the same arrays.
     */
    private static ModelData modelData;

    public AliFaceTransformTriangleFilter(Context context) {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 positionMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = positionMatrix * position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "precision mediump float;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        this.context = context;
        // Config files live in the external cache dir; when it is null the engine is created but
        // never initialized, so isInitialized stays false.
        File cacheDir = context.getExternalCacheDir();
        try {
            // Any Throwable from the engine, the asset copy or parsing (for example a malformed
            // ratio line) is swallowed by the empty catch, leaving initialized2 false.
            beautyEngine = new PortraitBeauty();
            if (cacheDir != null) {
                String configPath = cacheDir + "/FaceBeauty.bin";
                File file = new File(configPath);
                // The asset folder is copied again whenever FaceBeauty.bin is missing or zero
                // bytes long.
                if (!file.exists() || file.length() == 0) {
                    TPFileUtils.copyAssetFolder(context, "facebeauty", cacheDir.toString());
                }
                if (modelData == null) {
                    modelData = loadModelData();
                }
                // Field initializers such as initialized2 = false run before this constructor
                // body, so this result is not overwritten.
                initialized2 = beautyEngine.initPoseData(configPath, modelData.ratios,modelData.loaded);

            }
        } catch (Throwable e) {

        }
    }
    /**
     * Mirrors a normalized point vertically: y 0.2 becomes 0.8 while x is kept.
     */
    private PointF flipPoint(float x, float y) {
        PointF result = new PointF();
        result.x = x;
        result.y = 1.0f - y;
        return result;
    }

    /**
     * Direct, native-order staging buffers that are reused across frames as long as the vertex and
     * index counts stay the same.
     */
    private FloatBuffer yCoordBuffer = null;
    private FloatBuffer xCoordBuffer = null;
    private ShortBuffer indexShortBuffer = null;
    /**
     * Flattened x,y pairs of every face's landmarks in face order, rebuilt by updateKeyPoints;
     * null until the first call.
     */
    protected ArrayList<Float> keyPoints;
    /**
     * 68 landmark numbers; onAfterDraw reads floats landmarkIndices[i]*2 and +1, so the highest
     * entry 103 needs at least 104 points (208 floats) in keyPoints, and with several faces only
     * the leading entries are read.
     */
    static int[] landmarkIndices = new int[]{0, 2, 4, 6, 8, 10, 12, 14, 16, 18,
            20, 22, 24, 26, 28, 30, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41,
            42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
            58, 59, 60, 61, 62, 63, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93,
            94, 95, 96, 97, 98, 99, 100, 101, 102, 103};
    /**
     * GL buffer names generated in loadProgram and deleted in onDestroy.
     */
    protected int[] indexBufferId = new int[1];
    protected int[] xCoordBufferId = new int[1];
    protected int[] yCoordBufferId = new int[1];

    /**
     * Ratio pairs of all loaded files in file order, plus a flag per beauty index telling whether
     * its file opened.
     */
    private static class ModelData {
        public float[] ratios;
        public int[] loaded;
    }

    /**
     * For each entry of AMEditTypes.beautyIndexes it opens facebeautymodel/<index>ratio.txt and
     * appends the two space-separated floats of each line, so a line "0.5 0.25" adds 0.5 and then
     * 0.25 to ratios.
     */
    private ModelData loadModelData() {
        List<Float> ratios = new ArrayList<Float>();
        int[] beautyIndexes = AMEditTypes.beautyIndexes;
        // Sized by the last beauty index, so the last entry must be the largest; with indexes {1,
        // 3} the array has 4 slots.
        int[] loaded = new int[beautyIndexes[beautyIndexes.length - 1] + 1];
        BufferedReader reader = null;
        for (int i = 0; i < beautyIndexes.length; ++i) {
            try {
                int index = beautyIndexes[i];
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("facebeautymodel/" + index + "ratio.txt"), "UTF-8"));
                {
                    String lineTxt = null;
                    // Set only after the asset opened; a missing file throws from open, is logged,
                    // and leaves its slot at 0.
                    loaded[index] = 1;
                    while ((lineTxt = reader.readLine()) != null) {
                        String[] components = lineTxt.split(" ");
                        float x_ratio = Float.parseFloat(components[0]);
                        float y_ratio = Float.parseFloat(components[1]);
                        ratios.add(x_ratio);
                        ratios.add(y_ratio);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each file's reader is closed here whether or not reading succeeded.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Unboxes into the primitive array that initPoseData takes.
        float[] list = new float[ratios.size()];
        for (int i = 0; i < ratios.size(); i++) {
            list[i] = ratios.get(i);
        }
        ModelData data = new ModelData();
        data.ratios = list;
        data.loaded = loaded;
        return data;
    }

    /**
     * Drops the staging buffers, so the next uploads allocate fresh ones.
     */
    private void releaseBuffers() {
        if (yCoordBuffer != null) {
            yCoordBuffer.clear();
            yCoordBuffer = null;
        }
        if (xCoordBuffer != null) {
            xCoordBuffer.clear();
            xCoordBuffer = null;
        }
        if (indexShortBuffer != null) {
            indexShortBuffer.clear();
            indexShortBuffer = null;
        }
    }
    /**
     * Copies coords into the staging buffer, reallocated when the length changes at 4 bytes per
     * float, and uploads all of it into the GL buffer named by xCoordBufferAttribID[0]. That
     * buffer is left bound to GL_ARRAY_BUFFER for the following glVertexAttribPointer.
     */
    public void uploadXCoords(final float[] coords, int offset, int count,
                              int[] xCoordBufferAttribID) {
        if (xCoordBuffer == null && coords != null) {
            xCoordBuffer = ByteBuffer.allocateDirect(coords.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else if (coords != null && xCoordBuffer.capacity() != coords.length) {
            xCoordBuffer.clear();
            xCoordBuffer = ByteBuffer.allocateDirect(coords.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        xCoordBuffer.position(offset);
        xCoordBuffer.put(coords);
        // Rewinds so glBufferData reads from the first float.
        xCoordBuffer.position(0);
        glBindBuffer(GL_ARRAY_BUFFER, xCoordBufferAttribID[0]);
        glBufferData(GL_ARRAY_BUFFER, xCoordBuffer.capacity() * 4,
                xCoordBuffer, GL_STATIC_DRAW);

    }
    /**
     * The engine is destroyed, then the GL buffers are deleted and their names zeroed before the
     * base class tears down its state; these GL calls need the context the buffers were made in.
     */
    @Override
    public void onDestroy() {
        if (beautyEngine != null) {
            beautyEngine.destroy();
        }
        releaseBuffers();
        glDeleteBuffers(1, yCoordBufferId, 0);
        yCoordBufferId[0] = 0;
        glDeleteBuffers(1, xCoordBufferId, 0);
        xCoordBufferId[0] = 0;
        glDeleteBuffers(1, indexBufferId, 0);
        indexBufferId[0] = 0;
        super.onDestroy();
    }

    @Override
    protected void onPrepareDraw(FloatBuffer gLCubeBuffer) {
        super.onPrepareDraw(gLCubeBuffer);
    }

    /**
     * With key points, this replaces the base draw with an indexed triangle draw; with an empty
     * list it falls back to super.onAfterDraw, and with null (no updateKeyPoints yet) it draws
     * nothing.
     */
    @Override
    public void onAfterDraw() {
        if (keyPoints == null) {
            return;
        }
        if (keyPoints.size() > 0) {
            ArrayList<Float> remXarr = new ArrayList<>();
            ArrayList<Float> remYarr = new ArrayList<>();
            ArrayList<Float> ptList = new ArrayList<>();
            //裁剪掉多余点位
            for (int i = 0; i < landmarkIndices.length; i++) {
                ptList.add(keyPoints.get(landmarkIndices[i] * 2));
                ptList.add(keyPoints.get(landmarkIndices[i] * 2 + 1));
            }

            //移除第60和第64个点
            final Integer[] removeIds = new Integer[]{60 * 2, 60 * 2 + 1, 64 * 2, 64 * 2 + 1};
            ArrayList<Float> removedPtList = new ArrayList<>();
            // Removing from the highest index down keeps the lower indices valid: 129 and 128 go
            // before 121 and 120.
            for (int i = removeIds.length - 1; i >= 0; i--) {
                removedPtList.add(0, ptList.get(removeIds[i]));
                ptList.remove((int) removeIds[i]);
            }
            Float[] ptArray = ptList.toArray(new Float[]{});
            float[] preProcessList = new float[ptArray.length];
            for (int i = 0; i < ptArray.length; i++) {
                preProcessList[i] = ptArray[i];
            }
            // The engine output is read as two halves: the first half becomes texture-coordinate
            // pairs and the second half position pairs.
            float[] outPtList = beautyEngine.ModifyKeyPoints(preProcessList);
            for (int i = 0; i < outPtList.length / 2; i++) {
                remXarr.add(i, outPtList[i]);
                // Maps positions from 0..1 to clip space -1..1, so 0.75 becomes 0.5 and 0 becomes
                // -1.
                remYarr.add(i, outPtList[i + outPtList.length / 2] * 2.0f - 1.0f);
            }
            float[] points = new float[remXarr.size()];
            float[] points2 = new float[remYarr.size()];

            for (int i = 0; i < remXarr.size(); i++) {
                points[i] = remXarr.get(i);
                points2[i] = remYarr.get(i);
            }
            // Triangulates over the position and texture arrays for the current output size; width
            // and height come from the base filter.
            short[] indices = beautyEngine.GetTriangleIndices(points, points2, width, height);
            // glVertexAttribPointer with offset 0 reads from whatever buffer is bound to
            // GL_ARRAY_BUFFER, so each upload must come right before its pointer call. Each vertex
            // is two floats with an 8-byte stride.
            if (positionLocation != -1) {
                uploadYCoords(points2, 0, points2.length, yCoordBufferId);
                glEnableVertexAttribArray(positionLocation);
                glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, 0);
                glBindBuffer(GL_ARRAY_BUFFER, 0);
            }
            if (texCoordLocation != -1) {
                uploadXCoords(points, 0, points.length, xCoordBufferId);
                glEnableVertexAttribArray(texCoordLocation);
                glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 2 * 4, 0);
                glBindBuffer(GL_ARRAY_BUFFER, 0);
            }
            // uploadIndices leaves the index buffer bound to GL_ELEMENT_ARRAY_BUFFER, which
            // glDrawElements reads at offset 0; both bindings are cleared after the draw.
            int GLIndicesLength = uploadIndices(indices, 0, indices.length, indexBufferId);
            glDrawElements(GL_TRIANGLES, GLIndicesLength, GL_UNSIGNED_SHORT, 0);
            glBindBuffer(GL_ARRAY_BUFFER, 0);
            glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            super.onAfterDraw();
        }
    }

    /**
     * Buffer names are generated before the base program loads, so onAfterDraw has buffers to
     * upload into.
     */
    @Override
    protected void loadProgram() {
        glGenBuffers(1, yCoordBufferId, 0);
        glGenBuffers(1, xCoordBufferId, 0);
        glGenBuffers(1, indexBufferId, 0);
        super.loadProgram();
    }
    boolean initialized2 = false;

    /**
     * True only when the constructor reached initPoseData and it returned true; the group filter
     * adds this filter only then.
     */
    public boolean isInitialized() {
        return initialized2;
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
    }

    @Override
    public void updateKeyPoints(ArrayList<? extends IAMFace> faces) {
        // Rebuilt from scratch on every call, so no faces yields an empty list and onAfterDraw
        // falls back to the base draw.
        keyPoints = new ArrayList<Float>();
        if (faces != null && faces.size() > 0) {
            for (int k = 0; k < faces.size(); k++) {
                // Each face must be an AMFaceImp, or the cast throws ClassCastException.
                AMFaceImp amFace = (AMFaceImp)faces.get(k);
                PointF[] facePoints = amFace.getFaceInfo().getPoints();
                // Flipped points are written back into the array returned by getPoints before
                // being flattened.
                for (int i = 0; i < facePoints.length; i++) {
                    PointF point = facePoints[i];
                    facePoints[i] = flipPoint(point.x, point.y);
                }

                for (int i = 0; i < facePoints.length; i++) {
                    PointF point = facePoints[i];
                    keyPoints.add(point.x);
                    keyPoints.add(point.y);
                }
            }

        }
    }

    /**
     * Sends the value of every shape index in AMEditTypes.shapeIndexes to the engine; without an
     * engine the call does nothing.
     */
    public void applyShapeData(AMShapeData shapeData) {
        if(beautyEngine != null) {
            int length = AMEditTypes.shapeIndexes.length;
            for (int i = 0; i < length; i++) {
                int index = AMEditTypes.shapeIndexes[i];
                float value  = shapeData.getAMValueByIndex(shapeData,index);
                beautyEngine.SetFaceParam(value,index);
            }
        }
    }
    /**
     * Uses the same staging and upload steps as uploadXCoords, for the position array bound to
     * yCoordBufferAttribID[0].
     */
    public void uploadYCoords(final float[] yCoords, int offset, int count,
                              int[] yCoordBufferAttribID) {
        if (yCoordBuffer == null && yCoords != null) {
            yCoordBuffer = ByteBuffer.allocateDirect(yCoords.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
        } else if (yCoords != null && yCoordBuffer.capacity() != yCoords.length) {
            yCoordBuffer.clear();
            yCoordBuffer = ByteBuffer.allocateDirect(yCoords.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        yCoordBuffer.position(offset);
        yCoordBuffer.put(yCoords);
        yCoordBuffer.position(0);
        glBindBuffer(GL_ARRAY_BUFFER, yCoordBufferAttribID[0]);
        glBufferData(GL_ARRAY_BUFFER, yCoordBuffer.capacity() * 4,
                yCoordBuffer, GL_STATIC_DRAW);
    }


    /**
     * Uploads triangle indices (2 bytes per short) into the element buffer and returns their
     * count, which onAfterDraw passes to glDrawElements.
     */
    private int uploadIndices(final short[] indices, int offset, int count,
                              int[] indexBufferID) {
        if (indexShortBuffer == null && indices != null) {
            indexShortBuffer = ByteBuffer.allocateDirect(indices.length * 2).
                    order(ByteOrder.nativeOrder()).
                    asShortBuffer();
        } else if (indices != null && indexShortBuffer.capacity() != indices.length) {
            indexShortBuffer.clear();
            indexShortBuffer = ByteBuffer.allocateDirect(indices.length * 2).
                    order(ByteOrder.nativeOrder()).
                    asShortBuffer();
        }
        indexShortBuffer.position(offset);
        indexShortBuffer.put(indices);
        indexShortBuffer.position(0);
        glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, indexBufferID[0]);
        glBufferData(GL_ELEMENT_ARRAY_BUFFER, indexShortBuffer.capacity() * 2, indexShortBuffer, GL_STATIC_DRAW);

        return indices.length;
    }

}
