/*
 * Groups event codes, status values and extension-info keys into nested interfaces whose fields
 * are implicitly public static final. The event codes are built with String.valueOf, so they are
 * not compile-time constants: they cannot be switch case labels, and reading one initializes the
 * Event interface.
 */
package com.taobao.message.constant;

public class MessageConstant {
    public static final String GOODSEXT = "goodsExt";

    public interface Event {
        /**
         * Yields 1001; the five codes equal MESSAGE_BASE plus 1 to 5, but nothing here derives
         * them from it.
         */
        String MESSAGE_UPDATE_EVENT_TYPE = String.valueOf(1001);
        String MESSAGE_ARRIVE_EVENT_TYPE = String.valueOf(1002);
        String MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE = String.valueOf(1003);
        String MESSAGE_DELETE_EVENT_TYPE = String.valueOf(1004);
        String MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE = String.valueOf(1005);
        int MESSAGE_BASE = 1000;

        interface EventName {
            String MESSAGE_ARRIVE_SEND_BY_MYSELF = "1";
        }
    }

    public interface Value {
        int READ_STATUS_UNREAD = 0;
        int READ_STATUS_READ = 1;

        int DELETE_STATUS_NORMAL = 0;
        int DELETE_STATUS_DELETED = 1;
        int DELETE_STATUS_REVOKE = 2;

        /**
         * Retry sending is 0, apart from the 11 to 13 run used by the other send statuses.
         */
        int SEND_STATUS_RETRY_SENDING = 0;
        int SEND_STATUS_SENDING = 11;
        int SEND_STATUS_NORMAL = 12;
        int SEND_STATUS_FAILED = 13;

        int MESSAGE_NEED_MARK_READ = 1;
        int MESSAGE_UN_NEED_MARK_READ = 0;
        int MESSAGE_SOURCE_NONE = 0;
        int MESSAGE_SOURCE_SYNC = 1;
        int MESSAGE_SOURCE_SEND = 2;
        int MESSAGE_SOURCE_ROAM = 3;
        int MESSAGE_SOURCE_OFFLINE = 4;
    }

    public interface ExtInfo {
        String MARKETING_AREA = "marketingArea";
        String MESSAGE_SOURCE = "messageSource";
        String NEED_MARK_READ = "markRead";
        String MESSAGE_CURRENT_CONVERSATION = "messageCurrentConversation";
        String HAS_GOODS_URL = "hasGoodsUrl";
        String RUN_IN_CURRENT_THREAD = "notNeedSwitchThread";
        String LOAD_MESSAGE_REPORT = "loadMessageReport";
        String URLS = "urlsInTextMsg";
        String DRAFT = "draft";
        String NEED_COMPOSE_DATA_KEY = "needComposeData";
        String DRAFT_TIME = "draftTime";
    }
}
