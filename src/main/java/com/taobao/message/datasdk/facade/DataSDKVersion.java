/*
 * Holds one integer constant, VERSION, currently set to 2.
 */
package com.taobao.message.datasdk.facade;

public interface DataSDKVersion {
    public static final int VERSION = 2;
}
