/*
 * Gathers message field keys, status codes, extension-info keys and event type codes in one place.
 * Value holds int codes, while ExtInfo and the top-level fields hold map keys. Event builds its
 * string codes from one numeric base.
 */
package com.taobao.message.kit.constant;

public class MessageConstant {


    public static final String BIZ_EXT_MAP = "bizDataExt";

    public static final String S_NICK = "snick";

    public static final String USER_NICK = "userNick";

    public static final String RECEIVER_ID = "receiver_id";

    public static final String SENDER_NICK = "sender_nick";

    public static final String RECEIVER_NICK = "receiver_nick";

    /**
     * Has the same text as ExtInfo.NEED_COMPOSE_DATA_KEY, so either constant reads the same map
     * entry.
     */
    public static final String NEED_COMPOSE_DATA_KEY = "needComposeData";

    public static final String SKIP_DISPATCH_KEY = "skip_dispatch";

    public static final String GOODSEXT = "goodsExt";

    public static final String KEY_OTHER_NICK = "othersNick";
    public static final String KEY_SMART_TYPE="smartMessageType";
    public static final String KEY_CREATE_CONVERSATION_CTX = "createConversationCtx";

    /**
     * Marker for an int that holds no valid value.
     */
    public static final int INVALID_INT_VALUE = -1;

    public static final String KEY_TARGET = "target";


    /**
     * Codes only have meaning within their own status field. For example, 0 is an unread read
     * status, a retry-sending send status, a normal delete status and the no-source value, so a
     * bare number cannot tell which status it is.
     */
    public interface Value {
        //读取状态 未读
        int READ_STATUS_UNREAD = 0;
        //读取状态 已读
        int READ_STATUS_READ = 1;

        //发送状态 发送中
        int SEND_STATUS_SENDING = 11;
        //发送状态 未知
        int SEND_STATUS_NORMAL = 12;
        //发送状态 自动重发发送中
        int SEND_STATUS_RETRY_SENDING = 0;
        //发送状态 失败
        int SEND_STATUS_FAILED = 13;

        //删除状态 正常
        int DELETE_STATUS_NORMAL = 0;
        /**
         * Continues the delete status after normal (0): deleted is 1 and revoked is 2.
         */
        public static final int DELETE_STATUS_DELETED = 1;
        public static final int DELETE_STATUS_REVOKE = 2;

        //不用标红
        public static final int MESSAGE_UN_NEED_MARK_READ = 0;
        //需要标红
        public static final int MESSAGE_NEED_MARK_READ = 1;

        //来源
        int MESSAGE_SOURCE_NONE = 0;
        /**
         * Source codes run from 0 (none) to 4 (offline); ExtInfo.MESSAGE_SOURCE is the key that
         * holds this code.
         */
        int MESSAGE_SOURCE_SYNC = 1;
        int MESSAGE_SOURCE_SEND = 2;
        int MESSAGE_SOURCE_ROAM = 3;
        int MESSAGE_SOURCE_OFFLINE = 4;
    }

    /**
     * Keys for a message's extension-info map.
     */
    public interface ExtInfo {
        String MESSAGE_SOURCE = "messageSource";
        String MESSAGE_CURRENT_CONVERSATION = "messageCurrentConversation";
        String HAS_GOODS_URL = "hasGoodsUrl";
        String MARKETING_AREA = "marketingArea";
        String CHANGE_LAYOUT_INFO = "changeLayoutInfo";

        String DRAFT = "draft";
        String DRAFT_TIME = "draftTime";
        //标识为真，消息会被合并
        String NEED_COMPOSE_DATA_KEY = "needComposeData";
        //标识为真，消息会被标红
        String NEED_MARK_READ = "markRead";

        String REMIND = "remind";

        String VIP_MSG_TYPE = "vipMsgType";
        String VIP_MSG_EXPIRE_TIME = "vipMsgExpireTime";
        //loadMessage上报key
        String LOAD_MESSAGE_REPORT = "loadMessageReport";
        String URLS = "urlsInTextMsg";

        //指定在当前线程中执行pipeline
        String RUN_IN_CURRENT_THREAD = "notNeedSwitchThread";

    }

    /**
     * Each event code is MESSAGE_BASE plus an offset turned into text: update is "1001", arrive
     * "1002", upload progress "1003", delete "1004" and delete all by conversation "1005".
     */
    public interface Event {
        int MESSAGE_BASE = 1000;
        String MESSAGE_UPDATE_EVENT_TYPE = String.valueOf(MESSAGE_BASE + 1);
        String MESSAGE_ARRIVE_EVENT_TYPE = String.valueOf(MESSAGE_BASE + 2);
        String MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE = String.valueOf(MESSAGE_BASE + 3);
        String MESSAGE_DELETE_EVENT_TYPE = String.valueOf(MESSAGE_BASE + 4);
        String MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE = String.valueOf(MESSAGE_BASE + 5);


        interface EventName{
            /**
             * Event name "1" marks an arrive event for a message sent by the current user.
             */
            String MESSAGE_ARRIVE_SEND_BY_MYSELF = "1";
        }
    }
}
