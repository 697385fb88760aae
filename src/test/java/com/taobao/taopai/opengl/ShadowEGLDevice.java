/*
 * Emulates an EGL driver for Robolectric runs by overriding a few EGL14 calls on top of
 * Robolectric's own shadow. Config queries see a single config whose attributes come from a fixed
 * table. Window surfaces get increasing handles from 100 upward, and each new window surface and
 * each buffer swap is passed to ShadowMediaDevice. Subclasses such as the chooser test's shadow
 * reuse the attribute table and change single values.
 */
package com.taobao.taopai.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's EGL driver under Robolectric: one RGBA8888 config that renders ES2/ES3
 * to windows and pbuffers, and an extension string, on top of Robolectric's own EGL14 shadow.
 * Listed in robolectric.properties, so every run that starts the graphics device uses it.
 */
@Implements(EGL14.class)
public class ShadowEGLDevice extends ShadowEGL14 {

    /**
     * Attribute table for the single config. Any attribute not listed here reads as 0, so
     * EGL_SAMPLES and EGL_DEPTH_SIZE, for example, report none.
     */
    private static final Map<Integer, Integer> CONFIG_ATTRIBUTES = new HashMap<>();

    static {
        CONFIG_ATTRIBUTES.put(EGL14.EGL_RED_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_GREEN_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_BLUE_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_ALPHA_SIZE, 8);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_BUFFER_SIZE, 32);
        // Both pbuffer and window surfaces are allowed, so offscreen and on-screen rendering can
        // share this one config.
        CONFIG_ATTRIBUTES.put(EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_RENDERABLE_TYPE, EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_CONFORMANT, EGLExt.EGL_OPENGL_ES3_BIT_KHR | EGL14.EGL_OPENGL_ES2_BIT);
        // EGL_RECORDABLE_ANDROID set to 1 marks the config as usable for surfaces that feed a
        // video encoder.
        CONFIG_ATTRIBUTES.put(EGLExt.EGL_RECORDABLE_ANDROID, 1);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_NATIVE_RENDERABLE, 1);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE);
        CONFIG_ATTRIBUTES.put(EGL14.EGL_CONFIG_ID, 1);
    }

    @Implementation
    protected static String eglQueryString(EGLDisplay display, int name) {
        // Callers look in this extension list for surfaceless contexts, recordable configs and
        // presentation timestamps. Every other queried name returns a fixed non-empty string.
        return EGL14.EGL_EXTENSIONS == name ? "EGL_KHR_surfaceless_context EGL_ANDROID_recordable EGL_ANDROID_presentation_time" : "stand-in";
    }

    @Implementation
    protected static boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configsOffset, int configSize,
                                           int[] numConfig, int numConfigOffset) {
        // A null array or a zero size is a count-only query: nothing is written, but the count is
        // still reported as 1.
        if (configs != null && configSize > 0) {
            configs[configsOffset] = ReflectionHelpers.callConstructor(EGLConfig.class, ClassParameter.from(long.class, 1L));
        }
        numConfig[numConfigOffset] = 1;
        return true;
    }

    @Implementation
    protected static boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value, int offset) {
        Integer known = CONFIG_ATTRIBUTES.get(attribute);
        // Writes 0 for unlisted attributes and reports success whatever config handle is passed.
        value[offset] = known == null ? 0 : known;
        return true;
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs, int offset) {
        // Each window surface gets a fresh handle, starting at 100. ShadowMediaDevice receives
        // that handle with its window here, and again with each swap on that surface.
        EGLSurface surface = ReflectionHelpers.callConstructor(EGLSurface.class, ClassParameter.from(long.class, NEXT_SURFACE.getAndIncrement()));
        com.taobao.taopai.media.ShadowMediaDevice.onWindowCreated(surface, window);
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        com.taobao.taopai.media.ShadowMediaDevice.onSwap(surface);
        return true;
    }

    /**
     * Declared after the methods but initialized when the class loads, before any shadow method
     * can run. getAndIncrement is atomic, so surfaces created from different threads still get
     * distinct handles.
     */
    private static final java.util.concurrent.atomic.AtomicLong NEXT_SURFACE = new java.util.concurrent.atomic.AtomicLong(100);
}
