/*
 * Integer codes for the place and type fields of MessageViewExtPlace. Place and type are separate
 * ranges, so both can use the value 1.
 */
package com.taobao.message.chat.component.messageflow.extend;

public class MessageViewExtPlaceConstant {
    //关联视图位置，在侧边
    public final static int MESSAGE_VIEW_EXT_PLACE_SIDE = 1;

    //关联视图位置，在顶部
    public final static int MESSAGE_VIEW_EXT_PLACE_TOP = 2;

    //关联视图位置，在底部
    public final static int MESSAGE_VIEW_EXT_PLACE_BOTTOM = 3;

    //关联视图类型，图片
    public final static int MESSAGE_VIEW_EXT_PLACE_VIEW_TYPE_IMAGE = 1;
}
