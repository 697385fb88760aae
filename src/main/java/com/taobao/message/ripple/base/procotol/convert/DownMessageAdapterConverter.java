/*
 * Builds a Message from a message JSON string: convert parses it into MessageBody with fastjson,
 * rejects bodies without typeData and hands the rest to messageBodyToMessage, which copies ids,
 * parties, conversation identity, unread counts, reminder, tag, type and ext onto a new Message.
 * Exceptions rethrow in debug builds and give null otherwise. main runs convert on a fixed sample
 * payload and prints the result.
 */
package com.taobao.message.ripple.base.procotol.convert;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.ripple.base.procotol.body.MessageBody;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MessageReminder;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.HashMap;

public class DownMessageAdapterConverter {

    public static final String TAG = "DownMessageAdapterConverter";

    public static Message convert(String messageBody) {
        try {
            MessageBody body = JSON.parseObject(messageBody, MessageBody.class);
            // A missing typeData is logged and returns null in every build, unlike exceptions,
            // which rethrow in debug; a null body from parsing throws on this line and takes the
            // exception path.
            if (body.typeData == null) {
                MessageLog.e(TAG, "chatBody.typeData = null, body = " + messageBody);
                return null;
            }
            return messageBodyToMessage(body);
        } catch (Exception e) {
            // Logs the whole input string together with the stack trace before deciding whether to
            // rethrow.
            MessageLog.e(TAG, messageBody + " convert error. " + Log.getStackTraceString(e));
            if(Env.isDebug()){
                throw e;
            }
            return null;
        }
    }

    /**
     * Public, so callers can pass a body directly without convert; only a null body is checked,
     * while typeData and typeData.target are dereferenced without checks, so both must be set.
     */
    public static Message messageBodyToMessage(MessageBody body) {
        if(body == null){
            return null;
        }
        Message message = new Message();
        message.setMsgCode(MsgCode.obtain(body.typeData.mid,body.typeData.bizUnique));

        message.setSendTime(body.typeData.sendTime);
        //创建Message时默认赋值为sendTime
        message.setModifyTime(body.typeData.sendTime);
        message.setSender(Target.obtain(body.typeData.fromType, body.typeData.from));
        message.setReceiver(Target.obtain(body.typeData.toType, body.typeData.to));
        Target target = Target.obtain(body.typeData.target.targetType, body.typeData.target.targetId);
        // The biz type comes from the ext key bizType, not from a typeData field, falling back to
        // -1; the ext in the sample in main has no such key, so it would yield -1.
        int bizType = ValueUtil.getInteger(body.typeData.ext,"bizType",-1);
        message.setConversationIdentifier(ConversationIdentifier.obtain(target,
                body.typeData.cvsType,bizType,body.typeData.entityType));
        message.setConvCode(new ConversationCode(body.typeData.sid));
        // Unread state takes read and rUnreadNum; the at-mention count is set on that same
        // UnReadInfo right after, so this order must stay.
        message.setUnReadInfo(new UnReadInfo(body.typeData.read, body.typeData.rUnreadNum));
        message.getUnReadInfo().setAtUnReadCount(body.typeData.atUnreadNum);
        // templateData is stored as the raw string, not parsed.
        message.setMsgData(body.templateData);
        // The reminder is built only when typeData has one; otherwise the Message keeps whatever
        // reminder it was created with.
        if(body.typeData.reminder != null) {
            MessageReminder mr = new MessageReminder();
            mr.setRemind(body.typeData.reminder.isReminder);
            mr.setReminderBegin(body.typeData.reminder.reminderBegin);
            mr.setReminderEnd(body.typeData.reminder.reminderEnd);
            mr.setReminderType(body.typeData.reminder.reminderType);
            message.setMessageReminder(mr);
        }
        message.setTag(body.typeData.tag);
        // An empty or null tag falls back to the ext key tag: if typeData has no tag but ext holds
        // tag GMMSG, as in the sample in main, the tag becomes GMMSG.
        if(TextUtils.isEmpty(message.getTag())){
            message.setTag(ValueUtil.getString(body.typeData.ext,"tag",null));
        }
        // The message type is tempId, and the delete status below is typeData.status.
        message.setMsgType(body.typeData.tempId);
        message.setDeleteStatus(body.typeData.status);
        message.setSummary(body.typeData.summary);
        //默认下发SendStatus为12
        message.setSendStatus(12);
        // Ext is copied into a new map when present and left null otherwise, unlike the
        // conversation converter, which substitutes an empty map.
        message.setExtInfo(body.typeData.ext != null ? new HashMap<>(body.typeData.ext) : null);
        return message;
    }

