/*
 * Static helpers that move display data between a conversation's in-memory view map and the stored
 * ConversationViewMap rows. Conversion extracts the persisted fields, and the setter writes cached
 * fields back under the same keys. A version check compares a cached row's last message against
 * the conversation's current summary. Reconciliation deletes stored rows whose codes are absent
 * from the live conversation list, doing its work on ViewMapScheduler's pool.
 */
package com.taobao.message.service.base.conversationviewmap;

import android.support.annotation.NonNull;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationViewMap;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ViewMapConfigUtil {

    /**
     * Log tag shared by this class and ConversationViewMapServiceImpl.
     */
    public static String TAG = "conversationViewMapUpdate";

    /**
     * 提取部分viewMap到db
     */
    public static ConversationViewMap convertConversationViewMap(@NonNull Conversation conversation) {
        // A usable conversation needs a non-empty view map and a code; otherwise the error is
        // logged and null is returned. Debug builds throw only when the view map is non-empty, so
        // an empty view map is never treated as a failure.
        if (conversation == null || conversation.getViewMap() == null || conversation.getViewMap().size() == 0
                || conversation.getConvCode() == null) {
            String error = "convertConversationViewMap  param is null " + conversation;
            if (Env.isDebug() && conversation.getViewMap() != null && conversation.getViewMap().size() > 0) {
                throw new AssertionError(error);
            }
            MessageLog.e(TAG, error);
            return null;
        }
        ConversationViewMap conversationViewMap = new ConversationViewMap();
        conversationViewMap.setConvCode(conversation.getConvCode().getCode());
        // For the identifier fields, the "" prefix turns null values into the text "null" rather
        // than leaving them null.
        conversationViewMap.setBizType("" + conversation.getConversationIdentifier().getBizType());
        conversationViewMap.setTargetId("" + conversation.getConversationIdentifier().getTarget().getTargetId());
        conversationViewMap.setTargetType("" + conversation.getConversationIdentifier().getTarget().getTargetType());
        // A missing name or avatar is stored as an empty string.
        conversationViewMap.setConversationName(ValueUtil.getString(conversation.getViewMap(), "displayName", ""));
        conversationViewMap.setAvatarURL(ValueUtil.getString(conversation.getViewMap(), "avatarURL", ""));
        conversationViewMap.setIdentityType(conversation.getIdentifierType());
        conversationViewMap.setCvsType("" + conversation.getConversationIdentifier().getCvsType());
        // Last message id and time are copied only when a summary exists; the id also needs a
        // message code. Without them the row keeps its unset values.
        if (conversation.getConvContent() != null && conversation.getConvContent().getMsgSummary() != null) {
            if (conversation.getConvContent().getMsgSummary().getCode() != null) {
                conversationViewMap.setLastMsgId(conversation.getConvContent().getMsgSummary().getCode().getMessageId());
            }
            conversationViewMap.setLastMsgTime(conversation.getConvContent().getMsgSummary().getMessageTime());
        }
        if (conversation.getConversationIdentifier() != null) {
            conversationViewMap.setEntityType(conversation.getConversationIdentifier().getEntityType());
        }
        // Both ext maps are cast to Map<String, String> without checking their entry types.
        if (conversation.getViewMap().get("profileExt") != null) {
            conversationViewMap.setProfileExtMap((Map<String, String>) conversation.getViewMap().get("profileExt"));
        }
        if (conversation.getViewMap().get("groupExt") != null) {
            conversationViewMap.setGroupExtMap((Map<String, String>) conversation.getViewMap().get("groupExt"));
        }
        // Only these seven keys are carried over, each only when its value is non-empty;
        // setConversationViewMap later spreads them back as top-level view map keys.
        Map<String, Object> extMap = new HashMap<>();
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMessageIcon"))) {
            extMap.put("lastMessageIcon", ValueUtil.getString(conversation.getViewMap(), "lastMessageIcon"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName"))) {
            extMap.put("lastMsgSenderName", ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderName"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderAvatarURL"))) {
            extMap.put("lastMsgSenderAvatarURL", ValueUtil.getString(conversation.getViewMap(), "lastMsgSenderAvatarURL"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "lastMsgPlayState"))) {
            extMap.put("lastMsgPlayState", ValueUtil.getString(conversation.getViewMap(), "lastMsgPlayState"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "group_members_count"))) {
            extMap.put("group_members_count", ValueUtil.getString(conversation.getViewMap(), "group_members_count"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "groupRole"))) {
            extMap.put("groupRole", ValueUtil.getString(conversation.getViewMap(), "groupRole"));
        }
        if (!TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(), "linkVGroupId"))) {
            extMap.put("linkVGroupId", ValueUtil.getString(conversation.getViewMap(), "linkVGroupId"));
        }
        conversationViewMap.setExtMap(extMap);
        conversationViewMap.setConvCode(conversation.getConvCode().getCode());
        return conversationViewMap;
    }

    /**
     * set cacheViewMap to view ;
     */
    public static void setConversationViewMap(Conversation conversation, ConversationViewMap conversationViewMapCache) {
        // An empty cached avatar or name leaves the conversation's own value in place. Ext entries
        // are merged as top-level keys and overwrite any same-named keys already present.
        if (!TextUtils.isEmpty(conversationViewMapCache.getAvatarURL())) {
            conversation.getViewMap().put("avatarURL", conversationViewMapCache.getAvatarURL());
        }
        if (!TextUtils.isEmpty(conversationViewMapCache.getConversationName())) {
            conversation.getViewMap().put("displayName", conversationViewMapCache.getConversationName());
        }
        if (conversationViewMapCache.getProfileExtMap() != null) {
            conversation.getViewMap().put("profileExt", conversationViewMapCache.getProfileExtMap());
        }
        if (conversationViewMapCache.getGroupExtMap() != null) {
            conversation.getViewMap().put("groupExt", conversationViewMapCache.getGroupExtMap());
        }
        if (conversationViewMapCache.getExtMap() != null && conversationViewMapCache.getExtMap().size() > 0) {
            conversation.getViewMap().putAll(conversationViewMapCache.getExtMap());
        }
        if (!TextUtils.isEmpty(conversationViewMapCache.getLastMsgId())) {
            conversation.getViewMap().put("lastViewMapMessageId", conversationViewMapCache.getLastMsgId());
        }
        // Written on every call, even when the cached time is 0; together with
        // lastViewMapMessageId it marks which message the applied cache reflects.
        conversation.getViewMap().put("lastViewMapMessageTime", conversationViewMapCache.getLastMsgTime());
    }

    /**
     * whether the conversation's last message is newer than the cached view map version
     */
    public static boolean checkViewMapVersion(String conversationViewMapLastMsgId, long conversationViewMapLastMsgTime, Conversation conversation) {
        // Entity type "U" is never reported as newer.
        if (conversation.getConversationIdentifier() != null) {
            if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "U")) {
                return false;
            }
        }
        if (isFilterConversation(conversation)) {
            return false;
        }
        if (conversation.getConvContent() == null || conversation.getConvContent().getMsgSummary() == null) {
            return false;
        }

        // Example: a cached time of 1000 and a summary time of 1500 return true; equal times fall
        // through to the id check.
        long msgTime = conversation.getConvContent().getMsgSummary().getMessageTime();
        String msgId = null;
        if (conversation.getConvContent().getMsgSummary().getCode() != null) {
            msgId = conversation.getConvContent().getMsgSummary().getCode().getMessageId();
        }
        if (msgTime > conversationViewMapLastMsgTime || (TextUtils.isEmpty(msgId) && !TextUtils.equals(msgId, conversationViewMapLastMsgId))) {
            return true;
        }
        return false;
    }

    public static boolean isFilterConversation(Conversation conversation) {
        // Filtered conversations have identifier type "imba" and biz type 0.
        return TextUtils.equals(conversation.getIdentifierType(), "imba")
                && conversation.getConversationIdentifier() != null && conversation.getConversationIdentifier().getBizType() == 0;
    }

    /**
     * Removes only the last-message fields and the version markers; displayName, avatarURL, the
     * ext maps, group_members_count, groupRole and linkVGroupId stay.
     */
    public static void removeViewMapLastMessageInfo(Conversation conversation) {
        Map<String, Object> conversationViewMap = conversation.getViewMap();
        if (conversationViewMap != null) {
            conversationViewMap.remove("lastMessageIcon");
            conversationViewMap.remove("lastMsgPlayState");
            conversationViewMap.remove("lastMsgSenderAvatarURL");
            conversationViewMap.remove("lastMsgSenderName");
            conversationViewMap.remove("lastViewMapMessageTime");
            conversationViewMap.remove("lastViewMapMessageId");

        }
    }

    /**
     * delete the view maps whose code is not in the conversation list
     */
    public static void reconciliationViewMap(List<Conversation> conversationList, List<ConversationViewMap> conversationViewMapNeedUpdateList, IConversationViewMapService mConversationViewMapService) {
        // Nothing is done when either list is null or empty.
        if (conversationList == null || conversationList.size() == 0) {
            return;
        }
        if (conversationViewMapNeedUpdateList == null || conversationViewMapNeedUpdateList.size() == 0) {
            return;
        }
        ViewMapScheduler.doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Codes of the live conversations; null conversations and null codes are skipped.
                Set<String> ccodeSet = new HashSet<>();
                List<String> removeCodeList = new ArrayList<>();
                for (Conversation conversation : conversationList) {
                    if (conversation != null && conversation.getConvCode() != null) {
                        ccodeSet.add(conversation.getConvCode().getCode());
                    }
                }
                for (ConversationViewMap conversationViewMap : conversationViewMapNeedUpdateList) {
                    // add returns true only when the code was not yet in the set, meaning the row
                    // has no live conversation. Adding it also lists duplicate stale rows once:
                    // live codes {a, b} with rows a, c, c give [c].
                    if (ccodeSet.add(conversationViewMap.getConvCode())) {
                        MessageLog.e(TAG, "removeCode " + conversationViewMap.getConvCode() + " lastMessageId " + conversationViewMap.getLastMsgId());
                        removeCodeList.add(conversationViewMap.getConvCode());
                    }
                }
                if (removeCodeList.size() > 0 && mConversationViewMapService != null) {
                    MessageLog.e(TAG, "removeCodeList " + removeCodeList);
                    // deleteConversationViewMap schedules its own pool task, so the rows are
                    // removed after this task ends.
                    mConversationViewMapService.deleteConversationViewMap(removeCodeList);
                }
            }
        });
    }

}
