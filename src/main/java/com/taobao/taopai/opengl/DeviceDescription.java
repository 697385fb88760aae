/*
 * Records the context's OpenGL ES version when built and answers whether ES3 features such as
 * fences are available. The GL queries need a current context on the calling thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;
import android.opengl.GLES30;

public class DeviceDescription {
    public final int version;

    /**
     * For level 3 and up, the major and minor numbers are read from GL and replace the given
     * level. Below 3, the given level is used with minor 0.
     */
    public DeviceDescription(int level) {
        int[] intValue = new int[1];
        int subVersion = 0;

        if (3 <= level) {
            level = OpenGL.getInteger(GLES30.GL_MAJOR_VERSION, intValue);
            subVersion = OpenGL.getInteger(GLES30.GL_MINOR_VERSION, intValue);
        }

        // Packs major and minor into one int: major 3, minor 1 gives 3 << 16 + 1 = 196609, and
        // level 2 gives 131072.
        this.version = (level << 16) + subVersion;

        GLES20.glGetString(GLES20.GL_VERSION);

        GLES20.glGetString(GLES20.GL_VENDOR);
        GLES20.glGetString(GLES20.GL_RENDERER);

        {
            // max texture count
            OpenGL.getInteger(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, intValue);

            // max texture size
            OpenGL.getInteger(GLES20.GL_MAX_TEXTURE_SIZE, intValue);

            // max varying vectors
            OpenGL.getInteger(GLES20.GL_MAX_VARYING_VECTORS, intValue);

            // max vertex uniform vectors
            OpenGL.getInteger(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, intValue);
        }
    }

    public int getMajorVersion() {
        // Shifting right by 16 restores the major number, for example 196609 >> 16 = 3.
        return (version >> 16);
    }

    public boolean supportsES3() {
        return 3 <= getMajorVersion();
    }
}
