package com.taobao.message.uikit.util;

/**
 * What the messaging UI needs to know of the app it runs in.
 */
public class UIEnv {

    /**
     * The suffix, after the package name, of the app's file provider authority (the one the
     * manifest declares, which also serves the cache folder).
     */
    public static String getFileProviderAuthority() {
        return ".update.fileprovider";
    }
}
