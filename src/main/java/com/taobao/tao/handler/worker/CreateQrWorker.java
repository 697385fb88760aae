/*
 * Asks ShareQRCodeTask, built with the application context, to make a QR code for a url and hands
 * the outcome to the caller's callback.
 */
package com.taobao.tao.handler.worker;

import android.text.TextUtils;

import com.daldafen.lite.core.base.business.config.BaseAppContext;

import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.qrcode.ShareQRCodeTask;
import com.taobao.tao.handler.ShareActionDispatcher;
import com.taobao.tao.handler.inter.ShareAtomicWorker;

/**
 * 为当前分享内容生成二维码
 */
public class CreateQrWorker extends ShareAtomicWorker {

    /**
     * This colour and margin are passed to every generate call.
     */
    private static final int QR_COLOR = 0xff333333;
    private static final int QR_MARGIN = 1;

    public CreateQrWorker(ShareActionDispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Encodes url, or the url of the content in TBShareContentContainer when url is empty.
     */
    public void createQr(String url, ShareQRCodeTask.QRCodeGenerateCallBack callBack) {
        // An empty or null url falls back to the content in TBShareContentContainer, not
        // ShareContentManager. When that container has no content, null is passed on.
        if (TextUtils.isEmpty(url)) {
            TBShareContent content = TBShareContentContainer.getInstance().getContent();
            url = content == null ? null : content.url;
        }
        new ShareQRCodeTask(BaseAppContext.getApplication()).generate(url, QR_COLOR, QR_MARGIN, null, callBack, false);
    }
}
