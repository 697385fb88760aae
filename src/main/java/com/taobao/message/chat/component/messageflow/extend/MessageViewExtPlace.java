package com.taobao.message.chat.component.messageflow.extend;

import java.io.Serializable;

/**
 * 关联视图的位置信息
 */

public class MessageViewExtPlace implements Serializable {
    /**
     * Keep this value fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -447331224283832846L;

    /**
     * 存放位置
     * @see MessageViewExtPlaceConstant#MESSAGE_VIEW_EXT_PLACE_SIDE
     * @see MessageViewExtPlaceConstant#MESSAGE_VIEW_EXT_PLACE_TOP
     * @see MessageViewExtPlaceConstant#MESSAGE_VIEW_EXT_PLACE_BOTTOM
     */
    public int place;

    /**
     * view类型
     * @see MessageViewExtPlaceConstant#MESSAGE_VIEW_EXT_PLACE_VIEW_TYPE_IMAGE
     */
    public int type;

    /**
     * view id
     */
    public int resourceId;

    /**
     * 宽
     */
    public int width;

    /**
     * 高
     */
    public int height;
}
