/*
 * Adapter over the qrcode ShareQRCodeTask with a smaller callback: status is the inner resultType
 * and the bitmap is passed through, while the message and success flag are dropped.
 */
package com.taobao.share.task;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 面板模板的二维码生成: 交给 com.taobao.share.qrcode.ShareQRCodeTask, 回调时带上是否不显示码中 logo
 */
public class ShareQRCodeTask {

    public interface QRCodeGenerateCallBack {
        void generateCallBack(int status, Bitmap bitmap, boolean disableQrcodeLogo);
    }

    private final com.taobao.share.qrcode.ShareQRCodeTask task;

    public ShareQRCodeTask(Context context) {
        task = new com.taobao.share.qrcode.ShareQRCodeTask(context);
    }

    /**
     * @param disableQrcode true 时生成黑白码, 不放 logo
     */
    public void generate(String content, int color, int margin, String logoUrl, final QRCodeGenerateCallBack callBack,
                         final boolean disableQrcode) {
        task.generate(content, color, margin, logoUrl, new com.taobao.share.qrcode.ShareQRCodeTask.QRCodeGenerateCallBack() {
            @Override
            public void generateCallBack(int resultType, Bitmap qrImage, boolean result, String message) {
                // disableQrcode is passed back unchanged. The same flag goes in as plain, so true
                // also skips recolouring and leaves the modules black.
                callBack.generateCallBack(resultType, qrImage, disableQrcode);
            }
        }, disableQrcode);
    }
}
