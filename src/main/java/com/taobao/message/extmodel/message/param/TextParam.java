/*
 * Carries a text message's content for sending: the text, its urls, the mentioned user ids and a
 * quote. The one-argument constructor sets only the text and leaves the other three null.
 */
package com.taobao.message.extmodel.message.param;

import com.taobao.message.extmodel.message.msgbody.Quote;
import java.util.List;

/**
 * 文本消息的参数
 */
public class TextParam {

    private String text;
    private String urls;
    private List<String> atUserIds;
    /**
     * Named quote here but qt on TextMsgBody, so copying between the two must map these names by
     * hand.
     */
    private Quote quote;

    public TextParam() {
    }

    public TextParam(String text) {
        this.text = text;
    }

    /**
     * Stores the list itself, so later changes to the caller's list show here too.
     */
    public TextParam(String text, String urls, List<String> atUserIds, Quote quote) {
        this.text = text;
        this.urls = urls;
        this.atUserIds = atUserIds;
        this.quote = quote;
    }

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

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

}
