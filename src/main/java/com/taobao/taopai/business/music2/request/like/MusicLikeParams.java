/*
 * Holds the id to like or unlike and the like type for the like request; the constructor sets
 * both.
 */
package com.taobao.taopai.business.music2.request.like;

import java.io.Serializable;

/**
 * Parameters of the music like request.
 */
public class MusicLikeParams implements Serializable {
    public int likeType;

    public String likeActionId;

    public MusicLikeParams(String likeActionId, int likeType) {
        this.likeActionId = likeActionId;
        this.likeType = likeType;
    }
}
