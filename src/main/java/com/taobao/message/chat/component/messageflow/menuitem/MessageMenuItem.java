/*
 * Plain holder for one menu entry: an id from the constants below, a display name and a priority.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

/**
 * 消息长按弹窗的数据实体
 */
public class MessageMenuItem {
    public static final int MENU_COPY = 0; // 复制
    public static final int MENU_ADD_EXEPRESSION = 1; // 添加到表情栏
    public static final int MENU_WITHDRAW = 2; // 撤回
    public static final int MENU_RESEND = 3; // 重发
    public static final int MENU_SHOW_MESSAGE_TIME = 4;
    public static final int MENU_HIDE_MESSAGE_TIME = 5;
    public static final int MENU_DELETE_MESSAGE = 6;
    public static final int MENU_FORWARD_MESSAGE = 7;
    public static final int MENU_QUOTE_MESSAGE = 8; // 引用
    public static final int MENU_AUDIO_TURN_TEXT = 9; // 语音转文字
    public static final int MENU_REPORT_MESSAGE = 10; // 举报
    public static final int MENU_NO_REMIND_AGAIN_MESSAGE_MESSAGE = 12; // 不再提醒
    public static final int MENU_MESSAGE_MORE_OPTION = 13; // 更多
    /**
     * The span ids reuse the values 7 to 11 from the message menu set. For example, MENU_SPAN_COPY
     * and MENU_FORWARD_MESSAGE are both 7, so a single switch over both sets cannot tell them
     * apart.
     */
    public static final int MENU_SPAN_COPY = 7; // 复制电话
    public static final int MENU_SPAN_DIAL = 8; // 拨打电话
    public static final int MENU_SPAN_SAVE_PHONE = 9; // 保存电话
    public static final int MENU_SPAN_SEND_MAIL = 10; // 发邮件
    public static final int MENU_SPAN_SEND_SMS = 11; // 发短信

    public int itemId; // 唯一标识
    public String itemName; // 名字
    public int priority; // 优先级

    /**
     * The no-argument constructor leaves itemId and priority at 0 and itemName null. An itemId of
     * 0 equals MENU_COPY.
     */
    public MessageMenuItem() {
    }

    public MessageMenuItem(int itemId, String itemName, int priority) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.priority = priority;
    }
}
