package org.chromium.base;

public class ServiceLibLoader {

    // This is the base library name, if the library name need change,
    // modify here as well
    private static final String BASE_LIBRARY_NAME = "servicelibloader";

    private static boolean sLibraryLoaded = false;

    private static void initializeIfNeeded() {
        if (!sLibraryLoaded) {
            // The base native library must load before any native method here; a failure throws
            // from loadLibrary and the flag stays false, so the next call retries. The flag is not
            // synchronized.
            System.loadLibrary(BASE_LIBRARY_NAME);
            sLibraryLoaded = true;
        }
    }

    // Loads a library through an already opened file descriptor
    public static void loadLibraryByFd(String library, int fd) {
        initializeIfNeeded();
        // A false native result is turned into a RuntimeException naming the library.
        if (!nativeLoadLibraryByFd(library, fd)) {
            throw new RuntimeException("load library [" + library + "] failed!");
        }
    }

    public static void setLibraryNamesAndFds(String[] libs, int[] fds) {
        // Only ensures the base library is loaded; the arguments are not used.
        initializeIfNeeded();
    }

    private static native boolean nativeLoadLibraryByPath(String library);
    private static native boolean nativeLoadLibraryByFd(String library, int fd);

    private static native int nativeGetLibraryLoadTime(int type);
}
