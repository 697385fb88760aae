package com.alibaba.mobile.canvas.plugin;

/**
 * Do not use android.util.Log in canvas, or use CanvasLogPlugin to support all app level.
 */

public interface CanvasLogPlugin extends BasePlugin {

    /**
     * Logging sink used by canvas code instead of android.util.Log, so an app can route all levels
     * into its own logger.
     */
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, Throwable throwable);

    void w(String tag, String format);

    void e(String tag, String format);

    void e(String tag, Throwable throwable);
}
