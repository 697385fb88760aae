/*
 * A thin wrapper over System.loadLibrary, used as EngineModule's first load attempt.
 */
package com.taobao.taopai.engine;

public class LibraryLoader {
    public static void loadLibrary(String name) throws UnsatisfiedLinkError {
        System.loadLibrary(name);
    }
}
