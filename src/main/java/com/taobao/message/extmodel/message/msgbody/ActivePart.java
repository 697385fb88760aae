/*
 * A plain bean for one span: index and length count into the text the span belongs to, and color
 * is kept as a string.
 */
package com.taobao.message.extmodel.message.msgbody;

/**
 * 系统消息里可点的一段文字：起点、长度和颜色
 */
public class ActivePart {

    /**
     * Start offset; with index 4 and length 3 the span covers positions 4, 5 and 6.
     */
    private int index;
    private int length;
    private String color;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

}
