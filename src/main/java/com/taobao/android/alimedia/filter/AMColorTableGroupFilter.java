/*
 * A filter group whose only pass maps colours through a lookup table. loadLookupFromPath just
 * records the path; the next onDraw, on the GL thread, decodes the file and uploads it as the
 * table texture before drawing. An empty or null path, or a file BitmapFactory cannot decode,
 * leaves the pass copying its input unchanged.
 */
package com.taobao.android.alimedia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.taobao.android.alimedia.opengl.TextureHelper;

import java.nio.FloatBuffer;

/**
 * Colour filter by a lookup table: a 512x512 image of 8x8 tiles of 64x64 (blue picks the tile, red
 * and green the place in it). Without a table the input passes through unchanged.
 */
public class AMColorTableGroupFilter extends CaptureGroupFilter {
    private final LookupFilter lookupFilter = new LookupFilter();
    /**
     * Written by loadLookupFromPath and consumed by the next onDraw, so only the last path set
     * before a frame is used.
     */
    private String pendingPath;
    private boolean pathChanged;

    public AMColorTableGroupFilter(Context context) {
        addFilter(lookupFilter);
    }

    /** The table to use from the next frame on; "" drops the table. */
    public void loadLookupFromPath(String path) {
        pendingPath = path;
        pathChanged = true;
    }

    @Override
    public void onSizeChange(int width, int height) {
        super.onSizeChange(width, height);
        // CaptureGroupFilter does not size its members, so the lookup pass gets its framebuffer
        // here; without this call the pass skips drawing and the group has no output texture.
        lookupFilter.onSizeChange(width, height);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer texCoords) {
        if (pathChanged) {
            // The flag is cleared before decoding, so a file that fails to decode is not retried
            // every frame.
            pathChanged = false;
            lookupFilter.setTable(TextUtils.isEmpty(pendingPath) ? null : BitmapFactory.decodeFile(pendingPath));
        }
        super.onDraw(textureId, texCoords);
    }

    private static class LookupFilter extends CaptureBaseFilter {
        /**
         * -1 means no table; only ids above 0 count as a loaded table when drawing.
         */
        private int tableTextureId = -1;
        private int tableLocation;
        private int enabledLocation;

        LookupFilter() {
            // Worked case: with color.b 0.5, blue is 31.5, tile 31 is at (7,3), tile 32 is at
            // (0,4), and the two samples are mixed half and half. rg maps red and green 0 to
            // 0.5/512 and 1 to 0.125-0.5/512, the centres of a tile's first and last texels.
            super(DEFAULT_VERTEX_SHADER, "precision mediump float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "uniform sampler2D inputImageTexture2;\n" +
                    "uniform float tableEnabled;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "    float blue = color.b * 63.0;\n" +
                    "    vec2 q1 = vec2(floor(mod(floor(blue), 8.0)), floor(floor(blue) / 8.0));\n" +
                    "    vec2 q2 = vec2(floor(mod(ceil(blue), 8.0)), floor(ceil(blue) / 8.0));\n" +
                    "    vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n" +
                    "    vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + rg);\n" +
                    "    vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + rg);\n" +
                    "    vec4 mapped = mix(c1, c2, fract(blue));\n" +
                    "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), tableEnabled);\n" +
                    "}");
        }

        void setTable(Bitmap table) {
            if (!getInitialized()) {
                // Creates the program first if the table arrives before this pass was set up.
                init();
            }
            // The previous table texture is released before the next one is loaded, so at most one
            // is held.
            TextureHelper.deleteTexture(tableTextureId);
            tableTextureId = table != null ? TextureHelper.loadTexture(table, -1, true) : -1;
        }

        @Override
        protected void loadProgram() {
            super.loadProgram();
            tableLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
            enabledLocation = GLES20.glGetUniformLocation(program, "tableEnabled");
        }

        @Override
        protected void onPrepareDraw(FloatBuffer texCoords) {
            super.onPrepareDraw(texCoords);
            // Without a table, tableEnabled is 0 and the shader's final mix returns the input
            // colour, so whatever inputImageTexture2 samples is discarded.
            GLES20.glUniform1f(enabledLocation, tableTextureId > 0 ? 1f : 0f);
            if (tableTextureId > 0) {
                // Unit 1 is used because the base class binds the input image to unit 0.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTextureId);
                GLES20.glUniform1i(tableLocation, 1);
            }
        }

        @Override
        protected void onDrawFinished() {
            super.onDrawFinished();
            // Unbinds the table from unit 1 after the draw, just as the base class unbinds the
            // input from unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        @Override
        public void onDestroy() {
            // Called from destroy after the program is deleted; resetting the id to -1 makes a
            // later draw treat this pass as having no table.
            TextureHelper.deleteTexture(tableTextureId);
            tableTextureId = -1;
        }
    }
}
