// Stand-in for the engine's renamed desugar runtime (Throwable helpers for old Android versions): prints through the platform.
package com.uc.core.rename.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    /** Short name of printStackTrace in the shrunk build. */
    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }
}
