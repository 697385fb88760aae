/*
 * Turns SDK Message lists into MessageVO rows for the message list and maps a row back to its
 * Message. Two static registries are shared by every instance: advanced converters that run before
 * and after the body is converted, and per-msgType lists of type converters. The list convert
 * drops null and diagnose messages and converts each remaining one. It falls back to a placeholder
 * row on failure, then overlays avatar, name and tag fields from the message view map and forces
 * sender names in group chats. Converters must be registered before conversion, or messages keep
 * only their base info.
 */
package com.taobao.message.chat.component.messageflow.convert;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.MessageViewConfigManager;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeCache;
import com.taobao.message.chat.component.messageflow.probe.MessageFlowStableProbeHook;
import com.taobao.message.chat.message.system.RevokeMessageConverter;
import com.taobao.message.ui.messageflow.view.extend.text.Text;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 *
 * convert messages to vos
 */
public class MessageViewConverter implements IMessageVOConverter {
    private static final String TAG = "MessageConverter";


    private IAccount account;
    private ConversationIdentifier conversationIdentifier;
    private String identity;
    private String dataSource;
    private MessageFlowStableProbeHook mMessageFlowStableProbeHook;
    private IMessageViewConfigService messageViewConfigService;

    /**
     * Advanced hooks run in the order they were registered; contains() relies on equals(), so an
     * equal converter is not added twice.
     */
    private static List<IAdvMessageConvert> sAdvConverterList = new ArrayList<>();
    /**
     * Keyed by msgType; a later configMessage call for the same type replaces the earlier list.
     */
    private static SparseArray<List<? extends ITypeMessageConverter>> sTypeMessageConverterMap = new SparseArray<>();

    /**
     * When the account is null it is looked up by identity. The config service is taken from
     * GlobalContainer under identity and dataSource, then registered under the same key with
     * MessageViewConfigManager.
     */
    public MessageViewConverter(IAccount account, String identity, String dataSource,
                                ConversationIdentifier conversationIdentifier) {
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        if(this.account == null) {
            this.account = AccountContainer.getInstance().getAccount(identity);
        }
        this.identity = identity;
        this.dataSource = dataSource;
        messageViewConfigService = GlobalContainer.getInstance().get(IMessageViewConfigService.class,identity,dataSource);
        MessageViewConfigManager.getInstance().registerConfig(identity,dataSource,messageViewConfigService);
    }

    /**
     * Same as the other constructor, except that the caller supplies the config service; if it is
     * null, convertBaseInfo takes its fallback read-status branch.
     */
    public MessageViewConverter(IAccount account, String identity, String dataSource,
                                ConversationIdentifier conversationIdentifier, IMessageViewConfigService messageViewConfigService) {
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        if(this.account == null) {
            this.account = AccountContainer.getInstance().getAccount(identity);
        }
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageViewConfigService = messageViewConfigService;
        MessageViewConfigManager.getInstance().registerConfig(identity,dataSource,messageViewConfigService);
    }

    /**
     * add adv convert
     *
     * @param converter
     */
    public static synchronized void addAdvConverter(IAdvMessageConvert converter) {
        if (!sAdvConverterList.contains(converter)) {
            sAdvConverterList.add(converter);
        }
        MessageLog.e(TAG, "addAdvConverter|");
    }

    /**
     * config message converter
     *
     * @param msgType
     * @param converterList
     */
    public static synchronized void configMessage(int msgType, List<? extends ITypeMessageConverter> converterList) {
        sTypeMessageConverterMap.put(msgType, converterList);
        MessageLog.e(TAG, "configMessage|" + msgType);
    }

    /**
     * config message converter
     *
     * @param msgType
     * @param converter
     */
    public static synchronized void configMessage(int msgType, ITypeMessageConverter converter) {
        // Wraps the converter in an immutable one-element list, so it is the only candidate for
        // that type.
        sTypeMessageConverterMap.put(msgType, Collections.singletonList(converter));
        MessageLog.e(TAG, "configMessage|" + msgType);
    }

