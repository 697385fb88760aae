package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

/**
 * The ext of a like message: the liking user and the liked message (id, sender, type) with the merge tag.
 */
public class Ext implements Serializable {
    public String likeUserId;
    public String likeUserName;
    public String srcMsgId;
    public String srcMsgUserId;
    public String srcMsgUserName;
    public String tag;
    public String mergeDataObject;
    public String tarId;
    public String srcMsgType;
}
