/*
 * Reads and writes the fields of a comment message in its original data map, one key per field;
 * only the text has a getter, and the other fields are only written.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody;

import com.taobao.message.kit.util.ValueUtil;

import java.util.List;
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

    public void setHead(String value) {
        originData.put("head", value);
    }

    public void setNick(String value) {
        originData.put("nick", value);
    }

    public void setType(String value) {
        originData.put("type", value);
    }

    public void setImage(String value) {
        originData.put("image", value);
    }

    public void setContent(String value) {
        originData.put("content", value);
    }

    public void setText(String value) {
        originData.put("text", value);
    }

    /**
     * The list object itself is stored, so later changes to it show in the body.
     */
    public void setAtUserIds(List<String> value) {
        originData.put("atUserIds", value);
    }
}
