package com.daldafen.lite.commponent.scan.service;

import android.content.Context;

import com.daldafen.lite.commponent.scan.api.IScanCommponentService;
import com.daldafen.lite.commponent.scan.api.ScanCallback;

/**
 * 本构建没有扫码页（相机）：扫码立即以未扫到结束
 */
public class ScanCommponentServiceImpl implements IScanCommponentService {
    @Override
    public void scan(Context context, String from, ScanCallback callback) {
        if (callback != null) {
            callback.process(null);
        }
    }
}
