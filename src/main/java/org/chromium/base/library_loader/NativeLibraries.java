package org.chromium.base.library_loader;

/**
 * The engine's native libraries, bare names in load order.
 */
public class NativeLibraries {
    public static final String[] LIBRARIES = {"webviewuc"};

    private NativeLibraries() {
    }
}
