/*
 * Holds a fixed version name and numeric version code as constants.
 */
package com.taobao.message.biz;

public class WxVersionInfo {
    public static final String VERSION_NAME = "4.5.7";
    public static final long VERSION_CODE = 4570;
}
