/*
 * Holds API-level checks, debug switches and build settings, all computed once when the class is
 * initialized. The version booleans compare Build.VERSION.SDK_INT against platform version codes.
 * Most debug fields read a named system property through SystemProperties.getBoolean or getInt
 * with a default, so a property change takes effect only in a process that loads the class
 * afterwards. The embed-surface flags form a chain: the VirtualDisplay choice depends on the API
 * level, support depends on that choice, and disabling depends on support plus a property.
 */
package org.chromium.base;

import android.os.Build;

import org.chromium.base.helper.SystemProperties;

/**
 * Compile-time and runtime flags related to UCBase.
 */
public final class UCBuild {
    /**
     * Fixed at class load; on an API 22 device ANDROID_L_OR_ABOVE is true and ANDROID_M_OR_ABOVE
     * is false.
     */
    public static final boolean ANDROID_L_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean ANDROID_JELLY_BEAN_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean ANDROID_4_2_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean ANDROID_M_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean ANDROID_N_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    public static final boolean ANDROID_Q_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Plain int API levels matching the platform codes, e.g. LOLLIPOP is 21 as
     * Build.VERSION_CODES.LOLLIPOP is; being literal constants they are inlined into callers.
     */
    public static final int JELLY_BEAN = 16;
    public static final int LOLLIPOP = 21;
    public static final int M = 23;
    public static final int N = 24;
    public static final int ANDROID_4_2 = 17;

    /* ====================== Debug Begin ====================== */
    public static final boolean IS_DEBUGGABLE = false;
    /**
     * Compile-time constant that always equals IS_DEBUGGABLE, so it is false here.
     */
    public static final boolean IS_DEVTOOLS_ENABLE = IS_DEBUGGABLE;

    // 在WebView层面硬件加速是否打开
    public static boolean IS_HW_ACCELERATED = true;

    /**
     * Non-final, unlike the property-derived fields, so other code may set it after class load.
     */
    public static boolean IS_TEST_SHELL = false;

    public static boolean IS_GPU_PROCESS_MODE = false;

    /**
     * Property key read by ENABLE_GPU_TEXTURE_VIEW further down.
     */
    public static final String DEBUG_GPU_TEXTURE_VIEW = "debug.uc.gpu_textureview";

    /**
     * Mutable like the other non-final flags here; starts false.
     */
    public static boolean DISABLE_CRITICAL_MEMORY_PRESSURE = false;

    /**
     * Property keys; the ones read in this class feed the matching ENABLE_ or FORCE_ fields below.
     */
    public static final String DEBUG_SW_RENDERING = "debug.uc.use_sw_rendering";
    public static final String DEBUG_RENDERER_WAIT_FOR_DEBUGGER  = "debug.uc.renderer_wait";
    public static final String DEBUG_RENDERER_DEBUG_LOG  = "debug.uc.renderer_debug_log";
    public static final String DEBUG_RENDER_SERVICE_SPEEDUP  = "debug.uc.service_speedup";
    public static final String DEBUG_USE_EXTERNAL_SO = "debug.uc.use_external_so";
    public static final String DEBUG_ENABLE_COOKIE_LOG = "debug.uc.enable_cookie_log";
    public static final String DEBUG_DISABLE_EMBED_SURFACE = "debug.uc.disable_embed_surface";

    public static final String DEBUG_EMBED_VIEW_LOG = "debug.uc.embed_view_log";
    public static final String DEBUG_EMBED_VIEW_MODE = "debug.uc.embed_view_mode";

    public static final String DEBUG_FORCE_GPU_RASTERIZATION = "debug.uc.force_gpu_raster";
    public static final String DEBUG_DISABLE_GPU_RASTERIZATION = "debug.uc.disable_gpu_raster";

    public static final String DEBUG_FORCE_GPU_PROCESS = "debug.uc.gpu_process";
    public static final String DEBUG_FORCE_GPU_PROCESS_MODE = "debug.uc.gpu_process_mode";

    public static final String DEBUG_WEBVIEW_MULTI_PROCESS_MODE = "debug.uc.sandbox_renderer2";

    public static final String DEBUG_FPS = "debug.uc.fps";
    public static final String DEBUG_FPS_CANVAS = "debug.uc.fps_canvas";
    public static final String DEBUG_FPS_EX = "debug.uc.fpsex";

    public static final String DEBUG_WEBVIEW_VISIBILITY_AFFECT_CC = "debug.uc.webview_v_affect_cc";
    /**
     * Defaults to true, so the behavior stays on unless the property is set to false.
     */
    public static final boolean ENABLE_WEBVIEW_VISIBILITY_AFFECT_CC = SystemProperties.getBoolean(DEBUG_WEBVIEW_VISIBILITY_AFFECT_CC, true);

