/*
 * Shared event names and event-data keys. `MessageViewHelper` uses them when it posts bubble
 * events, and presenters use them when they match those events; for example, `GeoMessagePresenter`
 * compares against `EVENT_BUBBLE_CLICK`. Senders and receivers must use the same constant, or
 * events go unmatched.
 */
package com.taobao.message.ui.messageflow.view.extend.helper;

public class MessageViewConstant {
    /**
     * Touch, click, long-press and double-click are the four gesture event names that
     * `MessageViewHelper` can dispatch.
     */
    public final static String EVENT_BUBBLE_CLICK = "MPMMIEventBubbleClicked";
    public final static String EVENT_BUBBLE_TOUCH = "MPMMIEventBubbleTouched";
    public final static String EVENT_BUBBLE_LONG_CLICK = "MPMMIEventBubbleLongPress";
    public final static String EVENT_BUBBLE_DOUBLE_CLICK = "MPMMIEventBubbleDoubleClicked";

    /**
     * Keys into `BubbleEvent.data`: the view's tag as the message, the view itself, and its
     * position tag when one is set.
     */
    public final static String EVENT_PARAM_BUBBLE_VO = "MPMMLMessageVO";
    public final static String EVENT_PARAM_BUBBLE_VIEW = "MPMMLSourceBubble";
    public final static String EVENT_PARAM_BUBBLE_POSITION = "MPMMLMessagePosition";


    /**
     * Event name for a tap on a link span inside message text.
     */
    public final static String EVENT_BUBBLE_SPAN_CLICK = "MPMMIEventBubbleSpanClicked";

    //文本消息带链接事件
    public final static String EVENT_PARAM_TEXT = "MPMMLText";
    /**
     * The value stored under this key is one of the `SPAN_` codes below, telling what kind of text
     * span was clicked.
     */
    public final static String EVENT_PARAM_TEXT_TYPE = "MPMMLTextType";
    public final static int SPAN_TEXT_PHONE_NUM = 0;
    public final static int SPAN_TEXT_URL = 1;
    public final static int SPAN_TEXT_EMAIL = 2;
    public final static int SPAN_SYSTEM_TEXT_TEMPLATE = 3;
    public final static int SPAN_SYSTEM_TEXT_ACTIVE = 4;

    //商品卡片发送
    public final static String EVENT_GOODS_FOCUS_CARD_SEND_BTN_CLICK = "MPMMIEventGoodsSendClicked";
    //商品卡片按钮点击
    public final static String EVENT_GOODS_FOCUS_CARD_BTN_CLICK = "MPMMIEventGoodsBtnClicked";
    //商品卡片按钮展示
    public final static String EVENT_GOODS_FOCUS_CARD_BTN_EXPOSE = "MPMMIEventGoodsBtnExposed";
    //商品卡片展示
    public final static String EVENT_GOODS_FOCUS_CARD_EXPOSE = "MPMMIEventGoodsCardExposed";
    //商品卡片参数
    public final static String EVENT_PARAM_GOODS_FOCUS_CARD_BTN = "MPMMIGoodsBtn";

    //标记消息为已读的事件
    public final static String EVENT_MARK_MESSAGE_READ = "MPMMarkMessageRead";

    //点击展开
    public final static String EVENT_CLICK_EXPAND = "message_click_expand";
}
