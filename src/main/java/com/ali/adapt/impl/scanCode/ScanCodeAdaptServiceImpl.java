/*
 * Starts a scan through Scancode and reports each non-null result to the listener as a barcode or
 * QR result; the request argument is not read.
 */
package com.ali.adapt.impl.scanCode;

import android.support.annotation.NonNull;

import com.ali.adapt.api.qrcode.AliScanCodeAdaptService;
import com.ali.adapt.api.qrcode.AliScanCodeRequest;
import com.ali.adapt.api.qrcode.AliScanCodeResultListener;
import com.ali.adapt.api.qrcode.AliScanCodeResultType;
import com.taobao.android.scancode.common.object.ScancodeResult;
import com.taobao.android.scancode.common.util.Scancode;
import com.taobao.tao.Globals;

public class ScanCodeAdaptServiceImpl implements AliScanCodeAdaptService {

    @Override
    public void scan(AliScanCodeRequest request, final AliScanCodeResultListener resultListener) {
        Scancode.scan(Globals.getApplication(), new Scancode.ScanCallback() {
            @Override
            public void process(ScancodeResult result) {
                if (resultListener == null || result == null)
                    return;
                // Success is always reported as true, with the scanned code and a null last
                // argument.
                resultListener.handleScanResult(true, toResultType(result), result.code, null);
            }
        });
    }

    @NonNull
    private static AliScanCodeResultType toResultType(ScancodeResult result) {
        AliScanCodeResultType resultType;
        // PRODUCT maps to BARCODE and QR maps to QR. Any other type throws inside the scan
        // callback, so the listener is not called for it.
        switch (result.type) {
            case PRODUCT:
                resultType = AliScanCodeResultType.BARCODE;
                break;
            case QR:
                resultType = AliScanCodeResultType.QR;
                break;
            default:
                // unsupported scan type
                throw new UnsupportedOperationException("Not yet implemented");
        }
        return resultType;
    }
}
