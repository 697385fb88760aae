// Stand-in for the share SDK's channel executor contract.
package com.ut.share.executor;

import android.content.Context;

import com.ut.share.ShareAuthListener;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

import java.util.Map;

/**
 * 一个分享渠道的执行者
 */
public interface IShareExecutor {

    /**
     * Receives the channel's keys, e.g. an appId, before sharing; the shown channels fail to share
     * until it runs.
     */
    void register(Map<String, String> keyMap);

    /**
     * Reports progress and outcome through listener as ShareResponse error codes.
     */
    void share(Context context, ShareData data, ShareListener listener);

    boolean isAppAvailable(Context context);

    void authorize(Context context, ShareAuthListener listener);

    boolean supportImageShare();
}
