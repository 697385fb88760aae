/*
 * Holds a like flag, a like count and a comment count for one target id, read and written through
 * plain getters and setters.
 */
package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

/**
 * Describe:赞和评论泛型类
 */
public class LikeAndComm<T> implements Serializable {
    /**
     * volatile makes each single read or write visible across threads. A read followed by a set,
     * such as adding one to a count, is still not atomic.
     */
    volatile boolean likeStatus;
    volatile int likeTotal;
    volatile int commentTotal;
    private String targetId;

    public int getCommentTotal() {
        return commentTotal;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
