/*
 * Adapts the ripple message layer's remote operations to network calls: paging a conversation's
 * history, paging messages by tag, sending or resending a batch, and deleting a batch. The two
 * list queries send request maps on connection 1 of ConnectionAdapterManager, parse the
 * "responseData" JSON and turn each protocol body into a Message with DownMessageAdapterConverter.
 * Send and delete build a RemoteBusiness, register a listener, then start the request. Every
 * network callback is handed to runInBackground before the DataCallback is called. Update, fetch
 * by message code, mark read and revoke return false.
 */
package com.taobao.message.adapter.imba.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.adapter.imba.message.deletemsg.MtopTaobaoWirelessAmpImbaMessageMsgidsDelRequest;
import com.taobao.message.adapter.imba.message.list.QueryImbaMessageListByConvRequest;
import com.taobao.message.adapter.imba.message.listbytag.MtopTaobaoWirelessAmpImbaMessageTagListRequest;
import com.taobao.message.adapter.imba.message.sendmsg.MtopTaobaoWirelessAmpImbaMessageMsgidsSendRequest;
import com.taobao.message.adapter.imba.message.sendmsg.MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.datasdk.kit.monitor.MessageMonitorModel;
import com.taobao.message.datasdk.kit.provider.ripple.IRippleMessageAdapter;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.network.IResultListener;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.convert.DownMessageAdapterConverter;
import com.taobao.message.ripple.base.procotol.model.AdapterDataProtocalsModel;
import com.taobao.message.ripple.base.procotol.model.ImbaMessageListByConvModel;
import com.taobao.message.ripple.base.util.ClientIdToMsgId;
import com.taobao.message.ripple.base.util.MessageSendConverter;
import com.taobao.message.ripple.base.util.SaveMsgIdToMessage;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationCodeHelper;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The three constructor values are fixed for the life of the instance; userId is sent with both
 * list queries and passed to the full-link step in setMessageMonitor.
 */
public class ImbaMessageAdapterImpl implements IRippleMessageAdapter {
    private final String identifier;
    private final String type;
    private final String userId;
    protected static final String MESSAGE_TAG_QUERY_KEY = "tag";
    public static final String TAG = "ImbaMessageAdapterImpl";

