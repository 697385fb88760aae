/*
 * Callback for the like request: onSuccess carries no payload, and failures use
 * IRequestFailListener.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 点赞的回调接口
 */
public interface IMusicLoveListener extends IRequestFailListener {
    void onSuccess();
}
