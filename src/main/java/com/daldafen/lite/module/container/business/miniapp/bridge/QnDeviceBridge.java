/*
 * Replaces the device scan API for mini apps by running the scan component on the UI thread. Once
 * a non-empty result arrives, it tries to open the text as a Windmill mini app and otherwise loads
 * it as a URL in H5ContainerActivity. The invoke context succeeds with the scanned text in both
 * cases and fails with an empty message when the result is empty.
 */
package com.daldafen.lite.module.container.business.miniapp.bridge;

import android.content.Intent;
import android.net.Uri;

import com.daldafen.lite.commponent.scan.api.IScanCommponentService;
import com.daldafen.lite.commponent.scan.api.ScanCallback;
import com.daldafen.lite.module.container.business.h5.H5ContainerActivity;
import com.daldafen.lite.module.container.utils.StringUtils;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.windmill.api.basic.device.DeviceBridge;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class QnDeviceBridge extends DeviceBridge {
    private static final String QR = "qr";
    private static final String BAR = "bar";

    private static final String CODE = "code";
    private static final String TYPE = "type";
    private static final String ERROR = "error";
    private static final int ERROR_USER_CANCLE = 11;

    @JSBridgeMethod(uiThread = true)
    public void scan(Map<String, Object> data, final JSInvokeContext context) {

        final IScanCommponentService scanService = ServiceManager.getService(IScanCommponentService.class);
        // Without a scan component the call returns without calling either success or failed.
        if (scanService == null) {
            return;
        }

        // process runs later, when the scan component reports its result; the final context is
        // captured for that callback.
        scanService.scan(context.getContext(), "device_scan", new ScanCallback() {
            @Override
            public void process(String content) {
                if (StringUtils.isNotEmpty(content)) {
                    // When startApp reports false, the text is opened in the web container
                    // instead, with the raw content as its url extra.
                    if (!WML.getInstance().startApp(context.getContext(), Uri.parse(content))) {
                        Intent intent = new Intent(context.getContext(), H5ContainerActivity.class);
                        intent.putExtra("url", content);
                        context.getContext().startActivity(intent);
                    }
                    context.success(content);
                } else {
                    context.failed("");
                }
            }
        });
    }
}
