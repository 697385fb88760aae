/*
 * Holds a text message's words, its urls as one string, the list of user ids it mentions and an
 * optional quote of another message. The list and quote are stored as given and stay null unless
 * set.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;
import java.util.List;

/**
 * Description : 文本，可带链接、@ 的用户和引用
 */
public class TextMsgBody extends BaseMsgBody {

    private String text;
    private String urls;
    /**
     * Holds the caller's list itself, so later changes to that list show here.
     */
    private List<String> atUserIds;
    private Quote qt;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<String> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public Quote getQt() {
        return qt;
    }

    public void setQt(Quote qt) {
        this.qt = qt;
    }

}
