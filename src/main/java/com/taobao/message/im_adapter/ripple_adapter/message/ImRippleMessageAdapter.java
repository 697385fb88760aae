/*
 * Adapts a message service interface to remote mtop calls for listing a conversation's history,
 * sending, resending, deleting and revoking messages. Each supported operation follows the same
 * pattern: it checks its input, fills a request with access key, secret and a fixed SDK version
 * from Env, builds a RemoteBusiness through CMRemoteBusiness, registers a listener and starts the
 * request. Every listener callback hands its work to runInBackground, which reports to the
 * caller's DataCallback. Returning true means only that a request was started, and the result
 * comes later through the callback. The identifier and type given at construction select the open
 * point providers and the IMessageReceived used when a send fails.
 */
package com.taobao.message.im_adapter.ripple_adapter.message;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.DataSDKOpenPointConfig;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendResultOpenPointProvider;
import com.taobao.message.kit.util.ClientCodeUtil;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.im_adapter.ripple_adapter.message.request.delete_message.MtopTaobaoWirelessAmp2ImMessageDeleteRequest;
import com.taobao.message.im_adapter.ripple_adapter.message.request.delete_message.MtopTaobaoWirelessAmp2ImMessageDeleteResponse;
import com.taobao.message.im_adapter.ripple_adapter.message.request.list_message_by_ccode.MtopTaobaoWirelessAmp2ImConversationGetMessageRequest;
import com.taobao.message.im_adapter.ripple_adapter.message.request.list_message_by_ccode.MtopTaobaoWirelessAmp2ImConversationGetMessageResponse;
import com.taobao.message.im_adapter.ripple_adapter.message.request.revoke_message.MtopTaobaoWirelessAmp2ImMessageRecallRequest;
import com.taobao.message.im_adapter.ripple_adapter.message.request.revoke_message.MtopTaobaoWirelessAmp2ImMessageRecallResponse;
import com.taobao.message.im_adapter.ripple_adapter.message.request.send_message.mtop.MtopTaobaoWirelessAmp2ImMessageSendRequest;
import com.taobao.message.im_adapter.ripple_adapter.message.request.send_message.mtop.MtopTaobaoWirelessAmp2ImMessageSendResponse;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.body.MessageBody;
import com.taobao.message.ripple.base.procotol.convert.DownMessageAdapterConverter;
import com.taobao.message.ripple.base.util.ClientIdToMsgId;
import com.taobao.message.ripple.base.util.MessageSendConverter;
import com.taobao.message.ripple.base.util.SaveMsgIdToMessage;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One instance serves one identifier and type pair. The list, send, delete and revoke methods
 * return false without touching the callback when their input is rejected.
 */
public class ImRippleMessageAdapter implements IRippleMessageAdapter {
    private static final String TAG = "ImRippleMessageAdapter";

    /**
     * Returned by getIdentifier and used with mType to look up DataSDKOpenPointConfig and the
     * IMessageReceived instance in GlobalContainer.
     */
    private String mIdentifier;
    private String mType;

    /**
     * Used as the user passed to the full-link monitor step and, with mAccountType, as the sender
     * of the local system message built on a failed send.
     */
    private String mUserId;
    private String mAccountType;

    public ImRippleMessageAdapter(String identifier, String type, String userId, String accountType) {
        this.mIdentifier = identifier;
        this.mType = type;
        this.mUserId = userId;
        this.mAccountType = accountType;
    }

    /**
     * Does nothing; the adapter needs no setup before its remote calls are used.
     */
    @Override
    public void initialize() {

    }

