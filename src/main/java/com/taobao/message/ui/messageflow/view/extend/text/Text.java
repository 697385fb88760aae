/*
 * Holds a message's plain text and whether it can be quoted.
 */
package com.taobao.message.ui.messageflow.view.extend.text;

public class Text {
    public String text;
    public boolean canQuote;//是否可以引用

    public Text(String text) {
        this.text = text;
    }
}
