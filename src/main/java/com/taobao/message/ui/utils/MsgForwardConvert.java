/*
 * Rewrites messages when forwarding between the bc and cc message forms, mostly by changing the
 * given message in place and returning it. convertBcMsgToCcMsg turns a bubble-less image into a
 * gif-style message and clears the raw data of image messages. convertCcMsgToBcMsg clears the ext
 * info, turns shared goods into text with a goods entry, restores the goods entry for goods-link
 * text, and rebuilds gif-style messages as new image messages.
 */
package com.taobao.message.ui.utils;

import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.param.ImageParam;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgForwardConvert {

    /**
     * Types other than 102 and 105 are returned untouched; for both, msgData is emptied, and a 102
     * may first be changed to 103.
     */
    public static Message convertBcMsgToCcMsg(Message bcMessage) {

        switch (bcMessage.getMsgType()) {
            case 102: {
                ImageMsgBody imageMsgBody = (ImageMsgBody) bcMessage.getMsgContent();
                // an image shown without bubble is forwarded as a gif message
                if (ValueUtil.getBoolean(imageMsgBody.getExt(), "hideMessageBubble")) {
                    bcMessage.setMsgType(103);
                    ImageExMsgBody imageExMsgBody = new ImageExMsgBody();
                    // Every field comes from the attachment and size for the body's send
                    // resolution type, so the gif body mirrors the image as it was sent.
                    imageExMsgBody.setGifUrl(imageMsgBody.getAttachment(imageMsgBody
                            .getSendImageResolutionType()).getRemoteUrl());
                    imageExMsgBody.setMimeType(imageMsgBody.getAttachment(imageMsgBody
                            .getSendImageResolutionType()).getMimeType());
                    imageExMsgBody.setWidth(imageMsgBody.getWidth(imageMsgBody
                            .getSendImageResolutionType()));
                    imageExMsgBody.setHeight(imageMsgBody.getHeight(imageMsgBody
                            .getSendImageResolutionType()));
                    bcMessage.setMsgContent(imageExMsgBody);
                }
            }
            // falls through
            case 105: {
                bcMessage.setMsgData("");
                return bcMessage;
            }
        }
        return bcMessage;
    }

    /**
     * Existing ext info is cleared first and only goodsExt entries are put back; type 103 returns
     * a new message instead of the input.
     */
    public static Message convertCcMsgToBcMsg(Message ccMessage) {
        int msgType = ccMessage.getMsgType();
        Map<String, Object> oldBcExt;
        if (ccMessage.getExtInfo() != null) {
            // The old ext is copied before clearing so case 101 can still read the goodsExt it
            // held.
            oldBcExt = new HashMap(ccMessage.getExtInfo());
            ccMessage.getExtInfo().clear();
        } else {
            oldBcExt = new HashMap<>();
        }
        switch (msgType) {
            case 102:
            case 105: {
                ccMessage.setMsgData("");
                break;
            }
            case 111: {
                TextMsgBody textMsgBody = new TextMsgBody();
                ShareGoodsMsgBody richTextMsgBody = (ShareGoodsMsgBody) ccMessage.getMsgContent();
                // The share's action URL becomes the plain text, and its details move into a goods
                // map appended to the goodsExt list.
                textMsgBody.setText(richTextMsgBody.getActionUrl());
                ccMessage.setMsgContent(textMsgBody);
                ccMessage.setMsgType(101);
                Map<String, Object> goods = new HashMap<>();
                // The goods id falls back to the ext share id when the item id is empty; sell
                // count is always an empty string.
                goods.put("goodsId",
                        TextUtils.isEmpty(richTextMsgBody.getItemId()) ? richTextMsgBody
                                .getExtShareId() : richTextMsgBody.getItemId());
                goods.put("title", richTextMsgBody.getTitle());
                goods.put("picUrl", richTextMsgBody.getPicUrl());
                goods.put("price", richTextMsgBody.getPrice());
                goods.put("sellCount", "");
                goods.put("shopName", richTextMsgBody.getFooterText());

                // A missing goodsExt list is replaced by a new one, and ext info is created when
                // absent before the list is stored.
                List<Map<String, Object>> goodsList = ccMessage.getExtInfo() != null
                        ? (List<Map<String, Object>>) ccMessage.getExtInfo().get("goodsExt") : null;
                if (goodsList == null) {
                    goodsList = new ArrayList<>();
                }
                goodsList.add(goods);
                if (ccMessage.getExtInfo() == null) {
                    ccMessage.setExtInfo(new HashMap());
                }
                ccMessage.getExtInfo().put("goodsExt", goodsList);
                break;
            }
            case 101: {
                // Restores the goodsExt saved before clearing, creating the ext info if it is
                // missing.
                if (MessageExtUtil.isGoodsUrlMessage(ccMessage)) {
                    if (ccMessage.getExtInfo() == null) {
                        ccMessage.setExtInfo(new HashMap());
                    }
                    ccMessage.getExtInfo().put("goodsExt", oldBcExt.get("goodsExt"));
                }
                break;
            }
            case 103: {
                ImageExMsgBody imageExMsgBody = (ImageExMsgBody) ccMessage.getMsgContent();
                // The gif URL fills both URL arguments of the image param, together with the gif's
                // width, height and mime type.
                ImageParam imageParam = new ImageParam(imageExMsgBody.getGifUrl(),
                        imageExMsgBody.getWidth(), imageExMsgBody.getHeight(),
                        imageExMsgBody.getMimeType(), imageExMsgBody.getGifUrl());
                // The new message receives only the conversation identifier from the input; no
                // other field of the input is passed on.
                return MessageBuilder.createImageMessage(imageParam, 3, true,
                        ccMessage.getConversationIdentifier());
            }
            default: {
                break;
            }
        }
        return ccMessage;
    }
}