    /**
     * Fetches one page of a conversation's messages from the server, anchored on an optional
     * message, and delivers them as a ListMessageResult with the server's hasMore flag.
     */
    @Override
    public boolean listMessageByConversationCodeRemote(ConversationCode conversationCode, Message message, int itemSize, FetchType fetchType, Map<String, Object> filter, final Map<String, Object> header, final DataCallback<ListMessageResult> callback) {
        // Without a conversation code there is nothing to query, so the call is refused before any
        // request is built.
        if (conversationCode == null || conversationCode.getCode() == null) {
            MessageLog.e(TAG, " " + JSON.toJSONString(conversationCode));
            return false;
        }
        // A remote config switch, off by default, disables roaming history. When it is on, the
        // method returns false and the callback is never called.
        if (ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "message_roam_downgrade", false)) {
            MessageLog.e(TAG, " listMessageByConversationCodeRemote downgrade");
            return false;
        }
        MtopTaobaoWirelessAmp2ImConversationGetMessageRequest request = new MtopTaobaoWirelessAmp2ImConversationGetMessageRequest();
        request.setConversationId(conversationCode.getCode());
        // With an anchor message, the page is positioned by that message's send time and id.
        // Without one, the last time is -1 and no id is set.
        if (message != null) {
            request.setLastMsgTime(message.getSendTime());
            request.setLasgMsgId(message.getMsgCode().getMessageId());
        } else {
            request.setLastMsgTime(-1L);
        }
        request.setFetchCount(itemSize);
        request.setDirection(fetchType.ordinal());

        request.setSdkVersion("1.0.0");
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        // FetchTypeNew is sent as direction -1, and every other fetch type as 1.
        long direction = fetchType == FetchType.FetchTypeNew ? -1 : 1;
        request.setDirection(direction);
        MessageLog.e(TAG, "request param = " + request.toString());

