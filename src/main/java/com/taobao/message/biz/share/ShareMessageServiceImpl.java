/*
 * Sends goods-sharing messages to a list of contacts. sendShareMessage turns each contact into a
 * conversation identifier and builds one share-goods message per identifier. When a non-blank
 * remark is given, it also builds one text message per identifier. sendMessage sends the goods
 * messages as one batch and starts the remark batch only from that batch's onComplete, so the
 * remarks follow the goods cards. The identifier and identifier type given at construction select
 * the DataSDKService whose message service does the sending.
 */
package com.taobao.message.biz.share;

import android.support.annotation.NonNull;

import com.taobao.message.biz.contacts.Contacts;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.param.ShareGoodsParam;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.util.CvsBizTypeMapper;

import java.util.ArrayList;
import java.util.List;

public class ShareMessageServiceImpl implements ShareMessageService {
    private String identifier;
    private String identifierType;
    private static final String TAG = "ShareMessageServiceImpl";

    public ShareMessageServiceImpl(String Identifier, String identifierType) {
        this.identifier = Identifier;
        this.identifierType = identifierType;
    }

    @Override
    public boolean sendShareMessage(@NonNull ShareType shareType, @NonNull ShareParams params) {
        switch (shareType) {
            case GOODS:
                List<Contacts> contacts = params.getContacts();
                if (contacts == null || contacts.size() == 0) {
                    if (Env.isDebug()) {
                        throw new IllegalArgumentException("contacts is null or empty!");
                    }
                    return false;
                }
                List<ConversationIdentifier> conversationIdentifier = buildConversationIdentifier(contacts);
                // A null list means at least one contact was rejected, so nothing is sent to any
                // contact.
                if (conversationIdentifier == null) {
                    return false;
                }
                List<Message> messages = buildShareGoodsMessage(params, conversationIdentifier);
                List<Message> shareRemarkList = new ArrayList<>();
                // The trimmed check skips whitespace-only remarks, for example "   " trims to
                // empty. The remark is still sent untrimmed.
                if (!TextUtils.isEmpty(params.getShareRemark()) && !TextUtils.isEmpty(params.getShareRemark().trim())) {
                    for (ConversationIdentifier i : conversationIdentifier) {
                        Message remarkMessage = MessageBuilder.createTextMessage(new TextParam(params.getShareRemark()), i);
                        shareRemarkList.add(remarkMessage);
                    }
  
                }
                sendMessage(messages, shareRemarkList);
                break;
            // Only GOODS is handled; any other share type returns false without sending anything.
            default:
                return false;
        }
        return true;
    }

    /**
     * All or nothing: the first contact with an unsupported entity type or an unmapped biz type
     * makes the whole result null. Entity type G builds a target from the group id, and U builds
     * one from the user type and user id.
     */
    private List<ConversationIdentifier> buildConversationIdentifier(List<Contacts> contacts) {
        List<Contacts> contactsList = new ArrayList<>(contacts);
        ArrayList<ConversationIdentifier> cvsIdentifierList = new ArrayList<>(contactsList.size());
        for (Contacts contact : contacts) {
            Target target;
            if (TextUtils.equals(contact.getEntityType(), "G")) {
                target = Target.obtain(contact.getGroupId());
            } else if (TextUtils.equals(contact.getEntityType(), "U")) {
                target = Target.obtain(contact.getUserType(), contact.getUserId());
            } else {
                if (Env.isDebug()) {
                    throw new IllegalArgumentException("Not support entityType:" + contact.getEntityType());
                }
                return null;
            }
            // The same mapper that ContactsServiceImpl uses to choose data sources supplies the
            // conversation type for the identifier here.
            CvsBizTypeMapper.Types types = CvsBizTypeMapper.getTypesFromBizTypeAllowDegrade(String.valueOf(contact.getBizType()));
            if (types == null) {
                if (Env.isDebug()) {
                    throw new IllegalArgumentException("Not support bizType:" + contact.getBizType());
                }
                return null;
            }
            ConversationIdentifier cvsIdentifier = ConversationIdentifier.obtain(target, types.cvsType, contact.getBizType(), contact.getEntityType());
            cvsIdentifierList.add(cvsIdentifier);
        }
        return cvsIdentifierList;
    }

    /**
     * Each identifier gets its own message built from the same converted parameters, with the
     * body's footer text set to a fixed label. Params of any other class throw
     * IllegalArgumentException in debug builds and return null otherwise.
     */
    private List<Message> buildShareGoodsMessage(ShareParams params, List<ConversationIdentifier> cvsIdentifierList) {
        if (params instanceof ShareGoodsParams) {
            List<Message> messages = new ArrayList<>(cvsIdentifierList.size());
            ShareGoodsParams ps = (ShareGoodsParams) params;
            for (ConversationIdentifier identifier : cvsIdentifierList) {
                Message message = MessageBuilder.createShareGoodsMessage(convert(ps), identifier);
                ShareGoodsMsgBody body = (ShareGoodsMsgBody) message.getMsgContent();
                body.setFooterText("分享");
                messages.add(message);
            }
            return messages;
        } else {
            if (Env.isDebug()) {
                throw new IllegalArgumentException("ShareParams type doesn't match shareType");
            }
        }
        return null;
    }

    /**
     * The share item id fills both the item id and the share id, and the share description becomes
     * the title.
     */
    private ShareGoodsParam convert(ShareGoodsParams params) {
        ShareGoodsParam param = new ShareGoodsParam();
        param.setItemId(params.getShareItemId());
        param.setActionUrl(params.getShareUrl());
        param.setPrice(params.getSharePrice());
        param.setShareId(params.getShareItemId());
        param.setPicUrl(params.getSharePicUrl());
        param.setTitle(params.getShareDesc());
        return param;
    }

    private void sendMessage(List<Message> messageList, final List<Message> shareRemarkMessageList) {
        // When the message service is null, nothing is sent and nothing is logged.
        final MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            messageService.sendMessage(messageList, null, new DataCallback<Result<List<Message>>>() {
                @Override
                public void onData(Result<List<Message>> listResult) {

                }

                @Override
                public void onComplete() {
                    // Remarks are sent only after the goods batch completes. If that batch fails,
                    // onError runs instead and the remarks are never sent.
                    if (shareRemarkMessageList != null && shareRemarkMessageList.size() > 0) {
                        messageService.sendMessage(shareRemarkMessageList, null, new DataCallback<Result<List<Message>>>() {
                            @Override
                            public void onData(Result<List<Message>> listResult) {
                                
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String code, String message, Object info) {
                                MessageLog.e(TAG, "send share remark message failed:" + code + "_" + message + "_" + info);
                            }
                        });
                    }
                }

                @Override
                public void onError(String code, String message, Object info) {
                    MessageLog.e(TAG, "send share message failed:" + code + "_" + message + "_" + info);
                }
            });
        }

    }
}
