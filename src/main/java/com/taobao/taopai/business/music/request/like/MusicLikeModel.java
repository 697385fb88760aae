/*
 * Serializable response of the like and unlike requests, holding a single result flag.
 */
package com.taobao.taopai.business.music.request.like;

import java.io.Serializable;

public class MusicLikeModel implements Serializable {
    public boolean result;

}
