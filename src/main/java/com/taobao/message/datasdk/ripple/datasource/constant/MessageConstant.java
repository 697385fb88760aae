/*
 * Holds the local-data key generateFromLocal for message entries.
 */
package com.taobao.message.datasdk.ripple.datasource.constant;

/**
 * @ClassName:MessageConstant
 * @PackageName:com.taobao.message.datasdk.ripple.datasource.constant
 */

public class MessageConstant {

    public static class LocalData {
        public static final String GENERATE_FROM_LOCAL_KEY = "generateFromLocal";
    }
}