    public static final String DEBUG_FORCE_USE_32BITS_BITMAP_TO_CAPTURE = "debug.uc.force_32bits_bitmap";
    /**
     * Non-final, so its property-derived start value can be overwritten later.
     */
    public static boolean FORCE_USE_32BITS_BITMAP_TO_CAPTURE =
            SystemProperties.getBoolean(DEBUG_FORCE_USE_32BITS_BITMAP_TO_CAPTURE, false);

    // M 以下使用 VirtualDisplay 方案
    public static final boolean ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    // 仅在 Android 5.1.1 (API 22) 上, EmbedView 隐藏时释放 VirtualDisplay
    public static final boolean RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE =
            Build.VERSION.SDK_INT == 22 && Build.VERSION.RELEASE.contentEquals("5.1.1");

    // VirtualDisplay 方案要求 >= LOLLIPOP, 否则要求 >= JELLY_BEAN
    public static final boolean IS_EMBED_SURFACE_SUPPORT =  ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY ?
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP :
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Static initializers run in textual order and the support flag must already be set. Traces:
     * API 19 gives VirtualDisplay true and support 19 >= 21 false, so this is true regardless of
     * the property; API 21 gives support true, so only the property decides; API 24 skips
     * VirtualDisplay and support is 24 >= 16, true.
     */
    public static final boolean DISABLE_EMBED_SURFACE =
            !IS_EMBED_SURFACE_SUPPORT
                    || SystemProperties.getBoolean(DEBUG_DISABLE_EMBED_SURFACE, false);

    /**
     * Falls back to -1 when the property is unset.
     */
    public static final int WEBVIEW_MULTI_PROCESS_MODE =
            SystemProperties.getInt(DEBUG_WEBVIEW_MULTI_PROCESS_MODE, -1);

    public static final boolean ENABLE_RENDERER_WAIT_FOR_DEBUGGER =
            SystemProperties.getBoolean(DEBUG_RENDERER_WAIT_FOR_DEBUGGER, false);

    public static final boolean ENABLE_RENDERER_DEBUG_LOG =
            SystemProperties.getBoolean(DEBUG_RENDERER_DEBUG_LOG, false);

    /**
     * Default true, unlike the neighbouring debug switches that default to false.
     */
    public static final boolean ENABLE_RENDER_SERVICE_SPEEDUP =
            SystemProperties.getBoolean(DEBUG_RENDER_SERVICE_SPEEDUP, true);

    public static final boolean ENABLE_EMBED_VIEW_LOG =
            SystemProperties.getBoolean(DEBUG_EMBED_VIEW_LOG, false);

    /**
     * Falls back to 0 when the property is unset.
     */
    public static final int FORCE_EMBED_VIEW_MODE =
            SystemProperties.getInt(DEBUG_EMBED_VIEW_MODE, 0);

    public static final boolean FORCE_GPU_PROCESS =
            SystemProperties.getBoolean(DEBUG_FORCE_GPU_PROCESS, false);

    public static final boolean ENABLE_GPU_TEXTURE_VIEW =
            SystemProperties.getBoolean(DEBUG_GPU_TEXTURE_VIEW, true);

    /**
     * Falls back to -1, the same default as WEBVIEW_MULTI_PROCESS_MODE.
     */
    public static final int FORCE_GPU_PROCESS_MODE =
            SystemProperties.getInt(DEBUG_FORCE_GPU_PROCESS_MODE, -1);

    /**
     * Uses the literal key also held in DEBUG_FORCE_GPU_RASTERIZATION, so renaming one key means
     * changing both places.
     */
    public static final boolean FORCE_GPU_RASTERIZATION =
            SystemProperties.getBoolean("debug.uc.force_gpu_raster", false);
    /**
     * Same literal-key pairing, with DEBUG_DISABLE_GPU_RASTERIZATION.
     */
    public static final boolean DISABLE_GPU_RASTERIZATION =
            SystemProperties.getBoolean("debug.uc.disable_gpu_raster", false);

    /**
     * Non-final and property-initialized, so code can switch cookie logging after load.
     */
    public static boolean ENABLE_COOKIE_LOG =
            SystemProperties.getBoolean(DEBUG_ENABLE_COOKIE_LOG, false);
    /* ====================== Debug End ====================== */

    /* ================= Build Config Begin ================== */
    public static final String[] MANDATORY_PAKS = {
            "icudtl.dat", "webviewuc.pak", "en-US_uc.pak","zh-CN_uc.pak",
    };

    // gpu 线程和 ui 线程复用。
    public static final boolean GPU_THREAD_IS_UI_THREAD =
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
    // gpu 线程和 RenderThread 共享同一个 thread
    public static final boolean GPU_THREAD_IS_RENDER_THREAD =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /* ================= Build Config End ================== */
}
