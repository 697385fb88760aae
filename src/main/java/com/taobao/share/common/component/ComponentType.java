/*
 * Names three component kinds, each with a fixed int index, 0 to 2 in declaration order, and a
 * string name.
 */
package com.taobao.share.common.component;

/**
 * 面板里组件的种类: index 是列表的 view type, desc 是点击事件的类型名
 */
public enum ComponentType {
    CHANNEL_ITEM(0, "channel_item"),
    CONTACT_ITEM(1, "contact_item"),
    TEMPLATE(2, "template");

    public final int index;
    public final String desc;

    ComponentType(int index, String desc) {
        this.index = index;
        this.desc = desc;
    }
}
