/*
 * Converts a conversation's ConversationContent to and from a JSON string column for greenDAO,
 * using fastjson. Reading a blank or unparsable value yields null without logging. Two static
 * helpers offer other ways to read the same JSON. parseConversationContentByFastJson parses the
 * whole object and logs failures. parseConversationContent reads known keys one by one with
 * org.json and keeps whatever it managed to set before an error.
 */
package com.taobao.message.datasdk.orm.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONObject;

public class ConversationContentConvert implements PropertyConverter<ConversationContent, String> {

    @Override
    public ConversationContent convertToEntityProperty(String databaseValue) {
        // A blank column reads back as no content rather than as an empty object.
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            try {
                return JSON.parseObject(databaseValue, ConversationContent.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public String convertToDatabaseValue(ConversationContent entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            // A null entity is stored as a null column, which the read path above turns back into
            // null.
            return JSON.toJSONString(entityProperty);
        }
    }

    /**
     * 用fastjson解析会话内容，解析失败时返回null
     *
     * @param string
     * @return
     */
    public static ConversationContent parseConversationContentByFastJson(String string){
        // Same result as convertToEntityProperty, but a failure is printed and logged before null
        // is returned.
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            try {
                return JSON.parseObject(string, ConversationContent.class);
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("ConversationContentConvert", "parseConversationContentByFastJson ie error"+e);
                return null;
            }
        }
    }


    /**
     * 按字段逐个解析会话内容，解析出错时返回已解析的部分
     * @param string
     * @return
     */
    public static ConversationContent parseConversationContent(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        } else {
            // The object is created before parsing, so invalid JSON at the next step still returns
            // an empty ConversationContent, not null. A failure part-way keeps the fields already
            // set.
            ConversationContent conversationContent = new ConversationContent();
            try {
                JSONObject jsonObject = new JSONObject(string);
                // The opt getters return defaults for missing keys ("" for strings, 0 for numbers,
                // false for booleans) instead of throwing. Some JSON keys differ from the setters,
                // e.g. "nonReadcount" feeds the unread number.
                conversationContent.setConvName(jsonObject.optString("convName"));
                conversationContent.setInputStatus(jsonObject.optInt("inputStatus"));
                conversationContent.setOffsetTime(jsonObject.optLong("offsetTime"));
                conversationContent.setUnReadNumber(jsonObject.optInt("nonReadcount"));
                conversationContent.setUnReadDisplayType(jsonObject.optInt("nonReadDisplayType"));
                MessageSummary messageSummary = new MessageSummary();
                // A MessageSummary is attached even when the JSON has no "msgSummary" object, so
                // the result's summary is non-null whenever this line is reached.
                conversationContent.setMsgSummary(messageSummary);
                //messageSummary 对象解析
                JSONObject msgSummaryObject = jsonObject.optJSONObject("msgSummary");
                if (msgSummaryObject != null) {
                    //code 解析
                    JSONObject codeObject = msgSummaryObject.optJSONObject("code");
                    // The code is set only when a "code" object exists; otherwise the summary
                    // keeps no MsgCode.
                    if (codeObject != null) {
                        MsgCode msgCode = new MsgCode(codeObject.optString("messageId"), codeObject.optString("clientId"));
                        messageSummary.setCode(msgCode);
                    }

                    messageSummary.setContent(msgSummaryObject.optString("content"));
                    messageSummary.setIsAtAllMessage(msgSummaryObject.optBoolean("isAtAllMessage"));
                    messageSummary.setMessageTime(msgSummaryObject.optLong("messageTime"));
                    messageSummary.setMsgType(msgSummaryObject.optInt("msgType"));
                    messageSummary.setReadStatus(msgSummaryObject.optInt("readStatus"));
                    messageSummary.setSendStatus(msgSummaryObject.optInt("sendStatus"));
                    //解析senderTarget
                    JSONObject targetObject = msgSummaryObject.optJSONObject("senderTarget");
                    if (targetObject != null) {
                        Target senderTarget = Target.obtain(targetObject.optString("type"), targetObject.optString("targetId"));
                        messageSummary.setSenderTarget(senderTarget);
                    }

                    // The delete status is read from the "status" key.
                    messageSummary.setDeleteStatus(msgSummaryObject.optInt("status"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e("ConversationContentConvert", "parseConversationContent ie error"+e);
            }

            return conversationContent;
        }
    }
}
