/*
 * Turns per-kind send parameters (audio, image, animated image, video, shop and goods shares,
 * location, custom, comment, system, card template, business card, pay link, text and forwarded
 * messages) into SendMessageModel instances. Each static factory fills a body object and then
 * passes five things to the SendMessageModel constructor: the body's origin data as content, a
 * numeric message type, a summary, an ext map and a local-data map. The methods share no state and
 * need no call order. The media builders first check that a non-empty local file or a network URL
 * is present.
 */
package com.taobao.message.datasdk.facade.message;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.BaseMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.BusinessCardMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.CommentMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareShopMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.WeexCardMsgBody;
import com.taobao.message.datasdk.facade.message.param.AudioParam;
import com.taobao.message.datasdk.facade.message.param.BusinessCardParam;
import com.taobao.message.datasdk.facade.message.param.CommentParam;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.extmodel.message.param.ShareGoodsParam;
import com.taobao.message.datasdk.facade.message.param.ShareShopParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendMessageBuilder {
    /**
     * only build sendmessagemodel
     */
    public static SendMessageModel createAudioMessage(AudioParam audioParam, String bizCode) {
        // The body is built over two fresh maps. Its origin data and local data are handed to the
        // model separately at the end.
        NewAudioMsgBody audioMessageBody = new NewAudioMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        audioMessageBody.setDuration(audioParam.getDuration());
        // Makes sure the ext map exists before the puts below, which would otherwise throw on a
        // null map.
        if (audioMessageBody.getExt() == null) {
            audioMessageBody.setExt(new HashMap<String, Object>());
        }
        audioMessageBody.getExt().put("soundwave", audioParam.getSoundWave());
        if (audioParam.getAudioText() != null) {
            audioMessageBody.getExt().put("audio_text", audioParam.getAudioText());
        }

        // A network path is stored as the remote URL, and anything else as a local file path. For
        // local audio, getUrl is then left unset, so the validity check below depends on the file
        // alone.
        if (URLUtil.isNetUrl(audioParam.getPath())) {
            audioMessageBody.setUrl(audioParam.getPath());
        } else {
            audioMessageBody.setAudioLocalPath(audioParam.getPath());
        }

        audioMessageBody.setSuffix(audioParam.getMimeType());
        boolean exists = false;
        // An empty or null path skips file inspection, which leaves size and file id unset.
        if (!TextUtils.isEmpty(audioParam.getPath())) {
            File file = new File(audioParam.getPath());
            if (file.exists() && file.length() > 0) {
                exists = true;
            }
            // Size is set even when the file is missing, because File.length() returns 0 then.
            // File id example: a null MIME type gives "<fastMD5>.amr", and "wav" gives
            // "<fastMD5>.wav".
            audioMessageBody.setSize(file.length());
            audioMessageBody.setFileId(FileMD5Util.fastMD5(file)
                    + "." + (audioParam.getMimeType() == null ? "amr" : audioParam.getMimeType()));
        }
        boolean validRemoteUrl = URLUtil.isNetUrl(audioMessageBody.getUrl());
        // Throws unless there is a non-empty local file or a network URL. A network path passes
        // even though its file lookup finds nothing, because getUrl then holds a net URL.
        if (!exists && !validRemoteUrl) {
            throw new RuntimeException("audioParam.localPath links to empty file and remoteUrl not correct!");
        }
        // The second argument is the message type (104 here), and the summary is a fixed string.
        // The ext map starts empty.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 104, audioMessageBody.getOriginData(), "[语音]",
                new HashMap<String, Object>(), audioMessageBody.getLocalData(),null);
        // The transcript also goes into the model's business-data ext, in addition to the body ext
        // set above.
        if (audioParam.getAudioText() != null) {
            NewMessageExtUtil.addMsgBizDataExt(sendMessageModel, "audio_text", audioParam.getAudioText());
        }
        return sendMessageModel;
    }

    /**
     * only build sendmessagemodel
     */
    public static SendMessageModel createImageMessage(ImageParam imageParam, boolean original, boolean hideMessageBubble, String bizCode) {
        NewImageMsgBody imageMsgBody = new NewImageMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        imageMsgBody.setWidth(imageParam.getWidth());
        imageMsgBody.setHeight(imageParam.getHeight());
        imageMsgBody.setSuffix(imageParam.getMimeType());
        imageMsgBody.setHideMessageBubble(hideMessageBubble);
        // Same split as audio: a network path becomes the remote URL, and any other path becomes
        // the local URL.
        if (URLUtil.isNetUrl(imageParam.getPath())) {
            imageMsgBody.setUrl(imageParam.getPath());
        } else {
            imageMsgBody.setLocalUrl(imageParam.getPath());
        }
        imageMsgBody.setLocalThumbnailPath(imageParam.getThumnailPath());
        boolean localExists = false;
        // Unlike audio, size is set only for a non-empty local file. The file id defaults to a jpg
        // suffix, so a null MIME type gives "<fastMD5>.jpg".
        if (!TextUtils.isEmpty(imageParam.getPath())) {
            File file = new File(imageParam.getPath());
            if (file.exists() && file.length() > 0) {
                localExists = true;
                imageMsgBody.setSize(file.length());
            }
            imageMsgBody.setFileId(FileMD5Util.fastMD5(file)
                    + "." + (imageParam.getMimeType() == null ? "jpg" : imageParam.getMimeType()));
        }
        // Any non-empty URL counts here, but getUrl is only set from a network path. A local path
        // must therefore point to a non-empty file, or this throws.
        boolean remoteUrlExists = !TextUtils.isEmpty(imageMsgBody.getUrl());
        if (!localExists && !remoteUrlExists) {
            throw new RuntimeException("imageParam.localPath links to empty file and remoteUrl not correct!");
        }


        imageMsgBody.setSuffix(imageParam.getMimeType());
        // The original-quality flag is recorded on the body, and the model is sent as type 102.
        imageMsgBody.setOriginal(original);
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 102, imageMsgBody.getOriginData(), "[图片]",
                new HashMap<String, Object>(), imageMsgBody.getLocalData(),null);
        return sendMessageModel;
    }


    public static SendMessageModel createImageExMessage(ImageParam imageParam, String bizCode) {
        NewImageExMsgBody imageMsgBody = new NewImageExMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        // The path is used as both the GIF URL and the URL, and no local file is checked.
        imageMsgBody.setGifUrl(imageParam.getPath());
        imageMsgBody.setUrl(imageParam.getPath());
        imageMsgBody.setHeight(imageParam.getHeight());
        imageMsgBody.setWidth(imageParam.getWidth());
        imageMsgBody.setMimeType(imageParam.getMimeType());
        String fileId = null;
        // A parse failure is only logged, so the code falls through to the hashed id below.
        try {
            Uri uri = Uri.parse(imageParam.getPath());
            fileId = uri.getQueryParameter("fileId");
        } catch (Exception e) {
            MessageLog.e("SendMessageBuilder", Log.getStackTraceString(e));
        }

        // A fileId query parameter wins: a path ending in "?fileId=abc" yields "abc". Otherwise
        // the id is the MD5 of the path string, then ".", then the MIME type.
        if (!android.text.TextUtils.isEmpty(fileId)) {
            imageMsgBody.setFileId(fileId);
        } else {
            imageMsgBody.setFileId(MD5Util.getInstance().getMD5String(imageParam.getPath())
                    + "." + imageParam.getMimeType());
        }


        // Sent as type 103 with a fixed summary.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 103, imageMsgBody.getOriginData(),
                "[动画表情]", new HashMap<String, Object>(), imageMsgBody.getLocalData(),null);
        return sendMessageModel;
    }

    /**
     * only build sendmessagemodel
     * @param imageParam for video cover param
     */
    public static SendMessageModel createVideoMessage(VideoParam videoParam, ImageParam imageParam, String bizCode) {
        NewVideoMsgBody videoMessageBody = new NewVideoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        // Width and height come from the cover imageParam, not from videoParam, so both params
        // must be non-null.
        videoMessageBody.setDuration(videoParam.getDuration());
        videoMessageBody.setWidth(imageParam.getWidth());
        videoMessageBody.setHeight(imageParam.getHeight());
        if (URLUtil.isNetUrl(videoParam.getPath())) {
            videoMessageBody.setUrl(videoParam.getPath());
        } else {
            videoMessageBody.setLocalVideoPath(videoParam.getPath());
        }

        // The cover path is split the same way: a network path becomes pic, and anything else
        // becomes the local picture path.
        if (URLUtil.isNetUrl(imageParam.getPath())) {
            videoMessageBody.setPic(imageParam.getPath());
        } else {
            videoMessageBody.setLocalPicPath(imageParam.getPath());
        }

        boolean exists = false;
        // Size is set only for a non-empty local file. No file id is computed for video.
        if (!TextUtils.isEmpty(videoParam.getPath())) {
            File file = new File(videoParam.getPath());
            if (file.exists() && file.length() > 0) {
                exists = true;
                videoMessageBody.setSize(file.length());
            }
        }
        boolean validRemoteUrl = URLUtil.isNetUrl(videoMessageBody.getUrl());
        // In debug builds, a missing file together with a non-network URL throws. Otherwise the
        // method returns null, so callers must handle a null model.
        if (!exists && !validRemoteUrl) {
            if (Env.isDebug()) {
                throw new RuntimeException("videoParam.localPath links to empty file and remoteUrl not correct!");
            } else {
                return null;
            }
        }

        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 105, videoMessageBody.getOriginData(), "[视频]",
                new HashMap<String, Object>(), videoMessageBody.getLocalData(),null);
        return sendMessageModel;
    }

    /**
     * only build sendmessagemodel
     */
    public static SendMessageModel createShareShopMessage(@NonNull ShareShopParam shareShopParam, @NonNull String bizCode) {
        // This body has only an origin map, so the model gets a fresh empty map as local data. The
        // background image, footer icon and footer text are fixed constants.
        ShareShopMsgBody shareShopMsgBody = new ShareShopMsgBody(new HashMap<String, Object>());
        shareShopMsgBody.setTitle(shareShopParam.getTitle());
        shareShopMsgBody.setPicUrl(shareShopParam.getPicUrl());
        shareShopMsgBody.setBackImageUrl("https://gw.alicdn.com/tfs/TB1O2sSrJcnBKNjSZR0XXcFqFXa-488-190.png");
        shareShopMsgBody.setDescPicUrl(shareShopParam.getRanckPicUrl());
        shareShopMsgBody.setActionUrl(shareShopParam.getActionUrl());
        shareShopMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
        shareShopMsgBody.setFooterText("店铺");
        shareShopMsgBody.setExtShareId(shareShopParam.getShareId());
        // This ext replaces any earlier body ext. It carries shareId and msg_uncount set to "1";
        // the share id is also stored through setExtShareId.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", shareShopParam.getShareId());
        ext.put("msg_uncount", "1");
        shareShopMsgBody.setExt(ext);

        // Sent as type 112 with a fixed summary.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 112, shareShopMsgBody.getOriginData(), "店铺",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }

    /**
     * only build sendmessagemodel
     */
    public static SendMessageModel createShareGoodsMessage(ShareGoodsParam shareGoodsParam, String bizCode) {
        ShareGoodsMsgBody shareGoodsMsgBody = new ShareGoodsMsgBody(new HashMap<String, Object>());
        shareGoodsMsgBody.setItemId(shareGoodsParam.getItemId());
        shareGoodsMsgBody.setTitle(shareGoodsParam.getTitle());
        shareGoodsMsgBody.setPicUrl(shareGoodsParam.getPicUrl());
        shareGoodsMsgBody.setPrice(shareGoodsParam.getPrice());
        // The buy count is shown only when non-empty, followed by a fixed suffix. For example,
        // "12" becomes "12" plus that suffix.
        if (!android.text.TextUtils.isEmpty(shareGoodsParam.getBuyNum())) {
            shareGoodsMsgBody.setSubDesc(shareGoodsParam.getBuyNum() + "人付款");
        }
        shareGoodsMsgBody.setStamp(shareGoodsParam.getStamp());
        shareGoodsMsgBody.setTagImgUrl(shareGoodsParam.getTagImsgUrl());
        shareGoodsMsgBody.setBtn("喜欢");
        // Both branches set the same footer icon. Only the footer text differs: the shop name when
        // present, otherwise a fixed label.
        if (TextUtils.isEmpty(shareGoodsParam.getShopName())) {
            shareGoodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText("宝贝");
        } else {
            shareGoodsMsgBody.setFooterIcon("https://img.alicdn.com/tfs/TB1sjuoh4tnkeRjSZSgXXXAuXXa-40-40.png");
            shareGoodsMsgBody.setFooterText(shareGoodsParam.getShopName());
        }
        shareGoodsMsgBody.setExtShareId(shareGoodsParam.getShareId());
        // The button action is a fixed request template whose $sessionViewId and $msgCode
        // placeholders are not filled in here.
        shareGoodsMsgBody.setBtnAction("wangx://mtop/request?data={\"api\":\"mtop.taobao.amp2.im.msgAction\",\"v\":\"1.0\",\"needecode\":true,\"needsession\":true," +
                "\"params\":{\"sessionViewId\":\"$sessionViewId\",\"msgCode\":\"$msgCode\",\"map\":{\"op\":\"like\"}}}");
        shareGoodsMsgBody.setActionUrl(shareGoodsParam.getActionUrl());
        // The ext has the same shape as the shop share: shareId plus msg_uncount "1". The model is
        // sent as type 111.
        Map<String, Object> ext = new HashMap<>();
        ext.put("shareId", shareGoodsParam.getShareId());
        ext.put("msg_uncount", "1");
        shareGoodsMsgBody.setExt(ext);

        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 111, shareGoodsMsgBody.getOriginData(), "[宝贝]",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }

    public static SendMessageModel createMapMessage(@NonNull double latitude, @NonNull double longitude, @NonNull String name, @Nullable String localPath, @NonNull String bizCode) {
        // Stores the coordinates, the name and the optional local picture path (which may be
        // null). No remote picture is set, and the model is sent as type 116.
        NewGeoMsgBody geoMsgBody = new NewGeoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        geoMsgBody.setLatitude(latitude);
        geoMsgBody.setLongitude(longitude);
        geoMsgBody.setLocationName(name);
        geoMsgBody.setLocalPicPath(localPath);

        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 116, geoMsgBody.getOriginData(), "[位置]",
                new HashMap<String, Object>(), geoMsgBody.getLocalData(),null);
        return sendMessageModel;
    }

    /**
     * only build sendmessagemodel
     */
    public static SendMessageModel createCustomMessage(@NonNull CustomMsgParam customMsgParam, @NonNull String bizCode) {
        // CustomMsgBodyUtil decides the body's shape from the param. The summary also comes from
        // the param, and the type is 109.
        BaseMsgBody customMsgBody = CustomMsgBodyUtil.createCustomMsgBody(customMsgParam);

        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 109,
                customMsgBody.getOriginData(), customMsgParam.getSummary(),
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }

    /**
        * 构建回复评论的SendMessageModel
         */
    public static SendMessageModel createCommentMessage(CommentParam param, String bizCode) {
        // Every param field is copied onto the body without checks.
        CommentMsgBody msgBody = new CommentMsgBody(new HashMap<String, Object>());
        msgBody.setHead(param.getHead());
        msgBody.setNick(param.getNick());
        msgBody.setType(param.getType());
        msgBody.setImage(param.getImage());
        msgBody.setContent(param.getContent());
        msgBody.setAtUserIds(param.getAtUserIds());
        msgBody.setText(param.getText());

        // Unlike most builders, the model ext carries the source message code, the comment id and
        // the comment count. The summary is the comment content, and the type is 55001.
        Map<String, Object> ext = new HashMap<>();
        ext.put("srcMsgId", param.getMainMsgCode());
        ext.put("commentId", param.getCommentId());
        ext.put("commentTotal", param.getCommentCount());
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 55001, msgBody.getOriginData(), param.getContent(), ext, new HashMap<>(),null);
        return sendMessageModel;
    }

    public static SendMessageModel createSystemMessage(@NonNull String content,
                                                       @Nullable String templateContent,
                                                       @Nullable List<ActivePart> activePartList,
                                                       String bizCode) {
        // templateContent and activePartList may be null and are passed through unchanged. Sent as
        // type 106.
        SystemMsgBody systemMsgBody = new SystemMsgBody(new HashMap<String, Object>());
        systemMsgBody.setContent(content);

        systemMsgBody.setTemplateContent(templateContent);
        systemMsgBody.setActiveContent(activePartList);
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 106, systemMsgBody.getOriginData(), "[系统消息]",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }

    public static SendMessageModel createWeexCardMessage(String wxTplUrl, String wxIdentity, String wxDisplayType,
                                                         String wxDisplayName, String wxData, String wxOpt,
                                                         String bizCode) {
        // All six fields are copied verbatim with no validation. Sent as type 110.
        WeexCardMsgBody wxMessageBody = new WeexCardMsgBody(new HashMap<String, Object>());
        wxMessageBody.setWxTplUrl(wxTplUrl);
        wxMessageBody.setWxIdentity(wxIdentity);
        wxMessageBody.setWxDisplayType(wxDisplayType);
        wxMessageBody.setWxDisplayName(wxDisplayName);
        wxMessageBody.setWxData(wxData);
        wxMessageBody.setWxOpt(wxOpt);
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 110, wxMessageBody.getOriginData(), "[链接]",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }


    public static SendMessageModel createBusinessCardMessage(@NonNull BusinessCardParam businessCardParam,
                                                             @NonNull String bizCode,
                                                             ConversationIdentifier identifier, @Nullable String actionUrl) {
        BusinessCardMsgBody bodyInfoModel = new BusinessCardMsgBody(new HashMap<String, Object>());
        // Falls back to a fixed default picture when the param has an empty or null one.
        if (!TextUtils.isEmpty(businessCardParam.getPicUrl())) {
            bodyInfoModel.setPicUrl(businessCardParam.getPicUrl());
        } else {
            bodyInfoModel.setPicUrl("https://gw.alicdn.com/tfs/TB1mEyfu_mWBKNjSZFBXXXxUFXa-144-144.png");
        }
        bodyInfoModel.setTitle(businessCardParam.getNick());
        bodyInfoModel.setSubTitle(businessCardParam.getSubtitle());
        bodyInfoModel.setBackImageUrl("https://gw.alicdn.com/tfs/TB1QbCKrVkoBKNjSZFkXXb4tFXa-488-190.png");
        bodyInfoModel.setFooterIcon("https://img.alicdn.com/tfs/TB1jZYlrUOWBKNjSZKzXXXfWFXa-40-40.png");
        bodyInfoModel.setFooterText("名片");
        bodyInfoModel.setExtUserId(businessCardParam.getUserId());
        Map<String, Object> ext = new HashMap<>();
        ext.put("userId", businessCardParam.getUserId());
        // An empty or null actionUrl is replaced by a default page URL that already has a query
        // string. A caller-supplied URL needs one too, because the parameters below are appended
        // with "&".
        if (TextUtils.isEmpty(actionUrl)) {
            actionUrl = "https://market.m.taobao.com/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true";
        }
        // Appends the conversation's target id and type, the card user as goal target of type 3,
        // the biz type, the user id, the nick and showType=1. URLEncoder.encode throws on null, so
        // the target id, the user id and the nick must be non-null. Target type and biz type are
        // appended without encoding.
        bodyInfoModel.setActionUrl(actionUrl + "&targetId=" + URLEncoder.encode(identifier.getTarget().getTargetId()) + "&targetType=" + identifier.getTarget().getTargetType() + "&goalTargetId=" + URLEncoder.encode(businessCardParam.getUserId()) + "&goalTargetType=3&bizType=" + identifier.getBizType() + "&userId=" + URLEncoder.encode(businessCardParam.getUserId()) + "&name=" + URLEncoder.encode(businessCardParam.getNick()) + "&showType=1&wh_weex=true");
        bodyInfoModel.setExt(ext);
        // Sent as type 120. Both ext maps of the model are empty; the user id travels only in the
        // body ext.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 120, bodyInfoModel.getOriginData(), "名片",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }


    public static SendMessageModel createPayForAnotherMessage(Map<String, Object> params, String bizCode) {
        // The caller's map is passed straight in as the body data, with no body object. Sent as
        // type 137.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 137, params, "[链接]",
                new HashMap<String, Object>(), new HashMap<String, Object>(),null);
        return sendMessageModel;
    }
    public static SendMessageModel createSendTextMessage(TextParam textParam, String bizCode) {
        TextMsgBody textMessageBody = new TextMsgBody(new HashMap<String, Object>());
        textMessageBody.setText(textParam.getText());
        textMessageBody.setUrls(textParam.getUrls());
        textMessageBody.setAtUserIds(textParam.getAtUserIds());
        // Each at id becomes a Target of type "3". "#ALL" sets the at-all flag and is still added
        // as a target, so ["#ALL","u1"] gives atAll true and two targets. A null list leaves at
        // ids and atAll unset.
        if (textParam.getAtUserIds() != null) {
            List<Target> targetList = new ArrayList<>();
            for (String atId : textParam.getAtUserIds()) {
                if (android.text.TextUtils.equals(atId, "#ALL")) {
                    textMessageBody.setAtAll(true);
                }
                targetList.add(Target.obtain("3", atId));
            }
            textMessageBody.setAtids(targetList);

        }


        // The summary is the text itself. Ext and local ext come from the param, where most other
        // builders pass empty maps.
        textMessageBody.setQt(textParam.getQuote());
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, 101, textMessageBody.getOriginData(), textParam.getText(),
                textParam.getExt(), textParam.getLocalExt(),null);
        return sendMessageModel;
    }

    public static SendMessageModel createForwardMessage(Message fromMessage, ConversationIdentifier identifier, String bizCode) {
        // Reuses the source's type and summary and copies its three maps into new HashMaps. Later
        // changes to the model's top-level maps therefore leave the source message's maps alone.
        // new HashMap throws on null, so the source's origin data, ext and local ext must be
        // non-null.
        SendMessageModel sendMessageModel = new SendMessageModel(bizCode, fromMessage.getMsgType(), new HashMap<>(fromMessage.getOriginalData()), fromMessage.getSummary(),
                new HashMap<>(fromMessage.getExt()), new HashMap<>(fromMessage.getLocalExt()),null);
        return sendMessageModel;
    }
}
