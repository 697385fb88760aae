/*
 * Adapts the library scanner to the app's ScanCallback: it opens the scanner with the given
 * Context and turns each ScancodeResult into a plain string or null.
 */
package com.daldafen.lite.commponent.scan.service;

import android.content.Context;

import com.daldafen.lite.commponent.scan.api.IScanCommponentService;
import com.daldafen.lite.commponent.scan.api.ScanCallback;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.object.ScancodeType;
import com.taobao.android.scancode.common.util.Scancode;

/**
 * 扫码服务：打开扫码页，扫到的码交给回调；未扫到（页面关闭）时交给null
 */
public class ScanCommponentServiceImpl implements IScanCommponentService {
    @Override
    public void scan(Context context, String from, final ScanCallback callback) {
        Scancode.scan(context, new Scancode.ScanCallback() {
            @Override
            public void process(ScancodeResult result) {
                if (callback != null) {
                    // A null result and a result typed ERROR both become null, so callers check
                    // for a single failure value; otherwise the raw code text is passed. With a
                    // null callback the result is dropped.
                    callback.process(result == null || result.type == ScancodeType.ERROR ? null : result.code);
                }
            }
        });
    }
}
