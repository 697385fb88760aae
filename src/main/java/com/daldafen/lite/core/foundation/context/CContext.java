/*
 * Reads and writes boolean flags carried as extras on an Activity's launching Intent. The static
 * queries read them through a Context, and Convenience sets them on an Intent before launch. A
 * missing extra, or a Context that is not an Activity, gives false. isNavigationEnabled inverts
 * its flag, so navigation is on unless that extra is true. An Activity liveness check sits
 * alongside.
 */
package com.daldafen.lite.core.foundation.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CContext {

    /**
     * Any non-Activity Context, such as the Application, gets defaultValue; for an Activity,
     * defaultValue is also returned when the extra is absent.
     */
    private static boolean getActivityBooleanExtra(final Context context, final String key, final boolean defaultValue) {
        boolean result = defaultValue;

        if (context instanceof Activity) {
            final Intent intent = ((Activity) context).getIntent();
            result = intent.getBooleanExtra(key, defaultValue);
        }
        return result;
    }

    // 标记 App 为原生主应用
    private static final String MARK_NATIVE_MAIN_APP = "__native_main_app__";
    // 标记 App 剪切板内容被监听
    private static final String MARK_CLIP_URL_WATCHABLE = "__clip_url_watchable__";
    // 标记某一 Activity 不显示底部 Bar
    private static final String NO_NAVIGATION = "__disable_navigation__";

    /**
     * A non-null Activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(final Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNativeMainApp(final Context context) {
        return getActivityBooleanExtra(context, MARK_NATIVE_MAIN_APP, false);
    }

    public static boolean isNavigationEnabled(final Context context) {
        // Inverted read: for example, an Activity launched without the extra reports true.
        return !getActivityBooleanExtra(context, NO_NAVIGATION, false);
    }

    public static boolean isClipUrlWatchable(final Context context) {
        return getActivityBooleanExtra(context, MARK_CLIP_URL_WATCHABLE, false);
    }

    /**
     * Fluent writer over an Intent the caller supplies; each setter changes that Intent in place
     * and returns this, so calls can be chained before startActivity.
     */
    public static class Convenience {
        private final Intent intent;

        private Convenience(final Intent intent) {
            this.intent = intent;
        }

        public static Convenience of(final Intent intent) {
            return new Convenience(intent);
        }

        /**
         * Shorthand for setNativeMainApp(true); the same pattern holds for markClipUrlWatchable.
         */
        public Convenience markNativeMainApp() {
            setNativeMainApp(true);
            return this;
        }

        public Convenience markClipUrlWatchable() {
            setClipUrlWatchable(true);
            return this;
        }

        public Convenience setNativeMainApp(final boolean nativeMainApp) {
            intent.putExtra(MARK_NATIVE_MAIN_APP, nativeMainApp);
            return this;
        }

        public Convenience setClipUrlWatchable(final boolean clipUrlWatchable) {
            intent.putExtra(MARK_CLIP_URL_WATCHABLE, clipUrlWatchable);
            return this;
        }
    }
}
