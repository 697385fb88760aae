package com.taobao.taopai.business.music2.request.like;

import java.io.Serializable;

/**
 * The answer to a like or unlike of a music: whether it took effect.
 */
public class MusicLikeModel implements Serializable {

    public boolean result;
}
