/*
 * Carries three color strings for a user tag: the tag color and its left and right background
 * colors. The profile response data holds one as its uStyle. It is Serializable so it can travel
 * with that profile.
 */
package com.taobao.mseeage.adapter.profile.cc.getbatchuserinfo;

import java.io.Serializable;

public class UStyle implements Serializable {
    static final long serialVersionUID = 1L;
    public UStyle() {
    }

    /**
     * Sets all three colors at once. The no-argument constructor leaves them null until the
     * setters run.
     */
    public UStyle(String tagColor, String tagLeftBgColor, String tagRightBgColor) {
        this.tagColor = tagColor;
        this.tagLeftBgColor = tagLeftBgColor;
        this.tagRightBgColor = tagRightBgColor;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getTagLeftBgColor() {
        return tagLeftBgColor;
    }

    public void setTagLeftBgColor(String tagLeftBgColor) {
        this.tagLeftBgColor = tagLeftBgColor;
    }

    public String getTagRightBgColor() {
        return tagRightBgColor;
    }

    public void setTagRightBgColor(String tagRightBgColor) {
        this.tagRightBgColor = tagRightBgColor;
    }

    private String tagColor;
    private String tagLeftBgColor;
    private String tagRightBgColor;
}
