/*
 * Static factories for HintEvent. Each event has an account id, a type for the business area and a
 * subtype for the kind of event, plus a Bundle of named params. Every factory goes through
 * event(), which gives each event a fresh, empty Bundle that the factory then fills. App-wide
 * events, such as settings, network, float ball and client push, carry a null account id.
 */
package com.taobao.daldafen.hint;

import android.os.Bundle;

import com.daldafen.lite.core.hint.HintEvent;

import java.util.HashMap;

/**
 * 构造各类提醒事件：事件类型(type)按业务划分，子类型(subType)区分同一业务的不同事件，参数按调用方给的名字放入param。
 * 类型8/子类型8192是默认通知(DefaultHint)，这里不占用
 */
public final class HintEventBuilder {
    /** 旺旺(IM)事件 */
    public static final int TYPE_WW = 1;
    /**
     * The IM subtypes are distinct powers of two, from 1 to 256.
     */
    public static final int WW_NEW_MSG = 1;
    public static final int WW_MARK_READ = 2;
    public static final int WW_TRIBE_AT = 4;
    public static final int WW_ACCOUNT_CHG = 8;
    public static final int WW_ONLINE_STATUS_CHG = 16;
    public static final int WW_DEL_CONV = 32;
    public static final int WW_CLEAN_TRIBE_AT = 64;
    public static final int WW_FLOAT_BALL_SHOW = 128;
    public static final int WW_CHATTING = 256;
    /** 消息分类 */
    public static final int TYPE_CATEGORY = 2;
    /**
     * Category, client push and circles events use small sequential subtypes.
     */
    public static final int CATEGORY_REFRESH = 1;
    /** 客户端推送 */
    public static final int TYPE_CLIENT_PUSH = 3;
    public static final int CLIENT_PUSH_REFRESH = 1;
    /** 圈子 */
    public static final int TYPE_CIRCLES = 4;
    public static final int CIRCLES_REFRESH = 1;
    public static final int CIRCLES_CLEAR = 2;
    /** 问答与转发 */
    public static final int TYPE_FAQS = 5;
    public static final int TYPE_FW = 6;
    /**
     * Shared by both TYPE_FAQS and TYPE_FW; the type alone tells them apart.
     */
    public static final int REFRESH = 1;
    /** 应用状态：设置、网络、会话气泡 */
    public static final int TYPE_APP = 7;
    /**
     * The app subtypes are powers of two as well: 1, 2 and 4.
     */
    public static final int APP_SETTINGS_REFRESH = 1;
    public static final int APP_NETWORK_REFRESH = 2;
    public static final int APP_SESSION_BUBBLE_REFRESH = 4;

    private static HintEvent event(String accountId, int type, int subType) {
        // A new Bundle for each event, so factories never share params.
        return new HintEvent(accountId, type, subType, new Bundle());
    }

    public static HintEvent buildWWOnlineStatusChgEvent(String accountId) {
        return event(accountId, TYPE_WW, WW_ONLINE_STATUS_CHG);
    }

    public static HintEvent buildWWTribeAtEvent(String accountId, String userId, String talker, String fromId, String content) {
        // The group @-mention event keeps both the conversation (talker) and the sender (fromId)
        // alongside the text.
        HintEvent e = event(accountId, TYPE_WW, WW_TRIBE_AT);
        e.param.putString("userId", userId);
        e.param.putString("talker", talker);
        e.param.putString("fromId", fromId);
        e.param.putString("content", content);
        return e;
    }

    public static HintEvent buildWWMarkReadEvent(String accountId, String talker, int conversationType) {
        // Built on the two-argument overload, so it has the same "talker" param plus
        // "conversationType".
        HintEvent e = buildWWMarkReadEvent(accountId, talker);
        e.param.putInt("conversationType", conversationType);
        return e;
    }

    public static HintEvent buildWWMarkReadEvent(String accountId, String talker) {
        HintEvent e = event(accountId, TYPE_WW, WW_MARK_READ);
        e.param.putString("talker", talker);
        return e;
    }

    public static HintEvent buildWWDelConvEvent(String accountId, String talker) {
        HintEvent e = event(accountId, TYPE_WW, WW_DEL_CONV);
        e.param.putString("talker", talker);
        return e;
    }

    public static HintEvent buildWWCleanTribeAtEvent(String accountId, String tribeId) {
        HintEvent e = event(accountId, TYPE_WW, WW_CLEAN_TRIBE_AT);
        e.param.putString("tribeId", tribeId);
        return e;
    }

    public static HintEvent buildWWFloatBallShowEvent() {
        // Null account id: the float ball event is not tied to an account.
        return event(null, TYPE_WW, WW_FLOAT_BALL_SHOW);
    }

    public static HintEvent buildWWChattingHintEvent(long conversationCode, String talker) {
        // No account id. The conversation is identified by its numeric code and the talker
        // instead.
        HintEvent e = event(null, TYPE_WW, WW_CHATTING);
        e.param.putLong("conversationCode", conversationCode);
        e.param.putString("talker", talker);
        return e;
    }

    public static HintEvent buildWWAccountChgEvent(String nick, boolean isOnline) {
        // Here the account id is the nick, and the new online state goes in "isOnline".
        HintEvent e = event(nick, TYPE_WW, WW_ACCOUNT_CHG);
        e.param.putBoolean("isOnline", isOnline);
        return e;
    }

