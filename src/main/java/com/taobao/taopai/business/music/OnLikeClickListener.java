/*
 * Callback for a like tap on a music item, with its list position.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnLikeClickListener {
    void onLikeClick(int position, MusicInfo item);
}
