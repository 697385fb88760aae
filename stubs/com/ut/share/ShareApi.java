// Stand-in for the share SDK's entry: finds the channel's executor and hands it the share.
package com.ut.share;

import android.content.Context;

import com.taobao.share.network.ShortenUrlAdapter;
import com.ut.share.data.ShareData;
import com.ut.share.executor.ExecutorFactory;
import com.ut.share.executor.IShareExecutor;
import com.ut.share.view.ShareListener;

/**
 * 分享入口: 找到渠道的执行者并交给它分享
 */
public class ShareApi {

    private static final ShareApi INSTANCE = new ShareApi();

    private ShortenUrlAdapter shortenAdapter;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    public void registerShortenAdapter(ShortenUrlAdapter adapter) {
        this.shortenAdapter = adapter;
    }

    /**
     * True only when the platform is registered and its app can take the share.
     */
    public boolean canShare(Context context, SharePlatform platform) {
        IShareExecutor executor = ExecutorFactory.getInstance().findExecutor(platform);
        return executor != null && executor.isAppAvailable(context);
    }

    /**
     * An unregistered platform reports ERR_FAIL to the listener.
     */
    public void share(Context context, SharePlatform platform, ShareData data, boolean needShortenUrl,
                      ShareListener listener) {
        IShareExecutor executor = ExecutorFactory.getInstance().findExecutor(platform);
        if (executor == null) {
            if (listener != null) {
                ShareResponse response = new ShareResponse();
                response.platform = platform;
                response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
                response.data = data;
                response.errorMessage = "分享渠道未注册";
                listener.onResponse(response);
            }
            return;
        }
        executor.share(context, data, listener);
    }
}
