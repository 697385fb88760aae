/*
 * Exposes a WindVane bridge action that turns JSON parameters into a QR code image and answers the
 * web page with it. execute parses the params with fastjson, builds a callback, and passes both to
 * a ShareQRCodeFactory created from the webview's context. The callback then answers the bridge
 * call with either a success result carrying the Base64 image or an error.
 */
package com.daldafen.lite.commponent.share.windvane;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.commponent.share.qrcode.ShareQRCodeFactory;

public class WVQRCodeModule extends WVApiPlugin {

    static final String TAG = "WVQRCodeModule";

    @Override
    public boolean execute(String action, String params, final WVCallBackContext context) {

        if ("generateVisualQRCode".equals(action)) {
            JSONObject jsonObject = JSON.parseObject(params);
            ShareQRCodeFactory.QRCodeCallBack qrCodeCallBack = new ShareQRCodeFactory.QRCodeCallBack() {
                @Override
                public void onQRCodeGenerated(int code, String qrCodeBitmapBase64, Throwable errMsg) {

                    // Only result code 16 counts as success; any other code goes to the error
                    // branch, which sends "failed" when no Throwable is given.
                    if (code == 16) {

                        WVResult rs = new WVResult("HY_SUCCESS");
                        rs.addData("qrCodeBitmapBase64", qrCodeBitmapBase64);
                        context.success(rs);

                    } else {
                        context.error(errMsg == null ? "failed" : errMsg.toString());
                    }
                }

            };
            ShareQRCodeFactory shareQRCodeFactory = new ShareQRCodeFactory(context.getWebview().getContext());
            shareQRCodeFactory.generateQRCode(jsonObject, qrCodeCallBack);

            // The bridge answer is sent through the callback, not through this return value, which
            // only marks the action as handled.
            return true;

        }
        return false;
    }
}
