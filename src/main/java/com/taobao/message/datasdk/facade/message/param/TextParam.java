/*
 * Mutable parameters for a text message: the text, a URL string, the ids of mentioned users and an
 * optional quoted message. Constructors or setters supply these values, and two extension maps are
 * attached only through setters. The map getters never return null.
 */
package com.taobao.message.datasdk.facade.message.param;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextParam {

    private String text;
    private String urls;
    private List<String> atUserIds;
    private Map<String, Object> ext;
    private Map<String, Object> localExt;
    /*
     * 引用
     */
    private Quote quote;

    /**
     * Only the text is set; urls, mentions and quote stay null.
     */
    public TextParam(String text){
        this.text = text;
    }

    public TextParam(String text,String urls,List<String> atUserIds){
        this.text = text;
        this.urls = urls;
        this.atUserIds = atUserIds;
    }

    /**
     * Same as the three-argument form, but it also attaches the message being quoted.
     */
    public TextParam(String text,String urls,List<String> atUserIds, Quote quote){
        this.text = text;
        this.urls = urls;
        this.atUserIds = atUserIds;
        this.quote = quote;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    /**
     * When no map was set, each call returns a new empty HashMap, so entries put into it are not
     * kept; call setExt to store extensions.
     */
    public Map<String, Object> getExt() {
        if(this.ext == null){
            return new HashMap<>();
        }
        return ext;
    }

    /**
     * Same null handling as getExt: writes to the returned map are lost unless a map was first
     * stored with setLocalExt.
     */
    public Map<String, Object> getLocalExt() {
        if(this.localExt == null){
            return new HashMap<>();
        }
        return localExt;
    }

    public Quote getQuote() {
        return quote;
    }

    public String getText() {
        return text;
    }

    public String getUrls() {
        return urls;
    }

    public void setAtUserIds(List<String> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
