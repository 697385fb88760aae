package com.taobao.message.ui.messageflow.view.extend.official.textcard;

/**
 * The remark line of a text card: the coloured value of TextCardItem with an icon url before it.
 */
public class TextCardRemarkItem extends TextCardItem {

    public TextCardRemarkItem(String value, String color, String icon) {
        super(value, color);
        this.icon = icon;
    }

    public String icon;

}
