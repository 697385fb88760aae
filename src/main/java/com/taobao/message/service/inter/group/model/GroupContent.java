/*
 * Bean for a group's text content, namely title, introduction and notice, plus a string ext map.
 * It is held by Group through its content field and has only getters, setters and toString.
 */
package com.taobao.message.service.inter.group.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 群的内容：标题、简介、公告和扩展。
 */
public class GroupContent implements Serializable {

    private String title;

    private String introduction;

    private String notice;

    private Map<String, String> ext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Unlike Group's toString, this one includes the ext map, printed by that map's own
        // toString.
        return "GroupContent{" + "title=" + title + ", " + "introduction=" + introduction + ", " + "notice=" + notice + ", " + "ext=" + ext + "}";
    }
}
