/*
 * Defines the log tag strings for the ripple SDK; TAG prefixes the conversation data source's log
 * lines.
 */
package com.taobao.message.datasdk.ripple;

/**
 * @ClassName:RippleSDKConstant
 * @PackageName:com.taobao.message.datasdk.ripple
 * @Description: ripple常量定义
 */

public class RippleSDKConstant {

    public static final String TAG = "RippleSDK.";
    public static final String TAG_PERFORMANCE = "RippleSDKPerf";

}
