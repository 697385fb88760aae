/*
 * Statistics string values that name where a category was opened from and where music data came
 * from.
 */
package com.taobao.taopai.business.music.stat;

/**
 * 描述：统计用的Const
 */

public interface MusicStatConst {
    String CATEGORY_FROM_DEFAULT = "category";
    String CATEGORY_FROM_SONG_LIST = "songlist";

    String DATA_FROM_FEED = "feeds";
    String DATA_FROM_OPERATE = "operate";
    String DATA_FROM_RECOMMEND = "recommend";
}
