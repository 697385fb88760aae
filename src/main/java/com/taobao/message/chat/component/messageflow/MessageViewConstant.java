/*
 * Collects string keys for message view events and their parameters, plus int codes for kinds of
 * clickable text spans.
 */
package com.taobao.message.chat.component.messageflow;

/**
 * 消息view常量
 *
 */

public class MessageViewConstant {
    /**
     * The EVENT_PARAM_ keys name event parameters: the bubble's message VO, source view, position,
     * text and its type, and the goods card button.
     */
    public static final String EVENT_MARK_MESSAGE_READ = "MPMMarkMessageRead";
    public static final String EVENT_PARAM_BUBBLE_VO = "MPMMLMessageVO";
    public static final String EVENT_PARAM_BUBBLE_VIEW = "MPMMLSourceBubble";
    public static final String EVENT_PARAM_BUBBLE_POSITION = "MPMMLMessagePosition";
    public static final String EVENT_PARAM_TEXT = "MPMMLText";
    public static final String EVENT_PARAM_TEXT_TYPE = "MPMMLTextType";
    public static final String EVENT_PARAM_GOODS_FOCUS_CARD_BTN = "MPMMIGoodsBtn";
    /**
     * Span codes 0 to 4 cover phone numbers, URLs, emails and two system text kinds; each kind has
     * a distinct int, so a new kind needs an unused value.
     */
    public static final int SPAN_TEXT_PHONE_NUM = 0;
    public static final int SPAN_TEXT_URL = 1;
    public static final int SPAN_TEXT_EMAIL = 2;
    public static final int SPAN_SYSTEM_TEXT_TEMPLATE = 3;
    public static final int SPAN_SYSTEM_TEXT_ACTIVE = 4;
    public static final String EVENT_CLICK_EXPAND = "message_click_expand";

    /**
     * Bubble interaction events: click, double click, long press, touch, span click, span action
     * and its key, and message send.
     */
    public static final String EVENT_BUBBLE_CLICK = "MPMMIEventBubbleClicked";
    public static final String EVENT_BUBBLE_DOUBLE_CLICK = "MPMMIEventBubbleDoubleClicked";
    public static final String EVENT_BUBBLE_LONG_CLICK = "MPMMIEventBubbleLongPress";
    public static final String EVENT_BUBBLE_TOUCH = "MPMMIEventBubbleTouched";
    public static final String EVENT_BUBBLE_SPAN_CLICK = "MPMMIEventBubbleSpanClicked";
    public static final String EVENT_BUBBLE_SPAN_WX_ACTION = "MPMMIEventBubbleSpanWxAction";
    public static final String EVENT_BUBBLE_SPAN_WX_ACTION_KEY = "MPMMIEventBubbleSpanWxActionKey";
    public static final String EVENT_BUBBLE_MSG_SEND = "MPMMIEventBubbleMSGSEND";
    /**
     * Goods focus card events: button click and exposure, card exposure, and send button click.
     */
    public static final String EVENT_GOODS_FOCUS_CARD_BTN_CLICK = "MPMMIEventGoodsBtnClicked";
    public static final String EVENT_GOODS_FOCUS_CARD_BTN_EXPOSE = "MPMMIEventGoodsBtnExposed";

    public static final String EVENT_GOODS_FOCUS_CARD_EXPOSE = "MPMMIEventGoodsCardExposed";
    public static final String EVENT_GOODS_FOCUS_CARD_SEND_BTN_CLICK = "MPMMIEventGoodsSendClicked";

}
