/*
 * Turns an interactive like message into a single merged like card, using either a deduplicating
 * merge path (V2) or a plain merge path; which one runs depends on a remote switch and the merge
 * level. Both paths read each message's source payload through getInterLikeBody. They then rewrite
 * the message in place: they keep the first payload under an ext key, replace the original data
 * with the merged body, and build a summary text. The MessageVO is passed through and returned;
 * only its msgType is changed, and only on the V2 path.
 */
package com.taobao.message.groupchat.interactive.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.InterLikeBody;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InterLikeMessageConvert implements ITypeMessageConverter {


    /**
     * Ext key under which the first untouched payload is kept, so later conversions of an already
     * rewritten message still read the source data instead of the merged body.
     */
    private static final String ORIGIN_MESSAGE_DATA = "originMsgData";

/**
 * Deduplicating merge: users are kept by first occurrence per userId, and likes are counted per
 * liked message id. The main message and its bucket messages each contribute one body, so for N
 * messages there are N bodies.
 */
private MessageVO convertLikeMessageV2(Message message, MessageVO messageVO) {

    // Without a payload there is nothing to merge, and the message is left unchanged.
    if (null == message.getOriginalData()) {
        return messageVO;
    }


    List<InterLikeBody> interLikeBodyList = new ArrayList<>();

    InterLikeBody interLikeBody = getInterLikeBody(message);
    interLikeBodyList.add(interLikeBody);

    // Bucket messages merged into this one are read from the view map. The unchecked cast assumes
    // the view map holds a List of Message under this key.
    List<Message> messageList = (List<Message>) message.getViewMap().get("messageList");
    if (null != messageList){
        for (Message msg:messageList
             ) {
            InterLikeBody likeBody = getInterLikeBody(msg);
            interLikeBodyList.add(likeBody);
        }
    }

    // Sorting first decides which duplicate user survives in the LinkedHashMap below, and the
    // order in which attachments overwrite each other; both follow InterLikeBody's natural
    // ordering.
    Collections.sort(interLikeBodyList);

    Map<String, InterLikeBody.UserInfo> userInfoMap = new LinkedHashMap<>();
    // Each later body whose attachment has an id already in the map replaces the stored attachment
    // and carries the count plus one. For example, ids x, x, y give x with count 2 and y with
    // count 1.
    Map<String, InterLikeBody.InterLikeAttachment> attachmentMap = new HashMap<>();//用于排除重复
    for (InterLikeBody body:interLikeBodyList
         ) {
        for (InterLikeBody.UserInfo info:body.getUserList()
             ) {
            if (!userInfoMap.containsKey(info.getUserId())) {
                userInfoMap.put(info.getUserId(), info);
            }
        }

        InterLikeBody.InterLikeAttachment attachment = body.getInterLikeAttachment();
        String messageId = attachment.getMessageId();
        int like = 1;
        if(attachmentMap.containsKey(messageId)){
            like = attachmentMap.get(messageId).getCount() + 1;
        }
        attachment.setCount(like);
        attachmentMap.put(messageId, attachment);

    }

    List<InterLikeBody.UserInfo> userList = new LinkedList<>();
    Iterator<Map.Entry<String, InterLikeBody.UserInfo>> it = userInfoMap.entrySet().iterator();
    while (it.hasNext()) {
        Map.Entry<String, InterLikeBody.UserInfo> entry = it.next();
        userList.add(entry.getValue());
    }

    List<InterLikeBody.InterLikeAttachment> interLikeAttachments = new ArrayList<>();
    Iterator<Map.Entry<String, InterLikeBody.InterLikeAttachment>> iterator = attachmentMap.entrySet().iterator();
    while (iterator.hasNext()){
        Map.Entry<String, InterLikeBody.InterLikeAttachment> entry = iterator.next();
        interLikeAttachments.add(entry.getValue());
    }

    Collections.sort(interLikeAttachments);

    List<String> srcMsgIdList = new LinkedList<>();//点赞内容 ID list
    for (InterLikeBody.InterLikeAttachment a:interLikeAttachments
    ) {
        srcMsgIdList.add(a.getMessageId());
    }

    StringBuilder builder = new StringBuilder();
    // Example: two distinct users and two liked items give "等2个人赞了以下内容". One user and one item
    // give the nickname, then "赞了", then that item's desc.
    if(userList.size() > 0) {
        if (userList.size() > 1) {
            builder.append("等");
            builder.append(userList.size());
            builder.append("个人");
        } else {
            builder.append(userList.get(0).getNickName());
        }
        builder.append("赞了");
        if (interLikeAttachments.size() > 0){
            if (interLikeAttachments.size() > 1){
                builder.append("以下内容");
            } else {
                builder.append(interLikeAttachments.get(0).getDesc());
            }
        }
    }

    Map<String, Object> body = new HashMap<>();
    InterLikeBody interLikeBody1 = new InterLikeBody(body);
    interLikeBody1.setUserList(userList);
    interLikeBody1.setLikeContent(builder.toString());
    // More than one distinct liked item becomes type 99001 with an attachment list; otherwise the
    // message becomes 98001 with a single attachment, or none if there is none. Both the message
    // and the VO get the type.
    if (interLikeAttachments.size() > 1){
        message.setMsgType(99001);
        messageVO.msgType = 99001;
        interLikeBody1.setAttachmentList(interLikeAttachments);
    } else {
        message.setMsgType(98001);
        messageVO.msgType = 98001;
        if (interLikeAttachments.size() > 0){
            interLikeBody1.setInterLikeAttachment(interLikeAttachments.get(0));
        }
    }
    // Only the first payload is stored, so running the converter again never saves an already
    // merged body as the source.
    if (message.getExt().get(ORIGIN_MESSAGE_DATA) == null) {
        message.getExt().put(ORIGIN_MESSAGE_DATA, message.getOriginalData());
    }

    // The liked ids are stored in the same sorted order as the attachments.
    message.getExt().put("srcMsgIdList",srcMsgIdList);
    //替换渠道内容
    message.setOriginalData(interLikeBody1.getOriginData());


    return messageVO;
}


    /**
     * Plain merge: this runs only when the view map holds a non-empty message list and the message
     * has a payload. User lists are concatenated without deduplication. For example, one user on
     * the main message plus one each on two bucket messages gives "等3个人赞了" followed by the source
     * type's desc.
     */
    private MessageVO convertLikeMessage(Message message, MessageVO messageVO) {
        if (null != message.getViewMap().get("messageList")) {
            List<Message> bucketMessage = (List<Message>) message.getViewMap().get("messageList");
            if (bucketMessage.isEmpty()) {
                return messageVO;
            }
            if (null == message.getOriginalData()) {
                return messageVO;
            }
            InterLikeBody interLikeBody = getInterLikeBody(message);
            List<InterLikeBody.UserInfo> userList = new ArrayList<>();

            if (null != interLikeBody.getUserList()) {
                userList.addAll(interLikeBody.getUserList());
            }

            for (Message m : bucketMessage) {
                InterLikeBody bucketInterLikeBody = getInterLikeBody(m);
                if (null != bucketInterLikeBody && null != bucketInterLikeBody.getUserList()) {
                    userList.addAll(bucketInterLikeBody.getUserList());
                }
            }

            StringBuilder builder = new StringBuilder();
            // A single user adds no name, so the text starts directly with "赞了".
            if (userList.size() > 1) {
                builder.append("等");
                builder.append(userList.size());
                builder.append("个人");
            }
            builder.append("赞了");
            // The desc is appended only when ext carries srcMsgType and the lookup returns
            // non-empty text.
            int type = ValueUtil.getInteger(message.getExt(), "srcMsgType", -1);
            if (type != -1) {
                String msgTypeDesc = NewMessageExtUtil.getMsgDesc(type);
                if (!TextUtils.isEmpty(msgTypeDesc)) {
                    builder.append(msgTypeDesc);
                }
            }
            // The size only sets the initial capacity; the new body starts empty and gets only
            // users, text, image and type.
            Map<String, Object> objectMap = new HashMap<>(interLikeBody.getOriginData().size());
            InterLikeBody interLikeBody1 = new InterLikeBody(objectMap);
            interLikeBody1.setUserList(userList);
            interLikeBody1.setLikeContent(builder.toString());
            interLikeBody1.setImage(interLikeBody.getImage());
            interLikeBody1.setType(interLikeBody.getType());
            if(message.getExt().get(ORIGIN_MESSAGE_DATA) == null) {
                message.getExt().put(ORIGIN_MESSAGE_DATA, message.getOriginalData());
            }
            //替换渠道内容
            message.setOriginalData(interLikeBody1.getOriginData());

        }

        return messageVO;
    }

    /**
     * Builds a body from the saved source payload if there is one, else from the current original
     * data. When the body has no attachment, one is synthesized from the image, ext srcMsgId and a
     * type/desc pair.
     */
    private InterLikeBody getInterLikeBody(Message message) {
        Map<String, Object> bucketOriginData = (Map<String, Object>) message.getExt().get(ORIGIN_MESSAGE_DATA);
        InterLikeBody bodyConvert = new InterLikeBody(bucketOriginData == null ? message.getOriginalData() : bucketOriginData);
        if (null == bodyConvert.getInterLikeAttachment()){
            InterLikeBody.InterLikeAttachment interLikeAttachment = new InterLikeBody.InterLikeAttachment();
            interLikeAttachment.setImage(bodyConvert.getImage());
            interLikeAttachment.setMessageId(ValueUtil.getString(message.getExt(),"srcMsgId"));

            String typeValue = "";
            String descValue = "";
            // The "type" key is checked on the current original data, not on the saved payload.
            // When it is absent, ext srcMsgType is mapped to a type and desc instead.
            if (message.getOriginalData().containsKey("type")) {
                Object typeObject = message.getOriginalData().get("type");
                if (null != typeObject) {
                    typeValue = String.valueOf(typeObject);
                    descValue = NewMessageExtUtil.getType2Desc(typeValue);
                }
            } else {
                int type = ValueUtil.getInteger(message.getExt(), "srcMsgType", -1);
                if (type != -1) {
                    typeValue = String.valueOf(NewMessageExtUtil.getMsgType(String.valueOf(type)));
                    descValue = NewMessageExtUtil.getMsgDesc(type);
                }
            }
            // Empty type or desc values are not set, so the attachment keeps its own defaults for
            // them.
            if (!TextUtils.isEmpty(typeValue)) {
                interLikeAttachment.setType(typeValue);
            }
            if (!TextUtils.isEmpty(descValue)) {
                interLikeAttachment.setDesc(descValue);
            }
            bodyConvert.setInterLikeAttachment(interLikeAttachment);
        }
        return bodyConvert;
    }


    /**
     * Any exception during parsing or the V2 merge falls back to the plain merge. A missing
     * mergeLevel throws on unboxing and also lands in that fallback. Always returns true.
     */
    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {

        //点赞消息合并受降级开关控制
        try{
            JSONObject mergeData = JSON.parseObject((String)message.getExt().get("mergeDataObject"));
            // The switch defaults to "0", which allows V2 for merge level 4. Any other value
            // forces the plain merge for every message.
            String demotionMergeInteractiveInterLike = ConfigCenterManager.getConfig("message_box_switch", "demotionMergeInteractiveInterLike","0");
            if ("0".equalsIgnoreCase(demotionMergeInteractiveInterLike)) { //未下配执行直接合并逻辑
                if(mergeData != null && mergeData.getInteger("mergeLevel") == 4) { //聚合点赞

                    convertLikeMessageV2(message, messageVO);
                }else { //单合或者包
                    convertLikeMessage(message, messageVO); //普通聚合。包和单合
                }
            }else {//下配执行降级
                convertLikeMessage(message, messageVO); //普通聚合。包和单合

            }

        }catch (Exception e){
            convertLikeMessage(message, messageVO); //普通聚合。包和单合

        }
        return true;
    }

    /**
     * 98001 and 99001 are the types this converter itself assigns, so already converted messages
     * are routed back here too.
     */
    @Override
    public boolean isSupport(int msgType) {

        return msgType == 56001 || msgType == 98001|| msgType == 99001;
    }

}
