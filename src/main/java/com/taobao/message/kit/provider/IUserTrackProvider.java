package com.taobao.message.kit.provider;

/**
 * Marks the class that records the message pages' user tracking (page names and spm).
 */
public interface IUserTrackProvider {
}
