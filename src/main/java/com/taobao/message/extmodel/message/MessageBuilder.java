/*
 * Static factories that build outgoing Message objects for a conversation, one method per kind of
 * content. Each starts from createBaseMessage, which marks the message as sent by this side with
 * read status 0 and send status 11. The caller then sets a numeric message type and a matching
 * body filled from the param object. The image, audio and video factories also decide for each
 * attachment whether its path is a network URL or a local file, and throw RuntimeException when
 * there is neither a non-empty local file nor a valid remote URL. The forward, trade-focus and
 * last-view-hint factories also create a message code from the current time and the message's hash
 * code.
 */
package com.taobao.message.extmodel.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.BusinessCardMsgBody;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.extmodel.message.msgbody.ExtendMsgBody;
import com.taobao.message.extmodel.message.msgbody.GeoMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageExMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareLiveMsgBody;
import com.taobao.message.extmodel.message.msgbody.ShareShopMsgBody;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.extmodel.message.msgbody.WeexCardMsgBody;
import com.taobao.message.extmodel.message.param.AudioParam;
import com.taobao.message.extmodel.message.param.BusinessCardParam;
import com.taobao.message.extmodel.message.param.ImageParam;
import com.taobao.message.extmodel.message.param.ShareGoodsParam;
import com.taobao.message.extmodel.message.param.ShareLiveParam;
import com.taobao.message.extmodel.message.param.ShareShopParam;
import com.taobao.message.extmodel.message.param.TextParam;
import com.taobao.message.extmodel.message.param.VideoParam;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;
import com.taobao.message.service.inter.tool.TextUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageBuilder {

    public static Message createTextMessage(@NonNull TextParam textParam, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 101 with a text body. Text, URLs, mentioned user ids and quote are copied as given,
        // with no check for null or empty values.
        message.setMsgType(101);
        TextMsgBody textMsgBody = new TextMsgBody();
        message.setMsgContent(textMsgBody);
        textMsgBody.setText(textParam.getText());
        textMsgBody.setUrls(textParam.getUrls());
        textMsgBody.setAtUserIds(textParam.getAtUserIds());
        textMsgBody.setQt(textParam.getQuote());
        return message;
    }

    /**
     * No message code is set here; only the forward, trade-focus and last-view-hint factories
     * assign one, and the others leave it to whatever handles the message next.
     */
    @NonNull
    public static Message createBaseMessage(@NonNull ConversationIdentifier conversationIdentifier) {
        Message message = new Message(conversationIdentifier);
        MessageExtUtil.setDirection(message, MessageExtUtil.Direction.SEND);
        UnReadInfo unReadInfo = new UnReadInfo();
        unReadInfo.setReadStatus(0);
        message.setUnReadInfo(unReadInfo);
        message.setSendStatus(11);
        return message;
    }

    public static Message createImageExMessage(@NonNull ImageParam imageParam, ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // The same path is stored as both the GIF URL and the plain URL, and, unlike
        // createImageMessage, there is no local-file or URL check.
        message.setMsgType(103);
        ImageExMsgBody msgBody = new ImageExMsgBody();
        msgBody.setGifUrl(imageParam.getPath());
        msgBody.setUrl(imageParam.getPath());
        msgBody.setHeight(imageParam.getHeight());
        msgBody.setWidth(imageParam.getWidth());
        msgBody.setMimeType(imageParam.getMimeType());
        message.setMsgContent(msgBody);
        return message;
    }

    /**
     * Type 102 with a main attachment keyed by imageResolution and a thumbnail attachment always
     * keyed by 1. Width and height are stored under the same resolution key as the main
     * attachment.
     */
    public static Message createImageMessage(@NonNull ImageParam imageParam, int imageResolution, @Nullable Boolean hideMessageBubble, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        message.setMsgType(102);
        ImageMsgBody imageMsgBody = new ImageMsgBody();
        message.setMsgContent(imageMsgBody);
        imageMsgBody.setSendImageResolutionType(imageResolution);
        Attachment attachment = new Attachment();
        Attachment previewAttachment = new Attachment();
        //根据图片分辨率设置attachment的类型
        imageMsgBody.putAttachment(imageResolution, attachment);
        imageMsgBody.putAttachment(1, previewAttachment);
        imageMsgBody.setWidth(imageResolution, imageParam.getWidth());
        imageMsgBody.setHeight(imageResolution, imageParam.getHeight());
        // A null hideMessageBubble leaves the body's default untouched.
        if (hideMessageBubble != null) {
            imageMsgBody.setHideMessageBubble(hideMessageBubble);
        }
        // A network URL goes to remoteUrl and anything else to localPath, while the thumbnail path
        // is always treated as local.
        if (URLUtil.isNetUrl(imageParam.getPath())) {
            attachment.setRemoteUrl(imageParam.getPath());
        } else {
            attachment.setLocalPath(imageParam.getPath());
        }
        previewAttachment.setLocalPath(imageParam.getThumnailPath());
        boolean localOK = false;
        //本地文件的合法性检查
        String localPath = imageParam.getPath();
        // The local check runs on the raw path even when that path was a URL, which normally names
        // no file, so the remote check below has to pass instead. Example: "/sdcard/a.jpg" holding
        // 2048 bytes sets localOK and a file size of 2048.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                //判断下文件是否合法
                localOK = true;
                attachment.setFileSize(file.length());
            }
        }
        // Here any non-empty remoteUrl counts as valid, a looser test than the isNetUrl check used
        // by the audio and video factories.
        boolean netOK = !TextUtils.isEmpty(attachment.getRemoteUrl());
        if (!localOK && !netOK) {
            throw new RuntimeException("imageParam.localPath links to empty file and remoteUrl not correct!");
        }
        attachment.setMimeType(imageParam.getMimeType());
        return message;
    }

    /**
     * Type 104 with one attachment. Duration is always copied, while audio text and its show flag
     * are copied only when non-null, so the body keeps its own defaults otherwise.
     */
    public static Message createAudioMessage(@NonNull AudioParam audioParam, @NonNull ConversationIdentifier conversationIdentifier) {

        Message message = createBaseMessage(conversationIdentifier);
        message.setMsgType(104);
        AudioMsgBody msgBody = new AudioMsgBody();
        message.setMsgContent(msgBody);
        Attachment attachment = new Attachment();
        msgBody.setAttachment(attachment);
        msgBody.setDuration(audioParam.getDuration());
        if (audioParam.getAudioText() != null) {
            msgBody.setAudioText(audioParam.getAudioText());
        }
        if (audioParam.isShowAudioText() != null) {
            msgBody.setShowAudioText(audioParam.isShowAudioText());
        }
        // The ext map is created when the body has none, and then the param's sound wave is stored
        // under "soundwave".
        if (msgBody.getExt() == null) {
            msgBody.setExt(new HashMap<>());
        }
        msgBody.getExt().put("soundwave", audioParam.getSoundWave());
        if (URLUtil.isNetUrl(audioParam.getPath())) {
            attachment.setRemoteUrl(audioParam.getPath());
        } else {
            attachment.setLocalPath(audioParam.getPath());
        }
        attachment.setMimeType(audioParam.getMimeType());
        boolean localOK = false;
        //本地文件的合法性检查
        String localPath = audioParam.getPath();
        File file = null;
        if (!TextUtils.isEmpty(localPath)) {
            file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                //判断下文件是否合法
                localOK = true;
            }
        }
        // netOK requires remoteUrl to be a network URL, and remoteUrl is only set above when the
        // path itself was one.
        boolean netOK = URLUtil.isNetUrl(attachment.getRemoteUrl());
        if (!localOK && !netOK) {
            throw new RuntimeException("audioParam.localPath links to empty file and remoteUrl not correct!");
        }
        // The file size comes from the File built during the local check above.
        attachment.setFileSize(file.length());
        return message;
    }

    /**
     * Type 105 with the video attachment under key 0 and the thumbnail under key 1. The displayed
     * width and height come from the thumbnail param, not from the video.
     */
    public static Message createVideoMessage(@NonNull VideoParam videoParam, @NonNull ImageParam thumbParam, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        message.setMsgType(105);
        VideoMsgBody videoMsgBody = new VideoMsgBody();
        message.setMsgContent(videoMsgBody);
        Attachment videoAttachment = new Attachment();
        videoMsgBody.putAttachment(0, videoAttachment);
        Attachment thumbAttachment = new Attachment();
        videoMsgBody.putAttachment(1, thumbAttachment);
        videoMsgBody.setWidth(thumbParam.getWidth());
        videoMsgBody.setHeight(thumbParam.getHeight());
        videoMsgBody.setDuration(videoParam.getDuration());
        // The video path is first written as the local path in every case, so a network URL ends
        // up in both localPath and remoteUrl.
        videoAttachment.setLocalPath(videoParam.getPath());
        videoAttachment.setMimeType(videoParam.getMimeType());
        if (URLUtil.isNetUrl(videoParam.getPath())) {
            videoAttachment.setRemoteUrl(videoParam.getPath());
        } else {
            videoAttachment.setLocalPath(videoParam.getPath());
        }
        thumbAttachment.setMimeType(thumbParam.getMimeType());
        if (URLUtil.isNetUrl(thumbParam.getPath())) {
            thumbAttachment.setRemoteUrl(thumbParam.getPath());
        } else {
            thumbAttachment.setLocalPath(thumbParam.getPath());
        }
        // The video is checked before the thumbnail, so when both are unusable the video's
        // exception is the one thrown.
        boolean videoLocalOK = false;
        //本地文件的合法性检查
        String videoLocalPath = videoParam.getPath();
        if (!TextUtils.isEmpty(videoLocalPath)) {
            File file = new File(videoLocalPath);
            if (file.exists() && file.length() > 0) {
                //判断下文件是否合法
                videoLocalOK = true;
                videoAttachment.setFileSize(file.length());
            }
        }
        boolean videoNetOK = URLUtil.isNetUrl(videoAttachment.getRemoteUrl());
        if (!videoLocalOK && !videoNetOK) {
            throw new RuntimeException("videoParam.localPath links to empty file and remoteUrl not correct!");
        }

        boolean imageLocalOK = false;
        //本地文件的合法性检查
        String imageLocalPath = thumbParam.getPath();
        if (!TextUtils.isEmpty(imageLocalPath)) {
            File file = new File(imageLocalPath);
            if (file.exists() && file.length() > 0) {
                //判断下文件是否合法
                imageLocalOK = true;
                thumbAttachment.setFileSize(file.length());
            }
        }
        boolean imageNetOK = URLUtil.isNetUrl(thumbAttachment.getRemoteUrl());
        if (!imageLocalOK && !imageNetOK) {
            throw new RuntimeException("imageParam.localPath links to empty file and remoteUrl not correct!");
        }
        return message;
    }

    public static Message createCustomMessage(@NonNull String summary, @NonNull String content, @Nullable String extraData, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 109. createLastViewHintMessage builds on this factory and then adds its own message
        // code and send time.
        message.setMsgType(109);
        //认为由上层构造content,extraData
        CustomMsgBody customMsgBody = new CustomMsgBody();
        message.setMsgContent(customMsgBody);
        customMsgBody.setSummary(summary);
        customMsgBody.setContent(content);
        customMsgBody.setExtraData(extraData);
        return message;
    }

    public static Message createMapMessage(@NonNull double lati, @NonNull double longt, @NonNull String locName, @Nullable String locImg, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 116. The location picture URL may be null and is stored as is.
        message.setMsgType(116);
        GeoMsgBody geoMsgBody = new GeoMsgBody();
        geoMsgBody.setLatitude(lati);
        geoMsgBody.setLongitude(longt);
        geoMsgBody.setLocationText(locName);
        geoMsgBody.setLocationPicUrl(locImg);
        message.setMsgContent(geoMsgBody);
        return message;
    }

    public static Message createSystemMessage(@NonNull String content, @Nullable String templateContent, @Nullable List<ActivePart> activeContent, ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 106. The template content and active parts may be null and are stored as is.
        message.setMsgType(106);
        SystemMsgBody systemMsgBody = new SystemMsgBody();
        systemMsgBody.setContent(content);
        systemMsgBody.setTemplateContent(templateContent);
        systemMsgBody.setActiveContent(activeContent);
        message.setMsgContent(systemMsgBody);
        return message;
    }

    public static Message createShareGoodsMessage(@NonNull ShareGoodsParam sharedParam, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 111 share card with a fixed button label, footer icon and button action. Its footer
        // text falls back to a fixed label when the shop name is empty.
        message.setMsgType(111);
        ShareGoodsMsgBody shareGoodsMsgBody = new ShareGoodsMsgBody();
        shareGoodsMsgBody.setItemId(sharedParam.getItemId());
        shareGoodsMsgBody.setTitle(sharedParam.getTitle());
        shareGoodsMsgBody.setPicUrl(sharedParam.getPicUrl());
        shareGoodsMsgBody.setPrice(sharedParam.getPrice());
        // This check uses the Android TextUtils, while the rest of the class uses the kit's
        // TextUtils. The buy count is followed by a fixed suffix, so "25" gives "25人付款", and an
        // empty or null count leaves the sub-description unset.
        if (!android.text.TextUtils.isEmpty(sharedParam.getBuyNum())) {
            shareGoodsMsgBody.setSubDesc(sharedParam.getBuyNum() + "人付款");
        }
        shareGoodsMsgBody.setStamp(sharedParam.getStamp());
        shareGoodsMsgBody.setTagImgUrl(sharedParam.getTagImsgUrl());
        shareGoodsMsgBody.setBtn("喜欢");
        // Both branches set the same footer icon; only the footer text differs.
        if (TextUtils.isEmpty(sharedParam.getShopName())) {
            shareGoodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText("宝贝");
        } else {
            shareGoodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText(sharedParam.getShopName());
        }
        shareGoodsMsgBody.setExtShareId(sharedParam.getShareId());
        // The button action carries $sessionViewId and $msgCode as literal text; nothing here
        // fills them in.
        shareGoodsMsgBody.setBtnAction("wangx://mtop/request?data={\"api\":\"mtop.taobao.amp2.im.msgAction\",\"v\":\"1.0\",\"needecode\":true,\"needsession\":true,\"params\":{\"sessionViewId\":\"$sessionViewId\",\"msgCode\":\"$msgCode\",\"map\":{\"op\":\"like\"}}}");
        shareGoodsMsgBody.setActionUrl(sharedParam.getActionUrl());
        // The share id is kept both as the body's ext share id and in the ext map, alongside
        // "msg_uncount" set to "1". The shop factory builds its ext map the same way.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", sharedParam.getShareId());
        ext.put("msg_uncount", "1");
        shareGoodsMsgBody.setExt(ext);
        message.setMsgContent(shareGoodsMsgBody);
        return message;
    }

    public static Message createShareShopMessage(@NonNull ShareShopParam shareShopParam, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 112 card with a fixed background image, footer icon and footer text. The param's
        // rank picture URL becomes the description picture.
        message.setMsgType(112);
        ShareShopMsgBody shareShopMsgBody = new ShareShopMsgBody();
        shareShopMsgBody.setTitle(shareShopParam.getTitle());
        shareShopMsgBody.setPicUrl(shareShopParam.getPicUrl());
        shareShopMsgBody.setBackImageUrl("https://gw.alicdn.com/tfs/TB1O2sSrJcnBKNjSZR0XXcFqFXa-488-190.png");
        shareShopMsgBody.setDescPicUrl(shareShopParam.getRanckPicUrl());
        shareShopMsgBody.setActionUrl(shareShopParam.getActionUrl());
        shareShopMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
        shareShopMsgBody.setFooterText("店铺");
        shareShopMsgBody.setExtShareId(shareShopParam.getShareId());
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", shareShopParam.getShareId());
        ext.put("msg_uncount", "1");
        shareShopMsgBody.setExt(ext);
        message.setMsgContent(shareShopMsgBody);
        return message;
    }

    public static Message createShareLiveMessage(@NonNull ShareLiveParam param, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 113 with only a title and a picture URL. Unlike the goods and shop cards, no footer
        // or ext map is set.
        message.setMsgType(113);
        ShareLiveMsgBody shareLiveMsgBody = new ShareLiveMsgBody();
        shareLiveMsgBody.setTitle(param.getTitle());
        shareLiveMsgBody.setPicUrl(param.getPicUrl());
        message.setMsgContent(shareLiveMsgBody);
        return message;
    }

    public static Message createBusinessCardMessage(@NonNull BusinessCardParam businessCardParam, @NonNull ConversationIdentifier conversationIdentifier, @Nullable String businessCardUrl) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 120 card for the user in businessCardParam. It uses a default picture when the
        // param's picture URL is empty, and an action URL that carries both the current
        // conversation's target and that user.
        message.setMsgType(120);
        BusinessCardMsgBody shareLiveMsgBody = new BusinessCardMsgBody();
        if (!TextUtils.isEmpty(businessCardParam.getPicUrl())) {
            shareLiveMsgBody.setPicUrl(businessCardParam.getPicUrl());
        } else {
            shareLiveMsgBody.setPicUrl("https://gw.alicdn.com/tfs/TB1mEyfu_mWBKNjSZFBXXXxUFXa-144-144.png");
        }
        shareLiveMsgBody.setTitle(businessCardParam.getNick());
        shareLiveMsgBody.setSubTitle(businessCardParam.getSubtitle());
        shareLiveMsgBody.setBackImageUrl("https://gw.alicdn.com/tfs/TB1QbCKrVkoBKNjSZFkXXb4tFXa-488-190.png");
        shareLiveMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1jZYlrUOWBKNjSZKzXXXfWFXa-40-40.png");
        shareLiveMsgBody.setFooterText("名片");
        shareLiveMsgBody.setExtUserId(businessCardParam.getUserId());
        Map<String, Object> ext = new HashMap<>();
        ext.put("userId", businessCardParam.getUserId());
        // An empty businessCardUrl selects the built-in page, which already has a query string. A
        // caller-supplied URL needs one too, because the parameters below are appended starting
        // with "&".
        String businessCardUrlTemp = TextUtils.isEmpty(businessCardUrl) ? "https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true" : businessCardUrl;

        // Target id, user id and nick go through single-argument URLEncoder.encode, which uses the
        // platform default charset and turns a space into "+", so nick "a b" becomes "a+b". Target
        // type and biz type are appended unencoded, and goalTargetType is fixed at 3.
        businessCardUrlTemp += "&targetId=" + URLEncoder.encode(conversationIdentifier.getTarget().getTargetId()) +
                "&targetType=" + conversationIdentifier.getTarget().getTargetType() +
                "&goalTargetId=" + URLEncoder.encode(businessCardParam.getUserId()) +   //目标 ID
                "&goalTargetType=3" +
                "&bizType=" + conversationIdentifier.getBizType() +
                "&userId=" + URLEncoder.encode(businessCardParam.getUserId()) +
                "&name=" + URLEncoder.encode(businessCardParam.getNick()) +
                "&showType=1" + "&wh_weex=true";
        shareLiveMsgBody.setActionUrl(businessCardUrlTemp);
        shareLiveMsgBody.setExt(ext);
        message.setMsgContent(shareLiveMsgBody);
        return message;
    }


    public static Message createPayForAnotherMessage(@NonNull Map<String, Object> map, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 137. The map is written to JSON with fastjson and read back as an ExtendMsgBody, so
        // its keys are mapped onto that class's properties by name.
        message.setMsgType(137);
        message.setMsgContent(JSONObject.parseObject(JSONObject.toJSONString(map), ExtendMsgBody.class));
        return message;
    }

    public static Message createForwardMessage(@NonNull ConversationIdentifier conversationIdentifier, Message forwardMessage) {
        // The forwarded message's content, ext info, unread info, type, data and summary are put
        // on a fresh base message in the target conversation. The copied unread info replaces the
        // one createBaseMessage set, while direction and send status stay as the base set them.
        Message message = createBaseMessage(conversationIdentifier);
        // The code is the current time in milliseconds, an underscore, and the new message's hash
        // code; for example, time 1000 and hash 42 give "1000_42".
        message.setMsgCode(new MsgCode(System.currentTimeMillis() + "_" + message.hashCode()));
        message.setMsgContent(forwardMessage.getMsgContent());
        message.setExtInfo(forwardMessage.getExtInfo());
        message.setUnReadInfo(forwardMessage.getUnReadInfo());
        message.setMsgType(forwardMessage.getMsgType());
        message.setMsgData(forwardMessage.getMsgData());
        message.setSummary(forwardMessage.getSummary());
        return message;
    }

    public static Message createTradeFocusMessage(String title, ConversationIdentifier identifier, Target target) {
        Message message = createBaseMessage(identifier);
        message.setMsgCode(new MsgCode(System.currentTimeMillis() + "_" + message.hashCode()));
        // Type 118 text message whose sender is set to target. A fresh UnReadInfo replaces the
        // base one, and its read status is not set here.
        message.setMsgType(118);
        TextMsgBody body = new TextMsgBody();
        body.setText(title);
        // Send time is one reading of the time provider, and sorted time is a second reading
        // multiplied by 1000; for example, 1500 gives a sorted time of 1500000. Because the two
        // readings are taken separately, they can differ.
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        message.setSortedTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() * 1000);
        message.setSender(target);
        message.setUnReadInfo(new UnReadInfo());
        message.setMsgContent(body);
        return message;
    }

    public static Message createLastViewHintMessage(String lastViewHint, long msgSortTime, ConversationIdentifier identifier) {
        // Builds the hint as a custom message whose content is JSON holding customType "50000" and
        // the hint under "lastTip"; the summary is the hint itself and extraData is empty.
        JSONObject customMsg = new JSONObject();
        customMsg.put("customType", "50000");
        customMsg.put("lastTip", lastViewHint);
        Message message = createCustomMessage(lastViewHint, customMsg.toJSONString(), "", identifier);
        message.setMsgCode(new MsgCode(System.currentTimeMillis() + "_" + message.hashCode()));
        // Send time is the given msgSortTime rather than the current time, and
        // MessageExtUtil.setLocal flags the message as local.
        message.setSendTime(msgSortTime);
        MessageExtUtil.setLocal(message, true);
        return message;
    }


    public static Message createWeexCardMessage(String wxTplUrl, String wxIdentity, String wxDisplayType, String wxDisplayName, String wxData, String wxOpt, @NonNull ConversationIdentifier conversationIdentifier) {
        Message message = createBaseMessage(conversationIdentifier);
        // Type 110. The template URL, identity, display type, display name, data and options are
        // stored as given, with no checks.
        message.setMsgType(110);
        //认为由上层构造content,extraData
        WeexCardMsgBody weexCardMsgBody = new WeexCardMsgBody();
        message.setMsgContent(weexCardMsgBody);
        weexCardMsgBody.setWxTplUrl(wxTplUrl);
        weexCardMsgBody.setWxIdentity(wxIdentity);
        weexCardMsgBody.setWxDisplayType(wxDisplayType);
        weexCardMsgBody.setWxDisplayName(wxDisplayName);
        weexCardMsgBody.setWxData(wxData);
        weexCardMsgBody.setWxOpt(wxOpt);
        return message;
    }

}