    /**
     * convert message list to message vo list
     *
     * @param messageList
     * @return
     */
    @Override
    public synchronized List<MessageVO> convert(List<Message> messageList) {
        // A null input returns an empty list, never null.
        List<MessageVO> messageVOs = new ArrayList<>();
        if (messageList == null) {
            MessageLog.e(TAG, "convert() messageDOList is null");
            return messageVOs;
        }

        UiTraceMonitor.getInstance().trace("MessageConverter convert() start" + " messageDOList size=" + messageList.size());

        // Output order follows input order, but skipped entries shrink the result, so an output
        // index need not match its input index.
        for (Message messageDO : messageList) {
            if (messageDO == null) {
                // TODO: null的原因, 监控
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", account.getLongNick(), "NullMessageDO");
                continue;
            }
            // A msgType 109 message whose custom type is 10 is only logged and dropped; if parsing
            // the body throws, the message goes on to normal conversion.
            if(messageDO.getMsgType() == 109){
                try{
                    CustomMsgBody customMsgBody = new CustomMsgBody(messageDO.getOriginalData());
                    if(CustomMsgBodyExtUtil.getCustomMsgType(customMsgBody) == 10){
                        MessageLog.e(TAG,"DIAGNOSE_MSG:"+customMsgBody.getOriginDataStr());
                        continue;
                    }
                }catch (Throwable e){
                    MessageLog.e(TAG, "customMsgPreDispose error:", e);
                }
            }
            MessageVO messageVO = null;
            // In debug builds a converter exception is rethrown; otherwise it is reported together
            // with the message id, type and original data, and a placeholder row is used.
            try {
                messageVO = convert(messageDO);
            } catch (Throwable throwable) {
                if(Env.isDebug()){
                    // 测试过程中直接抛出异常, 方便发现问题
                    throw throwable;
                }
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception",
                        throwable.getMessage(), account.getLongNick(), messageDO.getCode().getMessageId() + "|" + messageDO.getMsgType() + "|" + JSON.toJSONString(messageDO.getOriginalData()));
                messageVO =  convertExceptionMessage(messageDO);
            }
            // This guard keeps messageVO non-null for the view-map overlay below.
            if (null == messageVO) {
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception", account.getLongNick(), "NullMessageVO");
                messageVO = convertExceptionMessage(messageDO);
            }
            // These view-map values are assigned without any check, so they replace whatever a
            // type converter set for the same fields.
            messageVO.headUrl = ValueUtil.getString(messageDO.getViewMap(), "avatarURL");
            messageVO.headDecorateUrl = ValueUtil.getString(messageDO.getViewMap(), "avatar_decoration");
            messageVO.senderName = ValueUtil.getString(messageDO.getViewMap(), "displayName");
            messageVO.quoteMsgDisplayName = ValueUtil.getString(messageDO.getViewMap(),"quoteDisplayName");
            String tags = ValueUtil.getString(messageDO.getViewMap(), "tag");
            // The tag is parsed as JSON only when "tag_type" is present. For example,
            // {"name":"A","tagcr":"#FF0000"} gives tag "A" and a red tagColor; the gradient is set
            // only when both taglcr and tagrcr are present. A bad colour string throws from
            // Color.parseColor, which clears the tag but keeps any colour already set.
            if (!TextUtils.isEmpty(tags) && messageDO.getViewMap().containsKey("tag_type")) {
                try{
                    JSONObject jsonObject = JSON.parseObject(tags);
                    messageVO.tag = jsonObject.getString("name");
                    String tagColor = jsonObject.getString("tagcr");
                    if(!TextUtils.isEmpty(tagColor)){
                        messageVO.tagColor = Color.parseColor(tagColor);
                    }
                    String tagColorLeft = jsonObject.getString("taglcr");
                    String tagColorRight = jsonObject.getString("tagrcr");
                    if(!TextUtils.isEmpty(tagColorLeft)&&!TextUtils.isEmpty(tagColorRight)){
                        messageVO.tagBgColors = new int[]{Color.parseColor(tagColorLeft),Color.parseColor(tagColorRight)};
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    MessageLog.e(TAG, " convert tag error " + Log.getStackTraceString(e));
                    if(!TextUtils.isEmpty(messageVO.tag)){
                        messageVO.tag = "";
                    }

                }
            }else{
                // Without tag_type, the raw tag string is used as the tag text.
                if(!TextUtils.isEmpty(tags)){
                    messageVO.tag = tags;
                }

            }
            // This replaces the needName computed in convertBaseInfo; fixNameForGroup can still
            // force it to true afterwards.
            messageVO.needName = ValueUtil.getBoolean(messageDO.getViewMap(), "showName");
            //if group and sender is not self and senderName is not set, then we should show name
            fixNameForGroup(messageDO, messageVO);
            messageVOs.add(messageVO);
        }

        return messageVOs;
    }

