/*
 * Converts chat messages from the IM SDK into the app's Message model, and recovers the SDK object
 * again later. wkMessage2Message sets the envelope: sender, receiver, direction, send and read
 * status, conversation identity, message codes and sort time. It stores the source object in
 * extInfo under KEY_SOURCE_MSG and then hands off to convertContent. convertContent picks msgType,
 * body, summary and sometimes JSON msgData from the creator type and content type, reading the
 * direction set earlier, so it must run after that setup. message2WKMessage reads the stored
 * object back, and isMyself compares a user id with the current openID.
 */
package com.taobao.message.platform.service.converter;

import android.text.TextUtils;

import com.alibaba.doraemon.audiobiz.audio.opus.Utils;
import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.wukong.im.MessageContent;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.BusinessCardMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.extmodel.message.param.BusinessCardParam;
import com.taobao.message.init.WuKongAccessor;
import com.taobao.message.mp_ding_wrapper.R;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.uikit.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state, so each result depends only on the
 * arguments plus the openID and screen width read during the call.
 */
public class WKMessageConverter {
    /**
     * extInfo key under which the business-card branch copies the extension's extendBizType value.
     */
    private static final String KEY_BIZ_TYPE = "extendBizType";
    /**
     * Keys looked up with wkMessage.localExtras: img_w and img_h are parsed as integers for
     * images, and local_path gives the local file path for image and audio attachments.
     */
    public static final String KEY_LOCAL_IMG_W = "img_w";
    public static final String KEY_LOCAL_IMG_H = "img_h";
    public static final String KEY_LOCAL_PATH = "local_path";
    /**
     * extInfo key holding the original SDK message; written by wkMessage2Message and read back by
     * message2WKMessage.
     */
    public static final String KEY_SOURCE_MSG = "source_msg";
    /**
     * Codes compared with messageContent().type() inside the custom-content branch; the goods,
     * coupon, red-package and res codes are also written back into the extension under
     * user_add_biz_type.
     */
    public static final int CONTENT_TYPE_CARD_INFO = 600;
    public static final int CONTENT_TYPE_CARD_GOODS = 2000;
    public static final int CONTENT_TYPE_CARD_COUPON = 2001;
    public static final int CONTENT_TYPE_CARD_REDPACKAGE = 2002;
    public static final int CONTENT_TYPE_CARD_RES = 2003;
    /**
     * Tested before the custom-content class check, so content of type 1101 becomes a fixed system
     * notice whatever its content class.
     */
    private static final int CONTENT_TYPE_CARD_PHONE = 1101;//电话消息

    /**
     * Keys into a custom message's extension map; several are also written into that map by the
     * goods and coupon branches (from, fromTextColor, price, user_add_biz_type).
     */
    private static final String CUSTOM_KEY_TITLE = "title";
    public static final String CUSTOM_KEY_FROM_ICON = "fromIcon";
    private static final String CUSTOM_KEY_PIC = "picUrl";
    public static final String CUSTOM_KEY_FROM = "from";
    private static final String CUSTOM_KEY_DESC = "desc";
    private static final String CUSTOM_KEY_SENDER_URL = "senderActionUrl";
    private static final String CUSTOM_KEY_RECEVER_URL = "receiverActionUrl";
    public static final String CUSTOM_KEY_USER_PRICE = "price";
    public static final String CUSTOM_KEY_USER_ADD_BIZ_TYPE = "user_add_biz_type";
    private static final String CUSTOM_KEY_BIZ = "bizId";
    public static final String CUSTOM_KEY_FROM_TEXT_COLOR = "fromTextColor";
    public static final String CUSTOM_KEY_BG_ICON = "bgIcon";
    /**
     * Base for business-card links; it already carries a query string, so the card branch appends
     * openid and sessionid with ampersands.
     */
    public static final String PROFILE_BASE_URL = "https://market.m.taobao.com/app/tmb-brand/brand-store-guider/pages/brand-guider-detail?wh_weex=true&sessiontype=fromDingTalkConversation";

