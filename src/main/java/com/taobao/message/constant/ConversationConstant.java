package com.taobao.message.constant;

public class ConversationConstant {

    public static final class Event {

        /**
         * Event ids are built as the base plus an offset and passed as strings; for example,
         * update is "10001".
         */
        private static final int CONVERSATION_BASE = 10000;
        public static final String CONVERSATION_UPDATE_EVENT_TYPE = String.valueOf(CONVERSATION_BASE + 1);
        public static final String CONVERSATION_ARRIVE_EVENT_TYPE = String.valueOf(CONVERSATION_BASE + 2);
        public static final String CONVERSATION_DELETE_EVENT_TYPE = String.valueOf(CONVERSATION_BASE + 3);

        public static class Name {
            public static final String CONVERSATION_FROM_SERVER = "fromServer";
        }
    }

    public static final class Value {
        /**
         * This base is not used by any of the values shown in this class.
         */
        private static final int CONVERSATION_BASE = 100000;

        // 会话未读数展示类型
        // 未读数字
        public static final int CONVERSATION_UNREAD_NUMBER_DISPLAY_TYPE_NUMBER = 0;
        // 未读小红点
        public static final int CONVERSATION_UNREAD_NUMBER_DISPLAY_TYPE_DOT = 1;

        // 会话免打扰类型
        // 会话提醒
        public static final int CONVERSATION_REMIND_TYPE_REMIND = 0;
        // 会话免打扰
        public static final int CONVERSATION_REMIND_TYPE_UNREMIND = 1;

        // 会话状态
        // 正常
        public static final int CONVERSATION_STATUS_NORMAL = 0;
        // 已删除
        public static final int CONVERSATION_STATUS_DELETED = 1;


        // 会话位置
        // 正常
        public static final int CONVERSATION_POSITION_NORMAL = 0;
        // 置顶
        public static final int CONVERSATION_POSITION_TOP = 1;
    }

    public static class ExtInfo {

        public static final String HAS_CONVERSATION = "conversation";

        public static final String NEED_REPORT_MESSAGE_FIRST = "need_report_message_first";

        // break case: conversation delete, need broadcast list change
        public static final String NEED_FORCE_LIST_DELETED = "need_force_list_deleted";
        // break case: conversation find remote and need merge timeline
        public static final String NEED_MERGE_TIME_LINE = "needMergeTimeLine";

        // run in current thread
        public static final String RUN_IN_CURRENT_THREAD = "run_in_current_thread";

        // break case: conversation find remote and need compose data
        public static final String NEED_COMPOSE_DATA_KEY = "needComposeData";


        // loadmessage cost report
        public static final String LOAD_MESSAGE_REPORT = "loadMessageReport";

        /**
         * The spelling "MARD" is part of the constant name, and the key string itself is
         * "markReadUpdateOffsetTime".
         */
        public static final String MARD_READ_UPDATE_OFFSET_TIME = "markReadUpdateOffsetTime";
    }
}
