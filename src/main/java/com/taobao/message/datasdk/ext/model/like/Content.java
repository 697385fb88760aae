package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;
import java.util.List;

/**
 * The content of a like message: who liked, the count, the liked message's picture and its type.
 */
public class Content implements Serializable {
    public List<LikeUser> userList;
    public String likeTotal;
    public String image;
    public String likeContent;
    public String type;
}
