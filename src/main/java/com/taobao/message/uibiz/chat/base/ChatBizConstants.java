/*
 * Event names and parameter keys shared by chat components. Matching is by exact string, so the
 * sender and the receiver of an event must use the same constant.
 */
package com.taobao.message.uibiz.chat.base;

public interface ChatBizConstants {

    /**
     * Gif expression events: an item click, and search success and failure.
     */
    String EVENT_GIF_EXPRESSION_ITEM_CLICK = "MPMEventGifExpressionItemClick";
    String EVENT_GIF_EXPRESSION_SEARCH_SUCCESS = "MPMEventGifExpressionSearchSuccess";
    String EVENT_GIF_EXPRESSION_SEARCH_FAILED = "MPMEventGifExpressionSearchFailed";

    /**
     * Keys for the clicked gif item's view object and its view.
     */
    String EVENT_PARAM_GIF_EXPRESSION_CLICK_VO = "MPMParamGifExpressionItemVO";
    String EVENT_PARAM_GIF_EXPRESSION_CLICK_VIEW = "MPMParamGifExpressionItemView";

    /**
     * Goods recommendation events for an item click and for closing, with a key for the clicked
     * item's view object.
     */
    String EVENT_GOODS_ITEM_CLICK = "MPMEventRecommendItemItemClick";
    String EVENT_GOODS_ITEM_CLOSE = "MPMEventRecommendItemClose";
    String EVENT_PARAM_GOODS_ITEM_CLICK_VO = "MPMParamRecommendItemItemClickVO";

    /**
     * Association input keys: an item click, its index and view object, and events that show the
     * guide or show and hide the suggestion view.
     */
    String EVENT_ASSOCIATION_INPUT_ITEM_CLICK = "MPMEventAssociationInputItemClick";
    String EVENT_PARAM_ASSOCIATION_INPUT_ITEM_INDEX = "MPMParamAssociationInputItemIndex";
    String EVENT_PARAM_ASSOCIATION_INPUT_ITEM_VO = "MPMParamAssociationInputItemVO";
    String EVENT_SHOW_ASSOCIATION_INPUT_GUIDE = "MPMEventShowAssociationInputGuide";
    String EVENT_SHOW_ASSOCIATION_INPUT_VIEW = "MPMEventShowAssociationInput";
    String EVENT_HIDE_ASSOCIATION_INPUT_VIEW = "MPMEventHideAssociationInput";

    /**
     * Self-help menu events that show and hide it and handle an item click, with a key for the
     * clicked item's view object.
     */
    String EVENT_SHOW_INPUT_MENU_VIEW = "MPMEventShowSelfHelpMenu";
    String EVENT_HIDE_INPUT_MENU_VIEW = "MPMEventHideSelfHelpMenu";
    String EVENT_INPUT_MENU_ITEM_CLICK = "MPMEventSelfHelpItemClick";
    String EVENT_PARAM_INPUT_MENU_CLICK_VO = "MPMParamSelfHelpClickItemVO";

    /**
     * Background change event, with keys for a color, a background image and a foreground image.
     */
    String EVENT_CHANGE_CHAT_BACKGROUND = "MPMEventChangeChatBackground";
    String EVENT_PARAM_CHAT_BACKGROUND_COLOR = "MPMParamChatBackgroundColor";
    String EVENT_PARAM_CHAT_BACKGROUND_IMAGE = "MPMParamChatBackgroundImage";
    String EVENT_PARAM_CHAT_FOREGROUND_IMAGE = "MPMParamChatForegroundImage";

    /**
     * Drawer events for a URL action click and for sending data, with the parameter keys that
     * follow.
     */
    String EVENT_DRAWER_URL_ACTION_CLICK = "MPMEventDrawerUrlActionClick";
    String EVENT_DRAWER_ACTION_SEND_DATA = "MPMEventDrawerSendDataAction";

    String EVENT_PARAM_DRAWER_ACTION_URL = "MPMParamDrawerActionUrl";
    String EVENT_PARAM_DRAWER_SEND_DATA = "MPMParamDrawerSendData";

    /**
     * Quote event name; DATA_QUOTE is a separate key string.
     */
    String EVENT_QUOTE = "MPMEventQuote";

    String DATA_QUOTE = "MPMDataQuote";
}
