/*
 * Called with the row position and music whose like was tapped.
 */
package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnLikeClickListener {

    void onLikeClick(int position, MusicInfo info);
}
