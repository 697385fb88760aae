/*
 * Connects the platform message service to the WuKong IM engine for one identity. It lists, sends,
 * resends, marks read, deletes and revokes messages, and it relays engine pushes to the registered
 * EventListeners as platform Events. Most operations first pass the availability check. They then
 * turn a Target into a WuKong conversation id through WKConversationConverter, fetch that
 * Conversation and act on it asynchronously. Batch operations keep an atomic counter and error
 * fields per call, and onCompleted fires the caller's final callback once the counter reaches the
 * batch size. Engine messages are converted by WKMessageConverter and pass through a
 * MessageReportWrapperOpenProvider before events reach listeners.
 */
package com.taobao.message.platform.service.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageListener;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportWrapperOpenProvider;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.mp_ding_wrapper.R;
import com.taobao.message.platform.service.converter.TDExpressConverter;
import com.taobao.message.platform.service.converter.WKConversationConverter;
import com.taobao.message.platform.service.converter.WKMessageConverter;
import com.taobao.message.platform.service.impl.IDTalkMessageService;
import com.taobao.message.platform.service.message.condition.MsgConditionFilter;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * IM钉钉 消息服务
 *
 */
public class IMDTalkMessageServiceImpl implements IDTalkMessageService, MessageService {
    private static final String TAG               = "IMDTalkMessageServiceImpl";
    /**
     * This and identityType together select this service's MessageReportOpenPointProvider in
     * GlobalContainer. getIdentifier and getType return them unchanged.
     */
    private              String identifier;
    private              String identityType;
    /**
     * A plain ArrayList with no locking. addEventListener keeps it free of null and duplicate
     * entries, and postEvent walks it in registration order.
     */
    private              List<EventListener> eventListeners;

    /**
     * Engine listeners are registered during construction. If IMEngine is not initialized yet, no
     * push listener is attached unless addDTalkListeners is called again later.
     */
    public IMDTalkMessageServiceImpl(String identifier, String type) {
        this.identifier = identifier;
        this.identityType = type;
        eventListeners = new ArrayList<EventListener>();
        addDTalkListeners();
    }

    /**
     * The placeholder identity "default_identity_no_login" gets no engine listeners. Otherwise one
     * WKMessageListener instance is registered as both the message listener and the change
     * listener, so add, remove and change pushes all reach the same object. Each call creates and
     * registers a new instance.
     */
    @Override
    public void addDTalkListeners() {
        if(TextUtils.equals(identifier, "default_identity_no_login")) {
            return;
        }
        if(IMEngine.isInitialized()){
            WKMessageListener wkMessageListener = new WKMessageListener();
            ((com.alibaba.wukong.im.MessageService)IMEngine.getIMService(com.alibaba.wukong.im.MessageService.class)).addMessageListener(wkMessageListener);
            ((com.alibaba.wukong.im.MessageService)IMEngine.getIMService(com.alibaba.wukong.im.MessageService.class)).addMessageChangeListener(wkMessageListener);
        }
    }

