/*
 * Callbacks from TPShareHandler.share: onFailed for empty text; otherwise onDidCopyed, then
 * onShareFinish(true).
 */
package com.taobao.share.taopassword.genpassword.listener;

/**
 * 口令分享动作的回调: 已复制, 失败, 分享结束
 */
public interface TPShareActionListener {

    void onDidCopyed(String text);

    void onFailed(String msg);

    void onShareFinish(boolean succeeded);
}