    @Override
    public void setStableProbeHook(String GoHiPublishMapper) {
        this.mMessageFlowStableProbeHook = MessageFlowStableProbeCache.getInstance().getHook(GoHiPublishMapper);
    }

    /**
     * convert message vo back to message
     *
     * @param messageVO
     * @return
     */
    @Override
    public Message convert(MessageVO messageVO) {
        return (Message) messageVO.originMessage;
    }

    private MessageVO convert(Message messageDO) {
        if (messageDO == null) {
            return null;
        }
        // A new context for each message keeps any changes converters make to it limited to that
        // message.
        ConvertContext convertContext = new ConvertContext(messageViewConfigService, account, conversationIdentifier,
                identity, dataSource);
        MessageVO messageVO = convertBaseInfo(messageDO, convertContext);
        // Before-hooks see only the base info, with no body content yet.
        for (IAdvMessageConvert advConverter : sAdvConverterList) {
            advConverter.onConvertBodyBefore(messageDO, convertContext, messageVO);
        }
        // recalled messages are handled by the revoke converter only
        if (messageDO.getStatus() == 2) {
            // The msgType is overwritten before the revoke converter runs; type converters and
            // after-hooks are skipped for these messages.
            messageVO.msgType = 108;
            new RevokeMessageConverter().convert(messageDO, convertContext, messageVO);
            return messageVO;
        }
        // Converters are tried in list order, and the first one whose convert returns true stops
        // the loop. A converter whose isSupport rejects the type throws in debug builds and is
        // skipped otherwise. With no list, or when none returns true, the row keeps only its base
        // info.
        List converterList = sTypeMessageConverterMap.get(messageDO.getMsgType());
        if (converterList != null) {
            for (ITypeMessageConverter converter : (List<ITypeMessageConverter>) converterList) {
                if (!converter.isSupport(messageDO.getMsgType())) {
                    String errorMessage = "not support converter|" + converter.getClass().getName();
                    if (Env.isDebug()) {
                        throw new InvalidParameterException(errorMessage);
                    }
                    MessageLog.e(TAG, errorMessage);
                    continue;
                }
                // the first converter that handles the message wins
                if (converter.convert(messageDO, convertContext, messageVO)) {
                    break;
                }
            }
        }
        // After-hooks run whether or not any type converter handled the message.
        for (IAdvMessageConvert advConverter : sAdvConverterList) {
            advConverter.onConvertBodyAfter(messageDO, convertContext, messageVO);
        }
        return messageVO;
    }

