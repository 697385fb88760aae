package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.listener.IRequestFailListener;
import com.taobao.taopai2.material.musicdetail.MusicItemBean;

/**
 * Receives the playable details (url and the rest) of a music.
 */
public interface IMusicUrlListener extends IRequestFailListener {

    void onSuccess(MusicItemBean musicItemBean);
}