        // The request is built with the application and TTID from Env. The response class given to
        // startRequest below decides what baseOutDo holds in onSuccess.
        final RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());

        // The anonymous listener reports through this reference. Every path reaches onError, or
        // onData followed by onComplete.
        final DataCallback<ListMessageResult> holdCallBack = callback;
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }

            // Makes sure each message has an ext map, creating one when it is absent, then writes
            // the messageSource key. Any value already under that key is overwritten.
            private void setMessageSource(List<Message> messageList) {
                for (Message m : messageList) {
                    if (null == m.getExtInfo()) {
                        m.setExtInfo(new HashMap<String, Object>());
                    }
                    m.getExtInfo().put("messageSource", 3);
                }
            }

            // Attaches a fresh MessageMonitorModel to each message under the monitor view key,
            // then records the first full-link step for the whole list with the user id and the
            // request header. An empty or null list returns early, so no full-link step is
            // recorded for an empty page.
            private void setMessageMonitor(List<Message> messageList) {
                if (CollectionUtil.isEmpty(messageList)) {
                    return;
                }
                for (Message m : messageList) {
                    m.setViewMap("message_monitor_model_key", new MessageMonitorModel());
                }
                FullLinkExtHelper.messageFullLinkFirstStep(mUserId, "2", null, "220", "1000", null, -1L, messageList, null, null, header, true);
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
                        }
                        // The cast is valid because startRequest names this response class.
                        MtopTaobaoWirelessAmp2ImConversationGetMessageResponse resp = (MtopTaobaoWirelessAmp2ImConversationGetMessageResponse) baseOutDo;
                        if (resp != null && resp.getData() != null) {
                            List<ProtocolInfo> protocols = resp.getData().getDataProtocols();
                            List<Message> messageList = new ArrayList<>();
                            // Each protocol's body is parsed from JSON into a MessageBody and
                            // converted to a Message, keeping the server's order. A null or empty
                            // protocol list still yields an empty page that is delivered with
                            // hasMore.
                            if (protocols != null && protocols.size() > 0) {
                                for (ProtocolInfo protocolInfo : protocols) {
                                    MessageBody messageBody = JSON.parseObject(protocolInfo.body, MessageBody.class);
                                    messageList.add(DownMessageAdapterConverter.messageBodyToMessage(messageBody));
                                }
                            }
                            // Messages are tagged with their source and monitor model before the
                            // caller sees them, so this order must stay ahead of onData.
                            setMessageSource(messageList);
                            setMessageMonitor(messageList);
                            ListMessageResult listMessageResult = new ListMessageResult(messageList, resp.getData().getHasMore());
                            MessageLog.e(TAG, "resp.hasMore = " + resp.getData().getHasMore());
                            holdCallBack.onData(listMessageResult);
                            holdCallBack.onComplete();
                        } else {
                            // A missing response object or data block is reported as an error with
                            // the mtop return code and a fixed text, so onData is never called
                            // with null.
                            holdCallBack.onError(mtopResponse.getRetCode(), "response model empty", o);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }
        });
        business.startRequest(MtopTaobaoWirelessAmp2ImConversationGetMessageResponse.class);
        return true;
    }

    @Override
    public boolean listMessageByTagRemote(String tag, Message message, int itemSize, FetchType fetchType, Map<String, Object> filter, DataCallback<List<Message>> callback) {
        return false;
    }

    @Override
    public boolean listMessageByMessageCodeRemote(List<MsgCode> msgCodeList, DataCallback<List<Message>> callback) {
        return false;
    }

    /**
     * Sends a batch of messages in one request. On success it delivers the input messages with
     * their server ids saved through SaveMsgIdToMessage.
     */
    @Override
    public boolean sendMessageRemote(final List<Message> messages, Map<String, Object> header, final DataCallback<List<Message>> callback) {
        // A null or empty list is refused with false, so messages.get(0) below always exists.
        if (messages == null || messages.size() < 1) {
            MessageLog.e(TAG, "sendMessageRemote message invalid " + JSON.toJSONString(messages));
            return false;
        }
        MtopTaobaoWirelessAmp2ImMessageSendRequest request = new MtopTaobaoWirelessAmp2ImMessageSendRequest();
        // Entity id, entity type and biz type come only from the first message. The whole batch is
        // therefore sent to the conversation of messages.get(0).
        request.setEntityId(messages.get(0).getConvCode().getCode());
        request.setEntityType(messages.get(0).getConversationIdentifier().getEntityType());
        request.setBizType(String.valueOf(messages.get(0).getConversationIdentifier().getBizType()));

        // Each message is converted by MessageSendConverter, and the resulting list is serialized
        // by fastjson into a single string field of the request.
        List<?> moreMessageToMessageSendList = MessageSendConverter.messageListToMessageSendList(messages);

        request.setMessages(JSON.toJSONString(moreMessageToMessageSendList));

        request.setSdkVersion("1.0.0");
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());

        final RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        final DataCallback<List<Message>> holdCallBack = callback;
        // Unlike the other requests in this class, the send request is explicitly issued as POST.
        business.reqMethod(MethodEnum.POST).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
                        }
                        MtopTaobaoWirelessAmp2ImMessageSendResponse resp = (MtopTaobaoWirelessAmp2ImMessageSendResponse) baseOutDo;
                        if (resp != null && resp.getData() != null) {
                            List<ClientIdToMsgId> messageList = resp.getData().getResult();
                            // The server's result maps client ids to message ids. saveMsgId
                            // applies that mapping to the original messages, and its returned list
                            // is what the caller receives.
                            List<Message> newMessageList = SaveMsgIdToMessage.saveMsgId(messages, messageList);
                            holdCallBack.onData(newMessageList);
                            holdCallBack.onComplete();
                        } else {
                            holdCallBack.onError(mtopResponse.getRetCode(), "response model empty", o);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);

                        // A send-result provider registered for this identifier and type may
                        // handle the failure itself. When it returns true, no local message is
                        // created.
                        MessageSendResultOpenPointProvider messageSendResultOpenPointProvider =
                            DataSDKOpenPointConfig.getDataSDKOpenPointConfig(mIdentifier, mType).getMessageSendResultOpenPointProvider();
                        if (null != messageSendResultOpenPointProvider && messageSendResultOpenPointProvider
                            .processSendResult(mtopResponse, messages.get(0))) {
                            return;
                        }
                        // "DIS_" error codes are shown locally as a system message carrying the error text
                        if (!TextUtils.isEmpty(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("DIS_")) {
                            // An empty return message produces nothing, because it would be the
                            // whole text of the system message.
                            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                                String uniqueCode = null;
                                List<ActivePart> extBody = null;
                                // The system message has no unique code and no active parts. It is
                                // placed in the conversation of the first message of the failed
                                // batch.
                                Message m = MessageBuilder.createSystemMessage(
                                    mtopResponse.getRetMsg(),
                                    uniqueCode,
                                    extBody,
                                    messages.get(0).getConversationIdentifier()
                                );
                                m.setConvCode(messages.get(0).getConvCode());
                                m.setUnReadInfo(new UnReadInfo(1, 0));
                                // The current user with mAccountType is set as the sender, so the
                                // message shows as coming from this account.
                                Target target = Target.obtain(mAccountType, mUserId);
                                m.setSender(target);
                                m.setSendStatus(12);
                                m.setDeleteStatus(0);
                                // The send time is copied from the failed message. The message
                                // code has no server id and only a client code made from the
                                // conversation code and that time.
                                m.setSendTime(messages.get(0).getSendTime());
                                m.setMsgCode(MsgCode.obtain(null, ClientCodeUtil.createClientCode(m.getConvCode().getCode(), m.getSendTime())));
                                MessageBodyConvertOpenPointProvider messageBodyConvertOpenPointProvider = null;
                                messageBodyConvertOpenPointProvider =
                                    DataSDKOpenPointConfig.getDataSDKOpenPointConfig(mIdentifier, mType).getMessageBodyConvertOpenPointProvider();
                                // A body convert provider, when registered, turns the type and
                                // content into msgData. Otherwise the content is serialized with
                                // fastjson.
                                if (null != messageBodyConvertOpenPointProvider) {
                                    String body = messageBodyConvertOpenPointProvider.convertToMsgData(m.getMsgType(), m.getMsgContent());
                                    m.setMsgData(body);
                                } else {
                                    m.setMsgData(JSON.toJSONString(m.getMsgContent()));
                                }

                                // The message is handed to the IMessageReceived registered for
                                // this identifier and type as if it had been pushed, with null for
                                // the other two arguments.
                                GlobalContainer.getInstance().get(IMessageReceived.class, mIdentifier, mType)
                                    .onPushReceive(Collections.singletonList(m), null, null);
                            }
                        }

                    }
                });
            }
        });
        business.startRequest(MtopTaobaoWirelessAmp2ImMessageSendResponse.class);
        return true;
    }

    /**
     * Resending builds exactly the same request as a first send, including the same failure
     * handling.
     */
    @Override
    public boolean reSendMessageRemote(List<Message> messageList, Map<String, Object> header, DataCallback<List<Message>> callback) {
        return sendMessageRemote(messageList, header, callback);
    }

    /**
     * Not supported. Unlike the other unsupported methods, it reports an error through the
     * callback and then returns false.
     */
    @Override
    public boolean setMessageReadedRemote(List<Message> messageList, DataCallback<List<Message>> callback) {
        callback.onError("", "not support", null);
        return false;
    }

    /**
     * Deletes the given messages in one request. On success the callback receives one true per
     * input message.
     */
    @Override
    public boolean deleteMessageRemote(final List<Message> messages, final DataCallback<List<Boolean>> callback) {
        if (messages == null || messages.size() < 1) {
            MessageLog.e(TAG, "deleteMessageRemote param invalid " + JSON.toJSONString(messages));
            return false;
        }
        MtopTaobaoWirelessAmp2ImMessageDeleteRequest request = new MtopTaobaoWirelessAmp2ImMessageDeleteRequest();

        // Message ids are joined with commas. For ids a and b, the request carries "a,b".
        List<String> messageIds = new ArrayList();
        for (Message m : messages) {
            messageIds.add(m.getMsgCode().getMessageId());
        }
        request.setMsgIds(ListUtil.joinListBySeparator(messageIds, ","));
        // The conversation id is set only when the first message has a conversation code.
        // Otherwise the request goes out with message ids alone.
        if (messages.get(0).getConvCode() != null) {
            request.setCid(messages.get(0).getConvCode().getCode());
        }
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        request.setSdkVersion("1.0.0");
        final RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());

        final DataCallback<List<Boolean>> holdCallBack = callback;
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
                        }
                        MtopTaobaoWirelessAmp2ImMessageDeleteResponse resp = (MtopTaobaoWirelessAmp2ImMessageDeleteResponse) baseOutDo;
                        // The result must be exactly Boolean.TRUE for success. Any other outcome
                        // calls only onError, with no onData and no onComplete.
                        if (resp != null && resp.getData() != null && resp.getData().getResult() == Boolean.TRUE) {
                            // A single server result stands for the whole batch. Three input
                            // messages give [true, true, true], and no per-message outcome is
                            // reported.
                            ArrayList list = new ArrayList(Collections.nCopies(messages.size(), true));
                            holdCallBack.onData(list);
                            holdCallBack.onComplete();
                        } else {
                            holdCallBack.onError(mtopResponse.getRetCode(), "response model empty", o);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }
        });
        business.startRequest(MtopTaobaoWirelessAmp2ImMessageDeleteResponse.class);
        return true;
    }

    @Override
    public boolean revokeMessageRemote(final List<Message> messages, final DataCallback<List<Message>> callback) {
        // Exactly one message is accepted, so the joined id string below always holds one id.
        if (messages == null || messages.size() != 1) {
            MessageLog.e(TAG, "revokeMessageRemote param invalid " + JSON.toJSONString(messages));
            return false;
        }
        MtopTaobaoWirelessAmp2ImMessageRecallRequest request = new MtopTaobaoWirelessAmp2ImMessageRecallRequest();
        List<String> messageIds = new ArrayList();
        for (Message m : messages) {
            messageIds.add(m.getMsgCode().getMessageId());
        }
        request.setMsgId(ListUtil.joinListBySeparator(messageIds, ","));
        // The conversation id is read from the first message's conversation code.
        request.setCid(messages.get(0).getConvCode().getCode());
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessSecret(Env.getMtopAccessToken());
        request.setSdkVersion("1.0.0");

        final RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        final DataCallback<List<Message>> holdCallBack = callback;
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSuccess(int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, " " + JSON.toJSONString(mtopResponse));
                        }
                        MtopTaobaoWirelessAmp2ImMessageRecallResponse resp = (MtopTaobaoWirelessAmp2ImMessageRecallResponse) baseOutDo;
                        // As with delete, only a result of exactly Boolean.TRUE counts as success.
                        // Anything else reaches onError with the fixed text.
                        if (resp != null && resp.getData() != null && resp.getData().getResult() == Boolean.TRUE) {
                            ArrayList list = new ArrayList(Collections.nCopies(messages.size(), true));
                            holdCallBack.onData(messages);
                            holdCallBack.onComplete();
                        } else {
                            holdCallBack.onError(mtopResponse.getRetCode(), "response model empty", o);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, final MtopResponse mtopResponse, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, " " + JSON.toJSONString(mtopResponse));
                        holdCallBack.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), o);
                    }
                });
            }
        });
        business.startRequest(MtopTaobaoWirelessAmp2ImMessageRecallResponse.class);
        return true;
    }

    @Override
    public boolean updateMessageRemote(Map<Message, Map<String, Object>> messageMap, DataCallback<Map<Message, Map<String, Object>>> callback) {
        return false;
    }

    /**
     * Does nothing; the adapter holds no resources to release.
     */
    @Override
    public void uninitialize() {

    }

    @Override
    public String getIdentifier() {
        return this.mIdentifier;
    }

    @Override
    public String getType() {
        return this.mType;
    }

    /**
     * Each call creates a new SyncDataScheduler and runs the runnable through it. Every listener
     * callback in this class delivers its DataCallback results through this method.
     */
    private void runInBackground(BaseRunnable baseRunnable) {
        new AbstractChainExecutor.SyncDataScheduler().run(baseRunnable);
    }
}
