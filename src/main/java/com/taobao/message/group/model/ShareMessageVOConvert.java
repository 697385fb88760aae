/*
 * Turns Message models into ShareMessageVO, filling fields only for message type 111, whose
 * content the code casts to ShareGoodsMsgBody. The list form converts each message through
 * modelToVO.
 */
package com.taobao.message.group.model;

import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.service.inter.message.model.Message;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息模型转换
 */

public class ShareMessageVOConvert {

    public static ShareMessageVO modelToVO(Message message) {
        if (message == null) {
            return null;
        }
        // A message of any other type still returns this VO, with every field left at its default
        // of null or 0, rather than null.
        ShareMessageVO vo = new ShareMessageVO();

        //分享商品消息
        if (message.getMsgType() == 111) {
            ShareGoodsMsgBody body = (ShareGoodsMsgBody)message.getMsgContent();
            vo.title = body.getTitle();
            vo.sendTime = message.getSendTime();
            // actionUrl and from are copied only when they are non-null, so otherwise they stay
            // null.
            if (body.getActionUrl() != null) {
                vo.actionUrl = body.getActionUrl();
            }
            vo.content = body.getSubDesc();
            if (body.getFooterText() != null) {
                vo.from = body.getFooterText();
            }
            vo.msgID = message.getMsgCode().getMessageId();
            vo.picUrl = body.getPicUrl();
            // Going through the Double's canonical string form keeps the short decimal.
            // Example: 0.1 stays 0.1.
            vo.price = BigDecimal.valueOf(Double.valueOf(body.getPrice()));
        }

        return vo;
    }

    public static List<ShareMessageVO> modelListToVOList(List<Message> messages) {
        // Null or empty input yields a new empty list. Each element becomes one entry: a null
        // message gives null, and a message of another type gives an empty VO.
        if (messages == null || messages.size() == 0) {
            return new ArrayList<>();
        }
        List<ShareMessageVO> vos = new ArrayList<>();
        for (Message message : messages) {
            vos.add(modelToVO(message));
        }
        return vos;
    }
}
