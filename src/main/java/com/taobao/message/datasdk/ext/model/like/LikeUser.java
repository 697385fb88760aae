package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

/**
 * One user who liked a message, as the like message body lists them.
 */
public class LikeUser implements Serializable {
    public String userId;
    public String nickName;
    public String headUrl;
}
