package com.taobao.message.datasdk.ext.model.like;

import java.io.Serializable;

/**
 * The body of a like, as it is sent with the like request (summary, template, content and ext).
 */
public class LikeSendMsgModel implements Serializable {
    public String summary;
    public String templateId;
    public Content content;
    public Ext ext;
}
