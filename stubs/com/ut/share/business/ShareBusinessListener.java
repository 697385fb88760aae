// Stand-in for the share SDK's panel callback: a channel chosen, the share finished.
package com.ut.share.business;

import java.util.Map;

/**
 * 分享面板的回调: onShare 在选中渠道时, onFinished 在分享结束时
 */
public interface ShareBusinessListener {

    void onShare(ShareContent shareContent, ShareTargetType shareTargetType);

    void onFinished(Map<String, String> result);
}
