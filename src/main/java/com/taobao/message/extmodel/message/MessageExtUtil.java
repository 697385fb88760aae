/*
 * Reads and writes two marks on a message: its direction goes into the view map under the
 * direction key as the enum's number, and the local mark goes into the ext info under isLocal.
 * Only setLocal creates a missing ext info map; setDirection writes into whatever view map the
 * message returns.
 */
package com.taobao.message.extmodel.message;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.message.model.Message;

import java.util.HashMap;

/**
 * Desc: 消息的扩展标记：收发方向放在 viewMap（不随消息发出），本地消息标记放在 extInfo
 */
public class MessageExtUtil {

    public interface Field {
        String IS_LOCAL = "isLocal";
    }

    public static void setDirection(Message message, Direction direction) {
        // Stores the enum's int, 0 for SEND or 1 for RECEIVE, not the enum itself, and
        // getDirection reads it back as that int.
        ValueUtil.putValue(message.getViewMap(), Direction.DIRECTION, Integer.valueOf(direction.getValue()));
    }

    /**
     * A message with no direction set counts as received.
     */
    public static int getDirection(Message message) {
        return ValueUtil.getInteger(message.getViewMap(), Direction.DIRECTION, Direction.RECEIVE.getValue());
    }

    public static void setLocal(Message message, boolean isLocal) {
        if (message.getExtInfo() == null) {
            message.setExtInfo(new HashMap<String, Object>());
        }
        // The map is created first, so on a message with no ext info this put has a map to write
        // into.
        ValueUtil.putValue(message.getExtInfo(), Field.IS_LOCAL, isLocal);
    }

    public static boolean isLocal(Message message) {
        return ValueUtil.getBoolean(message.getExtInfo(), Field.IS_LOCAL);
    }

    public enum Direction {

        SEND(0),
        RECEIVE(1);

        public static String DIRECTION = "direction";

        int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
