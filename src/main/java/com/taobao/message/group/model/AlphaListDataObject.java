/*
 * Holds one index string, alphaContent, behind a plain getter and setter, with no other state or
 * logic.
 */
package com.taobao.message.group.model;

/**
 * 字母表index
 */
public class AlphaListDataObject {
    private String alphaContent;

    public String getAlphaContent() {
        return alphaContent;
    }

    public void setAlphaContent(String alphaContent) {
        this.alphaContent = alphaContent;
    }
}
