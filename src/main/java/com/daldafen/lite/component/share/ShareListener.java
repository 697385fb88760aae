package com.daldafen.lite.component.share;

import java.util.Map;

/**
 * 分享回调
 */
public interface ShareListener {

    /**
     * 分享按钮已经点击
     */
    void onShare();

    /**
     * 分享完成回调
     */
    void onFinished(Map<String, String> finishedInfo);
}