    /**
     * Returns null for null input. Direction, send status, read status and receiver all depend on
     * isMyself(senderId), while the conversation target is the peer id in both cases. The body is
     * filled last by convertContent, which needs the direction set here.
     */
    public static Message wkMessage2Message(com.alibaba.wukong.im.Message wkMessage) {
        if (wkMessage == null) {
            return null;
        }
        Message message = new Message();
        // The numeric SDK sender id is turned into a string under the fixed target type used for
        // every Target built here.
        message.setSender(Target.obtain(Constant.TARGET_TYPE, String.valueOf(wkMessage.senderId())));
        // UnReadInfo and extInfo are created fresh so the later steps can write into them without
        // null checks.
        message.setUnReadInfo(new UnReadInfo());
        message.setExtInfo(new HashMap());
        message.setSendTime(wkMessage.createdAt());//server时间戳
        Target conversationTarget;
        // isMyself is false while no openID is set, so in that state every message is treated as
        // received.
        if (isMyself(wkMessage.senderId())) {//自己发送的消息
            MessageExtUtil.setDirection(message, MessageExtUtil.Direction.SEND);
            // Only SENDING and SENT are mapped directly; any other status becomes SEND_STATUS_FAIL
            // (13).
            if (com.alibaba.wukong.im.Message.MessageStatus.SENDING == wkMessage.status()) {
                message.setSendStatus(Constant.SEND_STATUS_SENDING);
            } else if (com.alibaba.wukong.im.Message.MessageStatus.SENT == wkMessage.status()) {
                message.setSendStatus(Constant.SEND_STATUS_SUCCESS);
            } else {
                message.setSendStatus(Constant.SEND_STATUS_FAIL);
            }
            message.getUnReadInfo().setReadStatus(1);//默认已读
            message.setReceiver(Target.obtain(Constant.TARGET_TYPE, String.valueOf(wkMessage.conversation().getPeerId())));
            // For own messages the receiver and the conversation target are both the peer.
            conversationTarget = Target.obtain(Constant.TARGET_TYPE, String.valueOf(wkMessage.conversation().getPeerId()));
        } else {//接收的消息
            MessageExtUtil.setDirection(message, MessageExtUtil.Direction.RECEIVE);
            message.setSendStatus(Constant.SEND_STATUS_SUCCESS);
            message.getUnReadInfo().setReadStatus(wkMessage.isRead() ? 1 : 0);
            // A received message's receiver is the current user's openID.
            message.setReceiver(Target.obtain(Constant.TARGET_TYPE, String.valueOf(WuKongAccessor.openID())));
            conversationTarget = Target.obtain(Constant.TARGET_TYPE, String.valueOf(wkMessage.conversation().getPeerId()));
        }
        // Conversation type 2 maps to G and every other type maps to U;
        // Integer.parseInt(Constant.SOURCE) yields 12001 on each call.
        if (2 == wkMessage.conversation().type()) {//群聊
            message.setConversationIdentifier(ConversationIdentifier.obtain(conversationTarget,
                    0, Integer.parseInt(Constant.SOURCE), Constant.CONVERSATION_TYPE_GROUP));
        } else {
            message.setConversationIdentifier(ConversationIdentifier.obtain(conversationTarget,
                    0, Integer.parseInt(Constant.SOURCE), Constant.CONVERSATION_TYPE_SINGLE));
        }
        // Until the send succeeds, the server id part of MsgCode is left empty; for sent and
        // received messages both parts are filled.
        if (isMyself(wkMessage.senderId()) && message.getSendStatus() != Constant.SEND_STATUS_SUCCESS) {//自己发送的消息，发送还未成功
            // The second part is localId when it is non-empty, else messageId as text, e.g. an
            // empty localId with messageId 42 gives "42".
            message.setMsgCode(MsgCode.obtain("",
                    TextUtils.isEmpty(wkMessage.localId()) ? String.valueOf(wkMessage.messageId()) : wkMessage.localId()));
        } else {
            message.setMsgCode(MsgCode.obtain(String.valueOf(wkMessage.messageId()),
                    TextUtils.isEmpty(wkMessage.localId()) ? String.valueOf(wkMessage.messageId()) : wkMessage.localId()));
        }
        message.setConvCode(new ConversationCode(wkMessage.conversation().conversationId()));
        // Keeps the SDK object so message2WKMessage can return it later.
        message.getExtInfo().put(KEY_SOURCE_MSG, wkMessage);
        // Sort time is send time multiplied by 1000, e.g. 1700 becomes 1700000; it depends on
        // setSendTime above having run.
        message.setSortedTime(message.getSendTime() * 1000);
        // convertContent fills and returns this same Message object.
        return convertContent(wkMessage, message);
    }

    /**
     * A null list gives null. Each element goes through the single-message overload, so a null
     * element yields a null entry, and the output keeps the input's order and size.
     */
    public static List<Message> wkMessage2Message(List<com.alibaba.wukong.im.Message> wkMessageList) {
        if (wkMessageList == null) {
            return null;
        }
        List<Message> messageList = new ArrayList<>();
        for (com.alibaba.wukong.im.Message wkMessage : wkMessageList) {
            messageList.add(wkMessage2Message(wkMessage));
        }
        return messageList;
    }

