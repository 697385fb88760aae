/*
 * Serializable response holding a track's audio URL and its lyric text.
 */
package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

/**
 * 描述：获取音频url实体类
 */

public class MusicUrlModel implements Serializable {
    public String url;

    public String lyric;


}
