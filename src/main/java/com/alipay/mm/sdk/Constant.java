package com.alipay.mm.sdk;

/**
 * Intent extras of a message handed to Alipay.
 */
public class Constant {
    public static final String EXTRA_MESSAGE_SDK_VERSION = "_mmessage_sdkVersion";
    public static final String EXTRA_MESSAGE_APP_PACKAGE_NAME = "_mmessage_appPackage";
    public static final String EXTRA_MESSAGE_CONTENT = "_mmessage_content";
    public static final String EXTRA_MESSAGE_CHECK_SUM = "_mmessage_checksum";
}
