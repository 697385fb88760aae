package com.alibaba.mobileim.account.kit.provider;

/**
 * Connection settings of the WangXin channel that the app gives the SDK.
 */
public interface IConnectionConfigProvider {

    /**
     * Whether the connection stays online while the app is in the background.
     */
    boolean isKeepOnlineBackground(String appKey);
}
