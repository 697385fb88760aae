/*
 * Converts message bodies between JSON strings and typed body objects with fastjson. The
 * constructor fills a table from numeric message type code to body class; convertToBody parses
 * with the class found for the code, while convertToMsgData serializes whatever body it is given.
 */
package com.taobao.message.biz.openpointimpl;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.BusinessCardMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.ExtendMsgBody;
import com.taobao.message.extmodel.message.msgbody.FeedMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareExtraMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareLiveMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareShopMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.extmodel.message.msgbody.WeexCardMsgBody;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.HashMap;
import java.util.Map;

/**
 * body provider
 */
public class DTalkMessageBodyConvertOpenPointProvider implements MessageBodyConvertOpenPointProvider {

    /**
     * Not one-to-one: codes 503 and 129 both map to TemplateMsgBody, so a class cannot be turned
     * back into a single code.
     */
    private Map<Integer, Class<? extends BaseMsgBody>> messageBodyMap = new HashMap<>();


    public DTalkMessageBodyConvertOpenPointProvider() {
        messageBodyMap.put(101, TextMsgBody.class);
        messageBodyMap.put(102, ImageMsgBody.class);
        messageBodyMap.put(103, ImageExMsgBody.class);
        messageBodyMap.put(104, AudioMsgBody.class);
        messageBodyMap.put(105, VideoMsgBody.class);
        messageBodyMap.put(106, SystemMsgBody.class);
        messageBodyMap.put(111, ShareGoodsMsgBody.class);
        messageBodyMap.put(112, ShareShopMsgBody.class);
        messageBodyMap.put(113, ShareLiveMsgBody.class);
        messageBodyMap.put(114, ShareExtraMsgBody.class);

        messageBodyMap.put(120, BusinessCardMsgBody.class);

        messageBodyMap.put(128, FeedMsgBody.class);
        messageBodyMap.put(110, WeexCardMsgBody.class);
        messageBodyMap.put(137, ExtendMsgBody.class);
        messageBodyMap.put(116, GeoMsgBody.class);


        // Both codes parse into the same body class.
        messageBodyMap.put(503, TemplateMsgBody.class);
        messageBodyMap.put(129, TemplateMsgBody.class);

        messageBodyMap.put(109, CustomMsgBody.class);



    }

    @Override
    public BaseMsgBody convertToBody(int type, String body) {
        // For example type 101 parses with TextMsgBody, while a code missing from the table
        // returns null without parsing the body.
        Class<? extends BaseMsgBody> clazz = messageBodyMap.get(type);
        if (clazz == null) {
            return null;
        }
        return JSON.parseObject(body, clazz);
    }

    @Override
    public String convertToMsgData(int type, BaseMsgBody messageBody) {
        // The type argument is ignored; the output follows the body's runtime class, so a template
        // body reads the same whether it came from code 503 or 129.
        return JSON.toJSONString(messageBody);
    }
}
