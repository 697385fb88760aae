/*
 * Package-private callback for a tap on a song-list item, passing its position and category bean.
 */
package com.taobao.taopai.business.music.tab.songlist;

import com.taobao.taopai.material.bean.MusicCategoryBean;

interface ISongListItemClickListener {
    void onItemClick(int position, MusicCategoryBean category);
}
