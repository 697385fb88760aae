/*
 * Writes a single field change into one conversation's "localExt" data and reports the outcome as
 * a Boolean. Each helper builds one ConversationUpdateWithCCode for the given conversation code,
 * puts the key-value map under "localExt", and submits it as a one-element list to
 * updateConversationByCcodes. The inner callback forwards completion and errors unchanged and
 * turns any data result into true. A null caller callback is allowed; the update is still
 * submitted.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateConversationHelper {

    public static void clearConversationLikeMessage(IConversationServiceFacade iConversationServiceFacade, String convCode, Map<String, Object>params, DataCallback<Boolean> callback){
        ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
        conversationUpdate.setConversationCode(convCode);
        Map extMaps = new HashMap();
        // The key is written with an empty value rather than removed from the map.
        extMaps.put("likeMessageId","");
        conversationUpdate.setDataValue("localExt", extMaps);
        // The update is sent as an immutable one-element list, so only this conversation is
        // touched.
        iConversationServiceFacade.updateConversationByCcodes(Collections.singletonList(conversationUpdate), params, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onComplete() {
                if(callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                if(callback != null) {
                    callback.onError(errorCode, errorMsg, postData);
                }
            }

            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                if(callback != null) {
                    // True is reported whenever data arrives, without inspecting the returned
                    // list.
                    callback.onData(true);
                }

            }
        });
    }

    /**
     * Like clearConversationLikeMessage, but the "localExt" map also carries every entry of
     * remindData.
     */
    public static void clearConversationRemindInfo(IConversationServiceFacade iConversationServiceFacade, String convCode, Map<String, Object> remindData, Map<String, Object>params, DataCallback<Boolean> callback){
        ConversationUpdateWithCCode conversationUpdate = new ConversationUpdateWithCCode();
        conversationUpdate.setConversationCode(convCode);
        Map extMaps = new HashMap();
        // Order matters: the fixed key is put first and remindData is merged after it, so a
        // "universalRemindMap" entry in remindData replaces it. remindData must not be null, since
        // HashMap.putAll rejects a null map.
        extMaps.put("universalRemindMap","");
        extMaps.putAll(remindData);
        conversationUpdate.setDataValue("localExt", extMaps);
        iConversationServiceFacade.updateConversationByCcodes(Collections.singletonList(conversationUpdate), params, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onComplete() {
                if(callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                if(callback != null) {
                    callback.onError(errorCode, errorMsg, postData);
                }
            }

            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                if(callback != null) {
                    // Same adaptation as above: any successful data result becomes true.
                    callback.onData(true);
                }

            }
        });
    }

}
