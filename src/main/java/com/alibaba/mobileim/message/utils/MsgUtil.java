/*
 * Helpers for received messages. They decide whether an unsupported sub-type should be dropped,
 * check a sub-type against the int constants of WxMsgConstant.MsgSubType by reflection, turn a
 * network notification into MessageItem objects, and work out whether a message was sent or
 * received by the current account.
 */
package com.alibaba.mobileim.message.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.itf.mimsc.ImNtfImmessage;
import com.alibaba.mobileim.channel.itf.mimsc.MessageBody;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.message.WxMsgConstant;
import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.alibaba.mobileim.message.service.MsgConverter;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgUtil {

    private static final String TAG="MsgUtil";
    /**
     * Public fields of WxMsgConstant.MsgSubType, read by reflection on the first
     * isSupportMessageType call and reused afterwards.
     */
    private static Field[] sFields;


    /**
     * 是否不支持此消息类型并且没有自己的降级策略
     *
     * @param message
     * @return true:不支不持此消息类型并且没有自己的降级策略 false:可以支持或者有自己的降级策略
     */
    public static boolean shouldDropTheMessage(IMsg message){
        if(MsgUtil.isSupportMessageType(message.getSubType())){
            return false;
        }

        // For an unsupported sub-type the decision comes from a JSON object under "unknown_msg" in
        // the ext info. The message is dropped unless its "behavior" is "DEGRADE_DISP". No ext
        // info, no entry, no behavior or a JSONException all keep the message.
        Map<String ,String> extmap=message.getMsgExtInfo();
        String info=extmap==null?null:extmap.get("unknown_msg");
        boolean result = false;

        if(!TextUtils.isEmpty(info)){
            try {
                JSONObject jsonObject=JSON.parseObject(info);
                String rule=jsonObject.getString("behavior");
                if(!TextUtils.isEmpty(rule)){
                    result=!rule.equals("DEGRADE_DISP");
                }
            } catch (JSONException e) {
                WxLog.e(TAG,"json error",e);
            }
        }
        return result;
    }

    /**
     * @param msgType 消息类型
     * @return true, 能处理此消息类型, false, 不能处理此消息类型
     */
    public static boolean isSupportMessageType(int msgType) {
        if (sFields == null) {
            Class<WxMsgConstant.MsgSubType> clazz = WxMsgConstant.MsgSubType.class;
            sFields = clazz.getFields();
            WxLog.d(TAG, "sFields is null");
        }
        if (sFields != null && sFields.length > 0) {
            // Returns true at the first int-typed field whose value equals msgType. Fields of
            // other types are skipped, and a field that cannot be read is logged and passed over.
            for (Field field : sFields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if (field.getType() == int.class) {
                    try {
                        int value = field.getInt(fieldName);
                        if (value == msgType) {
                            return true;
                        }
                    } catch (IllegalAccessException e) {
                        WxLog.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return false;
    }

    /**
     * 解析服务器消息,返回一到多条消息
     *
     * @param sender 发送者id
     * @param msg    网络消息
     */
    public static List<MessageItem> unpackServerMessage(String sender, ImNtfImmessage msg) {
        byte[] data = msg.getMessage();
        if (data == null) {
            return null;
        }
        // Type 80 bypasses MessageBody: the raw bytes, decoded with the platform default charset,
        // become the content of a single item with sub-type 65360.
        if (msg.getMsgType() == 80) {
            //拉离线消息回来的消息
            String msgContent = new String(data);
            MessageItem newMsg = new MessageItem();
            newMsg.setAuthorId(msg.getSendId());
            newMsg.setSubType(65360);
            newMsg.setAuthorName(msg.getNickName());
            newMsg.setTime(msg.getSendTime());
            newMsg.setMsgExtInfo(msg.getExtInfo());
            newMsg.setMsgId(msg.getMsgId());
            newMsg.setContent(msgContent);
            List<MessageItem> list = new ArrayList<MessageItem>();
            list.add(newMsg);
            return list;
        }
        // Every other type is a packed MessageBody, whose item list MsgConverter expands into one
        // or more MessageItems.
        MessageBody mb = new MessageBody();
        mb.unpackData(data);
        // For type 16 the author id is not taken from msg. It is derived from sender by decoding
        // it and mapping it through hupanIdToTbId.
        if (msg.getMsgType() == 16) {
            //如果是hupan的消息，发送者id由sender转换得到
            return MsgConverter.getMessageFromMsgItemList(sender, msg.getMsgId(),
                    msg.getSendTime(), AccountUtils.hupanIdToTbId(Base64Util.fetchDecodeLongUserId(sender)), msg.getNickName(), mb.getMessageList(), false, msg);
        }
        // Fills an empty receiver id on msg itself before msg is passed to the converter, so the
        // caller's object is changed.
        if (TextUtils.isEmpty(msg.getMsgToId())) {
            msg.setMsgToId(AccountUtils.hupanIdToTbId(sender));
        }
        return MsgConverter.getMessageFromMsgItemList(sender, msg.getMsgId(),
                msg.getSendTime(), msg.getSendId(), msg.getNickName(), mb.getMessageList(), false, msg);
    }

    /**
     * 判断消息方向
     *
     * @param currentId 当前用户id
     * @param senderId  消息发送者id
     * @param receiveId 消息接收者id
     * @return 消息方向，0：发送，1：接收
     */
    public static int getDirectionOfMsg(String currentId, String senderId, String receiveId) {

        // senderId and receiveId must be non-null. The method returns 0 for sent and 1 for
        // received, and the current user sending directly is the first case.
        if (senderId.equals(currentId)) {
            return 0;
        }
        String mainCurrentId = AccountUtils.getMainAccountId(currentId);
        String mainSenderId = AccountUtils.getMainAccountId(senderId);
        String mainReceiveId = AccountUtils.getMainAccountId(receiveId);
        // Any receiver id starting with "tribe" counts as received unless the sender is exactly
        // the current id.
        if (receiveId.startsWith("tribe")) {
            //群聊中
            return 1;
        }
        //p2p聊天
        if (AccountUtils.isSubAccount(receiveId)) {
            //接收者为子账号
            if (mainSenderId.equals(mainReceiveId)) {
                return 1;
            } else {
                // The message counts as sent only when the sender and the current user share a
                // main account, e.g. another sub-account under the current user's main account.
                return mainSenderId.equals(mainCurrentId) ? 0 : 1;
            }
        }
        //普通用户聊天
        if (mainSenderId.equals(receiveId)) {
            //发送者主账号即接收者
            return 1;
        }
        // For a plain receiver, a message whose sender's main account is the receiver itself is
        // received; otherwise the same main-account test as above decides.
        return mainSenderId.equals(mainCurrentId) ? 0 : 1;
    }


}
