/*
 * Registers, in its constructor, which message body class goes with each numeric message type,
 * filling the messageBodyMap inherited from BaseMessageBodyConvertOpenPointProvider; nothing else
 * is overridden.
 */
package com.taobao.message.biz.openpointimpl;

import com.taobao.message.extmodel.message.msgbody.BusinessCardMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.ExtendMsgBody;
import com.taobao.message.extmodel.message.msgbody.FeedMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareExtraMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareLiveMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareShopMsgBody;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.WeexCardMsgBody;

public class CCMessageBodyConvertOpenPointProvider extends BaseMessageBodyConvertOpenPointProvider {
    public static final String TAG = "CCMessageBodyConvertOpenPointProvider";
    public CCMessageBodyConvertOpenPointProvider() {
        // 消息类型与消息体的对应关系
        messageBodyMap.put(101, TextMsgBody.class);
        messageBodyMap.put(103, ImageExMsgBody.class);
        messageBodyMap.put(111, ShareGoodsMsgBody.class);
        messageBodyMap.put(112, ShareShopMsgBody.class);
        messageBodyMap.put(113, ShareLiveMsgBody.class);
        messageBodyMap.put(114, ShareExtraMsgBody.class);
        messageBodyMap.put(120, BusinessCardMsgBody.class);
        messageBodyMap.put(128, FeedMsgBody.class);
        messageBodyMap.put(110, WeexCardMsgBody.class);
        messageBodyMap.put(137, ExtendMsgBody.class);
        messageBodyMap.put(116, GeoMsgBody.class);
        // Two type codes, 503 and 129, share TemplateMsgBody. The mapping is many-to-one, so a
        // body class cannot be turned back into a single type.
        messageBodyMap.put(503, TemplateMsgBody.class);
        messageBodyMap.put(129, TemplateMsgBody.class);
        // Types with no entry here get no body class from this constructor; these include the
        // media types 102, 104 and 105 handled by CCCustomSendMessageImpl.
        messageBodyMap.put(109, CustomMsgBody.class);
    }
}
