package org.chromium.base.library_loader;

import java.io.File;

/**
 * Loads the engine's native libraries (NativeLibraries.LIBRARIES) once per process.
 */
public class LibraryLoader {
    /** Error code: a native library failed to load. */
    public static final int LOAD_FAILED = 2;

    private static final LibraryLoader sInstance = new LibraryLoader();
    private final Object mLock = new Object();
    private boolean mLoaded;
    private int mLibraryProcessType;

    public static LibraryLoader getInstance() {
        return sInstance;
    }

    /** Loads the libraries from the given folder, or from the system path when it is null or empty. */
    public void loadNow(String libraryDir) throws ProcessInitException {
        synchronized (mLock) {
            if (mLoaded) return;
            try {
                for (String library : NativeLibraries.LIBRARIES) {
                    if (libraryDir == null || libraryDir.isEmpty()) {
                        System.loadLibrary(library);
                    } else {
                        System.load(new File(libraryDir, "lib" + library + ".so").getAbsolutePath());
                    }
                }
            } catch (UnsatisfiedLinkError e) {
                throw new ProcessInitException(LOAD_FAILED, e);
            }
            mLoaded = true;
        }
    }

    /** Loads the libraries if needed and records the process type they serve. */
    public void ensureInitialized(int processType) throws ProcessInitException {
        synchronized (mLock) {
            loadNow(null);
            mLibraryProcessType = processType;
        }
    }
}
