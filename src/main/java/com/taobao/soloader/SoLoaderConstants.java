package com.taobao.soloader;

/**
 * Values of the so loader's results.
 */
public class SoLoaderConstants {

    /**
     * Why a library did not load.
     */
    public static class SoLoaderError {

        public String errorMsg;

        public SoLoaderError(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }
}
