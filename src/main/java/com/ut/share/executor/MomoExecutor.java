// Stand-in for the share SDK's Momo channel: its app id comes from the registration, its controller is made on first use.
package com.ut.share.executor;

import android.content.Context;
import android.text.TextUtils;

import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.sdk.ShareMomoController;
import com.ut.share.view.ShareListener;

import java.util.Map;

/**
 * 陌陌渠道: APP_ID 由注册写入, 控制器在第一次分享或检查可用时创建
 */
public class MomoExecutor implements IShareExecutor {

    /**
     * Static and shared by all instances; the controller is built with the value at first use, so
     * a later register does not change an existing controller's id.
     */
    public static String APP_ID;

    private ShareMomoController mMomo;

    public ShareMomoController getMomo() {
        return mMomo;
    }

    @Override
    public void register(Map<String, String> keyMap) {
        APP_ID = keyMap.get("appId");
    }

    @Override
    public void share(Context context, ShareData data, ShareListener listener) {
        // Without an id the listener gets ERR_FAIL with a message, and no controller is created.
        if (TextUtils.isEmpty(APP_ID)) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = SharePlatform.Momo;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = data;
                response.errorMessage = "还未注册陌陌appId，无法分享到陌陌";
                listener.onResponse(response);
            }
            return;
        }
        // Either share or isAppAvailable creates the controller, with the context of whichever
        // runs first.
        if (mMomo == null) {
            mMomo = new ShareMomoController(context, APP_ID);
        }
        // Unlike FlyChat, the installed check is left to the controller, which reports ERR_FAIL
        // when no Momo activity resolves.
        mMomo.share(context, data, listener);
    }

    @Override
    public boolean isAppAvailable(Context context) {
        if (TextUtils.isEmpty(APP_ID)) {
            return false;
        }
        if (mMomo == null) {
            mMomo = new ShareMomoController(context, APP_ID);
        }
        // Checks for a launch intent of the Momo package rather than for the share activity.
        return mMomo.isMomoAvailable(context);
    }

    @Override
    public void authorize(Context context, ShareAuthListener listener) {

    }

    @Override
    public boolean supportImageShare() {
        return true;
    }
}
