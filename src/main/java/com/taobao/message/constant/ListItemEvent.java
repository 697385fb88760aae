package com.taobao.message.constant;

/**
 * 列表item事件
 */
public class ListItemEvent {

    /**
     * The list event codes 1 to 3 must stay distinct.
     */
    public static final int ON_ITEM_CLICK_EVENT = 1; // 普通点击

    public static final int ON_ITEM_LONG_CLICK_EVENT = 2; // 长按

    public static final int ON_LIST_MANUAL_REFRESH = 3; // 手动 refresh 数据
}
