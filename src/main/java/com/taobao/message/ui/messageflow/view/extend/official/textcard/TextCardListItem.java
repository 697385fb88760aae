package com.taobao.message.ui.messageflow.view.extend.official.textcard;

/**
 * One listed field of a text card: its name label beside the coloured value of TextCardItem.
 */
public class TextCardListItem extends TextCardItem {

    public TextCardListItem(String name, String value, String color) {
        super(value, color);
        this.name = name;
    }

    public String name;

}
