/*
 * GL ES 2 helpers that upload a Bitmap as a 2D texture and fail loudly on pending GL errors.
 */
package com.alibaba.android.pixel.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class GLHelper {
    /**
     * Throws on the first pending error it reads, so at most one error is consumed per call.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String message = op + ": glError " + error;
            throw new RuntimeException(message);
        }
    }

    /**
     * Needs a current GL context and leaves the new texture bound to GL_TEXTURE_2D. Returns 0 for
     * a null bitmap or when the upload rejects it.
     */
    public static int createTexture(Bitmap bitmap) {
        if(bitmap == null){
            return 0;
        }
        int textureId;
        int textures[] = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];

        int target = GLES20.GL_TEXTURE_2D;
        int name = textureId;
        GLES20.glBindTexture(target, name);

        try {
            GLUtils.texImage2D(target, 0, bitmap, 0);
        }catch (IllegalArgumentException e){
            return 0;
        }

        // Non-mipmap filtering and clamp-to-edge wrapping keep the single-level texture complete
        // in ES 2, including non-power-of-two sizes.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("makeBitmapTexture");

        return textureId;
    }
}
