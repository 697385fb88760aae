/*
 * Receives the liked-music list as a MusicListBean on success; failures come through the inherited
 * IRequestFailListener callbacks.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 获取喜爱的音乐列表的回调接口
 */
public interface IMusicLoveListListener extends IRequestFailListener {
    void onSuccess(MusicListBean musicList);
}