    public ImbaMessageAdapterImpl(String identifier, String type, String userId) {
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * 如果 message 不为空，则根据 message 的 sendTime 和 messageId。
     * 如果 message 为空，则根据 当前时间 和 空字符串
     * 会话会话下，请求这个时间的上一页(下一页)
     */
    @Override
    public boolean listMessageByConversationCodeRemote(ConversationCode conversationCode, Message message, int pageSize, FetchType fetchType, Map<String, Object> filterInfo, Map<String, Object> callContext, DataCallback<ListMessageResult> dataCallback) {
        // When the "message_roam_downgrade" switch in group "mpm_data_switch" is on (default
        // false), no request is made, false is returned and dataCallback is never called.
        if (ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "message_roam_downgrade", false)) {
            MessageLog.e(TAG, " listMessageByConversationCodeRemote downgrade");
            return false;
        }

        // The page cursor defaults to "now" with no message id: the wall-clock value stays only if
        // TimeStamp.getCurrentTimeStamp throws. A send time of -1 is handled like a null message,
        // so both start paging from the current time.
        long lastMsgTime = System.currentTimeMillis();
        String lastMsgId = "";
        if (message == null || message.getSendTime() == -1) {
            try {
                lastMsgTime = TimeStamp.getCurrentTimeStamp();
            } catch (Exception e) {
                // ignore
            }
        } else {
            lastMsgTime = message.getSendTime();
            // The anchor message's send time and id together mark where the page starts; the id is
            // null when the message has no MsgCode.
            lastMsgId = message.getMsgCode() == null ? null : message.getMsgCode().getMessageId();
        }

        QueryImbaMessageListByConvRequest request = new QueryImbaMessageListByConvRequest();
        request.setUserId(userId);
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        // FetchTypeNew maps to direction -1 and every other fetch type maps to 1.
        request.setDirection(fetchType == FetchType.FetchTypeNew ? -1 : 1);
        request.setConversationId(ConversationCodeHelper.getCode(conversationCode));
        request.setLastMsgTime(lastMsgTime);
        request.setPageSize(pageSize);
        request.setLastMsgId(lastMsgId);
        MessageLog.e(TAG, "request = " + request);
        // The request is asynchronous, so this method returns true at once and the result reaches
        // the caller only through dataCallback.
        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(request.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(final int resultCode, final Map<String, Object> resultInfo) {
                // Parsing, conversion and every dataCallback call happen inside this runnable
                // rather than directly in onResult.
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // Only result code 200 is parsed; any other code is logged and reported as
                        // an error whose code is the number as text, e.g. 404 gives "404" and
                        // "resultCode=404".
                        if (200 == resultCode) {
                            if (resultInfo != null && !resultInfo.isEmpty()) {
                                String respJson = (String) resultInfo.get("responseData");
                                if (!TextUtils.isEmpty(respJson)) {
                                    try {
                                        // Any exception while parsing or converting reaches the
                                        // catch below, so the caller gets onError(null, null,
                                        // "error") and never a partial list.
                                        ImbaMessageListByConvModel resp = JSON.parseObject(respJson, ImbaMessageListByConvModel.class);

                                        //转换
                                        List<Message> messageList = new ArrayList<>();
                                        // Messages keep the order of dataProtocols in the
                                        // response.
                                        for (ProtocolInfo protocolInfo : resp.dataProtocols) {
                                            messageList.add(DownMessageAdapterConverter.convert(protocolInfo.body));
                                        }
                                        // Each message gets its monitor model before the list is
                                        // handed to the caller.
                                        setMessageMonitor(messageList, callContext);

                                        // hasMore comes straight from the server response and
                                        // tells the caller whether another page can be requested.
                                        ListMessageResult result = new ListMessageResult(messageList, resp.hasMore);
                                        MessageLog.e(TAG, "resp.hasMore = " + resp.hasMore);
                                        dataCallback.onData(result);
                                        dataCallback.onComplete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dataCallback.onError(null, null, "error");
                                    }
                                    // This return runs whether parsing succeeded or failed, so the
                                    // error below fires only when the map is empty or responseData
                                    // is missing or empty.
                                    return;
                                }
                            }

                            // A 200 with no usable payload is still an error, reported with code
                            // "200".
                            dataCallback.onError(resultCode + "", "resultCode=" + resultCode, "resultInfo error");

                        } else {
                            MessageLog.e(TAG, "listMessageByConversationCodeRemote(" + resultCode + ")");
                            dataCallback.onError(resultCode + "", "resultCode=" + resultCode, "resultInfo error");
                        }
                    }
                });
            }
        });

        return true;
    }

    /**
     * 同种类型消息下，根据当前消息 message 的sendTime 请求上一页(下一页)
     */
    @Override
    public boolean listMessageByTagRemote(String messageTag, Message message, int pageSize, FetchType fetchType, Map<String, Object> callContext, DataCallback<List<Message>> dataCallback) {
        // Same cursor rule as the conversation query, but only the send time is sent. No message
        // id or direction goes into this request, so fetchType has no effect here.
        long lastMsgTime = System.currentTimeMillis();
        if (message == null || message.getSendTime() == -1) {
            try {
                lastMsgTime = TimeStamp.getCurrentTimeStamp();
            } catch (Exception e) {
                // ignore
            }
        } else {
            lastMsgTime = message.getSendTime();
        }
        // Unlike the conversation query, this path has no downgrade switch and always sends the
        // request.
        MtopTaobaoWirelessAmpImbaMessageTagListRequest mtopTaobaoWirelessAmpImbaMessageTagListRequest = new MtopTaobaoWirelessAmpImbaMessageTagListRequest();
        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setUserId(userId);
        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setLastMsgTime(lastMsgTime);
        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setPageSize(pageSize);
        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setTag(messageTag);

        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setAccessKey(Env.getMtopAccessKey());
        mtopTaobaoWirelessAmpImbaMessageTagListRequest.setAccessToken(Env.getMtopAccessToken());

        ConnectionAdapterManager.instance().getConnection(1).asyncRequest(mtopTaobaoWirelessAmpImbaMessageTagListRequest.toRequestMap(), new IResultListener() {
            @Override
            public void onResult(final int resultCode, final Map<String, Object> resultInfo) {

                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (200 == resultCode) {
                            if (resultInfo != null && !resultInfo.isEmpty()) {
                                String respJson = (String) resultInfo.get("responseData");
                                if (!TextUtils.isEmpty(respJson)) {
                                    try {
                                        // The tag response carries its protocol list in the field
                                        // result rather than dataProtocols.
                                        AdapterDataProtocalsModel resp = JSON.parseObject(respJson, AdapterDataProtocalsModel.class);
                                        List<Message> messageList = new ArrayList<>();
                                        for (ProtocolInfo protocolInfo : resp.result) {
                                            messageList.add(DownMessageAdapterConverter.convert(protocolInfo.body));
                                        }
                                        setMessageMonitor(messageList, callContext);
                                        // The plain list is delivered with no hasMore flag.
                                        dataCallback.onData(messageList);
                                        dataCallback.onComplete();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        dataCallback.onError(null, null, "error");
                                    }
                                    return;
                                }
                            }
                            dataCallback.onError(resultCode + "", "resultCode=" + resultCode, "resultInfo error");
                        } else {
                            MessageLog.e(TAG, "listMessageByTagRemote(" + resultCode + ")");
                            dataCallback.onError(resultCode + "", "resultCode=" + resultCode, "resultInfo error");
                        }
                    }
                });

            }
        });
        return true;
    }

    /**
     * 发消息接口
     */
    @Override
    public boolean sendMessageRemote(final List<Message> message, Map<String, Object> filterInfo, final DataCallback<List<Message>> dataCallback) {
        // A null or empty batch returns false without a request and without calling dataCallback.
        if (message == null || message.size() < 1) {
            MessageLog.e(TAG, "sendMessageRemote param invalid");
            return false;
        }

        MtopTaobaoWirelessAmpImbaMessageMsgidsSendRequest request = new MtopTaobaoWirelessAmpImbaMessageMsgidsSendRequest();
        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        request.setSdkVersion("1.0.0");
        // Conversation id and entity type are read from the first message only, so every message
        // in the batch must belong to the same conversation.
        request.setConversationId(message.get(0).getConvCode().getCode());
        request.setEntityType(message.get(0).getConversationIdentifier().getEntityType());
        // The whole batch goes in one request as a JSON string of MessageSendConverter's send
        // models.
        request.setMessages(JSON.toJSONString(MessageSendConverter.messageListToMessageSendList(message)));

        // The listener has to be registered before startRequest below, or the result would not
        // reach dataCallback.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(final int resultCode, final MtopResponse response, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, "sendMessageRemote(" + resultCode + ")");
                        dataCallback.onError(response.getRetCode(), response.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // The cast matches the response class passed to startRequest below.
                        MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse rsp = (MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse) baseOutDo;
                        if (rsp != null && rsp.getData() != null) {
                            List<ClientIdToMsgId> clientIdToMsgIdList = rsp.getData().getResult();
                            // The sent messages are merged with the ClientIdToMsgId list from the
                            // server, and the merged list is what the caller receives.
                            List<Message> messageList = SaveMsgIdToMessage.saveMsgId(message, clientIdToMsgIdList);
                            dataCallback.onData(messageList);
                            dataCallback.onComplete();
                        } else {
                            // A success with no response data is turned into an error carrying the
                            // MTOP return code and "response model empty".
                            dataCallback.onError(mtopResponse.getRetCode(), "response model empty", o);
                        }
                    }
                });
            }

            @Override
            public void onError(final int resultCode, final MtopResponse response, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, "sendMessageRemote(" + resultCode + ")");
                        dataCallback.onError(response.getRetCode(), response.getRetMsg(), o);
                    }
                });
            }
        });
        remoteBusiness.startRequest(MtopTaobaoWirelessAmpImbaMessageMsgidsSendResponse.class);
        return true;
    }

    @Override
    public boolean reSendMessageRemote(List<Message> message, final Map<String, Object> filterInfo, final DataCallback<List<Message>> dataCallback) {
        // A resend builds exactly the same request as a first send.
        return sendMessageRemote(message, filterInfo, dataCallback);
    }

    @Override
    public boolean deleteMessageRemote(List<Message> messageList, final DataCallback<List<Boolean>> dataCallback) {
        // As with sending, an empty or null list returns false and dataCallback is never called.
        if (messageList == null || messageList.size() < 1) {
            MessageLog.e(TAG, "deleteMessageRemote param invalid");
            return false;
        }

        MtopTaobaoWirelessAmpImbaMessageMsgidsDelRequest request = new MtopTaobaoWirelessAmpImbaMessageMsgidsDelRequest();
        List<String> messageIdList = new ArrayList<>();
        for (Message message : messageList) {
            // Each message must have a MsgCode; its message id is what the server deletes, sent as
            // a JSON array string.
            messageIdList.add(message.getMsgCode().getMessageId());
        }

        request.setMsgIds(JSON.toJSONString(messageIdList));
        // The conversation id comes from the first message and is left unset when that message has
        // no conversation code.
        if (messageList.get(0).getConvCode() != null) {
            request.setConversationId(messageList.get(0).getConvCode().getCode());
        }

        request.setAccessKey(Env.getMtopAccessKey());
        request.setAccessToken(Env.getMtopAccessToken());
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(final int resultCode, final MtopResponse response, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, "deleteMessageRemote(" + resultCode + ")");
                        dataCallback.onError(response.getRetCode(), response.getRetMsg(), o);
                    }
                });
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // Success calls onComplete only; dataCallback.onData is never called, so
                        // the caller gets no per-message List<Boolean> result.
                        dataCallback.onComplete();
                    }
                });
            }

            @Override
            public void onError(final int resultCode, final MtopResponse response, final Object o) {
                runInBackground(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MessageLog.e(TAG, "deleteMessageRemote(" + resultCode + ")");
                        dataCallback.onError(response.getRetCode(), response.getRetMsg(), o);
                    }
                });
            }
        });
        // No response class is given, so onSuccess here does not read the response body.
        remoteBusiness.startRequest();
        return true;
    }

    @Override
    public boolean updateMessageRemote(Map<Message, Map<String, Object>> updateMessages, DataCallback<Map<Message, Map<String, Object>>> dataCallback) {
        // Returning false tells the caller this adapter does not handle updates remotely and that
        // dataCallback will not be called.
        return false;
    }

    @Override
    public boolean listMessageByMessageCodeRemote(List<MsgCode> msgCodes, DataCallback<List<Message>> dataCallback) {
        return false;
    }

    @Override
    public boolean setMessageReadedRemote(List<Message> messages, DataCallback<List<Message>> dataCallback) {
        return false;
    }

    /**
     * Nothing needs setting up: the instance is usable right after construction, and uninitialize
     * likewise has nothing to release.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void uninitialize() {

    }

    @Override
    public boolean revokeMessageRemote(List<Message> messages, DataCallback<List<Message>> dataCallback) {
        return false;
    }

    /**
     * Each message gets a new MessageMonitorModel under the view key "message_monitor_model_key",
     * then the whole list is passed with callContext to the full-link step. An empty or null list
     * skips both.
     */
    private void setMessageMonitor(List<Message> messageList, Map<String, Object> callContext) {
        if (CollectionUtil.isEmpty(messageList)) {
            return;
        }
        for (Message message : messageList) {
            MessageMonitorModel model = new MessageMonitorModel();
            message.setViewMap("message_monitor_model_key", model);
        }
        FullLinkExtHelper.messageFullLinkFirstStep(userId, "2", null, "220", "1000",
                null, -1, messageList, null, null, callContext, true);
    }

    /**
     * A new SyncDataScheduler is created for each call and the runnable is passed to its run
     * method.
     */
    private void runInBackground(BaseRunnable runnable) {
        new AbstractChainExecutor.SyncDataScheduler().run(runnable);
    }

}