    @Override
    public void listMessageByTarget(ConversationIdentifier conversationIdentifier, FetchStrategy fetchStrategy, final Message cursor, final int i, final FetchType fetchType, final Condition condition, Map<String, Object> extInfo, final DataCallback<Result<ListMessageResult>> dataCallback) {
        // When the availability check returns true, the method stops here and does nothing more.
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        Target target = conversationIdentifier.getTarget();
        // With no target or an empty target id, the method returns without calling dataCallback at
        // all.
        if(target == null || TextUtils.isEmpty(target.getTargetId())){
            return;
        }
        // The "tag" entry in extInfo selects the conversation mapping. If it is missing or not
        // numeric, parseLong throws NumberFormatException, which is caught, and tag stays -1. For
        // example, "7" gives 7 and "abc" gives -1.
        long tag = -1;
        if(null != extInfo) {
            String tagStr = ValueUtil.getString(extInfo, "tag");
            try {
                tag = Long.parseLong(tagStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Resolution is asynchronous in two steps. The converter maps target and tag to a
        // conversation id, and then ConversationService loads the Conversation for that id. Any
        // failure in either step goes to dataCallback.onError.
        WKConversationConverter.target2Conversation(target, tag, new WKConversationConverter.IConversationFetcher() {
            @Override
            public void onFetched(String conversationId) {
                ((ConversationService) IMEngine.getIMService(ConversationService.class)).getConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(final Conversation conversation) {
                        // The platform cursor is converted so the engine can page from it.
                        // MessageCallBack still receives the original cursor, because a null
                        // cursor there marks a first-page request.
                        com.alibaba.wukong.im.Message cursorMsg = WKMessageConverter.message2WKMessage(cursor);
                        // FetchTypeNew pages forward from the cursor with listNextMessages. Every
                        // other fetch type pages backward with listPreviousMessages. Both ask for
                        // i messages.
                        if (FetchType.FetchTypeNew == fetchType) {
                            conversation.listNextMessages(cursorMsg, i, new MessageCallBack(conversation, condition, fetchType, cursor, i, dataCallback));
                        } else {
                            conversation.listPreviousMessages(cursorMsg, i, new MessageCallBack(conversation, condition, fetchType, cursor, i, dataCallback));
                        }
                    }

                    // A failure to load the conversation is logged and forwarded with no data. No
                    // onComplete follows.
                    public void onException(String errorcode, String reason) {
                        MessageLog.e(TAG, "getConversation.onException(" + errorcode + "," + reason + ")");
                        if (null != dataCallback) {
                            dataCallback.onError(errorcode, reason, null);
                        }
                    }

                    @Override
                    public void onProgress(Conversation conversationData, int i) {
                    }
                }, conversationId);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object obj) {
                // A failure to map the target to a conversation id ends the request with onError.
                MessageLog.e(TAG, "convert.onError(" + errorCode + "," + errorMsg + "," + obj + ")");
                if (null != dataCallback) {
                    dataCallback.onError(errorCode, errorMsg, null);
                }
            }
        });
    }

    @Override
    public void listMessageByTag(String s, Message message, int i, FetchType fetchType, final DataCallback<List<Message>> dataCallback) {
        // This engine does not serve this query. Apart from the availability check, dataCallback
        // is never called.
        MessageLog.e(TAG, "DingSDK should not use this method: listMessageByTag");
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
    }

    @Override
    public void listMessageByMessageCode(List<MsgCode> list, FetchStrategy fetchStrategy, Condition condition, Map<String, Object> map, DataCallback<Result<List<Message>>> dataCallback) {
        // Same as listMessageByTag: only the log line and the availability check run.
        MessageLog.e(TAG, "DingSDK should not use this method: listMessageByMessageCode");
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
    }

    @Override
    public void listMessageByCondition(Condition condition, DataCallback<List<Message>> dataCallback) {
        // Same as listMessageByTag: only the log line and the availability check run.
        MessageLog.e(TAG, "DingSDK should not use this method: listMessageByCondition");
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
    }

    /**
     * 发送消息
     *
     * @param messageList
     * @param map
     * @param dataCallback
     */
    @Override
    public void sendMessage(List<Message> messageList, Map<String, Object> map, final DataCallback<Result<List<Message>>> dataCallback) {
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        // The counter, the error flag and the last error code and text are shared by every
        // asynchronous callback of this batch. onCompleted compares the counter with
        // messageList.size() to decide when to report the single final result.
        final AtomicInteger sendMsgCount = new AtomicInteger(0);
        final AtomicBoolean isOccurError = new AtomicBoolean(false);
        final AtomicReference<String> errorCode = new AtomicReference<>();
        final AtomicReference<String> errorMsg = new AtomicReference<>();
        // The tag is read from map the same way as in listMessageByTarget. It defaults to -1 and
        // applies to every message in the batch.
        long tag = -1;
        if (null != map) {
            String tagStr = (String) map.get("tag");
            try {
                tag = Long.parseLong(tagStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A null or empty list returns without calling dataCallback.
        if (null == messageList || messageList.size() <= 0) {
            return;
        }

        // The messages are started one after another. Their conversation lookups and sends finish
        // asynchronously, so success and failure callbacks can arrive in any order.
        for (final Message message : messageList) {
            String type = message.getConversationIdentifier().getEntityType();
            // Only entity type "U" is sent. Any other type records an error in the shared state
            // and ends the whole call at that point.
            switch (type){
                case "U":
                    break;
                default:
                    if (null != dataCallback) {
                        sendMsgCount.incrementAndGet();
                        isOccurError.set(true);
                        errorCode.set("");
                        errorMsg.set("不支持的会话类型");
                        onCompleted(sendMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                    }
                    return;
            }
            // The converter may return an existing engine message for this platform message. When
            // it returns null, a new engine message is built below according to msgType.
            com.alibaba.wukong.im.Message wkMessage = WKMessageConverter.message2WKMessage(message);
            boolean isLocalMsg = false;
            if (null == wkMessage) {
                // Type 101 is handled as text, since its content is cast to TextMsgBody. Emotions
                // in the text are rewritten by TDExpressConverter before the engine text message
                // is built.
                if (101 == message.getMsgType()) {

                    TextMsgBody body = (TextMsgBody) message.getMsgContent();
                    String text = TDExpressConverter.handleEmotions2DD(body.getText());
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildTextMessage(text);

                } else if (102 == message.getMsgType()) {
                    // Type 102 sends the image attachment that matches the body's send resolution
                    // type. The local path and that resolution's width and height are attached as
                    // engine attributes "local_path", "img_w" and "img_h".
                    final ImageMsgBody body = (ImageMsgBody) message.getMsgContent();
                    final Attachment attachment = body.getAttachment(body.getSendImageResolutionType());
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildImageMessage(attachment.getLocalPath(), null, 0, attachment.getMimeType(), 0);
                    ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).setAttribute(wkMessage, new HashMap<String, String>() {{
                        put("local_path", attachment.getLocalPath());
                        put("img_w", String.valueOf(body.getWidth(body.getSendImageResolutionType())));
                        put("img_h", String.valueOf(body.getHeight(body.getSendImageResolutionType())));
                    }});
                } else if(106 == message.getMsgType()) {
                    // Type 106 carries SystemMsgBody content. It is built as a text message with
                    // creator type SYSTEM, and isLocalMsg routes it through sendToLocal instead of
                    // sendTo. onSentFailed2User relies on this path.
                    isLocalMsg = true;
                    SystemMsgBody body = (SystemMsgBody) message.getMsgContent();
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildTextMessage(body.getContent());
                    ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).setAttribute(wkMessage, com.alibaba.wukong.im.Message.CreatorType.SYSTEM);
                } else if(103 == message.getMsgType()) {
                    ImageExMsgBody body = (ImageExMsgBody) message.getMsgContent();
                    // Type 103 sends by URL. The regular URL is used when it is not empty, and the
                    // GIF URL otherwise.
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildImageMessage(!TextUtils.isEmpty(body.getUrl()) ? body.getUrl() : body.getGifUrl(), null);
                } else if (105 == message.getMsgType()) {
                    VideoMsgBody body = ((VideoMsgBody)message.getMsgContent());
                    // For video, attachment 0 is the video file and attachment 1 is the cover
                    // image.
                    Attachment videoAttachment = body.getAttachment(0);
                    Attachment videoCover = body.getAttachment(1);
                    // A zero file size is filled in from the local file's length before building,
                    // truncated to int.
                    if (videoAttachment.getFileSize() == 0) {
                        File file = new File(videoAttachment.getLocalPath());
                        if(null != file){
                            videoAttachment.setFileSize((int) file.length());
                        }
                    }
                    // The format is fixed to "mp4", and the cover is passed by its local path.
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildVideoMessage(videoAttachment.getLocalPath(), videoAttachment.getFileSize(), "", body.getDuration(), body.getWidth(), body.getHeight(), "mp4", -1, videoCover.getLocalPath());
                } else if (104 == message.getMsgType()) {
                    AudioMsgBody body = (AudioMsgBody)message.getMsgContent();
                    // For audio the attachment is fetched with index -1. The waveform comes from
                    // ext "soundwave" when ext exists, and an empty list is used otherwise.
                    Attachment attachment = body.getAttachment(-1);
                    List<Integer> list = new ArrayList<>();
                    if (null != body.getExt()) {
                        list = (List<Integer>) body.getExt().get("soundwave");
                    }
                    // The body duration is multiplied by 1000, so a duration of 3 is passed to the
                    // engine as 3000.
                    wkMessage = ((MessageBuilder) IMEngine.getIMService(MessageBuilder.class)).buildAudioMessage(attachment.getLocalPath(), body.getDuration() * 1000, list);
                } else if(116 == message.getMsgType()) {
                    GeoMsgBody body = (GeoMsgBody)message.getMsgContent();
                    // Type 116 builds a geo message from the location picture URL, the coordinates
                    // and the location text.
                    wkMessage = ((MessageBuilder)IMEngine.getIMService(MessageBuilder.class)).buildGeoMessage(body.getLocationPicUrl(), body.getLatitude(), body.getLongitude(), body.getLocationText());
                }
                if(null == message.getExtInfo()){
                    message.setExtInfo(new HashMap<String, Object>());
                }
                // The built engine message is stored under "source_msg" in the platform message's
                // extInfo, so later converter calls on this message can use it. It is null when
                // msgType matched none of the branches.
                message.getExtInfo().put("source_msg", wkMessage);
            }
            // Either the type matched no branch or the builder returned null. The batch records
            // "消息创建失败" and the whole call ends here.
            if(null == wkMessage) {
                if(null != dataCallback) {
                    sendMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set("");
                    errorMsg.set("消息创建失败");
                    onCompleted(sendMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }
                return;
            }
            // A missing sender is created with target type "-2". The target id is then always
            // overwritten with the engine's senderId, so a caller-supplied sender id does not
            // survive.
            if(null == message.getSender()){
                message.setSender(Target.obtain("-2", String.valueOf(wkMessage.senderId())));
            }
            message.getSender().setTargetId(String.valueOf(wkMessage.senderId()));
            if(null == message.getReceiver()){
                message.setReceiver(new Target());
            }
            // Fields the caller may not have filled are taken from the engine message, so
            // listeners see consistent values: send time from createdAt, and an empty UnReadInfo.
            message.setSendTime(wkMessage.createdAt());
            if(null == message.getMsgCode()){
                // A missing MsgCode takes the engine localId, or the messageId when localId is
                // empty. For example, localId "" with messageId 42 gives code "42".
                message.setMsgCode(MsgCode.obtain("", TextUtils.isEmpty(wkMessage.localId()) ? String.valueOf(wkMessage.messageId()) : wkMessage.localId()));
            }
            if(null == message.getUnReadInfo()){
                message.setUnReadInfo(new UnReadInfo());
            }
            MessageExtUtil.setDirection(message, MessageExtUtil.Direction.SEND);
            // The message is marked with send status 11 before any callback runs. The success path
            // later posts status 12 and failure paths post status 13.
            message.setSendStatus(11);
            // These final aliases only exist so the anonymous callbacks below can capture the
            // shared batch state and this message's engine object.
            final AtomicInteger finalSendMsgCount = sendMsgCount;
            final AtomicReference finalErrorCode = errorCode;
            final AtomicReference finalErrorMsg = errorMsg;
            final com.alibaba.wukong.im.Message finalWkMessage1 = wkMessage;
            final boolean finalIsLocalMsg = isLocalMsg;
            WKConversationConverter.target2Conversation(message.getConversationIdentifier().getTarget(), tag, new WKConversationConverter.IConversationFetcher() {
                @Override
                public void onFetched(String conversationId) {
                    ((ConversationService)IMEngine.getIMService(ConversationService.class)).getConversation(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(final Conversation conversation) {
                            Callback<com.alibaba.wukong.im.Message> sendCallback = new Callback<com.alibaba.wukong.im.Message>() {
                                @Override
                                public void onSuccess(com.alibaba.wukong.im.Message wkMessage) {
                                    MessageLog.e(TAG, " sendMessage  success " + JSON.toJSONString(wkMessage));
                                    finalSendMsgCount.incrementAndGet();
                                    postUpdateEvent(WKMessageConverter.wkMessage2Message(Arrays.<com.alibaba.wukong.im.Message>asList(wkMessage)), 12);
                                    onCompleted(finalSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                                }

                                // On send failure the original platform message is posted with
                                // status 13. onSentFailed2User may then insert a local notice
                                // message into the conversation, depending on the error code.
                                public void onException(String errorCode, String reason) {
                                    MessageLog.e(TAG, " sendMessage onException  code " + errorCode + "reason " + reason);
                                    finalSendMsgCount.incrementAndGet();
                                    isOccurError.set(true);
                                    finalErrorCode.set(errorCode);
                                    finalErrorMsg.set(reason);
                                    onCompleted(finalSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                                    postUpdateEvent(Arrays.asList(message), 13);
                                    onSentFailed2User(conversation.conversationId(), message, errorCode, reason);
                                }

                                @Override
                                public void onProgress(com.alibaba.wukong.im.Message wkMessage, int progress) {
                                    MessageLog.e(TAG, " sendMessage progress " + progress);
                                    postEventHelper(progress, Arrays.asList(WKMessageConverter.wkMessage2Message(wkMessage)));
                                }
                            };
                            // A system message built from type 106 is only written to the local
                            // conversation with sendToLocal. All other messages go through sendTo.
                            if(finalIsLocalMsg) {
                                finalWkMessage1.sendToLocal(conversation, sendCallback);
                            } else {
                                finalWkMessage1.sendTo(conversation, sendCallback);
                            }
                        }

                        // A conversation that fails to load counts as one failed message and is
                        // posted with status 13. No notice message is added here.
                        public void onException(String code, String reason) {
                            MessageLog.e(TAG, "sendMsg.getConv(" + code + "," + reason + ")");
                            finalSendMsgCount.incrementAndGet();
                            isOccurError.set(true);
                            finalErrorCode.set(code);
                            finalErrorMsg.set(reason);
                            onCompleted(finalSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                            postUpdateEvent(Arrays.asList(message), 13);
                        }

                        @Override
                        public void onProgress(Conversation conversation, int i) {
                        }
                    }, conversationId);
                }
                @Override
                public void onError(String errorCode, String errorMsg, Object obj) {
                    // Target-to-conversation mapping failed: the message is counted as failed and
                    // marked with status 13, just like a conversation load failure.
                    MessageLog.e(TAG, "sendMsg.convert(" + errorCode + "," + errorMsg + "," + obj + ")");
                    finalSendMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    finalErrorCode.set(errorCode);
                    finalErrorMsg.set(errorMsg);
                    onCompleted(finalSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                    postUpdateEvent(Arrays.asList(message), 13);
                }
            });
        }
    }

    @Override
    public void reSendMessage(List<Message> messageList, Map<String, Object> map, final DataCallback<Result<List<Message>>> dataCallback) {
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        // The shared batch state works the same way as in sendMessage: the counter, error flag and
        // last error are compared with messageList.size() through onCompleted.
        final AtomicInteger reSendMsgCount = new AtomicInteger(0);
        final AtomicBoolean isOccurError = new AtomicBoolean(false);
        final AtomicReference<String> errorCode = new AtomicReference<>();
        final AtomicReference<String> errorMsg = new AtomicReference<>();
        if (null == messageList || messageList.size() <= 0) {
            return;
        }
        for (final Message message : messageList) {
            String type = message.getConversationIdentifier().getEntityType();
            // Only entity type "U" is resent. Any other type records "不支持的会话类型" and ends the whole
            // call.
            switch (type){
                case "U":
                    break;
                default:
                    if (null != dataCallback) {
                        reSendMsgCount.incrementAndGet();
                        isOccurError.set(true);
                        errorCode.set("");
                        errorMsg.set("不支持的会话类型");
                        onCompleted(reSendMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                    }
                    return;
            }

            com.alibaba.wukong.im.Message imMsg = WKMessageConverter.message2WKMessage(message);
            boolean wkMsgExist = imMsg == null ? false : true;

            // A message with no engine counterpart cannot be resent. The batch records "消息创建失败"
            // and the call ends.
            if (null == imMsg) {
                if (null != dataCallback) {
                    reSendMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set("");
                    errorMsg.set("消息创建失败");
                    onCompleted(reSendMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }
                return;
            }

            // Sender, receiver and send time are refreshed from the engine message, using the same
            // rules as sendMessage.
            if(null == message.getSender()){
                message.setSender(Target.obtain("-2", String.valueOf(imMsg.senderId())));
            }
            message.getSender().setTargetId(String.valueOf(imMsg.senderId()));
            if(null == message.getReceiver()){
                message.setReceiver(new Target());
            }
            message.setSendTime(imMsg.createdAt());

            // Unlike sendMessage, the MsgCode is always replaced by the engine localId, or by the
            // messageId when localId is empty.
            message.setMsgCode(MsgCode.obtain("", TextUtils.isEmpty(imMsg.localId()) ? String.valueOf(imMsg.messageId()) : imMsg.localId()));

            MessageExtUtil.setDirection(message, MessageExtUtil.Direction.SEND);

            // The status 11 update is posted before the conversation is resolved, so listeners see
            // the message as sending again right away.
            if (wkMsgExist) {
                postUpdateEvent(Arrays.asList(message), 11);
            }

            final AtomicInteger finalReSendMsgCount = reSendMsgCount;
            final AtomicReference finalErrorCode = errorCode;
            final AtomicReference finalErrorMsg = errorMsg;
            final com.alibaba.wukong.im.Message finalImMsg = imMsg;
            WKConversationConverter.IConversationFetcher fetcher = new WKConversationConverter.IConversationFetcher() {
                @Override
                public void onFetched(String conversationId) {
                    ((ConversationService) IMEngine.getIMService(ConversationService.class)).getConversation(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(final Conversation conversation) {
                            Callback<com.alibaba.wukong.im.Message> sendCallback = new Callback<com.alibaba.wukong.im.Message>() {
                                @Override
                                public void onSuccess(com.alibaba.wukong.im.Message wkMessage) {
                                    // On success the batch is checked for completion first, and
                                    // only then is the returned engine message posted with status
                                    // 12. sendMessage uses the reverse order.
                                    finalReSendMsgCount.incrementAndGet();
                                    onCompleted(finalReSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                                    postUpdateEvent(WKMessageConverter.wkMessage2Message(Arrays.<com.alibaba.wukong.im.Message>asList(wkMessage)), 12);
                                }

                                // On send failure the message gets status 13 and may get a local
                                // notice from onSentFailed2User, just as in sendMessage.
                                public void onException(String code, String reason) {
                                    MessageLog.e(TAG, "resend.onException(" + code + "," + reason + ")");
                                    finalReSendMsgCount.incrementAndGet();
                                    isOccurError.set(true);
                                    finalErrorCode.set(code);
                                    finalErrorMsg.set(reason);
                                    onCompleted(finalReSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                                    postUpdateEvent(Arrays.asList(message), 13);
                                    onSentFailed2User(conversation.conversationId(), message, code, reason);
                                }

                                @Override
                                public void onProgress(com.alibaba.wukong.im.Message wkMessage, int progress) {
                                    postEventHelper(progress, Arrays.asList(WKMessageConverter.wkMessage2Message(wkMessage)));
                                }
                            };

                            // The engine message is sent with sendTo when a converted message
                            // exists, and with sendToLocal otherwise.
                            if (wkMsgExist) {
                                finalImMsg.sendTo(conversation, sendCallback);
                            } else {
                                finalImMsg.sendToLocal(conversation, sendCallback);
                            }
                        }

                        // A conversation that fails to load counts as one failed resend and is
                        // posted with status 13.
                        public void onException(String code, String reason) {
                            MessageLog.e(TAG, " d.getConv(" + code + "," + reason + ")");
                            finalReSendMsgCount.incrementAndGet();
                            isOccurError.set(true);
                            finalErrorCode.set(code);
                            finalErrorMsg.set(reason);
                            onCompleted(finalReSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                            postUpdateEvent(Arrays.asList(message), 13);
                        }
                        @Override
                        public void onProgress(Conversation conversation, int i) {
                        }
                    }, conversationId);
                }

                @Override
                public void onError(String code, String reason, Object obj) {
                    // Mapping failures are counted and marked with status 13 like any other resend
                    // failure.
                    MessageLog.e(TAG, "resend.convert(" + code + "," + reason + "," + obj + ")");
                    finalReSendMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    finalErrorCode.set(code);
                    finalErrorMsg.set(reason);
                    onCompleted(finalReSendMsgCount.get(), messageList.size(), isOccurError.get(), (String) finalErrorCode.get(), (String) finalErrorMsg.get(), dataCallback);
                    postUpdateEvent(Arrays.asList(message), 13);
                }
            };

            // The tag for resends is fixed at 1L, whatever the map holds.
            WKConversationConverter.target2Conversation(message.getConversationIdentifier().getTarget(), 1L, fetcher);

        }
    }

    @Override
    public void setMessageReaded(List<Message> messageList, DataCallback<List<Message>> dataCallback) {
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        if (null == messageList || messageList.size() <= 0) {
            return;
        }
        for (Message message : messageList) {
            // A message without a conversation code ends the call with "参数为空" when a callback is
            // present. Messages already marked read in this loop stay marked.
            if (null == message.getConvCode() || TextUtils.isEmpty(message.getConvCode().getCode())) {
                if (null != dataCallback) {
                    dataCallback.onError("", "参数为空", null);
                    return;
                }
            }
            com.alibaba.wukong.im.Message wkMessage = WKMessageConverter.message2WKMessage(message);
            if (null != wkMessage) {
                wkMessage.read();
                // Any existing UnReadInfo on the message is replaced, not updated.
                message.setUnReadInfo(new UnReadInfo());
                message.getUnReadInfo().setReadStatus(1);
            }
        }

        if (null != dataCallback) {
            dataCallback.onData(messageList);
            dataCallback.onComplete();
        }
    }

    @Override
    public void updateMessage(Map<Message, Map<String, Object>> map, DataCallback<Map<Message, Message>> dataCallback) {
        MessageLog.e(TAG, "DingSDK should not use this method: updateMessage");
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
    }

    @Override
    public void deleteMessage(List<Message> messageList, final DataCallback<List<Boolean>> dataCallback) {
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        final AtomicInteger delMsgCount = new AtomicInteger(0);
        final AtomicBoolean isOccurError = new AtomicBoolean(false);
        final AtomicReference<String> errorCode = new AtomicReference<>();
        final AtomicReference<String> errorMsg = new AtomicReference<>();
        if (null == messageList || messageList.size() <= 0) {
            return;
        }
        for (Message message : messageList) {
            // A missing conversation code, when a callback exists, counts as a failure and ends
            // the call. Messages before it in the list may already be deleting.
            if (null == message.getConvCode() || TextUtils.isEmpty(message.getConvCode().getCode())) {
                if (null != dataCallback) {
                    delMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set("");
                    errorMsg.set("参数为空");
                    onCompleted(delMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                    return;
                }
            }
            final com.alibaba.wukong.im.Message wkMessage = WKMessageConverter.message2WKMessage(message);
            // A message that does not convert is counted as failed, so the batch callback still
            // completes.
            if (null == wkMessage) {
                delMsgCount.incrementAndGet();
                isOccurError.set(true);
                errorCode.set("");
                errorMsg.set("消息转换失败");
                onCompleted(delMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
            } else {
                wkMessage.delete(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The counter is increased before onCompleted reads it. For a two-message
                        // batch, the second callback to arrive sees 2 and triggers the final
                        // report.
                        delMsgCount.incrementAndGet();
                        if (null != dataCallback) {
                            List<Boolean> resultList = new ArrayList<>();
                            resultList.add(true);
                            dataCallback.onData(resultList);
                        }
                        onCompleted(delMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                    }

                    // An engine delete failure is counted and its code and reason become the
                    // batch's last error.
                    public void onException(String code, String reason) {
                        MessageLog.e(TAG, "delete.onException(" + code + "," + reason + ")");
                        delMsgCount.incrementAndGet();
                        isOccurError.set(true);
                        errorCode.set(code);
                        errorMsg.set(reason);
                        onCompleted(delMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                    }

                    @Override
                    public void onProgress(Void aVoid, int i) {
                    }
                });
            }
        }
    }

    @Override
    public void deleteMessageByTag(List<String> list, Map<String, Object> map, DataCallback<List<Boolean>> dataCallback) {
        MessageLog.e(TAG, "DingSDK should not use this method: deleteMessageByTag");
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;

    }

    @Override
    public void deleteMessageByTarget(final List<ConversationIdentifier> conversationIdentifiers, Map<String, Object> map, final DataCallback<List<Boolean>> dataCallback) {
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        final AtomicInteger delMsgCount = new AtomicInteger(0);
        final AtomicBoolean isOccurError = new AtomicBoolean(false);
        final AtomicReference<String> errorCode = new AtomicReference<>();
        final AtomicReference<String> errorMsg = new AtomicReference<>();
        // The tag is read from map as in sendMessage and applies to every conversation in the
        // list.
        long tag = -1;
        if(null != map) {
            String tagStr = (String) map.get("tag");
            try {
                tag = Long.parseLong(tagStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A null or empty identifier list returns without calling dataCallback.
        if (null == conversationIdentifiers || conversationIdentifiers.size() <= 0) {
            return;
        }
        for (final ConversationIdentifier identifier : conversationIdentifiers) {
            Target target = identifier.getTarget();
            WKConversationConverter.IConversationFetcher fetcher = new WKConversationConverter.IConversationFetcher() {
                @Override
                public void onFetched(String conversationId) {
                    ((ConversationService) IMEngine.getIMService(ConversationService.class)).getConversation(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (null != conversation) {
                                // clear runs on the loaded conversation. Success delivers a single
                                // [true] through onData before the completion check.
                                conversation.clear(new Callback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        delMsgCount.incrementAndGet();
                                        if (null != dataCallback) {
                                            List<Boolean> resultList = new ArrayList<>();
                                            resultList.add(true);
                                            dataCallback.onData(resultList);
                                        }
                                        onCompleted(delMsgCount.get(), conversationIdentifiers.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                                        // The event carries the whole identifier list, not just
                                        // this conversation. With several conversations, listeners
                                        // receive it once per successful clear.
                                        Event event = Event.obtain(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE, null, conversationIdentifiers);
                                        postEvent(event);
                                    }

                                    // A failed clear counts as one settled conversation and
                                    // records its code and reason as the last error.
                                    public void onException(String s, String s1) {
                                        delMsgCount.incrementAndGet();
                                        isOccurError.set(true);
                                        errorCode.set(s);
                                        errorMsg.set(s1);
                                        onCompleted(delMsgCount.get(), conversationIdentifiers.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                                    }

                                    @Override
                                    public void onProgress(Void aVoid, int i) {
                                    }
                                });
                            } else {
                                // A null conversation from a successful lookup is treated as a
                                // failure with "conversation is null".
                                delMsgCount.incrementAndGet();
                                isOccurError.set(true);
                                errorCode.set("");
                                errorMsg.set("conversation is null");
                                onCompleted(delMsgCount.get(), conversationIdentifiers.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                            }
                        }

                        // A lookup failure counts toward the total so the batch can still finish.
                        public void onException(String code, String reason) {
                            delMsgCount.incrementAndGet();
                            isOccurError.set(true);
                            errorCode.set(code);
                            errorMsg.set(reason);
                            onCompleted(delMsgCount.get(), conversationIdentifiers.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                        }

                        @Override
                        public void onProgress(Conversation conversation, int i) {
                        }
                    }, conversationId);
                }

                @Override
                public void onError(String code, String reason, Object obj) {
                    // A mapping failure is also counted, so every identifier settles exactly once
                    // on each path shown.
                    delMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set(code);
                    errorMsg.set(reason);
                    onCompleted(delMsgCount.get(), conversationIdentifiers.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }
            };
            WKConversationConverter.target2Conversation(target, tag, fetcher);
        }
    }

    /**
     * 撤回消息
     * @param messageList
     * @param dataCallback
     */
    @Override
    public void revokeMessage(final List<Message> messageList, final DataCallback<List<Message>> dataCallback) {
        // Revokes each message through the engine. A successful recall sets the platform message's
        // delete status to 2 and delivers that message alone through onData. The final result
        // comes from onCompleted once every message has been counted.
        if(WuKongAccessor.checkWuKongNotAvailable(dataCallback))return;
        final AtomicInteger revokeMsgCount = new AtomicInteger(0);
        final AtomicBoolean isOccurError = new AtomicBoolean(false);
        final AtomicReference<String> errorCode = new AtomicReference<>();
        final AtomicReference<String> errorMsg = new AtomicReference<>();
        if (null == messageList || messageList.size() <= 0) {
            return;
        }
        for (final Message message : messageList) {
            // A message without a conversation code records "参数为空" and ends the call. Messages
            // before it may already be recalling.
            if (null == message.getConvCode() || TextUtils.isEmpty(message.getConvCode().getCode())) {
                if (null != dataCallback) {
                    revokeMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set("");
                    errorMsg.set("参数为空");
                    onCompleted(revokeMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }
                return;
            }
            com.alibaba.wukong.im.Message wkMessage = WKMessageConverter.message2WKMessage(message);
            // The callback is built before checking conversion, so a failed conversion and an
            // engine recall failure are counted and reported the same way.
            Callback<Void> recallCallback = new Callback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    revokeMsgCount.incrementAndGet();
                    if (null != dataCallback) {
                        List<Message> resultList = new ArrayList<>();
                        // Delete status 2 is only set on success, and only when a callback will
                        // receive the message.
                        message.setDeleteStatus(2);
                        resultList.add(message);
                        dataCallback.onData(resultList);
                    }
                    onCompleted(revokeMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }

                // The recall failure's code and reason become the batch's last error, which
                // onCompleted reports once every message has been counted.
                public void onException(String s, String s1) {
                    revokeMsgCount.incrementAndGet();
                    isOccurError.set(true);
                    errorCode.set(s);
                    errorMsg.set(s1);
                    onCompleted(revokeMsgCount.get(), messageList.size(), isOccurError.get(), errorCode.get(), errorMsg.get(), dataCallback);
                }

                @Override
                public void onProgress(Void aVoid, int i) {
                }
            };
            // A message that does not convert fails through the same callback.
            if (null == wkMessage) {
                recallCallback.onException("", "消息转换失败");
            } else {
                wkMessage.recallMessage(recallCallback);
            }
        }
    }

    @Override
    public void addEventListener(EventListener eventListener) {
        // A null listener is ignored. A listener already present, judged by equals, is not added a
        // second time.
        if (null == eventListener) {
            return;
        }
        if (!eventListeners.contains(eventListener)) {
            eventListeners.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    @Override
    public void postEvent(Event event) {
        // Listeners are called in registration order on the calling thread. An exception from one
        // listener is caught and printed, so the later listeners still receive the event.
        for (EventListener listener : eventListeners) {
            if (null != listener) {
                try{
                    listener.onEvent(event);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
        }
    }


    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getType() {
        return identityType;
    }

    /**
     * Sets sendStatus on every message in the list in place, so the caller's objects change too.
     * The list is then published as an update event through the report wrapper. A null or empty
     * list does nothing.
     */
    private void postUpdateEvent(List<Message> msgList, int msgStatus) {
        if (null != msgList && msgList.size() > 0) {
            for (Message message : msgList) {
                message.setSendStatus(msgStatus);
            }
            postEventHelper(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, msgList);
        }
    }

    /**
     * Looks up this identity's report open point provider and wraps it. Whatever list the wrapper
     * hands to onData is posted as an Event of the given type, so listeners see the processed
     * messages. Errors from the wrapper are only logged and no event is posted.
     */
    private void postEventHelper(final String type, final List<Message> messageList) {
        if(null != messageList && messageList.size() > 0){
            MessageReportOpenPointProvider openPointProvider = GlobalContainer.getInstance().get(MessageReportOpenPointProvider.class, identifier, identityType);
            MessageReportWrapperOpenProvider wrapperOpenProvider = new MessageReportWrapperOpenProvider(openPointProvider);
            wrapperOpenProvider.handle(messageList, new DataCallback<List<Message>>(){
                @Override
                public void onData(List<Message> messages) {
                    Event event = Event.obtain(type, null, messages);
                    postEvent(event);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorTag) {
                    MessageLog.e(TAG, "postEventHelper onError " + errorCode + " " + errorMsg);
                }
            });
        }
    }

    /**
     * Progress events are posted directly, without the report wrapper. The first message is put in
     * arg1, arg2 is set to 1, and the progress value goes into both the event payload and arg3.
     */
    private void postEventHelper(final int progress, final List<Message> messageList){
        if(null != messageList && messageList.size() > 0){
            Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE, null, progress);
            if(null != messageList && messageList.size() > 0) {
                event.arg1 = messageList.get(0);
            }
            event.arg2 = 1;
            event.arg3 = progress;
            postEvent(event);
        }
    }

    /**
     * Turns certain send error codes into a local notice in the same conversation. "408" and any
     * code not listed below are only logged. "101008", "4012066" or "4012067", and "4012071" each
     * produce their own notice text.
     */
    private void onSentFailed2User(String convId, Message message, String errorCode, String errorMsg) {
        SystemMsgBody textMsgBody = new SystemMsgBody();
        if("408".equals(errorCode)){
            MessageLog.e(TAG, errorCode + "send msg failed" + errorMsg);
            return;
        }else if("101008".equals(errorCode)){
            textMsgBody.setContent("对方已把你加入了黑名单");
        }else if("4012066".equals(errorCode)|| "4012067".equals(errorCode)){
            textMsgBody.setContent("对方已与你解除关系");
        }else if("4012071".equals(errorCode)){
            // The shopping guide name comes from the application's string resources and appears
            // twice in the notice.
            String shoppingGuideName = SysUtil.getApplication().getString(R.string.shopping_guide_name);
            textMsgBody.setContent("他（她）不是你的" + shoppingGuideName + "，请添加为" + shoppingGuideName +"才能聊天");
        } else {
            MessageLog.e(TAG, errorCode + "send msg failed" + errorMsg);
            return;
        }

        Message systemMessage = new Message();
        // The MsgCode is not null, so sendMessage keeps this code instead of deriving one from the
        // engine message.
        systemMessage.setMsgCode(MsgCode.obtain(String.valueOf(System.currentTimeMillis()), ""));

        systemMessage.setConversationIdentifier(new ConversationIdentifier());
        systemMessage.getConversationIdentifier().setEntityType("U");
        // The notice goes to the same target as the failed message, in a "U" conversation, so
        // sendMessage accepts it. The receiver is copied from the failed message, which
        // sendMessage or reSendMessage has already made non-null.
        systemMessage.getConversationIdentifier().setTarget(Target.obtain(message.getConversationIdentifier().getTarget().getTargetType(), message.getConversationIdentifier().getTarget().getTargetId()));

        systemMessage.setReceiver(Target.obtain(message.getReceiver().getTargetType(), message.getReceiver().getTargetId()));

        systemMessage.setConvCode(new ConversationCode(convId));
        // Type 106 with a SystemMsgBody makes sendMessage build a SYSTEM text message and deliver
        // it with sendToLocal, so the notice is only written locally.
        systemMessage.setMsgType(106);
        systemMessage.setMsgContent(textMsgBody);
        List<Message> messageList = new ArrayList<>();
        messageList.add(systemMessage);
        // It is sent with no map, so tag is -1, and with no callback, so every completion path in
        // sendMessage is skipped for it.
        sendMessage(messageList, null, null);
    }

    /**
     * Reports only when currIndex has reached total. It then sends onError with the last recorded
     * code and text if any failure happened in the batch, and onComplete otherwise. For example,
     * with total 3, one failure and two successes in any order, only the third call reports, and
     * it reports onError with the failure's code.
     */
    void onCompleted(int currIndex, int total, boolean isOccurError, String errorCode, String errorMsg, DataCallback dataCallback){
        if(currIndex >= total){
            if(null != dataCallback){
                if(isOccurError){
                    dataCallback.onError(errorCode, errorMsg, null);
                }else{
                    dataCallback.onComplete();
                }
            }
        }
    }

    /**
     * New messages are announced as an arrive event with an empty string as the second argument. A
     * null list posts nothing.
     */
    private void onPushEvent(List<Message> messageList){
        if(null == messageList){
            return;
        }
        Event event = Event.obtain(MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE, "", messageList);
        postEvent(event);
    }

    /**
     * Orders listed messages by send time. FetchTypeNew sorts ascending and any other type sorts
     * descending. Equal times compare as 0. For example, with times 100 and 200, FetchTypeNew puts
     * 100 first and a backward fetch puts 200 first.
     */
    private static class MessageSortComparator implements Comparator<Message> {
        private FetchType fetchType;
        MessageSortComparator(FetchType fetchType){
            this.fetchType = fetchType;
        }

        @Override
        public int compare(Message msg1, Message msg2) {
            if(msg1.getSendTime() == msg2.getSendTime()){
                return 0;
            }
            if(fetchType == FetchType.FetchTypeNew) {
                return msg1.getSendTime() > msg2.getSendTime() ? 1 : -1;
            } else {
                return msg1.getSendTime() > msg2.getSendTime() ? -1 : 1;
            }
        }
    }

    /**
     * 消息回调
     */
    private class MessageCallBack implements Callback<List<com.alibaba.wukong.im.Message>> {
        /**
         * Holds engine messages across the one allowed reload so that the first page and the
         * reloaded page are merged. Duplicates are dropped by the engine Message's equals and
         * hashCode, and the HashSet loses order, which the later sort restores.
         */
        private Set<com.alibaba.wukong.im.Message> wukongMessageSet = new HashSet<>();
        /**
         * Counts reloads. The check in onSuccess stops at 1, so at most one extra page is
         * requested per MessageCallBack.
         */
        private int reLoadCount = 0;
        private Conversation mConversation;
        private Condition whereCondition;
        private FetchType fetchType;
        private Message cursor;
        private int count;
        private DataCallback<Result<ListMessageResult>> callback;

        public MessageCallBack(Conversation conversation, Condition whereCondition, FetchType fetchType, Message cursor, int count, DataCallback<Result<ListMessageResult>> callback) {
            this.mConversation = conversation;
            this.whereCondition = whereCondition;
            this.fetchType = fetchType;
            this.cursor = cursor;
            this.count = count;
            this.callback = callback;
        }

        @Override
        public void onSuccess(List<com.alibaba.wukong.im.Message> messages) {

            // a first page with a single message is reloaded once from that message backwards
            if(null == cursor && null != messages && messages.size() == 1 && reLoadCount < 1) {
                // The single message is kept in the set and used as the cursor for
                // listPreviousMessages with the same count. This callback is passed again, so the
                // older page comes back here with reLoadCount already at 1.
                wukongMessageSet.addAll(messages);
                reLoadCount++;
                mConversation.listPreviousMessages(new ArrayList<>(wukongMessageSet).get(0), count, this);
                return;
            }
            // After a reload, the new page is merged with the kept message. A later request
            // arrives with a non-empty set and gets the union of both pages.
            if(!wukongMessageSet.isEmpty() && null != messages) {
                wukongMessageSet.addAll(messages);
                messages = new ArrayList<>(wukongMessageSet);
            }
            if(null != callback && null != messages) {
                MessageReportOpenPointProvider openPointProvider = GlobalContainer.getInstance().get(MessageReportOpenPointProvider.class, identifier, identityType);
                MessageReportWrapperOpenProvider wrapperOpenProvider = new MessageReportWrapperOpenProvider(openPointProvider);
                // Converted messages pass through the report wrapper first. Only the list the
                // wrapper returns is filtered, sorted and delivered.
                wrapperOpenProvider.handle(WKMessageConverter.wkMessage2Message(messages), new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> messages) {
                        if (null != messages) {
                            // The condition is applied after fetching, so filtering can leave
                            // fewer than count messages even when the engine returned a full page.
                            List<Message> filteredMessageList = MsgConditionFilter.filter(messages, whereCondition);
                            Collections.sort(filteredMessageList, new MessageSortComparator(fetchType));
                            Result<ListMessageResult> result = Result.obtain(new ListMessageResult(filteredMessageList));

                            // hasMore is set to false when the filtered list holds fewer than
                            // count messages. For example, with count 20 and 12 messages left
                            // after filtering, hasMore becomes false. When the list holds count or
                            // more, the default from ListMessageResult is kept.
                            if(null == filteredMessageList || filteredMessageList.size() < count){
                                result.getData().hasMore = false;
                            }

                            if(null != callback){
                                callback.onData(result);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(null != callback){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorTag) {
                        MessageLog.e(TAG, "messageReport.onError(" + errorCode + "," + errorMsg + "," + errorTag + ")");
                        if(null != callback) {
                            callback.onError(errorCode, errorMsg, null);
                        }
                    }
                });
            }else if(null != callback){
                // A null page gives an empty result with hasMore false, followed at once by
                // onComplete.
                ListMessageResult messageResult = new ListMessageResult(new ArrayList<Message>());
                messageResult.hasMore = false;
                Result<ListMessageResult> result = Result.obtain(messageResult);
                callback.onData(result);
                callback.onComplete();
            }
        }

        /**
         * An engine listing failure goes straight to the caller's onError with no data.
         */
        public void onException(String s, String s1) {
            MessageLog.e(TAG, "listMessage.onException(" + s + "," + s1 + ")");
            if(null != callback) {
                callback.onError(s, s1, null);
            }
        }

        @Override
        public void onProgress(List<com.alibaba.wukong.im.Message> messages, int i) {
        }
    }

    /**
     * Receives engine pushes for this identity. It converts engine messages to platform messages
     * and turns them into arrive, delete or update events for the registered listeners.
     */
    class WKMessageListener extends MessageChangeListener implements MessageListener {
        /**
         * New messages go through the report wrapper. They are published as an arrive event unless
         * the engine marks the batch as RECONNECT, in which case nothing is posted.
         */
        public void onAdded(List<com.alibaba.wukong.im.Message> list, final MessageListener.DataType dataType) {
            MessageLog.i(TAG, "WKMessageListener onAdded");
            if (null != list && !list.isEmpty()) {
                List<Message> messages = WKMessageConverter.wkMessage2Message(list);
                MessageReportOpenPointProvider openPointProvider = GlobalContainer.getInstance().get(MessageReportOpenPointProvider.class, identifier, identityType);
                MessageReportWrapperOpenProvider wrapperOpenProvider = new MessageReportWrapperOpenProvider(openPointProvider);
                wrapperOpenProvider.handle(messages, new DataCallback<List<Message>>(){
                    @Override
                    public void onData(List<Message> messages) {
                        if(MessageListener.DataType.RECONNECT != dataType) {
                            onPushEvent(messages);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorTag) {
                        MessageLog.i(TAG, "onAdded MessageReportWrapperOpenProvider  error  " + errorCode + " " + errorMsg);
                    }
                });
            }
        }

        /**
         * Removed messages get delete status 1 and are published as a delete event through the
         * report wrapper.
         */
        public void onRemoved(List<com.alibaba.wukong.im.Message> list) {
            MessageLog.i(TAG, "WKMessageListener onRemoved");
            if (null != list && !list.isEmpty()) {
                Map<Target, Long> messageIDMap = new HashMap<Target, Long>();
                List<Message> messageList = WKMessageConverter.wkMessage2Message(list);
                for(Message message : messageList) {
                    message.setDeleteStatus(1);
                }
                postEventHelper(MessageConstant.Event.MESSAGE_DELETE_EVENT_TYPE, messageList);
            }
        }

        /**
         * Content changes are published as update events through onChanged.
         */
        public void onContentChanged(List<com.alibaba.wukong.im.Message> list) {
            MessageLog.i(TAG, "WKMessageListener onContentChanged");
            onChanged(list);
        }

        /**
         * Status changes are only logged. No event is posted.
         */
        public void onStatusChanged(List<com.alibaba.wukong.im.Message> list) {
            MessageLog.i(TAG, "WKMessageListener onStatusChanged");
        }

        /**
         * Sent notifications are only logged. Send results reach listeners through the send
         * callbacks in sendMessage and reSendMessage.
         */
        public void onMessageSent(List<com.alibaba.wukong.im.Message> list) {
            MessageLog.i(TAG, "WKMessageListener onMessageSent");
        }

        /**
         * A non-empty list is converted and posted as an update event through the report wrapper.
         * Null or empty input posts nothing.
         */
        private void onChanged(List<com.alibaba.wukong.im.Message> list) {
            MessageLog.i(TAG, "WKMessageListener onChanged");
            if (null != list && !list.isEmpty()) {
                Map<Target, Long> messageIDMap = new HashMap<Target, Long>();
                List<Message> messageList = WKMessageConverter.wkMessage2Message(list);
                postEventHelper(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, messageList);
            }
        }
    }
}
