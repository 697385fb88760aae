/*
 * Holds one item's like count from the like-count response; the boxed count stays null unless it
 * is set.
 */
package com.taobao.message.group.chatgoods;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class LikeItem implements IMTOPDataObject {

    private Integer likeCount;

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }
}
