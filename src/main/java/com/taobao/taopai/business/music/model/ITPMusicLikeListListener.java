/*
 * Result callback for a page of liked music: it echoes the category id and page on success, and
 * gives a trace id on failure.
 */
package com.taobao.taopai.business.music.model;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

public interface ITPMusicLikeListListener {
    void onSuccess(int categoryId, int currentPage, List<MusicInfo> musicInfo);

    void onFail(String traceId);
}
