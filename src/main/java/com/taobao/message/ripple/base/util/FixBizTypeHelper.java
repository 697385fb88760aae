/*
 * Overrides the bizType of conversations, conversation bodies and relations with the updateBizType
 * value found in their ext map. The conversation and body variants act only on entity types P, UU
 * and PU, and only when the value is all digits. The relation variant accepts any non-null value
 * and stores it as a string. Each fix method changes its argument in place and returns that same
 * object.
 */
package com.taobao.message.ripple.base.util;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.ripple.base.procotol.body.ConversationBody;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.regex.Pattern;

public class FixBizTypeHelper {

    public static final String TAG = "FixBizTypeHelper";

    /**
     * 判断会话是否需要根据 ext 中的 updateBizType 修正 bizType
     *
     * @param conversation {@link Conversation}
     */
    public static boolean shouldFixConversationByExt(Conversation conversation) {


        if (conversation != null
                && null != conversation.getConversationIdentifier()) {

            String entityType = conversation.getConversationIdentifier().getEntityType();

            int bizType = conversation.getConversationIdentifier().getBizType();

            if (!TextUtils.isEmpty(entityType)
                    && (entityType.equals("P")
                    || entityType.equals("UU")
                    || entityType.equals("PU")
            )
                    ) {

                if (null != conversation.getExtInfo() && !conversation.getExtInfo().isEmpty()) {

                    // A missing updateBizType reads as 0, so a conversation with bizType 0 and no
                    // such key also gives false.
                    if (ValueUtil.getInteger(conversation.getExtInfo(), "updateBizType", 0) == bizType) {
                        return false;
                    }
                }
            }

        }

        return true;
    }

    /**
     * 把 ext 中的 代表 type 的 字段写从 ext复制到 conversation 中
     */
    public static Conversation fixConversationBizTypeByExt(Conversation conversation) {

        if (conversation != null
                && null != conversation.getConversationIdentifier()) {

            String entityType = conversation.getConversationIdentifier().getEntityType();

            if (!TextUtils.isEmpty(entityType)
                    && (entityType.equals("P")
                    || entityType.equals("UU")
                    || entityType.equals("PU")
                        )
                    ) {

                if (null != conversation.getExtInfo() && !conversation.getExtInfo().isEmpty()) {

                    Object objBizType = conversation.getExtInfo().get("updateBizType");

                    if (null != objBizType) {

                        // String.valueOf allows the ext value to be stored either as a number or
                        // as a string: 12 and "12" both become "12".
                        String bizType = String.valueOf(objBizType);

                        // Signed or decimal values such as "-1" or "1.0" fail this check and leave
                        // bizType unchanged.
                        if(isNumber(bizType)){

                            ConversationIdentifier identifier = conversation.getConversationIdentifier();

                            // isNumber accepts the empty string, so this emptiness check is what
                            // stops Integer.valueOf("") from being reached.
                            if (identifier != null && !TextUtils.isEmpty(bizType)) {
                                identifier.setBizType(Integer.valueOf(bizType));

                                if (MessageLog.isDebug()) {
                                    MessageLog.d(TAG, ">>>>>>conversationIdentifier fixed \n " + JSON.toJSONString(identifier));
                                    MessageLog.d(TAG, ">>>>>>conversationIdentifier fixed and conv fixed \n " + JSON.toJSONString(conversation));
                                }
                            }
                        }
                    }
                }
            }

        }

        return conversation;
    }

    public static ConversationBody fixConversationBodyBizTypeByExt(ConversationBody oriBody) {

        if (oriBody != null
                && oriBody.typeData != null
                && oriBody.typeData.ext != null && !oriBody.typeData.ext.isEmpty()) {

            String entityType = oriBody.typeData.entityType;
            if (!TextUtils.isEmpty(entityType)
                    && (entityType.equals("PU")
                    || entityType.equals("UU")
                    || entityType.equals("P"))) {

                Object objBizType = oriBody.typeData.ext.get("updateBizType");

                // A missing key produces the text "null" here, which the null check on the next
                // condition rejects before any parse.
                String bizType = String.valueOf(objBizType);

                if (null != objBizType && isNumber(bizType) && !TextUtils.isEmpty(bizType)) {
                    oriBody.typeData.bizType = Integer.valueOf(bizType);

                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, ">>>>>>oriBody fixed \n " + JSON.toJSONString(oriBody));
                    }
                }
            }
        }

        return oriBody;
    }

    /**
     * Unlike the conversation variants, this applies no entity-type filter and no digit check. Any
     * non-null updateBizType is copied in its string form.
     */
    public static Relation fixRelationBizTypeByExt(Relation oriRelation) {

        if (oriRelation != null
                && oriRelation.getExtInfo() != null && !oriRelation.getExtInfo().isEmpty()
                && oriRelation.getExtInfo().get("updateBizType") != null) {

            Object objBizType = oriRelation.getExtInfo().get("updateBizType");

            if(objBizType != null) {
                String bizType = String.valueOf(objBizType);

                // 不为空，把 updateBizType 复制到 bizType
                oriRelation.setBizType(bizType);

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, ">>>>>>oriRelation fixed \n " + JSON.toJSONString(oriRelation));
                }
            }


        }

        return oriRelation;
    }

    /**
     * Matches the whole string against zero or more ASCII digits. So "" gives true, "007" gives
     * true and "-3" gives false. The pattern is compiled again on every call.
     */
    public static boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
