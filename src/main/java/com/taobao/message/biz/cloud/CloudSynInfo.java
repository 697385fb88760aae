/*
 * Process-wide static state records which conversations have had their messages synced and whether
 * conversations as a whole have been synced. It also keeps a bounded set of conversation ids added
 * through addTransferConversations. Adding a conversation to that set drops its sync record, and
 * the set decides whether setSyncedMessage records anything. clearCloudSynInfo resets the sync
 * state but leaves the set alone.
 */
package com.taobao.message.biz.cloud;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CloudSynInfo {
    private static Map<String,Boolean> sAutoSyncCloudMessageMap = new HashMap<>();
    private static boolean sAutoSyncCloudConversation = false;
    private static Set<String> sTransferConversations = new HashSet<>();
    public static boolean checkSyncedCloudMessage(String conversationId){
        if(TextUtils.isEmpty(conversationId)){
            return false;
        }
        // Only the presence of the key is tested, so an entry stored as false still counts as
        // synced.
        return sAutoSyncCloudMessageMap.containsKey(conversationId);
    }
    public static void setSyncedMessage(String conversationId,boolean isSynced){
        if(TextUtils.isEmpty(conversationId)){
            return;
        }
        // checkIsTransferConversation returns true only when the id is absent from the set, so ids
        // in the set are never recorded here.
        if(checkIsTransferConversation(conversationId)){
            sAutoSyncCloudMessageMap.put(conversationId,isSynced);
        }
    }
    public static void setSyncedConversation(String identifier){
        // Sets one global flag whatever identifier is passed.
        sAutoSyncCloudConversation = true;
    }
    public static boolean checkSyncedConversation(){
        return sAutoSyncCloudConversation;
    }

    public static void clearCloudSynInfo(){
        // The transfer set is not cleared here.
        sAutoSyncCloudMessageMap.clear();
        sAutoSyncCloudConversation = false;
    }

    public static void addTransferConversations(String channelCid){
        // Once the set holds more than 200 ids it is emptied before the add, so it never exceeds
        // 201 entries.
        if(sTransferConversations.size() > 200){
            sTransferConversations.clear();
        }
        // Drops any recorded sync state for this id.
        sAutoSyncCloudMessageMap.remove(channelCid);
        sTransferConversations.add(channelCid);
    }

    public static boolean checkIsTransferConversation(String channelCid){
        // add returns true only when the id was absent. In that case the id is removed again, so
        // the set ends unchanged and the method returns true for ids not in the set.
        boolean success = sTransferConversations.add(channelCid);
        if(success){
            sTransferConversations.remove(channelCid);
        }
        return success;
    }

    public static void addIfTransferConversations(String type,String cid){
    }

}
