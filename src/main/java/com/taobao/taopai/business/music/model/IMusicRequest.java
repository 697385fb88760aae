/*
 * Data source for the music screens. It fetches the categories, the liked list by page, and a
 * category's music list by page and page size. It also resolves a track's play URL and likes or
 * unlikes a track. Each call reports its outcome through the listener passed to it.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;

/**
 * 描述：请求相关
 */

public interface IMusicRequest {
    void requestCategoryData(ITPMusicCategoryListListener itpMusicCategoryListListener);

    void requestLikeList(int page, ITPMusicLikeListListener iTPMusicLikeListListener);

    void requestNormalMusicList(int categoryId, int currentPage, int pageSize, ITPMusicListListener iTPMusicListListener);

    void loadMusicUrl(MusicInfo item, IMusicUrlListener listener);

    void likeMusic(MusicInfo item, MtopRequestListener<MusicLikeModel> listener);

    void unLikeMusic(MusicInfo item, MtopRequestListener<MusicLikeModel> listener);

    /**
     * Reports whether a list request is still in flight.
     */
    boolean isListRequesting();

    void onDestroy();
}
