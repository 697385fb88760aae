/*
 * Reads flags from a message's ext map and writes its direction into the view map. The two checks
 * return false on a null message, a null or empty ext map, or an unexpected value. Direction maps
 * the stored integers 0 and 1 to SEND and RECEIVE and rejects any other number.
 */
package com.taobao.message.datasdk.facade.message;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.Map;

/**
 * Desc: 消息Map扩展
 */
public class MessageExtUtil {
    public interface Field {
        public static final String NO_PERSISTENCE = "noPersistence";
        //IS_TRANSPARENT 消息透传[true,false]
        public static final String IS_TRANSPARENT = "isTransparent";

        public static final String IS_LOCAL = "isLocal";
        public static final String IS_INTERNAL = "isInternal";
        public static final String AUTHOR_NAME = "author_name";


        public static final String MSG_EXT_INFO= "msg_ext_info";
    }

    /**
     * Desc:是否显示群成员设置提示
     */
    public static boolean ifShowGroupBroadCastSettinsTipsByExt(Message message){
        if(null==message) return false;
        Map ext=message.getExt();
        if(null==ext || ext.isEmpty()) {
            MessageLog.e(">>Exception","ext empty");
            return false;
        }
        // The business config switch defaults to "true" when unset, so the tip is suppressed only
        // when the config holds another value; the ext flag must then be exactly the string "1".
        if(!"true".equalsIgnoreCase(ConfigManager.getInstance().getConfigCenter().getBusinessConfig("ifShowGroupBroadCastSettinsTips", "true"))){
            return false;
        }
        if("1".equals(ext.get("isBroadCastTipsShow"))){
            return true;
        }
        return false;
    }


    public static boolean isGroupBroadCastMsg(Message message){
        if(null==message) return false;
        Map ext=message.getExt();
        if(null==ext || ext.isEmpty()) return false;
        try {
            if(ext.get("vipMsgType") != null){
                // Comparing String.valueOf of the entry accepts both the string "1" and the number
                // 1.
                if("1".equalsIgnoreCase(String.valueOf(ext.get("vipMsgType")))){
                    return true;
                }
            }
        }catch (Exception e){
            MessageLog.e(">>Exception",MessageLog.getStackTrace(e));
        }
        return false;
    }

    public static void setDirectionV2(Message message, Direction direction) {
        // Stores the enum's integer rather than the enum itself, e.g. RECEIVE is written as 1
        // under the "direction" key.
        ValueUtil.putValue(message.getViewMap(), Direction.DIRECTION, direction.getValue());
    }
    public enum Direction {

        SEND(0),
        RECEIVE(1);

        public static String DIRECTION = "direction";

        int value;

        private Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Overloads the generated valueOf(String) to decode the stored integer, e.g. 1 gives
         * RECEIVE and 2 throws IllegalArgumentException.
         */
        public static Direction valueOf(int messageDirection) {
            switch (messageDirection) {
                case 0:
                    return SEND;
                case 1:
                    return RECEIVE;
                default:
                    throw new IllegalArgumentException("unknown direction type:" + messageDirection);
            }
        }
    }

}
