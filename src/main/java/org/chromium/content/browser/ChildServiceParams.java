/*
 * Holds process-wide child service settings in static fields that initialize fills once; until
 * then the getters return fallbacks instead of the stored values. initialize must run before the
 * accessors for its values to take effect, and the library process type reaches child services
 * inside a Bundle under a fixed key.
 */
package org.chromium.content.browser;

import android.os.Bundle;

import org.chromium.base.ContextUtils;

public class ChildServiceParams {
    private static boolean initialized = false;
    private static boolean ready;
    private static String packageName;
    private static boolean sharedProcess;
    private static int libraryProcessType;
    private static boolean sandboxEnabled;

    private ChildServiceParams() {}

    public static void initialize(String packageName) {
        // This is an assertion only; with assertions off, a second call overwrites every field.
        assert !initialized;
        ChildServiceParams.packageName = packageName;
        ChildServiceParams.sharedProcess = false;
        ChildServiceParams.libraryProcessType = 4;
        ChildServiceParams.sandboxEnabled = true;
        ChildServiceParams.ready = true;
        initialized = true;
    }

    public static boolean isSharedProcess() {
        return initialized ? sharedProcess : false;
    }

    public static boolean isSandboxEnabled() {
        return initialized ? sandboxEnabled : false;
    }

    public static int getLibraryProcessType(Bundle args) {
        // A Bundle without the key yields 2, which differs from the 4 that putLibraryProcessType
        // stores after initialize.
        return args.getInt(
                "org.chromium.content.common.child_service_params.library_process_type", 2);
    }

    public static void putLibraryProcessType(Bundle args) {
        // Before initialize nothing is written, so a later read of this Bundle gets the default 2.
        if (initialized)
            args.putInt(
                    "org.chromium.content.common.child_service_params.library_process_type",
                    libraryProcessType);
    }

    public static String getPackageName() {
        // Before initialize the name comes from the application context rather than the stored
        // field.
        return initialized ? packageName : ContextUtils.getApplicationContext().getPackageName();
    }
}
