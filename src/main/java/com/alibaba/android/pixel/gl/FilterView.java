/*
 * GLSurfaceView set up for OpenGL ES 2 on a translucent surface. Both constructors run init, which
 * installs a context factory asking EGL for client version 2 and a config chooser. The chooser
 * first lets EGL filter configs by minimum color sizes and ES 2 renderability, then takes the
 * first one whose color sizes match exactly and whose depth and stencil meet the request. Pending
 * EGL errors are drained before and after context creation so none stay queued.
 */
package com.alibaba.android.pixel.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FilterView extends GLSurfaceView{
    private static String TAG = "FilterView";
    private static final boolean DEBUG = false;

    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {
        /**
         * Attribute key paired with the value 2 in createContext to request an ES 2 context.
         */
        private static int contextClientVersion = 0x3098;
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            checkEglError("Before eglCreateContext", egl);
            // EGL attribute lists are key/value pairs ended by EGL_NONE.
            int[] attrib_list = {contextClientVersion, 2, EGL10.EGL_NONE };
            EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            checkEglError("After eglCreateContext", egl);
            return context;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display,
                                   EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Each eglGetError call returns and clears one error, so the loop runs until none remain.
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            String.format("%s: EGL error: 0x%x", prompt, error);
        }
    }

    private static class ConfigChooser implements GLSurfaceView.EGLConfigChooser {

        private static int rendarbleTypeEs2 = 0x0004;
        /**
         * EGL treats these sizes as minimums, so eglChooseConfig also returns deeper formats such
         * as RGBA8888; exact matching happens later in chooseBestConfig.
         */
        private static int[] configSpec = {
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_RENDERABLE_TYPE, rendarbleTypeEs2,
                EGL10.EGL_NONE
        };

        protected int redSize;
        protected int greenSize;
        protected int blueSize;
        protected int alphaSize;
        protected int depthSize;
        protected int stencilSize;


        /**
         * One-element output array reused by every getConfigAttrib query.
         */
        private int[] valueBuffer = new int[1];

        public ConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
            redSize = red;
            greenSize = green;
            blueSize = blue;
            alphaSize = alpha;
            depthSize = depth;
            stencilSize = stencil;
        }

        /**
         * Returns the first config in EGL's order that passes, or null if none does. With the
         * request 8,8,8,8,0,0, a config with R5 G6 B5 A0 and 16-bit depth fails the color test,
         * while R8 G8 B8 A8 with 24-bit depth and 8-bit stencil is accepted because extra depth
         * and stencil are allowed.
         */
        public EGLConfig chooseBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            int depth;
            int stencil;
            for (EGLConfig config : configs) {
                depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
                stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
                if ((depth >= depthSize) && (stencil >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /**
         * Queries twice: first with no array just to learn the count, then again to fill an array
         * of that size.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            egl.eglChooseConfig(display, configSpec, null, 0, num_config);

            int numConfigs = num_config[0];

            if (numConfigs <= 0) {
                throw new IllegalArgumentException(
                        "No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                    num_config);
            return chooseBestConfig(egl, display, configs);
        }

        /**
         * Falls back to defaultValue when the query fails; callers pass 0, so an unreadable depth
         * or stencil still passes when 0 is requested.
         */
        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
                return valueBuffer[0];
            }
            return defaultValue;
        }
    }

    public FilterView(Context context, AttributeSet as) {
        super(context, as);
        this.init(context);
    }

    /**
     * GLSurfaceView requires these setters before a renderer is set, so init runs from the
     * constructors; the translucent format lets content behind the view show through transparent
     * pixels.
     */
    private void init(Context context) {
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setEGLContextClientVersion(2);
        this.setEGLContextFactory(new ContextFactory());
        // Asks for RGBA8888 with no depth or stencil; because of exact matching, configs without
        // an 8-bit alpha channel are rejected.
        this.setEGLConfigChooser(new ConfigChooser(8, 8, 8, 8, 0, 0));
    }

    public FilterView(Context context) {
        super(context);
        this.init(context);
    }

}
