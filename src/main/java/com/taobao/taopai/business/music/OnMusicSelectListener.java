/*
 * Callbacks that take a list position and a music item, kept apart for selecting a track and for a
 * plain item click.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.music2.request.list.MusicInfo;

public interface OnMusicSelectListener {
    void musicSelected(int position, MusicInfo item);

    void itemClicked(int position, MusicInfo item);
}
