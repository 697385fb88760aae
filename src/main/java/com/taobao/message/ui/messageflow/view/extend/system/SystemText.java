/*
 * Holds a system message's text plus two optional JSON strings: activeContent lists clickable
 * ranges by offset, and templateContent maps substrings to click values.
 */
package com.taobao.message.ui.messageflow.view.extend.system;

public class SystemText {
    public String content;
    public String activeContent;
    public String templateContent;

    public SystemText(String content) {
        this.content = content;
    }

    public SystemText(String content, String activeContent, String templateContent) {
        this.content = content;
        this.activeContent = activeContent;
        this.templateContent = templateContent;
    }
}
