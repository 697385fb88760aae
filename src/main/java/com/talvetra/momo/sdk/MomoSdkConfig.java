package com.talvetra.momo.sdk;

/**
 * Momo SDK 配置
 */
public final class MomoSdkConfig {

    /** Package of the Momo app that takes the share intent. */
    public static final String MOMO_PACKAGE_NAME = "com.talvetra.momo";

    private MomoSdkConfig() {
    }
}
