/*
 * Draws a texture over a four-vertex full-screen quad through a Texture2dProgram, with a scale
 * matrix and a texture-coordinate crop. Quad and coordinate data start from static arrays shared
 * by all instances; applyScale writes into the shared identity matrix, and applyClip rewrites the
 * static coordinate array before copying it into a new buffer. Callers set scale and clip, draw
 * once per frame, then call release on the thread holding the GL context.
 */
package com.alibaba.triver.embed.camera.egl;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

class FullScreenTextureDrawer {

    private static final int SIZEOF_FLOAT = 4;

    private static final float[] IDENTITY_MATRIX = new float[16];
    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,   // 1 bottom right
            -1.0f,  1.0f,   // 2 top left
            1.0f,  1.0f,   // 3 top right
    };


    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 1.0f,     // 0 bottom left
            1.0f, 1.0f,     // 1 bottom right
            0.0f, 0.0f,     // 2 top left
            1.0f, 0.0f      // 3 top right
    };


    private static final FloatBuffer FULL_RECTANGLE_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
    private static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private Texture2dProgram mProgram;
    private FloatBuffer mVertexArray;
    private FloatBuffer mTexCoordArray;
    private int mVertexCount;
    private int mCoordsPerVertex;
    private int mVertexStride;
    private int mTexCoordStride;
    private float[] mMVPMatrix;


    FullScreenTextureDrawer(Texture2dProgram program) {
        mProgram = program;
        mVertexArray = FULL_RECTANGLE_BUF;
        mTexCoordArray = FULL_RECTANGLE_TEX_BUF;

        mCoordsPerVertex = 2;
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;
        // Eight floats at two per vertex give four vertices, with an 8-byte stride.
        mVertexCount = FULL_RECTANGLE_COORDS.length / mCoordsPerVertex;
        mTexCoordStride = 2 * SIZEOF_FLOAT;
        mMVPMatrix = IDENTITY_MATRIX;
    }

    void applyClip(float horizontalClip, float verticalClip) {
        // bottom
        FULL_RECTANGLE_TEX_COORDS[1] = 1.0f - verticalClip;
        FULL_RECTANGLE_TEX_COORDS[3] = 1.0f - verticalClip;
        // top
        FULL_RECTANGLE_TEX_COORDS[5] = verticalClip;
        FULL_RECTANGLE_TEX_COORDS[7] = verticalClip;
        // left
        FULL_RECTANGLE_TEX_COORDS[0] = horizontalClip;
        FULL_RECTANGLE_TEX_COORDS[4] = horizontalClip;
        // right
        FULL_RECTANGLE_TEX_COORDS[2] = 1.0f - horizontalClip;
        FULL_RECTANGLE_TEX_COORDS[6] = 1.0f - horizontalClip;

        mTexCoordArray = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    }

    void applyScale(float scaleX, float scaleY) {
        // Resets and then scales the matrix in place; since it is the shared IDENTITY_MATRIX, the
        // static array itself changes.
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.scaleM(mMVPMatrix, 0, scaleX, scaleY, 1);
    }

    void drawFrame(int textureId, float[] texMatrix) throws GlUtil.GLException {
        mProgram.draw(mMVPMatrix, mVertexArray, 0, mVertexCount, mCoordsPerVertex, mVertexStride, texMatrix, mTexCoordArray, textureId, mTexCoordStride);
    }

    void release() {
        if (mProgram != null) {
            mProgram.release();
            mProgram = null;
        }

        try {
            // checkGlError logs any pending error before throwing, so the error is kept in the log
            // while release itself never fails.
            GlUtil.checkGlError("releaseGl done");
        } catch (GlUtil.GLException e) {
            // deliberately empty
        }
    }
}