    /**
     * Manual check: converts a hard-coded payload and prints the Message; its typeData shows the
     * keys the converter reads, such as mid, bizUnique, sid, read, status, tempId and ext.
     */
    public static void main(String[] args){
       Message message = convert("{\n" +
               "  \"layoutData\": {\n" +
               "    \"card\": 100\n" +
               "  },\n" +
               "  \"templateData\": \"{\\\"msg\\\": \\\"{\\\\\\\"bizId\\\\\\\":1530258398584,\\\\\\\"bottom\\\\\\\":\\\\\\\"\\\\u67E5\\\\u770B\\\\u8BE6\\\\u60C5\\\\\\\",\\\\\\\"buyerNick\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"category\\\\\\\":769,\\\\\\\"cnName\\\\\\\":\\\\\\\"\\\\u5904\\\\u7F5A\\\\u901A\\\\u77E5\\\\\\\",\\\\\\\"color\\\\\\\":\\\\\\\"#3089dc\\\\\\\",\\\\\\\"content\\\\\\\":[\\\\\\\"\\\\u9489\\\\u9489\\\\\\\"],\\\\\\\"gmtModified\\\\\\\":1530258398584,\\\\\\\"hasRead\\\\\\\":false,\\\\\\\"id\\\\\\\":1342221549671810860,\\\\\\\"openProtocolAction\\\\\\\":{\\\\\\\"bizData\\\\\\\":{\\\\\\\"buyer_nick\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"_task_biz_id_\\\\\\\":1530258398584,\\\\\\\"url\\\\\\\":\\\\\\\"\\\\\\\"},\\\\\\\"eventName\\\\\\\":\\\\\\\"guiMi\\\\\\\",\\\\\\\"from\\\\\\\":\\\\\\\"msg.GMMSG.GMNotify.0\\\\\\\"},\\\\\\\"pcOpenProtocolAction\\\\\\\":{\\\\\\\"bizData\\\\\\\":{\\\\\\\"buyer_nick\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"appkey\\\\\\\":\\\\\\\"APPKEY_6\\\\\\\",\\\\\\\"_task_biz_id_\\\\\\\":1530258398584,\\\\\\\"url\\\\\\\":\\\\\\\"\\\\\\\"},\\\\\\\"eventName\\\\\\\":\\\\\\\"openPlugin\\\\\\\",\\\\\\\"from\\\\\\\":\\\\\\\"msg.GMMSG.GMNotify.0\\\\\\\"},\\\\\\\"picture\\\\\\\":\\\\\\\"\\\\\\\",\\\\\\\"richText\\\\\\\":false,\\\\\\\"showType\\\\\\\":0,\\\\\\\"status\\\\\\\":\\\\\\\"GMNotify\\\\\\\",\\\\\\\"thumbnail\\\\\\\":\\\\\\\"https:\\\\/\\\\/static.example\\\\/guimi-public\\\\/guimi.png\\\\\\\",\\\\\\\"title\\\\\\\":\\\\\\\"\\\\u9489\\\\u9489\\\\u9489\\\\u9489\\\\\\\",\\\\\\\"topic\\\\\\\":\\\\\\\"GMMSG\\\\\\\",\\\\\\\"userId\\\\\\\":3737395699}\\\"}\",\n" +
               "  \"typeData\": {\n" +
               "    \"bizUnique\": \"1530258398584-3737395699-1000\",\n" +
               "    \"ext\": {\n" +
               "      \"APPKEYS\": \"APPKEY_1,APPKEY_2,APPKEY_3,APPKEY_4,APPKEY_5\",\n" +
               "      \"accountId\": \"1527140733653\",\n" +
               "      \"pushContent\": [\n" +
               "        {\n" +
               "          \"appKey\": \"APPKEY_1\",\n" +
               "          \"more\": \"{\\\"a\\\":\\\"处罚通知: 钉钉钉钉\\\",\\\"b\\\":1530258398584,\\\"c\\\":\\\"GMMSG\\\",\\\"bu\\\":\\\"\\\",\\\"s\\\":\\\"GMNotify\\\",\\\"t\\\":\\\"0\\\",\\\"u\\\":3737395699,\\\"i\\\":\\\"dfba45cf6fed276b41d6805b47e88916\\\",\\\"m\\\":1530258398}\",\n" +
               "          \"summary\": \"处罚通知: 钉钉钉钉\",\n" +
               "          \"title\": \"系统消息\"\n" +
               "        },\n" +
               "        {\n" +
               "          \"appKey\": \"APPKEY_3\",\n" +
               "          \"more\": \"{\\\"bu\\\":\\\"\\\",\\\"t\\\":\\\"0\\\",\\\"u\\\":\\\"3737395699\\\",\\\"mt\\\":\\\"1530258398\\\",\\\"m\\\":\\\"GMMSG\\\"}\",\n" +
               "          \"sound\": \"default\",\n" +
               "          \"summary\": \"处罚通知: 钉钉钉钉\"\n" +
               "        }\n" +
               "      ],\n" +
               "      \"reminder\": {\n" +
               "        \"reminder\": false,\n" +
               "        \"reminderBegin\": 0,\n" +
               "        \"reminderEnd\": 0\n" +
               "      },\n" +
               "      \"summary\": \"处罚通知: 钉钉钉钉\",\n" +
               "      \"tag\": \"GMMSG\"\n" +
               "    },\n" +
               "    \"from\": \"1527140733653\",\n" +
               "    \"mid\": \"0pCqL0y0ddgco00179\",\n" +
               "    \"msgType\": 1,\n" +
               "    \"read\": 0,\n" +
               "    \"sendTime\": 1530258470470,\n" +
               "    \"sid\": \"1000_PU_1527140733653_3737395699#3_3737395699#3\",\n" +
               "    \"status\": 0,\n" +
               "    \"tempId\": 12000,\n" +
               "    \"to\": \"3737395699\"\n" +
               "  }\n" +
               "}");
       // Prints null if convert returned null in a non-debug run.
       System.out.println(message);
    }
}
