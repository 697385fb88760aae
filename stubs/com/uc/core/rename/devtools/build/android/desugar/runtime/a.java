// Stand-in for the shrunk name of the engine's renamed desugar runtime: b prints a stack trace.
package com.uc.core.rename.devtools.build.android.desugar.runtime;

public final class a {
    private a() {
    }

    public static void b(Throwable throwable) {
        throwable.printStackTrace();
    }
}
