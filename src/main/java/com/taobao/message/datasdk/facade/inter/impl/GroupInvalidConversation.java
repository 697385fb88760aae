/*
 * Deletes group conversations by turning each target and biz type into a ConversationIdentifier of
 * entity type "G", resolving its ccode through ConversationIdentifierCcodeMemCache, and passing
 * the ccodes to deleteConversationByCcodes on the facade that GlobalContainer returns for the same
 * identifier and type. The single method deletes as soon as a non-empty ccode arrives. The batch
 * method collects ccodes across data callbacks and deletes them all in one call on completion.
 * Lookup and delete outcomes, including errors, are dropped and not reported to any caller.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupInvalidConversation {

    /**
     * Resolves one group conversation's ccode and deletes it when the ccode is non-empty; an empty
     * or null ccode leaves nothing deleted.
     */
    public static void invalidGroupConversation(final TargetAndBizType targetAndBizType, final String identifier, final String accountType) {
        ConversationIdentifierCcodeMemCache.getInstance(identifier, accountType)
                .getCcode(new ConversationIdentifier(targetAndBizType.target, targetAndBizType.bizType, "G"), new DataCallback<String>() {
                    @Override
                    public void onData(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, accountType)
                                    .getConversationService()
                                    .deleteConversationByCcodes(Arrays.asList(new String[]{data}), null, new DataCallback<Map<String, Boolean>>() {
                                        @Override
                                        public void onData(Map<String, Boolean> data) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object errorInfo) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorInfo) {

                    }
                });
    }

    /**
     * A null or empty input returns before any lookup.
     */
    public static void invalidGroupConversationBatch(List<TargetAndBizType> targetAndBizTypeList, final String identifier, final String type) {
        if (targetAndBizTypeList == null || targetAndBizTypeList.isEmpty()) {
            return;
        }
        //先查询本地
        List<ConversationIdentifier> conversationIdentifierList = new ArrayList<>();
        for (TargetAndBizType targetAndBizType : targetAndBizTypeList) {
            conversationIdentifierList.add(new ConversationIdentifier(targetAndBizType.target, targetAndBizType.bizType, "G"));
        }
        ConversationIdentifierCcodeMemCache.getInstance(identifier, type)
                .getCcodes(conversationIdentifierList, new DataCallback<Map<ConversationIdentifier, String>>() {

                    // Collects ccodes across every onData call of this single lookup so that the
                    // deletion runs once, in onComplete.
                    List<String> ccodeList = new ArrayList<String>();

                    @Override
                    public void onData(Map<ConversationIdentifier, String> data) {
                        if (data != null) {
                            ccodeList.addAll(data.values());
                        }

                    }

                    @Override
                    public void onComplete() {
                        // A lookup that ends in onError never reaches this point, so nothing is
                        // deleted for it.
                        if (ccodeList.size() > 0) {
                            GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type)
                                    .getConversationService()
                                    .deleteConversationByCcodes(ccodeList, null, new DataCallback<Map<String, Boolean>>() {
                                        @Override
                                        public void onData(Map<String, Boolean> data) {
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object errorInfo) {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorInfo) {

                    }
                });

    }

    /**
     * Holds a target and a biz type; the methods above pair them with the fixed entity type "G" to
     * build a conversation identifier.
     */
    public static class TargetAndBizType {
        public Target target;
        public String bizType;

        public TargetAndBizType(Target target, String bizType) {
            this.target = target;
            this.bizType = bizType;
        }
    }

}