    private MessageVO convertBaseInfo(Message messageDO, ConvertContext convertContext) {
        MessageVO messageVO = new MessageVO();
        messageVO.msgType = messageDO.getMsgType();
        messageVO.originMessage = messageDO;
        messageVO.sendTime = messageDO.getSendTime();
        // The head type must be set before setMessageReadStatus, which branches on it.
        messageVO.headType = getHeadType(messageDO, convertContext);
        setMessageReadStatus(messageVO, messageDO);

        // Makes sure both ext maps exist, so the markRead writes below always have a map to write
        // to.
        if (messageDO.getExt() == null) {
            messageDO.setExt(new HashMap<String, Object>());
        }
        if (messageVO.ext == null) {
            messageVO.ext = new HashMap<>();
        }

        // When the service enables read status, markRead is set for every head type, and
        // needReadStatus is set for sent rows (headType 2) and for received msgType 104 rows.
        // Otherwise only a received msgType 104 row gets needReadStatus and markRead.
        if (messageViewConfigService != null && messageViewConfigService.enableReadStatus(messageVO.headType,messageDO)) {
            messageDO.getExt().put("markRead", 1);
            if (messageVO.headType != 0) {
                if (messageVO.headType == 2) {
                    messageVO.needReadStatus = true;
                    messageViewConfigService.setReadUnreadText(messageDO,messageVO,convertContext.getConversationIdentifier());
                } else if (messageDO.getMsgType() == 104) {
                    messageVO.needReadStatus = true;
                }
            }
        } else {
            messageVO.needReadStatus = false;
            if (messageDO.getMsgType() == 104
                    && messageVO.headType == 1) {
                messageVO.needReadStatus = true;
            }
            if (messageVO.needReadStatus) {
                messageDO.getExt().put("markRead", 1);
            }
        }
        // A received message in a "G" conversation starts with needName true; the showName view
        // flag later replaces this value.
        if ("G".equals(conversationIdentifier.getEntityType()) && messageVO.headType == 1) {
            messageVO.needName = true;
        } else {
            messageVO.needName = false;
        }
        messageVO.status = messageDO.getStatus();

        return messageVO;
    }

    /**
     * Placeholder row: msgType 101, headType 1 and no bubble; the debug text shows the message
     * code and type, while release builds show a generic upgrade notice.
     */
    private MessageVO convertExceptionMessage(Message messageDO) {
        MessageLog.e(TAG, "convert DO exception!" + messageDO);
        MessageVO messageVO = new MessageVO();
        messageVO.msgType = 101;
        messageVO.headType = 1;
        messageVO.originMessage = messageDO;
        if (messageDO != null) {
            messageVO.sendTime = messageDO.getSendTime();
            messageVO.status = messageDO.getStatus();
            setMessageReadStatus(messageVO, messageDO);
        }
        if (Env.isDebug()) {
            messageVO.content = new Text("消息转换错误 msgcode=" + messageDO.getCode() + ",msgType=" + messageDO.getMsgType());
        } else {
            messageVO.content = new Text("不支持该消息类型，请升级");
        }
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * Only runs in "G" conversations. A sender that matches neither the account's long nick nor
     * its user id gets needName true, and an empty senderName becomes a single space, so it is not
     * left empty.
     */
    private void fixNameForGroup(Message messageDO, MessageVO messageVO) {
        if (!"G".equals(conversationIdentifier.getEntityType())) {
            return;
        }
        String senderId = messageDO.getSender().getTargetId();
        if (!TextUtils.equals(account.getLongNick(), senderId)
                && !TextUtils.equals("" + account.getUserId(), senderId)) {
            messageVO.needName = true;
            if (TextUtils.isEmpty(messageVO.senderName)) {
                messageVO.senderName = " ";
            }
        }
    }


    // 0: no head, 1: receive, 2: send
    private int getHeadType(Message messageDO, ConvertContext convertContext) {
        // These message types, and status 2, return 0 without calling getMsgDirection.
        if (messageDO.getMsgType() == 106
                || messageDO.getMsgType() == 108
                || messageDO.getMsgType() == 118
                || messageDO.getStatus() == 2) {
            return 0;
        }

        int msgDirection = MessageConvertUtil.getMsgDirection(messageDO,convertContext);

        if (msgDirection == NewMessageExtUtil.Direction.SEND.getValue()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Received rows take selfState. Other rows get 1 unless receiverState reports an unread count
     * above 0; in that case they get 1 only when localExt "receiverState" equals 1, and 0
     * otherwise. For example, an unread count of 3 with no local flag gives 0.
     */
    private void setMessageReadStatus(MessageVO messageVO, Message messageDO) {
        // set read-unread status
        if (messageVO.headType == 1) {
            messageVO.readStatus = messageDO.getSelfState();
        } else {
            if (messageDO.getReceiverState() != null
                    && messageDO.getReceiverState().getUnread().getCount() > 0) {
                if(ValueUtil.getInteger(messageDO.getLocalExt(), "receiverState") == 1){
                    messageVO.readStatus = 1;
                }else{
                    messageVO.readStatus = 0;
                }
            } else {
                messageVO.readStatus = 1;
            }
        }
    }
}
