/*
 * Callback for cancelling a like; onSuccess has no payload, and failures use IRequestFailListener.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 取消点赞的回调接口
 */
public interface IMusicUnLoveListener extends IRequestFailListener {
    void onSuccess();
}
