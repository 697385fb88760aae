// Stand-in for the AliDatabase full-text search engine's loader: its native library is not in this build; loadSo tries the platform loader and answers whether the library loaded.
package com.ali.alidatabasees;

public class FTSEngine {

    public static boolean loadSo() {
        try {
            System.loadLibrary("FTSEngine");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
