/*
 * Builds outgoing Message objects of several kinds. Every factory starts from createBaseMessage,
 * which sets the conversation code and the SEND direction, then sets a numeric message type, fills
 * a type-specific body object and copies that body's origin data into the message. The last-view
 * hint reuses the custom factory and flags the result local, and the trade-focus factory also
 * stamps a code, times and a sender.
 */
package com.taobao.message.datasdk.facade.message;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBodyUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewGeoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.message.param.CustomMsgParam;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.FileMD5Util;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMessageBuilder {
    @NonNull
    public static Message createBaseMessage(String conversationCode) {
        Message message=new Message(null);
        message.setConversationCode(conversationCode);
        NewMessageExtUtil.setDirection(message, NewMessageExtUtil.Direction.SEND);
        return message;
    }

    public static Message createCustomMessage(@NonNull String summary, @NonNull String content
            , @Nullable String verPolicy, @NonNull String conversationId) {

        Message message = createBaseMessage(conversationId);
        // The custom body gets the summary and content plus fixed empty and "0" values, with
        // verPolicy passed through.
        message.setMsgType(109);
        message.setOriginalData(CustomMsgBodyUtil.createCustomMsgBody(new CustomMsgParam(summary, "", content,
                "0", verPolicy)).getOriginData());
        return message;
    }

    public static Message createImageExMessage(ImageParam imageParam, String categoryId) {
        Message message = createBaseMessage(categoryId);
        message.setMsgType(103);

        NewImageExMsgBody msgBody = new NewImageExMsgBody(new HashMap<>(), new HashMap<>());
        // The same path is stored as both the GIF URL and the plain URL.
        msgBody.setGifUrl(imageParam.getPath());
        msgBody.setUrl(imageParam.getPath());
        msgBody.setHeight(imageParam.getHeight());
        msgBody.setWidth(imageParam.getWidth());
        msgBody.setMimeType(imageParam.getMimeType());
        // The file id comes from a fileId query parameter on the image path when present; a parse
        // failure is logged and falls back to the MD5 of the path plus "." and the MIME type, e.g.
        // a path without that parameter and MIME type png gives the path's MD5 followed by ".png".
        String fileId = null;
        try {
            Uri uri = Uri.parse(imageParam.getPath());
            fileId = uri.getQueryParameter("fileId");
        } catch (Exception e) {
            MessageLog.e("SendMessageBuilder", Log.getStackTraceString(e));
        }

        if (!TextUtils.isEmpty(fileId)) {
            msgBody.setFileId(fileId);
        } else {
            msgBody.setFileId(MD5Util.getInstance().getMD5String(imageParam.getPath()
                    ) + "." + imageParam.getMimeType());
        }

        message.setOriginalData(msgBody.getOriginData());
        return message;
    }

    public static Message createImageMessage(ImageParam imageParam
            , boolean isOriginalPhoto
            , boolean isHideMessageBubble
            , String categoryId) {
        Message message = createBaseMessage(categoryId);

        message.setMsgType(102);

        NewImageMsgBody msgBody = new NewImageMsgBody(new HashMap<String,  Object>(), new HashMap<String, Object>());
        msgBody.setWidth(imageParam.getWidth());
        msgBody.setHeight(imageParam.getHeight());
        msgBody.setSuffix(imageParam.getMimeType());
        msgBody.setHideMessageBubble(isHideMessageBubble);
        // Network URLs go into url and anything else into localUrl; only a set url counts as a
        // remote source below.
        if (URLUtil.isNetUrl(imageParam.getPath())){
            msgBody.setUrl(imageParam.getPath());
        } else {
            msgBody.setLocalUrl(imageParam.getPath());
        }
        msgBody.setLocalThumbnailPath(imageParam.getThumnailPath());
        boolean fileExists = false;
        String set = imageParam.getPath();
        // For a non-empty path the size is recorded only when the file exists and is non-empty,
        // and the file id is the fast MD5 of the file plus the MIME type, or "jpg" when that is
        // null.
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(set)) {
            File file_ = new File(set);
            if (file_.exists()  && file_.length() > 0) {
                msgBody.setSize(file_.length());
                fileExists = true;
            }
            msgBody.setFileId(FileMD5Util.fastMD5(file_) + "." + (imageParam.getMimeType() == null ? "jpg" : imageParam.getMimeType()));
        }

        boolean remoteState = false;
        if(!com.taobao.message.kit.util.TextUtils.isEmpty(msgBody.getUrl())) {
            remoteState = true;
        }

        // The image is rejected when neither a non-empty local file nor a network URL backs it,
        // e.g. a local path to a zero-length file throws.
        if(!fileExists && !remoteState){
            throw new RuntimeException("imageParam.localPath links to empty file and remoteUrl not correct!");
        }
        msgBody.setSuffix(imageParam.getMimeType());
        msgBody.setOriginal(isOriginalPhoto);
        message.setOriginalData(msgBody.getOriginData());
        return message;
    }

    /**
     * get最后一条最后阅读消息提示
     */
    public static Message createLastViewHintMessage(String displayName, long sendTime, String identifier){
        JSONObject object = new JSONObject();
        // The JSON content carries a customType of "50000" and the display name as lastTip, and
        // the display name also serves as the summary.
        object.put("customType", "50000");
        object.put("lastTip", displayName);
        Message message = NewMessageBuilder.createCustomMessage(displayName, object.toJSONString(), "", identifier);
        // The code joins the current time in milliseconds and the message's hash code, e.g. time
        // 1000 and hash 42 give "1000_42".
        message.setCode(new MsgCode(System.currentTimeMillis() + "_" + Integer.valueOf(message.hashCode())));
        message.setSendTime(sendTime);
        // Marked local through NewMessageExtUtil, with the send time taken from the caller rather
        // than the clock.
        NewMessageExtUtil.setLocal(message, true);
        return message;
    }

    public static Message createMapMessage(@NonNull double lat ,@NonNull double lng
            ,@NonNull String naviText, @Nullable String picUrl
            , @NonNull String categoryId) {
        Message message = createBaseMessage(categoryId);
        // Type 116, where picUrl is stored as the local picture path whether or not it is a URL.
        message.setMsgType(116);
        NewGeoMsgBody msgBody = new NewGeoMsgBody(new HashMap<String, Object>(), new HashMap<String, Object>());
        msgBody.setLatitude(lat);
        msgBody.setLongitude(lng);
        msgBody.setLocationName(naviText);
        msgBody.setLocalPicPath(picUrl);
        message.setOriginalData(msgBody.getOriginData());
        return message;
    }

    public static Message createSystemMessage(@NonNull String text
            , @Nullable String appText
            , @Nullable List<ActivePart> link
            , String categoryId) {
        Message message = createBaseMessage(categoryId);
        // Type 106, where appText becomes the template content and link the active parts, both
        // possibly null.
        message.setMsgType(106);
        SystemMsgBody msgBody = new SystemMsgBody(new HashMap<String, Object>());
        msgBody.setContent(text);
        msgBody.setTemplateContent(appText);
        msgBody.setActiveContent(link);
        message.setOriginalData(msgBody.getOriginData());
        return message;
    }

    public static Message createTextMessage(TextParam textParam, String identifier) {
        Message message = createBaseMessage(identifier);
        message.setMsgType(101);
        TextMsgBody textMsgBody = new TextMsgBody(new HashMap<>());
        textMsgBody.setText(textParam.getText());
        textMsgBody.setUrls(textParam.getUrls());
        textMsgBody.setAtUserIds(textParam.getAtUserIds());
        // Each @-mentioned id becomes a Target of type "3", and the id "#ALL" also sets the at-all
        // flag while still being added as a target, e.g. ids ["#ALL","u1"] give two targets and
        // atAll true.
        if(textParam.getAtUserIds() != null){
            List<Target> atids = new ArrayList<>();
            for(String id:textParam.getAtUserIds()){
                if(TextUtils.equals(id, "#ALL")){
                    textMsgBody.setAtAll(true);
                }
                atids.add(Target.obtain("3", id));
            }
            textMsgBody.setAtids(atids);
        }
        textMsgBody.setQt(textParam.getQuote());
        message.setOriginalData(textMsgBody.getOriginData());
        // Local ext and ext are taken from the TextParam as given.
        message.setLocalExt(textParam.getLocalExt());
        message.setExt(textParam.getExt());

        return message;
    }

    public static Message createTradeFocusMessage(String content, String identifier, Target sender){
        Message message = createBaseMessage(identifier);
        message.setCode(new MsgCode(System.currentTimeMillis() + "_" + Integer.valueOf(message.hashCode())));
        // Type 118 reuses the text body, holding only the content.
        message.setMsgType(118);
        TextMsgBody textMsgBody = new TextMsgBody(new HashMap<>());
        textMsgBody.setText(content);
        // Send time comes from the configured time provider rather than the system clock, and the
        // sort time reads the provider again and multiplies by 1000 for microseconds, so the two
        // reads can differ if the clock moves between them.
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        message.setSortTimeMicrosecond(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() * 1000L);
        message.setSender(sender);
        message.setOriginalData(textMsgBody.getOriginData());
        return message;
    }

}