    /**
     * The summary starts as the other placeholder, which remains whenever no branch replaces it.
     * That happens for system messages with non-text content, custom messages with a null
     * extension or an unknown type, and a failed business-card parse. Direction-dependent wording
     * reads the direction already stored on the message.
     */
    public static Message convertContent(com.alibaba.wukong.im.Message wkMessage, Message message) {
        message.setSummary("[其他]");
        // Creator type is tested before content type, so any system-created message takes this
        // branch; only text content gets a body here, and other content keeps just the system type
        // and the placeholder.
        if (wkMessage.creatorType() == com.alibaba.wukong.im.Message.CreatorType.SYSTEM) {
            message.setMsgType(Constant.MESSAGE_TYPE_SYSTEM);
            if (1 == wkMessage.messageContent().type()) {//文本
                // The cast assumes content of type 1 is TextContent, and a different class throws.
                String text = ((MessageContent.TextContent) wkMessage.messageContent()).text();
                SystemMsgBody systemMsgBody = new SystemMsgBody();
                // Body text passes through handleEmotions2TB, while the summary keeps the raw
                // text.
                systemMsgBody.setContent(TDExpressConverter.handleEmotions2TB(text));
                message.setMsgContent(systemMsgBody);
                message.setSummary(text);
            }
        } else if (1 == wkMessage.messageContent().type()) {//文本
            String text = ((MessageContent.TextContent) wkMessage.messageContent()).text();
            message.setMsgType(Constant.MESSAGE_TYPE_TEXT);
            TextMsgBody textMsgBody = new TextMsgBody();
            textMsgBody.setText(TDExpressConverter.handleEmotions2TB(text));
            message.setMsgContent(textMsgBody);
            message.setSummary(text);
        } else if (2 == wkMessage.messageContent().type()) {//图片
            MessageContent.ImageContent content = (MessageContent.ImageContent) wkMessage.messageContent();
            // The extension is compared without case, so GIF and gif both take the animated path.
            if ("gif".equalsIgnoreCase(content.fileExtension())) {
                message.setMsgType(Constant.MESSAGE_TYPE_GIF_IMAGE);
                ImageExMsgBody exMsgBody = new ImageExMsgBody();
                exMsgBody.setGifUrl(content.url());
                int defaultHeight = 100;
                // Non-positive sizes fall back to 100 each, e.g. width 0 and height 240 give 100
                // by 240.
                int height = content.getHeight() > 0 ? content.getHeight() : defaultHeight;
                int defaultWidth = 100;
                int width = content.getWidth() > 0 ? content.getWidth() : defaultWidth;
                exMsgBody.setWidth(width);
                exMsgBody.setHeight(height);
                exMsgBody.setMimeType("image/gif");
                message.setMsgContent(exMsgBody);
                message.setSummary("[动画表情]");
            } else {
                message.setMsgType(Constant.MESSAGE_TYPE_IMAGE);
                int pixelWidth = 0;
                int pixelHeight = 0;
                // A missing or non-numeric local value throws and leaves the fields not yet parsed
                // at 0, e.g. img_w 640 with img_h absent keeps width 640 and height 0; each zero
                // then falls back separately below.
                try {
                    String pixel = wkMessage.localExtras(KEY_LOCAL_IMG_W);
                    pixelWidth = Integer.parseInt(pixel);
                    String pixelH = wkMessage.localExtras(KEY_LOCAL_IMG_H);
                    pixelHeight = Integer.parseInt(pixelH);
                } catch (Exception e) {
                    // 本地尺寸缺失时使用服务端尺寸
                }
                ImageMsgBody imageMsgBody = new ImageMsgBody();

                // For orientation 6 or 8, the URL asks for height before width, and the height is
                // capped at the screen width with the width scaled to keep the ratio.
                if (content.getOrientation() == 6 || content.getOrientation() == 8) {//旋转过的图片
                    // Screen width is read on every call, so the cap follows the current display.
                    int screenWidth = DisplayUtil.getScreenWidth();
                    int originHeight = content.getHeight();
                    int originWidth = content.getWidth();
                    int width = originWidth;
                    int height = originHeight;
                    // Example: width 800, height 2000 and screen width 1080 give width
                    // (800/2000)*1080 = 432 and height 1080, so the URL suffix is
                    // _1080x432q90g.webp; heights at or below the screen width are used unchanged.
                    if (originHeight > screenWidth) {//高度大于屏幕宽度，需要缩略
                        // Float division keeps the ratio's fraction, and the int cast drops it
                        // only at the end.
                        width = (int) ((originWidth / (float) originHeight) * screenWidth);
                        height = screenWidth;
                    }
                    Attachment originAttachment = new Attachment();
                    originAttachment.setRemoteUrl(content.url() + "_" + height + "x" + width + "q90g.webp");
                    // Only the original attachment carries the local path; the preview has just
                    // the remote URL.
                    originAttachment.setLocalPath(wkMessage.localExtras(KEY_LOCAL_PATH));
                    Attachment previewAttachment = new Attachment();
                    previewAttachment.setRemoteUrl(content.url() + "_" + height + "x" + width + "q90g.webp");
                    imageMsgBody.putAttachment(3, originAttachment);//原图
                    imageMsgBody.putAttachment(1, previewAttachment);//预览图
                    // Without local sizes, the reported width is the capped height and the
                    // reported height is the scaled width, e.g. 1080 and 432 from the example
                    // above.
                    imageMsgBody.setWidth(3, pixelWidth <= 0 ? height : pixelWidth);//原图宽度
                    imageMsgBody.setHeight(3, pixelHeight <= 0 ? width : pixelHeight);//原图高度
                    imageMsgBody.setSendImageResolutionType(3);
                } else {
                    Attachment originAttachment = new Attachment();
                    // Unrotated images use the plain URL for both attachments and fall back to the
                    // server sizes per dimension when local sizes are zero or missing.
                    originAttachment.setRemoteUrl(content.url());
                    originAttachment.setLocalPath(wkMessage.localExtras(KEY_LOCAL_PATH));
                    Attachment previewAttachment = new Attachment();
                    previewAttachment.setRemoteUrl(content.url());
                    imageMsgBody.putAttachment(3, originAttachment);//原图
                    imageMsgBody.putAttachment(1, previewAttachment);//预览图
                    imageMsgBody.setWidth(3, pixelWidth <= 0 ? content.getWidth() : pixelWidth);//原图宽度
                    imageMsgBody.setHeight(3, pixelHeight <= 0 ? content.getHeight() : pixelHeight);//原图高度
                    imageMsgBody.setSendImageResolutionType(3);
                }

                message.setMsgContent(imageMsgBody);
                message.setSummary("[图片]");
            }
        } else if (CONTENT_TYPE_CARD_PHONE == wkMessage.messageContent().type()) {
            message.setMsgType(Constant.MESSAGE_TYPE_SYSTEM);
            SystemMsgBody systemMsgBody = new SystemMsgBody();
            systemMsgBody.setContent("通话已结束，可在系统通话记录中回拨");
            message.setMsgContent(systemMsgBody);
            message.setSummary("[电话]");
        } else if (103 == wkMessage.messageContent().type()
                || 202 == wkMessage.messageContent().type()) {//视频
            // Both video type codes are read as CommonVideoContent.
            MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) wkMessage.messageContent();
            message.setMsgType(Constant.MESSAGE_TYPE_VIDEO);
            VideoMsgBody videoMsgBody = new VideoMsgBody();
            Attachment videoAttachment = new Attachment();
            // Slot 0 holds the video file and its size, and slot 1 holds the cover picture.
            videoMsgBody.putAttachment(0, videoAttachment);
            videoAttachment.setRemoteUrl(content.url());
            videoAttachment.setFileSize(content.size());
            Attachment picAttachment = new Attachment();
            picAttachment.setRemoteUrl(content.picUrl());
            videoMsgBody.putAttachment(1, picAttachment);
            videoMsgBody.setHeight(content.getPicHeight());
            videoMsgBody.setWidth(content.getPicWidth());
            // Duration is cast to int without scaling, unlike the audio branch.
            videoMsgBody.setDuration((int) content.duration());
            // These calls run after the picture-size calls, so the body ends up with the content's
            // own width and height.
            videoMsgBody.setWidth(content.getWidth());
            videoMsgBody.setHeight(content.getHeight());
            message.setMsgContent(videoMsgBody);
            message.setSummary("[视频]");
        } else if (3 == wkMessage.messageContent().type()) {//语音
            MessageContent.AudioContent content = (MessageContent.AudioContent) wkMessage.messageContent();
            message.setMsgType(Constant.MESSAGE_TYPE_AUDIO);
            AudioMsgBody audioMsgBody = new AudioMsgBody();
            Attachment audioAttachment = new Attachment();
            audioAttachment.setLocalPath(wkMessage.localExtras(KEY_LOCAL_PATH));
            // The remote URL is passed through amr2OpusUrl before it is stored; the local path
            // comes from localExtras as for images.
            audioAttachment.setRemoteUrl(Utils.amr2OpusUrl(content.url()));
            audioMsgBody.setAttachment(audioAttachment);
            // The cast binds before the division, so this is integer division that drops the
            // remainder, e.g. 3500 gives 3 and 999 gives 0.
            audioMsgBody.setDuration((int) content.duration() / 1000);
            message.setMsgContent(audioMsgBody);
            message.setSummary("[语音]");
        } else if (104 == wkMessage.messageContent().type()) {//位置
            // Geo fields map one to one: picture URL, latitude, longitude and place name.
            MessageContent.GeoContent content = (MessageContent.GeoContent) wkMessage.messageContent();
            message.setMsgType(Constant.MESSAGE_TYPE_GEO);
            GeoMsgBody geoMsgBody = new GeoMsgBody();
            geoMsgBody.setLocationPicUrl(content.url());
            geoMsgBody.setLatitude(content.latitude());
            geoMsgBody.setLongitude(content.longitude());
            geoMsgBody.setLocationText(content.locationName());
            message.setMsgContent(geoMsgBody);
            message.setSummary("[位置]");
        } else if (wkMessage.messageContent() instanceof MessageContent.CustomMessageContent) {
            Map<String, String> customExtension = ((MessageContent.CustomMessageContent) wkMessage.messageContent()).extension();
            // A null extension returns with only the placeholder summary; no msgType or body is
            // set here.
            if (customExtension == null) {
                return message;
            }
            // This branch writes defaults into the extension map itself, so later reads see them.
            // An empty fromTextColor becomes #BBBBBB, an empty from becomes the goods label, and
            // price is copied from desc.
            if (CONTENT_TYPE_CARD_GOODS == wkMessage.messageContent().type()) {//宝贝消息
                message.setMsgType(Constant.MESSAGE_TYPE_GOODS);
                message.setSummary("[宝贝]");

                if (TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM_TEXT_COLOR))) {
                    customExtension.put(CUSTOM_KEY_FROM_TEXT_COLOR, "#BBBBBB");
                }
                if (TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM))) {
                    customExtension.put(CUSTOM_KEY_FROM, "宝贝");
                }
                String title = customExtension.get(CUSTOM_KEY_TITLE);
                customExtension.put(CUSTOM_KEY_USER_ADD_BIZ_TYPE, CONTENT_TYPE_CARD_GOODS + "");
                // Price is taken from desc, so the body's price and subDesc come out equal.
                customExtension.put(CUSTOM_KEY_USER_PRICE, customExtension.get(CUSTOM_KEY_DESC));
                ShareGoodsMsgBody goodsMsgBody = new ShareGoodsMsgBody();
                goodsMsgBody.setTitle(title);
                goodsMsgBody.setPicUrl(customExtension.get(CUSTOM_KEY_PIC));
                goodsMsgBody.setPrice(customExtension.get(CUSTOM_KEY_USER_PRICE));
                goodsMsgBody.setSubDesc(customExtension.get(CUSTOM_KEY_DESC));
                goodsMsgBody.setExtShareId(customExtension.get(CUSTOM_KEY_BIZ));
                // An empty fromIcon falls back to a fixed icon URL; the same fallback is repeated
                // in the JSON below.
                goodsMsgBody.setFooterIcon(TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM_ICON)) ? "https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png" : customExtension.get(CUSTOM_KEY_FROM_ICON));
                goodsMsgBody.setFooterText(TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM)) ? "宝贝" : customExtension.get(CUSTOM_KEY_FROM));
                Map<String, Object> extMap = new HashMap<>();
                // With org.json, putting a null value removes the key, so extension entries that
                // are missing are left out of msgData rather than written as null.
                JSONObject msgExtMsgData = new JSONObject();
                try {
                    msgExtMsgData.put("title", customExtension.get(CUSTOM_KEY_TITLE));
                    msgExtMsgData.put("picUrl", customExtension.get(CUSTOM_KEY_PIC));
                    msgExtMsgData.put("price", customExtension.get(CUSTOM_KEY_USER_PRICE));
                    msgExtMsgData.put("footerIcon", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM_ICON)) ? "https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png" : customExtension.get(CUSTOM_KEY_FROM_ICON));
                    msgExtMsgData.put("footerText", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM)) ? "宝贝" : customExtension.get(CUSTOM_KEY_FROM));
                    msgExtMsgData.put("footerTip", "");
                    msgExtMsgData.put("stamp", "");
                    msgExtMsgData.put("tagImgUrl", "");
                    msgExtMsgData.put("extShareId", customExtension.get(CUSTOM_KEY_BIZ));
                    // Direction decides the summary wording, which includes the title, and whether
                    // the sender or receiver action URL fills extMap, msgData and the body.
                    if (MessageExtUtil.Direction.SEND.getValue() == MessageExtUtil.getDirection(message)) {//发送
                        message.setSummary("你推荐了一个宝贝[" + title + "]");
                        extMap.put("actionUrl", customExtension.get(CUSTOM_KEY_SENDER_URL));
                        msgExtMsgData.put("extActionUrl", customExtension.get(CUSTOM_KEY_SENDER_URL));
                        goodsMsgBody.setActionUrl(customExtension.get(CUSTOM_KEY_SENDER_URL));
                    } else {
                        message.setSummary("给你推荐了一个宝贝[" + title + "]");
                        extMap.put("actionUrl", customExtension.get(CUSTOM_KEY_RECEVER_URL));
                        msgExtMsgData.put("extActionUrl", customExtension.get(CUSTOM_KEY_RECEVER_URL));
                        goodsMsgBody.setActionUrl(customExtension.get(CUSTOM_KEY_RECEVER_URL));
                    }
                    // If a put throws, msgData stays unset and the error is dropped; the body is
                    // still attached below.
                    message.setMsgData(msgExtMsgData.toString());
                } catch (JSONException e) {

                }
                // shareId is added outside the try, so it is present even when building the JSON
                // failed.
                extMap.put("shareId", customExtension.get(CUSTOM_KEY_BIZ));
                goodsMsgBody.setExt(extMap);
                message.setMsgContent(goodsMsgBody);
            } else if (CONTENT_TYPE_CARD_RES == wkMessage.messageContent().type()) {
                // Resource cards use the ding type with their own default footer icon; footerText
                // is copied with no fallback, so an empty value is kept and a missing one is
                // omitted.
                message.setMsgType(Constant.MESSAGE_TYPE_DING);
                customExtension.put(CUSTOM_KEY_USER_ADD_BIZ_TYPE, CONTENT_TYPE_CARD_RES + "");
                CustomMsgBody customMsgBody = new CustomMsgBody();
                JSONObject msgDataContent = new JSONObject();
                try {
                    msgDataContent.put("title", customExtension.get(CUSTOM_KEY_TITLE));
                    msgDataContent.put("picUrl", customExtension.get(CUSTOM_KEY_PIC));
                    msgDataContent.put("subDesc", customExtension.get(CUSTOM_KEY_DESC));
                    msgDataContent.put("extBizId", customExtension.get(CUSTOM_KEY_BIZ));
                    msgDataContent.put("footerIcon", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM_ICON)) ? "https://img.alicdn.com/tfs/TB1dEOWrFooBKNjSZPhXXc2CXXa-40-40.png" : customExtension.get(CUSTOM_KEY_FROM_ICON));
                    msgDataContent.put("footerText", customExtension.get(CUSTOM_KEY_FROM));
                    if (MessageExtUtil.Direction.SEND.getValue() == MessageExtUtil.getDirection(message)) {//发送
                        message.setSummary("[分享]");
                        customMsgBody.setContent(customExtension.get(CUSTOM_KEY_SENDER_URL));
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_SENDER_URL));
                    } else {
                        // The received summary embeds the app string shopping_guide_name, read
                        // through the application context.
                        message.setSummary("[分享]" + SysUtil.getApplication().getString(R.string.shopping_guide_name) + "为你推荐了精彩内容");
                        customMsgBody.setContent(customExtension.get(CUSTOM_KEY_RECEVER_URL));
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_RECEVER_URL));
                    }
                    message.setMsgData(msgDataContent.toString());
                } catch (JSONException e) {

                }
            } else if (CONTENT_TYPE_CARD_REDPACKAGE == wkMessage.messageContent().type()) {
                // Red-package cards also use the ding type. Only picUrl and footerText get
                // fallbacks, footerIcon is always the fixed one, and desc fills both price and
                // subDesc.
                message.setMsgType(Constant.MESSAGE_TYPE_DING);
                String title = customExtension.get(CUSTOM_KEY_TITLE);
                customExtension.put(CUSTOM_KEY_USER_ADD_BIZ_TYPE, CONTENT_TYPE_CARD_REDPACKAGE + "");
                JSONObject msgDataContent = new JSONObject();
                try {
                    msgDataContent.put("title", title);
                    msgDataContent.put("picUrl", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_PIC)) ? "https://gw.alicdn.com/bao/uploaded/TB1oXrAdYGYBuNjy0FoXXciBFXa-240-240.png" : customExtension.get(CUSTOM_KEY_PIC));
                    msgDataContent.put("price", customExtension.get(CUSTOM_KEY_DESC));
                    msgDataContent.put("subDesc", customExtension.get(CUSTOM_KEY_DESC));
                    msgDataContent.put("subTitleColor", "#FF5000");
                    msgDataContent.put("footerIcon", "https://gw.alicdn.com/bao/uploaded/TB12Efsd7KWBuNjy1zjXXcOypXa-39-39.png");
                    msgDataContent.put("footerText", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM)) ? "红包" : customExtension.get(CUSTOM_KEY_FROM));
                    msgDataContent.put("footerTip", "");
                    msgDataContent.put("stamp", "");
                    msgDataContent.put("tagImgUrl", "");
                    msgDataContent.put("extShareId", customExtension.get(CUSTOM_KEY_BIZ));

                    if (MessageExtUtil.Direction.SEND.getValue() == MessageExtUtil.getDirection(message)) {//发送
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_SENDER_URL));
                        message.setSummary("[导购红包]");
                    } else {
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_RECEVER_URL));
                        message.setSummary("[导购红包]" + SysUtil.getApplication().getString(R.string.shopping_guide_name) + "给你发了购物红包");
                    }
                    message.setMsgData(msgDataContent.toString());
                } catch (JSONException e) {

                }
            } else if (CONTENT_TYPE_CARD_COUPON == wkMessage.messageContent().type()) {
                // Coupon cards get their own msgType; an empty from is replaced in the map before
                // the JSON is built, and an empty bgIcon falls back to a fixed background URL.
                message.setMsgType(Constant.MESSAGE_TYPE_DING_COUPON);
                customExtension.put(CUSTOM_KEY_USER_ADD_BIZ_TYPE, CONTENT_TYPE_CARD_COUPON + "");
                if (TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM))) {
                    customExtension.put(CUSTOM_KEY_FROM, "优惠券");
                }
                CustomMsgBody customMsgBody = new CustomMsgBody();
                JSONObject msgDataContent = new JSONObject();
                try {
                    msgDataContent.put("title", customExtension.get(CUSTOM_KEY_TITLE));
                    msgDataContent.put("picUrl", customExtension.get(CUSTOM_KEY_PIC));
                    msgDataContent.put("backImageUrl", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_BG_ICON)) ? "https://gw.alicdn.com/tfs/TB1aXDdqIUrBKNjSZPxXXX00pXa-480-140.png" : customExtension.get(CUSTOM_KEY_BG_ICON));
                    // desc fills both subTitle and desc.
                    msgDataContent.put("subTitle", customExtension.get(CUSTOM_KEY_DESC));
                    msgDataContent.put("desc", customExtension.get(CUSTOM_KEY_DESC));
                    msgDataContent.put("descPicUrl", "");
                    msgDataContent.put("footerIcon", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM_ICON)) ? "https://img.alicdn.com/tfs/TB1OfFcr7omBKNjSZFqXXXtqVXa-40-40.png" : customExtension.get(CUSTOM_KEY_FROM_ICON));
                    msgDataContent.put("footerText", TextUtils.isEmpty(customExtension.get(CUSTOM_KEY_FROM)) ? "优惠券" : customExtension.get(CUSTOM_KEY_FROM));
                    msgDataContent.put("extShareId", customExtension.get(CUSTOM_KEY_BIZ));
                    if (MessageExtUtil.Direction.SEND.getValue() == MessageExtUtil.getDirection(message)) {//发送
                        message.setSummary("[优惠券]");
                        customMsgBody.setContent(customExtension.get(CUSTOM_KEY_SENDER_URL));
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_SENDER_URL));
                    } else {
                        message.setSummary("[优惠券]" + SysUtil.getApplication().getString(R.string.shopping_guide_name) + "给你发放了优惠券");
                        customMsgBody.setContent(customExtension.get(CUSTOM_KEY_RECEVER_URL));
                        msgDataContent.put("extActionUrl", customExtension.get(CUSTOM_KEY_RECEVER_URL));
                    }
                    message.setMsgData(msgDataContent.toString());
                } catch (JSONException e) {
                    // This branch prints the JSONException, unlike the other card branches; in
                    // every case msgData stays unset after a failure.
                    e.printStackTrace();
                }
            } else if (CONTENT_TYPE_CARD_INFO == wkMessage.messageContent().type()) {
                // The uid is parsed first; a missing or non-numeric uid throws into the catch-all,
                // which leaves msgType set but no body and keeps the placeholder summary.
                message.setMsgType(Constant.MESSAGE_TYPE_CARD);
                BusinessCardMsgBody cardMsgBody = new BusinessCardMsgBody();
                try {
                    long uid = Long.parseLong(customExtension.get("uid"));
                    cardMsgBody.setPicUrl(PROFILE_BASE_URL
                            + "&openid=" + uid
                            + "&sessionid=" + wkMessage.conversation().conversationId());
                    // Summary wording depends on direction and uses the extension's name value.
                    if (MessageExtUtil.Direction.SEND.getValue() == MessageExtUtil.getDirection(message)) {//发送
                        message.setSummary("你推荐了" + customExtension.get("name"));
                    } else {
                        message.setSummary("[顾问名片]给你推荐了" + customExtension.get("name"));
                    }
                    BusinessCardParam businessCardParam = new BusinessCardParam();
                    //业务消息名片数据设置
                    message.setMsgContent(cardMsgBody);
                    businessCardParam.setNick(customExtension.get("name"));
                    businessCardParam.setUserId(uid + "");
                    // The avatar is read from the avatarMediald key as spelled; when it is empty,
                    // a fixed default picture is used.
                    businessCardParam.setPicUrl(customExtension.get("avatarMediald"));
                    if (!com.taobao.message.service.inter.tool.TextUtils.isEmpty(businessCardParam.getPicUrl())) {
                        cardMsgBody.setPicUrl(businessCardParam.getPicUrl());
                    } else {
                        cardMsgBody.setPicUrl("https://gw.alicdn.com/tfs/TB1mEyfu_mWBKNjSZFBXXXxUFXa-144-144.png");
                    }
                    cardMsgBody.setTitle(businessCardParam.getNick());
                    cardMsgBody.setSubTitle(businessCardParam.getSubtitle());
                    cardMsgBody.setBackImageUrl("https://gw.alicdn.com/tfs/TB1QbCKrVkoBKNjSZFkXXb4tFXa-488-190.png");
                    cardMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1jZYlrUOWBKNjSZKzXXXfWFXa-40-40.png");
                    cardMsgBody.setFooterText("名片");
                    cardMsgBody.setExtUserId(businessCardParam.getUserId());
                    Map<String, Object> extMap = new HashMap<>();
                    extMap.put("userId", businessCardParam.getUserId());
                    // Example: uid 5 in conversation c1 appends &openid=5&sessionid=c1 to the base
                    // URL.
                    cardMsgBody.setActionUrl(PROFILE_BASE_URL
                            + "&openid=" + uid
                            + "&sessionid=" + wkMessage.conversation().conversationId());
                    cardMsgBody.setExt(extMap);
                    // Copies the extension's extendBizType into extInfo under KEY_BIZ_TYPE.
                    message.getExtInfo().put(KEY_BIZ_TYPE, customExtension.get("extendBizType"));
                    // msgData is the whole card body serialized with fastjson, so it reflects
                    // every field set above.
                    message.setMsgData(JSON.toJSONString(cardMsgBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other non-custom content becomes a text message whose text and summary are both
            // a fixed not-supported notice.
            message.setMsgType(Constant.MESSAGE_TYPE_TEXT);
            TextMsgBody textMsgBody = new TextMsgBody();
            textMsgBody.setText("当前版本暂不支持");
            message.setMsgContent(textMsgBody);
            message.setSummary("当前版本暂不支持");
        }
        return message;
    }

    /**
     * Private codes used for Target type, send status, source and conversation and message types;
     * SOURCE is kept as a string and parsed where it is used.
     */
    private static class Constant {
        public static final String TARGET_TYPE = "-2";
        /**
         * Send status values: 11 sending, 12 success and 13 failure, as chosen in
         * wkMessage2Message.
         */
        public static final int SEND_STATUS_SUCCESS = 12;
        public static final int SEND_STATUS_SENDING = 11;
        public static final int SEND_STATUS_FAIL = 13;
        public static final String SOURCE = "12001";
        /**
         * G and U are the group and single tags passed to ConversationIdentifier.
         */
        public static final String CONVERSATION_TYPE_GROUP = "G";
        public static final String CONVERSATION_TYPE_SINGLE = "U";
        /**
         * msgType codes set by convertContent; 106 is also used for the phone notice.
         */
        public static final int MESSAGE_TYPE_SYSTEM = 106;
        public static final int MESSAGE_TYPE_TEXT = 101;
        public static final int MESSAGE_TYPE_IMAGE = 102;
        public static final int MESSAGE_TYPE_GIF_IMAGE = 103;
        public static final int MESSAGE_TYPE_AUDIO = 104;
        public static final int MESSAGE_TYPE_VIDEO = 105;
        public static final int MESSAGE_TYPE_GEO = 116;
        public static final int MESSAGE_TYPE_DING = 114;
        public static final int MESSAGE_TYPE_GOODS = 111;
        public static final int MESSAGE_TYPE_DING_COUPON = 115;//优惠券
        public static final int MESSAGE_TYPE_CARD = 120;

    }

    /**
     * True only when an openID is set (non-zero) and equals the given id, so a userId of 0 never
     * counts as self.
     */
    public static boolean isMyself(long userId) {
        long openId = WuKongAccessor.openID();
        return openId != 0 && openId == userId;
    }

    /**
     * Returns the SDK message stored by wkMessage2Message. It gives null when the message or its
     * extInfo is null or the key is absent, and the cast throws if another type was stored under
     * that key.
     */
    public static com.alibaba.wukong.im.Message message2WKMessage(Message message) {
        if (message != null && message.getExtInfo() != null) {
            return (com.alibaba.wukong.im.Message) message.getExtInfo().get(WKMessageConverter.KEY_SOURCE_MSG);
        }
        return null;
    }
}
