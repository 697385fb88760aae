package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

/**
 * 评论消息体：评论文字
 */
public class CommentMsgBody extends BaseMsgBody {

    public CommentMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getText() {
        return ValueUtil.getString(originData, "text");
    }
}
