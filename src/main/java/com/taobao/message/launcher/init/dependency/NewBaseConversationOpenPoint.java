/*
 * Builds, for each batch of new messages in a conversation, a command map whose "convExtLocal"
 * entry carries updates to the conversation's local extension. When the "gbcSwitch" business
 * config reads "1", handleNewMessages takes the JSON remind map stored under "universalRemindMap"
 * in the conversation's local ext and passes it to handleRemindMessages. That method decodes the
 * map, adds the remind entries carried by the new messages, and writes the merged map back as a
 * JSON string. The summary helper is created once per identity in the constructor and reused for
 * every message.
 */
package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.model.remind.RemindItem;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IConversationOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * description: 会话开放
 */
public class NewBaseConversationOpenPoint implements IConversationOpenPoint {
    /**
     * Key under which handleNewMessages always puts the local-ext map, even when that map is
     * empty; subclasses read the map back from this key.
     */
    public static final String KEY_CONV_EXT_LOCAL = "convExtLocal";
    public static final String ORANGE_KEY_GBC = "gbcSwitch";

    private NewMessageSummaryUtil mMessageSummaryUtil;

    public NewBaseConversationOpenPoint(String identity, String identityType) {
        mMessageSummaryUtil = new NewMessageSummaryUtil(identity, identityType);
    }

    /**
     * handleNewMessage
     *
     * @param conversation
     * @param messages
     */
    @Override
    public Map<String, Object> handleNewMessages(Conversation conversation, List<Message> messages) {

        Map<String, Object> cmds = new HashMap<>();
        Map<String, Object> convExtLocalMap = new HashMap<>();

        // "1" is also passed as the fallback, so remind handling runs unless the config returns
        // some other value.
        if ("1".equals(ConfigCenterManager.getBusinessConfig(ORANGE_KEY_GBC, "1"))) {
            String localExtReminMap = ValueUtil.getString(conversation.getLocalExt(), "universalRemindMap");
            handleRemindMessages(messages, convExtLocalMap, localExtReminMap);
        }
        // The entry is present even when the switch is off or nothing was found, so callers can
        // always cast and extend it.
        cmds.put(KEY_CONV_EXT_LOCAL, convExtLocalMap);
        return cmds;
    }

    /**
     * 合并已有的提醒与新消息中的提醒，写入 universalRemindMap
     *
     * @param messages
     * @param commands
     * @param remindMapStr
     */
    private void handleRemindMessages(List<Message> messages, Map<String, Object>
            commands, String remindMapStr) {

        // Keyed by remind type, so each type keeps a single item: a later put for the same type
        // replaces the earlier one. New messages therefore override stored items, and among new
        // messages the last one in list order wins.
        Map<Integer, RemindItem> remindItemMap = new HashMap<>();
        if (!TextUtils.isEmpty(remindMapStr)) {
            // Any parse failure is logged and ends decoding, such as bad JSON or a key that
            // Integer.valueOf cannot read. Entries decoded before the failure stay in the map.
            try {
                JSONObject remindMapJson = JSON.parseObject(remindMapStr);
                Iterator<Map.Entry<String, Object>> remindIterator = remindMapJson.getInnerMap().entrySet().iterator();

                for (; remindIterator.hasNext(); ) {
                    Map.Entry<String, Object> entry = remindIterator.next();
                    // Each stored value is re-parsed from its string form into a RemindItem.
                    remindItemMap.put(Integer.valueOf(entry.getKey()), JSON.parseObject(entry.getValue().toString(), RemindItem
                            .class));
                }

            } catch (Exception e) {
                MessageLog.e("handleRemindMessages", e.toString());
            }

        }

        // Only messages whose ext holds both vipMsgType and vipMsgExpireTime add an item. For
        // example, a message with vipMsgType 3 replaces a stored entry "3" with a fresh item built
        // from this message's code, send time, expiry and summary.
        for (Message message : messages) {
            if (message.getExt() != null && message.getExt().containsKey(
                    "vipMsgType") && message.getExt().containsKey("vipMsgExpireTime")) {
                int remindType = ValueUtil.getInteger(message.getExt(), "vipMsgType");
                long expireTime = ValueUtil.getLong(message.getExt(), "vipMsgExpireTime");
                RemindItem remindItem = new RemindItem();
                remindItem.expireTime = expireTime;
                remindItem.msgCode = message.getCode();
                remindItem.msgTime = message.getSendTime();
                remindItem.summary = mMessageSummaryUtil.getMessageSummary(message);
                remindItemMap.put(remindType, remindItem);
            }

        }

        // When nothing was stored and no message qualified, no "universalRemindMap" entry is
        // written to commands.
        if (remindItemMap.size() > 0) {
            commands.put("universalRemindMap", JSON.toJSONString(remindItemMap));
        }
    }

    /**
     * 使用本地的会话
     *
     * @return
     */
    @Override
    public boolean useLocalConversation() {
        // Returns true unconditionally.
        return true;
    }

}
