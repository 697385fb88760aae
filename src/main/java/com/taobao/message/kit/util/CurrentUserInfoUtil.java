package com.taobao.message.kit.util;

/**
 * Who the user is talking to on the chat page in front: a chat layer records it when the page
 * resumes and clears it when the page stops; code acting for the current chat (sending from a
 * page action, tracking) reads it.
 */
public class CurrentUserInfoUtil {

    public static class Info {
        public String identify;
        public String userId;
        public String dataSource;
        public String entityType;
        public int bizType;
        public String targetId;
        public String targetType;
        public Class activityClass;

        @Override
        public String toString() {
            return "Info{identify='" + identify + "', userId='" + userId + "', dataSource='" + dataSource
                + "', entityType='" + entityType + "', bizType=" + bizType + ", targetId='" + targetId
                + "', targetType='" + targetType + "', activityClass=" + activityClass + '}';
        }
    }

    private static volatile Info sInfo;

    public static void enter(String identify, String userId, String dataSource, String entityType, int bizType,
                             String targetId, String targetType, Class activityClass) {
        Info info = new Info();
        info.identify = identify;
        info.userId = userId;
        info.dataSource = dataSource;
        info.entityType = entityType;
        info.bizType = bizType;
        info.targetId = targetId;
        info.targetType = targetType;
        info.activityClass = activityClass;
        sInfo = info;
    }

    public static void exit() {
        sInfo = null;
    }

    /**
     * Null when no chat page is in front.
     */
    public static Info getInfo() {
        return sInfo;
    }

    /**
     * The current chat's biz type, -1 when no chat page is in front.
     */
    public static int getUTBizType() {
        Info info = sInfo;
        return info == null ? -1 : info.bizType;
    }
}
