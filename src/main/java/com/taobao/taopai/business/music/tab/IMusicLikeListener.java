/*
 * Reports a music id and its new liked state after a like change.
 */
package com.taobao.taopai.business.music.tab;

/**
 * 描述：音乐收藏操作完成时的回调接口
 */

public interface IMusicLikeListener {
    void onMusicLikeChanged(String musicId, boolean isLike);
}
