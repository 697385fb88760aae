/*
 * Builds conversation objects locally from conversation identifiers, and turns remote protocol
 * text into conversations, as a base that concrete conversation adapters extend.
 * listConversationByTargetsRemote does no network work: it builds each requested conversation with
 * generateConversation and hands the whole list to the callback. generateConversation derives a
 * conversation code string from the entity type, the target, the current account and, for single,
 * "PU" and "UU" chats, a namespace from ConfigManager. That namespace is looked up with the
 * adapter's getIdentifier() and getType(). Subclasses call convertRemoteConvData on protocol
 * strings they receive.
 */
package com.taobao.message.ripple.base.adapter;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.provider.ripple.IRippleConversationAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.result.Result;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.ProtocolParser;
import com.taobao.message.ripple.base.util.FixBizTypeHelper;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseConversationAdapterImpl implements IRippleConversationAdapter {
    /**
     * Current account id and type; every generated code ends with currentUserId#currentUserType,
     * and single-chat codes also compare this id with the target id.
     */
    protected String currentUserId;
    protected String currentUserType;
    private static final String TAG = "BaseConversationAdapterImpl";

    protected static final String CVS_TYPE_KEY = "cvsType";

    protected BaseConversationAdapterImpl(String currentUserId, String currentUserType){
        this.currentUserId = currentUserId;
        this.currentUserType = currentUserType;
    }
    @Override
    public boolean listConversationByTargetsRemote(final List<ConversationIdentifier> targets, Map<String, Object> extParams, final DataCallback<List<Conversation>> callback) {
        // Any target that can't be built ends the request with onError; onData and onComplete are
        // then never called, yet the method still returns true. An empty targets list yields
        // onData with an empty list.
        List<Conversation> list = new ArrayList<>();
        for(ConversationIdentifier target:targets){
            if(generateConversation(target)==null){
                callback.onError(null,"generateConv error_" + target.toString(),null);
                return true;
            }
            list.add(generateConversation(target));
        }
        callback.onData(list);
        callback.onComplete();
        return true;
    }


    /**
     * 会话ID构建逻辑
     */
    public Conversation generateConversation(ConversationIdentifier identifier) {
        // Both the entity type and the target id are required for every entity type; a null return
        // is the failure signal that listConversationByTargetsRemote reports as an error.
        if(TextUtils.isEmpty(identifier.getEntityType()) || TextUtils.isEmpty(identifier.getTarget().getTargetId())){
            MessageLog.e(TAG,identifier + " is illegal");
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Group chats have no namespace: target "g1" with current account 100#3 gives "g1_100#3".
        if(TextUtils.equals(identifier.getEntityType(),"G")){
            builder.append(identifier.getTarget().getTargetId()).append("_").append(currentUserId).append("#").append(currentUserType);
        }else if(TextUtils.equals(identifier.getEntityType(),"U")){
            /**
             * 单聊会话规则（id小的在前，大的在后）：
             * {namespace}_U_{id1#type1}_{id2#type2}_{cvsType}_{currentUserId#currentUserType}
             */
            String namespace = String.valueOf(ConfigManager.getInstance().getEnvParamsProvider().getNamespace(getIdentifier(), getType()));
            builder.append(namespace);
            builder.append("_");
            builder.append(identifier.getEntityType());
            builder.append("_");
            // A target type is required only for single chats, because it is written into the code
            // next to the target id.
            if (TextUtils.isEmpty(identifier.getTarget().getTargetType())) {
                MessageLog.e(TAG, identifier.getTarget() +" targetType is null");
                return null;
            }
            String userId;
            String accountType;
            String targetId;
            String targetType;
            // The two ids are ordered by String.compareTo, which compares characters, not numbers.
            // With current account 100#3, target 99#3, namespace "ns" and cvsType 1, "100" sorts
            // first and the code is "ns_U_100#3_99#3_1_100#3". Both sides get the same pair order,
            // so they build the same prefix.
            if (currentUserId.compareTo(identifier.getTarget().getTargetId()) < 0) {
                userId = currentUserId;
                accountType = currentUserType;
                targetId = identifier.getTarget().getTargetId();
                targetType = identifier.getTarget().getTargetType();
            }else if(currentUserId.compareTo(identifier.getTarget().getTargetId()) > 0){
                userId = identifier.getTarget().getTargetId();
                accountType = identifier.getTarget().getTargetType();
                targetId = currentUserId;
                targetType =currentUserType;
            }else{
                MessageLog.e(TAG, "currentUserId == target.getTargetId");
                return null;
            }
            builder.append(userId);
            builder.append("#");
            builder.append(accountType);
            builder.append("_");
            builder.append(targetId);
            builder.append("#");
            builder.append(targetType);

            // A cvsType of -1 is rejected. Returning here throws away the partly built string.
            if(-1 == identifier.getCvsType()) {
                MessageLog.e(TAG, "cvsType is invalid");
                return null;
            }
            builder.append("_");
            builder.append(identifier.getCvsType());

            builder.append("_");
            builder.append(currentUserId);
            builder.append("#");
            builder.append(currentUserType);

        }else if(TextUtils.equals(identifier.getEntityType(), "PU")){
            // "PU" and "UU" codes share one layout: namespace, type, target id, then the current
            // account pair written twice. For example "ns_PU_shop1_100#3_100#3".
            builder.append(ConfigManager.getInstance().getEnvParamsProvider().getNamespace(getIdentifier(), getType()));
            builder.append("_");
            builder.append(identifier.getEntityType());
            builder.append("_");
            builder.append(identifier.getTarget().getTargetId());
            builder.append("_");
            builder.append(currentUserId).append("#").append(currentUserType);
            builder.append("_");
            builder.append(currentUserId).append("#").append(currentUserType);
        }else if(TextUtils.equals(identifier.getEntityType(), "UU")){
            builder.append(ConfigManager.getInstance().getEnvParamsProvider().getNamespace(getIdentifier(), getType()));
            builder.append("_");
            builder.append(identifier.getEntityType());
            builder.append("_");
            builder.append(identifier.getTarget().getTargetId());
            builder.append("_");
            builder.append(currentUserId).append("#").append(currentUserType);
            builder.append("_");
            builder.append(currentUserId).append("#").append(currentUserType);
        }else{
            MessageLog.e(TAG,identifier.getEntityType() + " is not supported");
            return null;
        }

        // Every call returns a new Conversation with status 0 and the current time as its modify
        // time, even for the same identifier.
        Conversation conversation = new Conversation();
        ConversationCode code = new ConversationCode(builder.toString());
        conversation.setConvCode(code);
        conversation.setModifyTime(TimeStamp.getCurrentTimeStamp());
        conversation.setConversationIdentifier(identifier);
        conversation.setStatus(0);
        return conversation;
    }

    /**
     * 将远端协议数据解析为会话
     * @param protocol contains conversation info
     */
    protected Conversation convertRemoteConvData(String protocol) {
        // A conversation is returned only when parsing succeeds, data is present, the header type
        // is 12 and the body is a Conversation instance; any other case gives null.
        Result result = ProtocolParser.process(protocol);
        Object object = result.isSuccess() && null != result.getData() ? ((ProtocolInfo) result.getData()).bodyEntity : null;
        boolean isConversation = result.isSuccess() && null != result.getData() && ((ProtocolInfo) result.getData()).header.type == 12 && object instanceof Conversation;
        if(isConversation){
            Conversation conversation = (Conversation) object;
            // A conversation with no identifier keeps the empty entity type, so it is returned
            // without the bizType step.
            String entityType = "";
            if(conversation.getConversationIdentifier() != null){
                entityType = conversation.getConversationIdentifier().getEntityType();
            }
            // For "PU", "P" and "UU" conversations, the value returned is whatever
            // FixBizTypeHelper.fixConversationBizTypeByExt gives back for the parsed body.
            if(!TextUtils.isEmpty(entityType) && (entityType.equals("PU") || entityType.equals("P") || entityType.equals("UU"))){
                Conversation conversation1 = FixBizTypeHelper.fixConversationBizTypeByExt((Conversation)((ProtocolInfo) result.getData()).bodyEntity);
                return conversation1;
            }else {
                return conversation;
            }
        }
        return null;
    }
}
