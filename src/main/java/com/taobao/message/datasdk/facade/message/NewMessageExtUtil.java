/*
 * Static helpers that read and write flags and nested maps in a message's ext, localExt and view
 * map, with one overload for received Message objects and one for outgoing SendMessageModel
 * objects. Three static lookup tables are built on first use from built-in defaults, then overlaid
 * with JSON from the "mpm_business_switch" config group; after that they are kept for the process,
 * so later config changes are not picked up. For text messages (type 101),
 * parseTextMessageUrlContent stores the URLs it finds as one space-joined string under
 * "urlsInTextMsg" in localExt. getUrlsInExt splits that string back into a list, and
 * isGoodsUrlMessage combines it with "goodsExt" to recognise a message that is a single product
 * link.
 */
package com.taobao.message.datasdk.facade.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewMessageExtUtil {
    private static final String TAG = "NewMessageExtUtil";
    private static final int LENGTH_LIMIT = 1500;
    /**
     * Lazily built caches: message type to description, message-type string to category number,
     * and category string to description; each stays null until its getter first runs.
     */
    private static Map<Integer, String> sMsgType2DescMap;
    private static Map<String, Integer> sMsgType2TypeMap;
    private static Map<String, String> sType2DescTMap;
    public static final String ISPUSH = "ispush";
    public static final String SILENT = "silent";
    public static final String ROAMING_FLAG = "roaming_flag";

    /**
     * Key names used inside a message's ext map.
     */
    public interface Field {
        String MSG_EXT_INFO = "msg_ext_info";
        String AUTHOR_NAME = "author_name";
        String IS_INTERNAL = "isInternal";
        String IS_LOCAL = "isLocal";
        String NO_PERSISTENCE="noPersistence";
        String IS_TRANSPARENT = "isTransparent";
        String BIZDATAEXT = "bizDataExt";
    }

    /**
     * Creates the msg_ext_info map inside ext on first use; ext itself is created on demand by
     * Message.getExt().
     */
    public static void addMsgExtInfo(Message message, String key, String value) {
        Map<String, String> msgExtInfo = getMsgExtInfo(message);
        // The new map is stored in ext before the put, so the entry written below lands in the
        // message's own ext and later getMsgExtInfo calls find it.
        if (msgExtInfo == null) {
            msgExtInfo = new HashMap<>();
            ValueUtil.putValue(message.getExt(), Field.MSG_EXT_INFO, msgExtInfo);
        }
        msgExtInfo.put(key, value);
    }

    public static Map<String, String> getMsgExtInfo(Message message) {
        return ValueUtil.getMap(message.getExt(), Field.MSG_EXT_INFO);
    }

    /**
     * 设置是否为透明消息
     */
    public static void setTransparent(SendMessageModel message, boolean isTransparent) {
        message.setExtValue(Field.IS_TRANSPARENT, isTransparent);
    }

    public static boolean isTransparent(Message message) {
        return ValueUtil.getBoolean(message.getExt(), Field.IS_TRANSPARENT);
    }

    /**
     * 设置是否为本地消息
     */
    public static void setLocal(Message message, boolean isLocal) {
        // Creates ext when it is missing so the flag always has a map to go into.
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        ValueUtil.putValue(message.getExt(), Field.IS_LOCAL, isLocal);
    }

    public static void setLocal(SendMessageModel message, boolean isLocal) {
        // Writes into whatever getExt() returns; unlike the Message overload, this one does not
        // create the map first.
        ValueUtil.putValue(message.getExt(), Field.IS_LOCAL, isLocal);
    }

    public static boolean isLocal(Message message) {
        return ValueUtil.getBoolean(message.getExt(), Field.IS_LOCAL);
    }

    public static void setLocal(Map<String, Object> ext, boolean isLocal) {
        ValueUtil.putValue(ext, Field.IS_LOCAL, isLocal);
    }

    /**
     * Returns the description for a numeric message type, or null when the type is unknown.
     * Defaults cover 102, 103, 105 and 111; config entries are added over them and replace any
     * default with the same key.
     */
    public static String getMsgDesc(int msgType) {
        if (sMsgType2DescMap == null) {
            sMsgType2DescMap = new HashMap<>(4);
            sMsgType2DescMap.put(102, "图片");
            sMsgType2DescMap.put(103, "图片");
            sMsgType2DescMap.put(105, "视频");
            sMsgType2DescMap.put(111, "宝贝");
            // An empty default means no overrides, so only the built-in entries are used.
            String json = ConfigManager.getInstance()
                    .getConfigurableInfoProvider()
                    .getConfig("mpm_business_switch", "msgType2DescMapping", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jobj = JSON.parseObject(json);
                    Iterator iterator = jobj.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                        // A key that does not parse as an integer is stored under -1, and a value
                        // that is not a string becomes an empty description.
                        int type = ValueUtil.getInteger(entry.getKey(), -1);
                        String value = entry.getValue() instanceof String ? (String) entry.getValue() : "";
                        sMsgType2DescMap.put(type, value);
                    }
                } catch (Exception e) {
                    MessageLog.e("NewMessageExtUtil", "getMsgDesc[json] " + e.toString());
                }
            }
        }

        return sMsgType2DescMap.get(msgType);
    }

    /**
     * A view map with no "direction" entry yields RECEIVE (1), so such messages are treated as
     * received.
     */
    public static int getDirectionV2(Message message) {
        return ValueUtil.getInteger(message.getViewMap(),
                NewMessageExtUtil.Direction.DIRECTION,
                NewMessageExtUtil.Direction.RECEIVE.getValue());
    }
    public static int getDirection(Message message) {
        return ValueUtil.getInteger(message.getViewMap(),
                NewMessageExtUtil.Direction.DIRECTION,
                NewMessageExtUtil.Direction.RECEIVE.getValue());
    }

    public static void setDirectionV2(Message message, NewMessageExtUtil.Direction direction) {
        // Stores the plain int rather than the enum, so the getters can read it back with
        // getInteger.
        ValueUtil.putValue(message.getViewMap(), NewMessageExtUtil.Direction.DIRECTION, Integer.valueOf(direction.getValue()));
    }

    public static void setDirection(Message message, NewMessageExtUtil.Direction direction) {
        ValueUtil.putValue(message.getViewMap(), NewMessageExtUtil.Direction.DIRECTION, Integer.valueOf(direction.getValue()));
    }

    public static void setDirection(Map<String, Object> viewMap, NewMessageExtUtil.Direction direction) {
        ValueUtil.putValue(viewMap, NewMessageExtUtil.Direction.DIRECTION, Integer.valueOf(direction.getValue()));
    }


    /**
     * Maps a message type given as a string to a category number; for example "105" gives 2, while
     * "101", an unknown type or null gives 0.
     */
    public static int getMsgType(String businessType) {
        int _businessType;
        if (NewMessageExtUtil.sMsgType2TypeMap == null) {
            NewMessageExtUtil.sMsgType2TypeMap = new HashMap<>(4);
            NewMessageExtUtil.sMsgType2TypeMap.put(String.valueOf(102), Integer.valueOf(1));
            NewMessageExtUtil.sMsgType2TypeMap.put(String.valueOf(103), Integer.valueOf(2));
            NewMessageExtUtil.sMsgType2TypeMap.put(String.valueOf(105), Integer.valueOf(2));
            NewMessageExtUtil.sMsgType2TypeMap.put(String.valueOf(111), Integer.valueOf(3));
            String json = ConfigManager.getInstance()
                    .getConfigurableInfoProvider()
                    .getConfig("mpm_business_switch", "sMsgType2TypeMap", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jobj = JSON.parseObject(json);
                    Iterator iterator = jobj.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                        // Unlike getMsgDesc, keys that do not parse (-1) are skipped here, and a
                        // value that is not an Integer is stored as category 0.
                        int key = ValueUtil.getInteger(entry.getKey(), -1);
                        Integer value = entry.getValue() instanceof Integer ? (Integer) entry.getValue() : Integer.valueOf(0);
                        if (key != -1 && value != null) {
                            NewMessageExtUtil.sMsgType2TypeMap.put(String.valueOf(key), value);
                        }
                    }
                } catch (Exception e) {
                    MessageLog.e("NewMessageExtUtil", "getMsgType[json] " + e.toString());
                }
            }
        }

        _businessType = 0;
        // containsKey keeps an unknown type from being unboxed from a null value.
        if (NewMessageExtUtil.sMsgType2TypeMap.containsKey(businessType)) {
            _businessType = NewMessageExtUtil.sMsgType2TypeMap.get(businessType).intValue();
        }

        return _businessType;
    }

    /**
     * Maps a category string to its description, so
     * getType2Desc(String.valueOf(getMsgType("105"))) returns the video entry; unknown categories
     * and null return null.
     */
    public static String getType2Desc(String businessType) {
        if (sType2DescTMap == null) {
            sType2DescTMap = new HashMap<>(3);
            sType2DescTMap.put("1", "图片");
            sType2DescTMap.put("2", "视频");
            sType2DescTMap.put("3", "宝贝");
            String json = ConfigManager.getInstance()
                    .getConfigurableInfoProvider()
                    .getConfig("mpm_business_switch", "type2DescMapping", "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jobj = JSON.parseObject(json);
                    Iterator iterator = jobj.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> entry = (Map.Entry) iterator.next();
                        int msgType = ValueUtil.getInteger(entry.getKey(), -1);
                        String value = entry.getValue() instanceof String ? (String) entry.getValue() : "";
                        // Unparsable keys end up under "-1" here, whereas getMsgType drops them.
                        sType2DescTMap.put(String.valueOf(msgType), value);
                    }
                } catch (Exception e) {
                    MessageLog.e("NewMessageExtUtil", "getType2Desc[json] " + e.toString());
                }
            }
        }

        return sType2DescTMap.get(businessType);
    }

    public static boolean isGoodsUrlMessage(Message message) {
        // A null message is never a goods message.
        return message == null ? false : isGoodsUrlMessage(message.getMsgType(), message.getOriginalData(), message.getLocalExt());
    }

    public static boolean isGoodsUrlMessage(SendMessageModel message) {
        return message == null ? false : isGoodsUrlMessage(message.getMsgType(), message.getOriginalData(), message.getLocalExt());
    }

    /**
     * 是否是商品消息
     *
     * @param msgType      消息类型
     * @param originalData 消息原始内容
     * @param localExt     消息扩展
     */
    private static boolean isGoodsUrlMessage(int msgType, Map<String, Object> originalData, Map<String, Object> localExt) {
        if (msgType == 101) {
            TextMsgBody body = new TextMsgBody(originalData);
            String text = body.getText();
            List<String> extUrls = getUrlsInExt(localExt);
            // A non-empty extUrls can only come from a non-null localExt, so the later
            // localExt.get call is only reached with a map present.
            if (extUrls != null && extUrls.size() != 0 && extUrls.get(0) != null && !android.text.TextUtils.isEmpty(text) && android.text.TextUtils.equals(extUrls.get(0).trim(), text.trim()) && localExt.get("goodsExt") != null) {
                List<Map<String, String>> goodsAndUrlList = getGoodsExt(localExt);
                if (goodsAndUrlList != null && goodsAndUrlList.size() == 1) {
                    Map<String, String> goodsMap = goodsAndUrlList.get(0);
                    String id = goodsMap.get("goodsId");
                    String title = goodsMap.get("title");
                    String price = goodsMap.get("price");
                    String picUrl = goodsMap.get("picUrl");
                    return !android.text.TextUtils.isEmpty(id) && !android.text.TextUtils.isEmpty(title) && !android.text.TextUtils.isEmpty(price) && !android.text.TextUtils.isEmpty(picUrl);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void setNoPersistence(Message message, boolean noPersistence) {
        message.setExtValue(Field.NO_PERSISTENCE, noPersistence);
    }

    public static void setNoPersistence(SendMessageModel message, boolean noPersistence) {
        message.setExtValue(Field.NO_PERSISTENCE, noPersistence);
    }

    public static void addLocalData(Message message, String key, String value) {
        // Creates localExt with a small initial capacity the first time any local data is added.
        if (message.getLocalExt() == null) {
            message.setLocalExt(new HashMap<String, Object>(4));
        }
        message.getLocalExt().put(key, value);
    }

    public static void addLocalData(SendMessageModel message, String key, String value) {
        message.setLocalExtValue(key, value);
    }

    /**
     * Returns null when localExt or "urlsInTextMsg" is missing, or when the stored text starts
     * with '[' (character code 91). parseTextMessageUrlContent treats such a value as not yet
     * parsed and rebuilds it.
     */
    private static List<String> getUrlsInExt(Map<String, Object> localExt) {
        if (localExt != null) {
            Object rawUrls = localExt.get("urlsInTextMsg");
            String json = rawUrls == null ? null : String.valueOf(rawUrls);
            if (json != null && json.charAt(0) != 91) {
                // Splitting on single spaces can produce empty pieces; these are dropped, so "a
                // b" yields [a, b].
                String[] urlStrings = json.split(" ");
                ArrayList<String> urls = new ArrayList<>(urlStrings.length + 2);
                int length = urlStrings.length;

                for (int i = 0; i < length; ++i) {
                    String url = urlStrings[i];
                    if (!android.text.TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }

                return urls;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static List<String> getUrlsInExt(Message message) {
        return message != null && message.getLocalExt() != null ? getUrlsInExt(message.getLocalExt()) : null;
    }

    public static List<String> getUrlsInExt(SendMessageModel message) {
        return message != null && message.getLocalExt() != null ? getUrlsInExt(message.getLocalExt()) : null;
    }

    /**
     * For each type 101 message whose text is at most 1500 characters and contains "http",
     * extracts the URLs with URLUtil and saves them, space-joined, under "urlsInTextMsg". This is
     * the format that getUrlsInExt reads back.
     */
    public static void parseTextMessageUrlContent(List<Message> messageList) {
        Iterator iterator = messageList.iterator();

        while (iterator.hasNext()) {
            Message message = (Message) iterator.next();
            if (message.getMsgType() == 101) {
                TextMsgBody body = new TextMsgBody(message.getOriginalData());
                String text = body.getText();
                if (text.length() <= 1500 && text.contains("http")) {
                    if (message.getLocalExt() == null) {
                        message.setLocalExt(new HashMap<String, Object>(4));
                    } else {
                        // A stored value that does not start with '[' means the message was
                        // already parsed, so it is skipped; a '['-prefixed value is computed again
                        // and overwritten.
                        String urls = (String) message.getLocalExt().get("urlsInTextMsg");
                        if (urls != null && urls.charAt(0) != '[') {
                            continue;
                        }
                    }

                    List<String> urls = URLUtil.getUrlsInTextContent(text);
                    // When no URLs are found, nothing is stored, although localExt may already
                    // have been created empty above.
                    if (urls.size() > 0) {
                        StringBuilder builder = new StringBuilder();

                        for (int i = 0; i < urls.size(); ++i) {
                            // Puts a separator only between items, so [u1, u2] becomes "u1 u2"
                            // with no trailing space.
                            if (i < urls.size() - 1) {
                                builder.append(urls.get(i));
                                builder.append(" ");
                            } else {
                                builder.append(urls.get(i));
                            }
                        }

                        message.getLocalExt().put("urlsInTextMsg", builder.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns goodsExt as a list of string maps. A JSON string is parsed; any other value is cast
     * to List. If the value is not a List, or the parse fails, the exception is logged and null is
     * returned.
     */
    public static List<Map<String, String>> getGoodsExt(Map<String, Object> messageExt) {
        if (messageExt == null) {
            return null;
        } else {
            if (messageExt.get("goodsExt") != null) {
                try {
                    Object o = messageExt.get("goodsExt");
                    if (o instanceof String) {
                        return JSON.parseObject((String) o, new TypeReference<List<Map<String, String>>>() {
                        });
                    }

                    return (List) messageExt.get("goodsExt");
                } catch (Exception e) {
                    MessageLog.e("NewMessageExtUtil", "getGoodsExt:" + e);
                }
            }

            return null;
        }
    }

    public static void addMsgExtInfo(SendMessageModel message, String key, String value) {
        // A null message is ignored, and ext and the msg_ext_info map are created as needed, so
        // repeated calls add to the same nested map.
        if (message == null) {
            return;
        }
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        Map<String, String> msgExtInfo = (Map<String, String>) message.getExt().get(Field.MSG_EXT_INFO);
        if (msgExtInfo == null) {
            msgExtInfo = new HashMap<>();
            message.getExt().put(Field.MSG_EXT_INFO,msgExtInfo);
        }
        msgExtInfo.put(key, value);
    }

    /**
     * Same create-then-put pattern as addMsgExtInfo, but under the bizDataExt key.
     */
    public static void addMsgBizDataExt(SendMessageModel message, String key, String value) {
        if (message == null) {
            return;
        }
        if (message.getExt() == null) {
            message.setExt(new HashMap<String, Object>());
        }
        Map<String, String> msgExtInfo = (Map<String, String>) message.getExt().get(Field.BIZDATAEXT);
        if (msgExtInfo == null) {
            msgExtInfo = new HashMap<>();
            message.getExt().put(Field.BIZDATAEXT,msgExtInfo);
        }
        msgExtInfo.put(key, value);
    }

    /**
     * 获取bizDataExt中的参数，不存在时返回默认值
     */
    public static Object getMsgBizDataExt(Message message, String key, Object defalutValue) {
        if (message == null) {
            return defalutValue;
        }
        if (message.getExt() == null) {
            return defalutValue;
        }
        if (message.getExt().get(Field.BIZDATAEXT) instanceof Map) {
            Map<String, String> msgExtInfo = (Map<String, String>) message.getExt().get(Field.BIZDATAEXT);
            if (msgExtInfo == null) {
                return defalutValue;
            }
           Object o =  msgExtInfo.get(key);
            return o == null ? defalutValue : o;
        }
        JSONObject jsonObject = JSON.parseObject(String.valueOf(message.getExt().get(Field.BIZDATAEXT)));
        if (jsonObject != null && jsonObject.containsKey(key)) {
            Object o =  jsonObject.get(key);
            return o == null ? defalutValue : o;
        }
        return defalutValue;
    }

    /**
     * 消息方向
     */
    public enum Direction {
        //消息发送
        SEND(0),
        //消息接收
        RECEIVE(1);

        /**
         * Key under which the view map stores the direction's int value.
         */
        public static String DIRECTION = "direction";
        int value;


        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Inverse of getValue: 0 gives SEND and 1 gives RECEIVE, while any other value, such as 2,
         * throws IllegalArgumentException.
         */
        public static Direction valueOf(int direction) {
            switch (direction) {
                case 0:
                    return SEND;
                case 1:
                    return RECEIVE;
                default:
                    throw new IllegalArgumentException("unknown direction type:" + direction);
            }
        }
    }

}
