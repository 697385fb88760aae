/*
 * Receives Alipay share callbacks. onCreate and onNewIntent hand the current intent to
 * ShareCallbackHandler, with this activity as the IAPAPIEventHandler. onResp turns the response
 * code into a toast and finishes the activity.
 */
package com.taobao.taoshehui.apshare;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.ut.share.ShareCallbackHandler;

public class ShareEntryActivity  extends Activity implements IAPAPIEventHandler{
    public void onCreate(android.os.Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        setContentView(layout);
        ShareCallbackHandler.handleAlipayResponse(getIntent(), this);
    }

    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent call below read the new intent instead
        // of the one that first launched the activity.
        setIntent(intent);
        ShareCallbackHandler.handleAlipayResponse(getIntent(), this);
    }

    public void onReq(BaseReq arg0) {
    }

    public void onResp(BaseResp resp) {
        int errCode = resp.a;
        String title = "未知错误";
        // Only -4, -2 and 0 pick a specific toast (failed, cancelled, succeeded); any other code
        // keeps the unknown-error title.
        switch (errCode) {
            case -4:
                title = "分享失败";
                break;
            case -2:
                title = "取消分享";
                break;
            case 0:
                title = "分享成功";
                break;
        }

        ServiceManager.getService(ICoreBaseService.class).showToast(this,title,1);
        finish();
    }
}
