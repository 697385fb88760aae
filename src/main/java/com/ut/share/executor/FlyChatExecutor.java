// Stand-in for the share SDK's FlyChat channel: its app id comes from the registration, its SDK entry is made on first use.
package com.ut.share.executor;

import android.content.Context;
import android.text.TextUtils;

import com.rocket.android.opensdk.IRocketAPI;
import com.rocket.android.opensdk.RocketAPIFactory;
import com.ut.share.ShareAuthListener;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

import java.util.Map;

/**
 * 飞聊渠道: APP_ID 由注册写入, SDK 接口在第一次分享或检查可用时创建
 */
public class FlyChatExecutor implements IShareExecutor {

    /**
     * Static, so one registration sets the id for every instance; share and isAppAvailable both
     * fail while it is null or empty.
     */
    public static String APP_ID;

    /**
     * Created lazily by isAppAvailable; share relies on that call having built it before sendLink.
     */
    private IRocketAPI mFlyChat;

    public IRocketAPI getFlyChat() {
        return mFlyChat;
    }

    @Override
    public void register(Map<String, String> keyMap) {
        // Throws if keyMap is null; a missing appId key leaves APP_ID null, which disables
        // sharing.
        APP_ID = keyMap.get("appId");
    }

    @Override
    public void share(Context context, ShareData data, ShareListener listener) {
        ShareResponse response = new ShareResponse();
        response.platform = SharePlatform.Flychat;
        response.data = data;
        // Because of the short-circuit, isAppAvailable runs only with a non-empty id and then
        // creates mFlyChat, so sendLink below has an instance whenever this check passes.
        if (TextUtils.isEmpty(APP_ID) || !isAppAvailable(context)) {
            if (listener != null) {
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.errorMessage = TextUtils.isEmpty(APP_ID) ? "还未注册飞聊appId，无法分享到飞聊" : "未安装飞聊";
                listener.onResponse(response);
            }
            return;
        }
        // The listener only gets ERR_START; no success or failure response follows the sendLink
        // call.
        if (listener != null) {
            response.errorCode = ShareResponse.ErrorCode.ERR_START;
            listener.onResponse(response);
        }
        mFlyChat.sendLink(context, data.getTitle(), data.getText(), data.getLink(), data.getImageUrl());
    }

    @Override
    public boolean isAppAvailable(Context context) {
        if (TextUtils.isEmpty(APP_ID)) {
            return false;
        }
        if (mFlyChat == null) {
            mFlyChat = RocketAPIFactory.createRocketAPI(context.getApplicationContext(), APP_ID);
        }
        return mFlyChat.isAppInstalled();
    }

    @Override
    public void authorize(Context context, ShareAuthListener listener) {

    }

    @Override
    public boolean supportImageShare() {
        // Link share only; images are not offered for this channel.
        return false;
    }
}
