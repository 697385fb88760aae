package com.taobao.taopai.business.music2.adapter;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

/**
 * Row callbacks of the music list: a tap on the row selects it, the use button picks the track.
 */
public interface OnMusicSelectListener {

    void itemSelected(int position, MusicInfo info);

    void musicSelected(int position, MusicInfo info);
}
