/*
 * Callback for a music list request: onSuccess delivers the MusicListBean, while failures arrive
 * through IRequestFailListener.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

public interface IMusicListListener extends IRequestFailListener {
    void onSuccess(MusicListBean music);
}
