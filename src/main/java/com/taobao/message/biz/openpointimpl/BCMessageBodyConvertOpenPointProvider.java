/*
 * Converts between message codes with JSON text and typed message bodies using fastjson. The
 * constructor fills a table from integer codes to body classes. Some classes serve two codes each:
 * text, template and custom bodies. convertToBody parses JSON into the class for the code.
 * convertToMsgData writes any body back to JSON, whatever the code.
 */
package com.taobao.message.biz.openpointimpl;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.FileMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TemplateMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.HashMap;
import java.util.Map;

public class BCMessageBodyConvertOpenPointProvider implements MessageBodyConvertOpenPointProvider {


    /**
     * The map field is declared below, but field initializers run before the constructor body, so
     * it already exists here.
     */
    public BCMessageBodyConvertOpenPointProvider() {
        messageBodyMap.put(101, TextMsgBody.class);
        messageBodyMap.put(108, TextMsgBody.class);
        messageBodyMap.put(102, ImageMsgBody.class);
        messageBodyMap.put(104, AudioMsgBody.class);
        messageBodyMap.put(105, VideoMsgBody.class);
        messageBodyMap.put(116, GeoMsgBody.class);
        messageBodyMap.put(503, TemplateMsgBody.class);
        messageBodyMap.put(129, TemplateMsgBody.class);
        messageBodyMap.put(106, SystemMsgBody.class);
        messageBodyMap.put(109, CustomMsgBody.class);
        messageBodyMap.put(103, ImageExMsgBody.class);
        messageBodyMap.put(107, FileMsgBody.class);
        messageBodyMap.put(118, CustomMsgBody.class);
    }

    private Map<Integer, Class<? extends BaseMsgBody>> messageBodyMap = new HashMap<Integer, Class<? extends BaseMsgBody>>();

    @Override
    public BaseMsgBody convertToBody(int msgCode, String msgData) {
        try {
            Class<? extends BaseMsgBody> aclass = messageBodyMap.get(msgCode);
            // An unknown code gives null without trying to parse.
            if (aclass == null) {
                return null;
            }
            return JSON.parseObject(msgData, aclass);
        } catch (Exception e) {
            // A parse failure is reported with its stack trace to the link monitor and returns
            // null instead of throwing.
            MessageLinkGuardian.msgConvertMonitor("RippleSDK.MessageLink.", "", Log.getStackTraceString(e));
            return null;
        }

    }

    @Override
    public String convertToMsgData(int msgCode, BaseMsgBody msgBody) {
        // msgCode is not used, so the JSON shape depends only on the body object's fields.
        String msgData = JSON.toJSONString(msgBody);
        return msgData;
    }


}
