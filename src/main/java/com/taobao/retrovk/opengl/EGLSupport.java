/*
 * Builds an EGLDescription for a display by listing up to 128 EGL configs and reading a fixed list
 * of attributes from each one. describeConfigs writes one row per config as (attribute, value)
 * pairs, in the order of configAttributes. The display must already be initialized, as EGL
 * requires, for eglGetConfigs to succeed and fill any rows.
 */
package com.taobao.retrovk.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

public class EGLSupport {
    /**
     * Attributes read for every config, in this order. Row slot 2*j holds configAttributes[j], so
     * reordering or adding entries changes the layout and length of every serialized row.
     */
    private static final int[] configAttributes = new int[] {
        EGL14.EGL_ALPHA_SIZE,
        EGL14.EGL_ALPHA_MASK_SIZE,
        EGL14.EGL_BIND_TO_TEXTURE_RGB,
        EGL14.EGL_BIND_TO_TEXTURE_RGBA,
        EGL14.EGL_BLUE_SIZE,
        12437,
        EGL14.EGL_COLOR_BUFFER_TYPE,
        EGL14.EGL_CONFIG_CAVEAT,
        EGL14.EGL_CONFIG_ID,
        EGL14.EGL_CONFORMANT,
        EGL14.EGL_DEPTH_SIZE,
        EGL14.EGL_GREEN_SIZE,
        EGL14.EGL_LEVEL,
        EGL14.EGL_LUMINANCE_SIZE,
        EGL14.EGL_MAX_PBUFFER_WIDTH,
        EGL14.EGL_MAX_PBUFFER_HEIGHT,
        EGL14.EGL_MAX_PBUFFER_PIXELS,
        EGL14.EGL_MAX_SWAP_INTERVAL,
        EGL14.EGL_MIN_SWAP_INTERVAL,
        EGL14.EGL_NATIVE_RENDERABLE,
        EGL14.EGL_NATIVE_VISUAL_ID,
        EGL14.EGL_NATIVE_VISUAL_TYPE,
        EGL14.EGL_RED_SIZE,
        EGL14.EGL_RENDERABLE_TYPE,
        EGL14.EGL_SAMPLE_BUFFERS,
        EGL14.EGL_SAMPLES,
        EGL14.EGL_STENCIL_SIZE,
        EGL14.EGL_SURFACE_TYPE,
        EGL14.EGL_TRANSPARENT_TYPE,
        EGL14.EGL_TRANSPARENT_RED_VALUE,
        EGL14.EGL_TRANSPARENT_GREEN_VALUE,
        EGL14.EGL_TRANSPARENT_BLUE_VALUE,
        12610,
        13057,
        13073,
        13074,
        13079,
        13066,
        13082,
    };

    /**
     * Leaves configs null when eglGetConfigs fails. Otherwise configs holds one row per reported
     * config, and the row order follows the order EGL returned the configs in.
     */
    public static EGLDescription describeConfigs(final EGLDisplay display) {
        final EGLDescription description = new EGLDescription();

        EGL14.eglQueryString(display, EGL14.EGL_VENDOR);
        EGL14.eglQueryString(display, EGL14.EGL_VERSION);
        String extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        String clientAPIs = EGL14.eglQueryString(display, EGL14.EGL_CLIENT_APIS);

        if (extensions != null) {
            extensions.split(" ");
        }

        if (clientAPIs != null) {
            clientAPIs.split(" ");
        }

        // eglGetConfigs caps the count at configs.length, so at most 128 configs are described
        // even if the display offers more.
        final EGLConfig[] configs = new EGLConfig[128];

        final int[] outConfigCount = new int[1];
        if (EGL14.eglGetConfigs(display, configs, 0, configs.length, outConfigCount, 0)) {
            // The reported count is at most configs.length, so configs[i] stays in bounds.
            final int configCount = outConfigCount[0];
            description.configs = new int[configCount][];
            final int[] tempValue = new int[1];
            for (int i = 0; i < configCount; ++i) {
                final EGLConfig config = configs[i];
                // pairs of (attribute, value)
                final int[] attributes = new int[configAttributes.length * 2];
                // With 39 attributes each row has 78 ints; for example, j = 3 writes the attribute
                // id at index 6 and its value at index 7.
                for (int j = 0; j < configAttributes.length; ++j) {
                    // The query's result is ignored, so the slot is reset first. If a query writes
                    // nothing, the row gets 0 instead of the previous attribute's value.
                    tempValue[0] = 0;
                    final int attribute = configAttributes[j];
                    EGL14.eglGetConfigAttrib(display, config, attribute, tempValue, 0);

                    attributes[j * 2 + 0] = attribute;
                    attributes[j * 2 + 1] = tempValue[0];
                }
                description.configs[i] = attributes;
            }
        }

        return description;
    }
}
