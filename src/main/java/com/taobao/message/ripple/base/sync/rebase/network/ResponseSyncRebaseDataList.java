/*
 * Models one sync-rebase response and, in main, walks a literal JSON payload through it from end
 * to end. fastjson fills the three public fields by matching JSON keys to field names: a list of
 * protocol entries, a sync descriptor and a cursor. main parses the literal into this class and
 * sorts each entry by its header type into a message list or a conversation list, using the
 * matching down-converter on the entry body. It then reads the namespace, id and data type from
 * the sync descriptor, and finally the cursor. Each step reads the previous step's result, so the
 * parse must succeed first.
 */
package com.taobao.message.ripple.base.sync.rebase.network;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.ripple.base.procotol.ProtocolInfo;
import com.taobao.message.ripple.base.procotol.convert.DownConversationAdapterConverter;
import com.taobao.message.ripple.base.procotol.convert.DownMessageAdapterConverter;
import com.taobao.message.ripple.base.procotol.model.SyncRebaseCursorModel;
import com.taobao.message.ripple.base.procotol.model.SyncRebaseItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ResponseSyncRebaseDataList implements Serializable {
    /**
     * With a fixed serialVersionUID, a serialized instance stays readable after recompiling, as
     * long as the field set stays compatible. Without it, Java computes an id from the class
     * shape. Then any added or removed field would make older streams fail with
     * InvalidClassException. Changing this value on purpose makes every instance serialized before
     * the change unreadable.
     */
    private static final long serialVersionUID = 3609737050766304672L;

    /**
     * This is bound from the JSON array "dataProtocols", and fastjson keeps the array order. Each
     * element has a "header" (accessCode, namespace, type, version) and a "body" whose "typeData"
     * holds one record. main looks only at header.type and hands the body to a converter. If the
     * key is absent, the field stays null, and main's for-each loop then throws a
     * NullPointerException before any entry is handled.
     */
    public List<ProtocolInfo> dataProtocols;
    /**
     * This is bound from the JSON object "syncData", which has the keys accountType, syncDataType,
     * syncId and syncNamespace. main reads syncNamespace, syncId and syncDataType and ignores
     * accountType. If the key is absent, the field is null and the first read in main throws.
     */
    public SyncRebaseItemModel syncData;
    /**
     * This is bound from the JSON object "cursor", which has the keys begin, end and isComplete.
     * In the literal payload, begin equals the modifyTime of the first dataProtocols entry and end
     * equals the modifyTime of the last one. The entries in between rise by modifyTime, so the
     * cursor bounds match the first and last entries of the page. isComplete is "false" there.
     */
    public SyncRebaseCursorModel cursor;


    /**
     * This is a standalone entry point with four steps: parse the literal, split the entries by
     * header type, read the sync descriptor, read the cursor. Results are kept only in locals;
     * nothing is returned, printed or stored. An exception at any step ends the run, so no later
     * step runs after a bad parse or a null section.
     */
    public static void main(String[] args) {

        // The list is raw, so add accepts whatever DownMessageAdapterConverter.convert returns
        // without a cast. The trade-off is that the compiler checks no element type. Elements are
        // appended in payload order. Every entry in the literal payload has header type "12", so
        // this list stays empty for this input.
        List messages = new ArrayList<>();
        // The list is raw, so add accepts whatever DownConversationAdapterConverter.convert
        // returns without a cast. Elements are appended in the same order as dataProtocols. For
        // the literal payload, every entry lands here, in ascending modifyTime order, because
        // every header type is "12".
        List conversations = new ArrayList<>();

        // fastjson maps the top-level keys "cursor", "dataProtocols" and "syncData" onto the
        // fields of the same names. Quoted numbers such as "12" and "3277" must become numbers for
        // the int comparison and the int and long assignments below to compile and work. Malformed
        // text throws JSONException here, before any entry is converted. In the payload, entries
        // with entityType "U" and cvsType "1" carry an extra "ext.sinChatRelation" object that "G"
        // entries lack. Title and headUrl are null on every "U" entry and on one "G" entry.
        ResponseSyncRebaseDataList mockList = JSON.parseObject("{\n" +
                "  \"cursor\": {\n" +
                "    \"begin\": \"1521383734000\",\n" +
                "    \"end\": \"1536547497608\",\n" +
                "    \"isComplete\": \"false\"\n" +
                "  },\n" +
                "  \"dataProtocols\": [\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"1\",\n" +
                "          \"conversationId\": \"0_G_2468370035#3_1512962407060_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_2468370035#3_1512962407060_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1521383734000\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"//gw.alicdn.com/imgextra/db/cb/TB1hdzgQFXXXXa6XFXXSutbFXXX.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1521383734000\",\n" +
                "            \"title\": \"贝壳爷爷海鲜淘友群1\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"快来领支付宝红包！人人可领，天天可领！复制此消息，打开最新版支付宝就能领取！5RyELf31or\",\n" +
                "            \"lastSenderId\": \"885690718\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_2468370035_1512962407060_885690718_1521383734054_872\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_2468370035#3_1512962407060_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10001\",\n" +
                "          \"conversationId\": \"0_U_3462006551#3_3537244103#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_3462006551#3_3537244103#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10001\",\n" +
                "              \"features\": {},\n" +
                "              \"gmtModified\": \"0\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"3462006551#3\",\n" +
                "              \"targetRemarkName\": \"青柏测试347047\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1525346934000\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1525346934000\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"Hh \",\n" +
                "            \"lastSenderId\": \"3462006551\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_3462006551_3537244103_1525346933989_4487\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"3462006551\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10001\",\n" +
                "          \"conversationId\": \"0_U_3537244103#3_3791494988#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_3537244103#3_3791494988#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10001\",\n" +
                "              \"features\": {},\n" +
                "              \"gmtModified\": \"0\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"3791494988#3\",\n" +
                "              \"targetRemarkName\": \"云舟测试e31843\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1527653095000\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1527653095000\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"[链接]B2C小店22\",\n" +
                "            \"lastSenderId\": \"3791494988\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_3791494988_3537244103_1527653095097_0\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"3791494988\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"0\",\n" +
                "          \"conversationId\": \"0_G_3537244103#3_1514532887520_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3537244103#3_1514532887520_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1535536544804\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i4/6000000000846/TB2oog6bsuYBuNkSmRyXXcA3pXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1535536544804\",\n" +
                "            \"title\": \"星河手淘测试001、acct91\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"aaa\",\n" +
                "            \"lastSenderId\": \"3537673660\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0vnDjSt0cyh6a00189\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3537244103#3_1514532887520_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"1\",\n" +
                "          \"conversationId\": \"0_G_3583400041#3_1516862119393_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3583400041#3_1516862119393_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1535628569560\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"//gw.alicdn.com/imgextra/i1/6000000001492/TB2IfPAfXHM8KJjSZFwXXcibXXa_!!6000000001492-0-global.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1535628569560\",\n" +
                "            \"title\": \"手淘红包测试群\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"[图片]\",\n" +
                "            \"lastSenderId\": \"574763077\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0vtRrJu0cyh6a01188\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3583400041#3_1516862119393_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"0\",\n" +
                "          \"conversationId\": \"0_G_417454641#3_1527184796934_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_417454641#3_1527184796934_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1535725604565\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i3/TB2pKUStkOWBuNjSsppXXXPgpXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1535725604565\",\n" +
                "            \"title\": \"acct918273、云舟买家测试0\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"分\",\n" +
                "            \"lastSenderId\": \"3537244103\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0vAqAY70cyh6a00977\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_417454641#3_1527184796934_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"0\",\n" +
                "          \"conversationId\": \"0_G_3869192946#3_1535804885962_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3869192946#3_1535804885962_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1535804888657\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i3/TB2GTYKkCCWBuNjy0FhXXb6EVXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1535804888657\",\n" +
                "            \"title\": \"松涛手淘测试1、拼团测试001、\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"松涛手淘测试1邀请了你、远山手淘测试002、拼团测试001、晨曦生活圈测试1、商家测试帐号22、叮叮348、grouptest001、星河手淘测试002、松涛手淘测试005、远山测试001、松涛手淘测试2、秋水接口测试专用加入本群\",\n" +
                "            \"lastSenderId\": \"3537244103\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0vFNgoq0cyh6a00113\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3869192946#3_1535804885962_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"12\",\n" +
                "          \"conversationId\": \"0_G_3869192946#3_1524649986999_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3869192946#3_1524649986999_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1535975488482\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://gw.alicdn.com/tfs/TB10iiAzCBYBeNjy0FeXXbnmFXa-154-154.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1535975488482\",\n" +
                "            \"title\": \"松涛的测试小区群2\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"就\",\n" +
                "            \"lastSenderId\": \"3537564141\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_3869192946_1524649986999_1535975488482_185484914194\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3869192946#3_1524649986999_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"14\",\n" +
                "          \"conversationId\": \"0_G_128715104#3_1528884558181_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_128715104#3_1528884558181_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536041824581\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i2/TB2f0dwp8mWBuNkSndVXXcsApXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536041824581\",\n" +
                "            \"title\": \"红布酒家的小分队\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"臣有事请奏：杨幂邀你和小伙伴分享好物，分享雅诗兰黛好物立得红包，分享并购买雅诗兰黛宝贝得小棕瓶眼膜~~\",\n" +
                "            \"lastSenderId\": \"3423898662\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_128715104_1528884558181_3423898662_1536041824581_3443247259460173428\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_128715104#3_1528884558181_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10003\",\n" +
                "          \"conversationId\": \"0_U_3537244103#3_822660123#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_3537244103#3_822660123#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10003\",\n" +
                "              \"features\": {},\n" +
                "              \"gmtModified\": \"1536152983000\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"822660123#3\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1536152982780\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536152982780\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"0585858585\",\n" +
                "            \"lastSenderId\": \"822660123\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_822660123_3537244103_1536152982780_18548491471\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"822660123\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"1\",\n" +
                "          \"conversationId\": \"0_G_3537673660#3_1520611269509_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3537673660#3_1520611269509_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536238246450\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"//gw.alicdn.com/imgextra/i3/6000000004956/TB22.xDaCYTBKNjSZKbXXXJ8pXa_!!6000000004956-0-global.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536238246450\",\n" +
                "            \"title\": \"hdhhdhdhhdd\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"个\",\n" +
                "            \"lastSenderId\": \"3537673660\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_3537673660_1520611269509_3537673660_1536238246450_3757\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3537673660#3_1520611269509_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"1\",\n" +
                "          \"conversationId\": \"0_G_3462006551#3_1513241849063_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3462006551#3_1513241849063_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536287831371\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"2\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536287831371\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"SD\",\n" +
                "            \"lastSenderId\": \"574763077\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_3462006551_1513241849063_1536287831371_18548491415\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3462006551#3_1513241849063_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"0\",\n" +
                "          \"conversationId\": \"0_G_3537244103#3_1536309725367_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3537244103#3_1536309725367_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536309740250\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i2/TB2dgLWkCCWBuNjy0FhXXb6EVXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536309740250\",\n" +
                "            \"title\": \"星河手淘测试001、demous\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"你邀请了松涛手淘测试1、demouser_1加入本群\",\n" +
                "            \"lastSenderId\": \"3537244103\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0wdXzm30cyh6a00232\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3537244103#3_1536309725367_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10002\",\n" +
                "          \"conversationId\": \"0_U_3537244103#3_3537564141#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_3537244103#3_3537564141#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10002\",\n" +
                "              \"features\": {\n" +
                "                \"tag_url\": \"https://gw.alicdn.com/tfs/TB1fiAUmBfH8KJjy1XbXXbLdXXa-144-42.png?getAvatar=avatar\"\n" +
                "              },\n" +
                "              \"gmtModified\": \"1536306732000\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"3537564141#3\",\n" +
                "              \"targetRemarkName\": \"星河测试002儿一样\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1536313645948\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536313645948\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"酒\",\n" +
                "            \"lastSenderId\": \"3537564141\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_3537564141_3537244103_1536313645948_3115\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"3537564141\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"1\",\n" +
                "          \"conversationId\": \"0_G_3423350798#3_1530845016418_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3423350798#3_1530845016418_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536324681013\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"//gw.alicdn.com/imgextra/i4/3423350798/TB2IASHcuUXBuNjt_XBXXXeDXXa_!!3423350798-2-global.png\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536324681013\",\n" +
                "            \"title\": \"明川测试群\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"昨日贡献值+1 去做任务\",\n" +
                "            \"lastSenderId\": \"3423898662\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_3423350798_1530845016418_3423898662_1536324681013_8690473791652586275\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3423350798#3_1530845016418_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10001\",\n" +
                "          \"conversationId\": \"0_U_3537244103#3_4060185166#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_3537244103#3_4060185166#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10001\",\n" +
                "              \"features\": {},\n" +
                "              \"gmtModified\": \"0\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"4060185166#3\",\n" +
                "              \"targetRemarkName\": \"星河测试林风\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1536377913919\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536377913919\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"[视频]\",\n" +
                "            \"lastSenderId\": \"3537244103\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_3537244103_4060185166_1536377913919_185484914239\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"4060185166\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"10002\",\n" +
                "          \"conversationId\": \"0_U_222693161#3_3537244103#3_1_3537244103#3\",\n" +
                "          \"cvsType\": \"1\",\n" +
                "          \"entityId\": \"0_U_222693161#3_3537244103#3_1\",\n" +
                "          \"entityType\": \"U\",\n" +
                "          \"ext\": {\n" +
                "            \"sinChatRelation\": {\n" +
                "              \"bizType\": \"10002\",\n" +
                "              \"features\": {\n" +
                "                \"tag_url\": \"https://gw.alicdn.com/tfs/TB1fiAUmBfH8KJjy1XbXXbLdXXa-144-42.png?getAvatar=avatar\"\n" +
                "              },\n" +
                "              \"gmtModified\": \"1536378399000\",\n" +
                "              \"isBlack\": \"false\",\n" +
                "              \"namespace\": \"0\",\n" +
                "              \"relationType\": \"1\",\n" +
                "              \"remindType\": \"1\",\n" +
                "              \"selfAccountId\": \"3537244103#3\",\n" +
                "              \"syncFeatures\": {\n" +
                "                \"msgCount\": \"0\"\n" +
                "              },\n" +
                "              \"targetAccountId\": \"222693161#3\",\n" +
                "              \"targetRemarkName\": \"海阔\"\n" +
                "            }\n" +
                "          },\n" +
                "          \"modifyTime\": \"1536390614765\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": null,\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536390614765\",\n" +
                "            \"title\": null,\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"给你推荐了一个宝贝[一毛钱商品0.01元电脑壁纸1分钱自动发货运营秒发秒评图片5个套餐]\",\n" +
                "            \"lastSenderId\": \"222693161\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_U_222693161_3537244103_1536390614765_185484914254\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"222693161\",\n" +
                "            \"targetType\": \"3\"\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"0\",\n" +
                "          \"conversationId\": \"0_G_3537244103#3_1536399342696_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_3537244103#3_1536399342696_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536399351315\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://img.alicdn.com/imgextra/i1/TB26tpEwHArBKNjSZFLXXc_dVXa_!!0-amp-im.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536399351315\",\n" +
                "            \"title\": \"星河手淘测试001、云舟买家测试\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"韩国\",\n" +
                "            \"lastSenderId\": \"3537244103\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_3537244103_1536399342696_1536399351315_1854849149\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_3537244103#3_1536399342696_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    },\n" +
                "    {\n" +
                "      \"body\": {\n" +
                "        \"typeData\": {\n" +
                "          \"bizType\": \"12\",\n" +
                "          \"conversationId\": \"0_G_390281488#3_1524452048594_0_3537244103#3\",\n" +
                "          \"cvsType\": \"0\",\n" +
                "          \"entityId\": \"0_G_390281488#3_1524452048594_0\",\n" +
                "          \"entityType\": \"G\",\n" +
                "          \"modifyTime\": \"1536547497608\",\n" +
                "          \"namespace\": \"0\",\n" +
                "          \"position\": \"0\",\n" +
                "          \"remindType\": \"0\",\n" +
                "          \"sessionData\": {\n" +
                "            \"offsetTime\": null,\n" +
                "            \"tagStyle\": null,\n" +
                "            \"actionUrl\": null,\n" +
                "            \"headUrl\": \"https://gw.alicdn.com/tfs/TB10iiAzCBYBeNjy0FeXXbnmFXa-154-154.jpg\",\n" +
                "            \"lastSenderType\": \"3\",\n" +
                "            \"lastMessageTime\": \"1536547497608\",\n" +
                "            \"title\": \"线上测试小区群\",\n" +
                "            \"targetOffset\": null,\n" +
                "            \"content\": \"qqq\",\n" +
                "            \"lastSenderId\": \"3869192946\",\n" +
                "            \"nonReadNumber\": \"0\",\n" +
                "            \"lastMessageId\": \"0_G_390281488_1524452048594_1536547497608_18548491434\",\n" +
                "            \"tag\": null\n" +
                "          },\n" +
                "          \"status\": \"0\",\n" +
                "          \"target\": {\n" +
                "            \"targetId\": \"0_G_390281488#3_1524452048594_0\",\n" +
                "            \"targetType\": null\n" +
                "          }\n" +
                "        }\n" +
                "      },\n" +
                "      \"header\": {\n" +
                "        \"accessCode\": \"0\",\n" +
                "        \"namespace\": \"0\",\n" +
                "        \"type\": \"12\",\n" +
                "        \"version\": \"1\"\n" +
                "      }\n" +
                "    }\n" +
                "  ],\n" +
                "  \"syncData\": {\n" +
                "    \"accountType\": \"3\",\n" +
                "    \"syncDataType\": \"imMsg\",\n" +
                "    \"syncId\": \"3277\",\n" +
                "    \"syncNamespace\": \"0\"\n" +
                "  }\n" +
                "}", ResponseSyncRebaseDataList.class);

        // header type 1 carries a message, type 12 a conversation
        for(ProtocolInfo protocolInfo : mockList.dataProtocols) {
            // The == test works on a numeric type, so the header string "12" has already been
            // parsed to 12 during binding. Trace for the first entry: type 12 fails this test,
            // matches the else-if and goes to the conversation converter. A value other than 1 or
            // 12 matches neither branch, and that entry is dropped from both lists. Only
            // header.type decides the branch; accessCode, namespace and version in the header are
            // never read.
            if(protocolInfo.header.type == 1) {
                // Only the body goes to the converter; the header is dropped at this point. The
                // converted result is appended in the order entries appear in dataProtocols. This
                // line runs once for each entry whose header type is 1. No entry in the literal
                // payload has that type, so it does not run for this input.
                messages.add(DownMessageAdapterConverter.convert(protocolInfo.body));
            } else if(protocolInfo.header.type == 12) {
                // Each entry whose header type is 12 reaches here, and its body is converted and
                // appended in payload order. For this input that is every entry, from the one with
                // the smallest modifyTime to the one with the largest. The last entry appended
                // therefore has the same modifyTime that the cursor reports as "end".
                conversations.add(DownConversationAdapterConverter.convert(protocolInfo.body));
            }
        }

        // The reference to the bound sync descriptor is copied into a local. It is null if the
        // payload lacks "syncData", and then the next line throws a NullPointerException before
        // any cursor read.
        SyncRebaseItemModel item = mockList.syncData;

        // The JSON value "0" for syncNamespace arrives here as the int 0, because the key is
        // quoted text in the payload and binding converts it before this read.
        int namespace = item.syncNamespace;
        // The JSON value "3277" for syncId arrives here as 3277. The long local accepts the field
        // whether it is declared int or long, because Java widens int to long on assignment, after
        // unboxing if the field is a wrapper type.
        long syncId = item.syncId;
        // syncDataType is read as a string, "imMsg" for this payload, with no conversion. Unlike
        // the two numeric fields above, it can be null without an exception on this line.
        String type = item.syncDataType;

        // The cursor is read last, after all conversions and the sync descriptor. It is the
        // reference parsed from "cursor", with begin and end matching the first and last entry
        // modifyTime values. If "cursor" were absent, this line would simply assign null, because
        // nothing here dereferences it.
        SyncRebaseCursorModel cursor = mockList.cursor;


    }


}
