package com.taobao.message.datasdk.kit.provider.ripple.openpoint;

/**
 * Business open point for received messages, configured per account and data source type.
 */
public interface MessageReceiveOpenPointProvider {
}
