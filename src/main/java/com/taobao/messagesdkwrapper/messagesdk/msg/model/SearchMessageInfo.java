package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * What the search index keeps of a message: the searchable text and its kind ("Goods", "Link" or "").
 */
@Keep
public class SearchMessageInfo implements Serializable {

    private String content;
    private String type;

    public SearchMessageInfo(String content, String type) {
        this.content = content;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SearchMessageInfo{" +
                "content='" + content + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
