package org.chromium.base.helper;

import java.lang.reflect.Method;

/**
 * Finds the platform's web view draw functor call (android.graphics.RecordingCanvas,
 * Android Q and later) that hardware drawing of the web view goes through.
 */
public class CanvasHelper {
    private static Method sDrawWebViewFunctor;

    private CanvasHelper() {
    }

    /** True when the functor call was found. */
    public static boolean initDrawWebViewFunctor() {
        if (sDrawWebViewFunctor != null) return true;
        try {
            sDrawWebViewFunctor = Class.forName("android.graphics.RecordingCanvas")
                    .getMethod("drawWebViewFunctor", int.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
