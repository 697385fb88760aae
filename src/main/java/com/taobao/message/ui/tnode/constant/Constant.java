/*
 * String keys and event names shared by the tnode message UI: JSON field names for height changes
 * and actions, native event handler names, two click type codes, and event names for the event
 * bus. It holds only compile-time constants, with no state or behaviour.
 */
package com.taobao.message.ui.tnode.constant;

/**
 * 常量
 */

public class Constant {

    public static final String HEIGHT = "height";
    public static final String COMPONENTIDENTITY = "componentIdentity";
    public static final String HEIGHT_CHANGE = "heightChange";
    public static final String ACTIONTYPE = "actionType";
    public static final String PARAM = "param";
    public static final String ACTIONURL = "actionUrl";

    public static final String NATIVE_EVENT_NAME = "onnativeEvent";
    public static final String ON_CLICK = "onclick";
    public static final String ON_LONGCLICK = "onlongclick";
    public static final String ON_DATA_REFRESH = "ondatarefresh";
    public static final String ON_PAGE_RESULT = "onpageresult";
    public static final String DATA = "data";
    public static final String CHECKED = "checked";
    public static final String CHECKBOX = "checkbox";
    public static final int TYPE_NORMAL = 1; //点击事件普通类型
    public static final int TYPE_OPERATION = 2; //点击事件操作类型(弹窗确认删除聊天等)
    public static final String EVENTTYPE = "eventType";


    public static final int TNODE_EVENT_QUIT_GROUP_SUCCESS_CODE = 8224;
    public static final String TNODE_EVENT_QUIT_GROUP_SUCCESS = "tnode_event_quit_group_sucess";
    public static final String TNODE_EVENT_SHOW_HEAD = "tnode_event_show_head";
    public static final String TNODE_EVENT_TITLE_CHANGE = "tnode_event_title_change";
    /**
     * NodeConversationModule posts this after a reminder switch change succeeds, with the new
     * remind type as the event payload.
     */
    public static final String TNODE_EVENT_REMINDTYPE_CHANGE = "tnode_event_remindtype_change";


}