    /**
     * 新消息：发送者id同时放在"uid"下，声音设置按它查找
     */
    public static HintEvent buildWWNewMsgEvent(String fromUserId, String toUserId, int newMessageType, boolean isRestore, long time, long syncId) {
        // The event belongs to the receiving account, so toUserId is both the account id and a
        // param.
        HintEvent e = event(toUserId, TYPE_WW, WW_NEW_MSG);
        e.param.putString("fromUserId", fromUserId);
        e.param.putString("toUserId", toUserId);
        e.param.putInt("newMessageType", newMessageType);
        e.param.putBoolean("isRestore", isRestore);
        e.param.putLong("time", time);
        e.param.putLong("syncId", syncId);
        try {
            // For example, fromUserId "12345" adds uid 12345L, while "abc" or null leaves "uid"
            // out.
            e.param.putLong("uid", Long.parseLong(fromUserId));
        } catch (NumberFormatException ignored) {
            // 非数字的发送者没有按用户的声音设置
        }
        return e;
    }

    public static HintEvent buildCategoryRefreshEvent(String userId) {
        // The short form puts userId both in the account slot and in the params.
        HintEvent e = event(userId, TYPE_CATEGORY, CATEGORY_REFRESH);
        e.param.putString("userId", userId);
        return e;
    }

    /**
     * 分类刷新：type同时放在"tp"下，声音设置按它查找
     */
    public static HintEvent buildCategoryRefreshEvent(String accountId, String userId, String channelPutId, String type, String message,
                                                      String unreadCount, boolean force, HashMap<String, String> customTopics, int homePage,
                                                      String newSubMessage, String serviceMessage) {
        HintEvent e = event(accountId, TYPE_CATEGORY, CATEGORY_REFRESH);
        e.param.putString("userId", userId);
        e.param.putString("channelPutId", channelPutId);
        e.param.putString("type", type);
        // The same value is stored under both "type" and "tp", so readers of either key find it.
        e.param.putString("tp", type);
        e.param.putString("message", message);
        e.param.putString("unreadCount", unreadCount);
        e.param.putBoolean("force", force);
        // customTopics goes in as a Serializable HashMap and may be null.
        e.param.putSerializable("customTopics", customTopics);
        e.param.putInt("homePage", homePage);
        e.param.putString("newSubMessage", newSubMessage);
        e.param.putString("serviceMessage", serviceMessage);
        return e;
    }

    public static HintEvent buildClientPushRefreshEvent(String serviceType, String newMessageType, String topic, String messageType, String messageTitle,
                                                        String messageSummary, String messageContent, String messageUrl, boolean userGear,
                                                        HashMap<String, String> customTopics) {
        // Pushes are not tied to an account. messageType is copied under "tp" as in the category
        // event.
        HintEvent e = event(null, TYPE_CLIENT_PUSH, CLIENT_PUSH_REFRESH);
        e.param.putString("serviceType", serviceType);
        e.param.putString("newMessageType", newMessageType);
        e.param.putString("topic", topic);
        e.param.putString("messageType", messageType);
        e.param.putString("tp", messageType);
        e.param.putString("messageTitle", messageTitle);
        e.param.putString("messageSummary", messageSummary);
        e.param.putString("messageContent", messageContent);
        e.param.putString("messageUrl", messageUrl);
        e.param.putBoolean("userGear", userGear);
        e.param.putSerializable("customTopics", customTopics);
        return e;
    }

    public static HintEvent buildCirclesRefreshEvent(String accountId, String type, String longContent, String shortContent, String messageUrl,
                                                     String customUrl, boolean override) {
        HintEvent e = event(accountId, TYPE_CIRCLES, CIRCLES_REFRESH);
        e.param.putString("type", type);
        // The content keys use snake_case ("long_content", "short_content"), unlike the camelCase
        // keys elsewhere, so readers must use these exact names.
        e.param.putString("long_content", longContent);
        e.param.putString("short_content", shortContent);
        e.param.putString("messageUrl", messageUrl);
        e.param.putString("customUrl", customUrl);
        e.param.putBoolean("override", override);
        return e;
    }

    public static HintEvent buildCircleClearEvent(String accountId) {
        // A clear event carries no params, only the account id.
        return event(accountId, TYPE_CIRCLES, CIRCLES_CLEAR);
    }

    public static HintEvent buildFaqsRefreshEvent(String accountId) {
        return event(accountId, TYPE_FAQS, REFRESH);
    }

    public static HintEvent buildFwRefreshEvent(String accountId) {
        return event(accountId, TYPE_FW, REFRESH);
    }

    public static HintEvent buildSettingsRefreshEvent() {
        // The app-state events have no params and no account; the subtype alone says what changed.
        return event(null, TYPE_APP, APP_SETTINGS_REFRESH);
    }

    public static HintEvent buildNetWorkRefreshEvent() {
        return event(null, TYPE_APP, APP_NETWORK_REFRESH);
    }

    public static HintEvent buildQnSessionBubbleRefreshEvent() {
        return event(null, TYPE_APP, APP_SESSION_BUBBLE_REFRESH);
    }
}
