/*
 * Single-method listener, so callers may pass a lambda for the result.
 */
package com.daldafen.lite.commponent.scan.api;

/**
 * 扫码结果：content为码的内容，未扫到时为null
 */
public interface ScanCallback {
    void process(String content);
}
