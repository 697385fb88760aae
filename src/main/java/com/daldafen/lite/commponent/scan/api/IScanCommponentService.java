/*
 * Scan contract: the result comes back later through ScanCallback rather than as a return value.
 */
package com.daldafen.lite.commponent.scan.api;

import android.content.Context;

import com.daldafen.lite.module.core.boot.IService;

/**
 * 扫码服务：from为发起方标识
 */
public interface IScanCommponentService extends IService {
    void scan(Context context, String from, ScanCallback callback);
}
