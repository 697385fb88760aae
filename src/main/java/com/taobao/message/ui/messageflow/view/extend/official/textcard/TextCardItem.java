/*
 * Holds one line of text card content with its optional color string.
 */
package com.taobao.message.ui.messageflow.view.extend.official.textcard;

public class TextCardItem {

    public TextCardItem(String value, String color) {
        this.value = value;
        this.color = color;
    }

    public String value;

    public String color;

}
