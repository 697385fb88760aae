/*
 * Converts message bodies to and from the JSON string stored as message data, choosing the path by
 * the integer message type. convertToMsgData writes bodies of types 102, 104, 105 and 101 as
 * compact JSON objects that prefer a remote URL over a local path, and serializes any other body
 * whole. convertToBody parses types 102, 104, 105 and 106 by hand and looks up any other type in
 * messageBodyMap. That map is protected and starts empty here, so a subclass must register classes
 * in it, and an unregistered type decodes to null. The two image converters share a convention in
 * which the url carries a trailing "&WIDTHxHEIGHT" suffix.
 */
package com.taobao.message.biz.openpointimpl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageBodyConvertOpenPointProvider;
import com.taobao.message.extmodel.message.msgbody.ActivePart;
import com.taobao.message.extmodel.message.msgbody.Attachment;
import com.taobao.message.extmodel.message.msgbody.AudioMsgBody;
import com.taobao.message.extmodel.message.msgbody.ImageMsgBody;
import com.taobao.message.extmodel.message.msgbody.Quote;
import com.taobao.message.extmodel.message.msgbody.SystemMsgBody;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.extmodel.message.msgbody.VideoMsgBody;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 通过这个类支持不同消息类型统一转换，拓展消息类型在messageBodyMap里注册
 */
@SuppressWarnings("unchecked")
public abstract class BaseMessageBodyConvertOpenPointProvider implements MessageBodyConvertOpenPointProvider {
    private static final String TAG = "BaseMessageBodyConvertOpenPointProvider";
    /**
     * Maps a message type to the class that convertToBody hands to fastjson for types without a
     * dedicated parser, including 101; a type missing here decodes to null.
     */
    protected Map<Integer, Class<? extends BaseMsgBody>> messageBodyMap = new HashMap<>();

    @Override
    public String convertToMsgData(int msgType, BaseMsgBody baseMsgBody) {
        // No data is produced for a null body. The casts below assume the body class matches
        // msgType and throw ClassCastException when it does not.
        if (baseMsgBody == null) {
            return null;
        }

        String msgData;
        if (msgType == 102) {
            msgData = convertImageMessage((ImageMsgBody) baseMsgBody);

        } else if (msgType == 104) {
            msgData = convertAudioMessage((AudioMsgBody) baseMsgBody);

        } else if (msgType == 105) {
            msgData = convertVideoMessage((VideoMsgBody) baseMsgBody);

        } else if(msgType == 101){
            msgData = convertTextMessage((TextMsgBody) baseMsgBody);

        } else {
            // Any other type, including 106 and registered extension types, is serialized with all
            // its bean properties, which convertToBody reads back either through the hand-written
            // parser for 106 or through the registered class.
            msgData = JSON.toJSONString(baseMsgBody);
        }

        return msgData;
    }

    /**
     * Only non-empty fields are written, so absent text or urls are left out rather than stored as
     * null. atUserIds is stored as a JSON array encoded into a string, e.g. the list u1, u2
     * becomes the string ["u1","u2"], which the fallback in convertToBody parses with parseArray;
     * qt is stored as a nested object.
     */
    private static String convertTextMessage(TextMsgBody textMsgBody) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(textMsgBody.getText())) {
                jsonObject.put("text", textMsgBody.getText());
            }
            if (!TextUtils.isEmpty(textMsgBody.getUrls())) {
                jsonObject.put("urls", textMsgBody.getUrls());
            }
            if(!CollectionUtil.isEmpty(textMsgBody.getAtUserIds())) {
                jsonObject.put("atUserIds", JSON.toJSONString(textMsgBody.getAtUserIds()));
            }
            if (textMsgBody.getQt() != null) {
                jsonObject.put("qt", JSON.toJSON(textMsgBody.getQt()));
            }
            return jsonObject.toJSONString();
        } catch (Exception e) {
            return JSON.toJSONString(textMsgBody);
        }
    }

    /**
     * Attachment 1 holds the cover picture and attachment 0 the video, and for each the remote URL
     * replaces the local path when present. The keys written here (duration, width, height, size,
     * pic, url, text) are the ones the string-based convertVideoMessage reads back, where pic and
     * url are sorted into remote or local by URLUtil.isNetUrl.
     */
    private static String convertVideoMessage(VideoMsgBody videoMsgBody) {
        long duration = videoMsgBody.getDuration();
        int width = videoMsgBody.getWidth();
        int height = videoMsgBody.getHeight();
        String text = videoMsgBody.getText();
        Attachment picAttachment = videoMsgBody.getAttachment(1);
        String pic = picAttachment.getLocalPath();
        String picRemoteUrl = picAttachment.getRemoteUrl();

        Attachment videoAttachment = videoMsgBody.getAttachment(0);
        String url = videoAttachment.getLocalPath();
        String videoRemoteUrl = videoAttachment.getRemoteUrl();
        long fileSize = videoAttachment.getFileSize();
        if (!TextUtils.isEmpty(picRemoteUrl)) {
            pic = picRemoteUrl;
        }
        if (!TextUtils.isEmpty(videoRemoteUrl)) {
            url = videoRemoteUrl;
        }
        // Both references are required: a video with a remote URL but no cover still yields null.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pic)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("duration", duration);
        jsonObject.put("width", width);
        jsonObject.put("height", height);
        jsonObject.put("size", fileSize);
        jsonObject.put("pic", pic);
        jsonObject.put("url", url);
        jsonObject.put("text", text);
        return jsonObject.toJSONString();
    }

    /**
     * Uses the attachment selected by getSendImageResolutionType, preferring its remote URL, and
     * returns null when that attachment has neither. The size is appended to the url so the
     * decoder can recover it without the separate fields: url p.jpg with width 0 and height 300
     * becomes p.jpg&100x300, because a zero dimension is replaced by DEFAULT_WIDTH_HEIGHT.
     */
    private static String convertImageMessage(ImageMsgBody imageMsgBody) {
        JSONObject jsonObject = new JSONObject();
        String url = imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getLocalPath();
        String remoteUrl = imageMsgBody.getAttachment(imageMsgBody.getSendImageResolutionType()).getRemoteUrl();
        if (!TextUtils.isEmpty(remoteUrl)) {
            url = remoteUrl;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int width = imageMsgBody.getWidth(imageMsgBody.getSendImageResolutionType());
        int height = imageMsgBody.getHeight(imageMsgBody.getSendImageResolutionType());
        if (0 == width) {
            width = DEFAULT_WIDTH_HEIGHT;
        }
        if (0 == height) {
            height = DEFAULT_WIDTH_HEIGHT;
        }
        jsonObject.put("url", url+"&"+width+"x"+height);
        jsonObject.put("width", width);
        jsonObject.put("height", height);
        return jsonObject.toJSONString();
    }

    /**
     * Fallback dimension used on both encode and decode when an image width or height is zero or
     * missing.
     */
    public static final int DEFAULT_WIDTH_HEIGHT = 100;

    /**
     * Writes the duration and a single url, taking the remote URL when set and the local path
     * otherwise; returns null when neither exists.
     */
    private static String convertAudioMessage(AudioMsgBody audioMsgBody) {
        int duration = audioMsgBody.getDuration();
        String url = audioMsgBody.getAttachment().getLocalPath();
        String remoteUrl = audioMsgBody.getAttachment().getRemoteUrl();
        if (TextUtils.isEmpty(remoteUrl)) {
            remoteUrl = url;
        }
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("duration", duration);
        jsonObject.put("url", remoteUrl);
        return jsonObject.toJSONString();
    }

    @Override
    public BaseMsgBody convertToBody(int msgType, String msgData) {
        try{
            BaseMsgBody baseMsgBody;
            if (msgType == 102) {
                baseMsgBody = convertImageMessage(msgData);
            } else if (msgType == 104) {
                baseMsgBody = convertAudioMessage(msgData);
            } else if (msgType == 105) {
                baseMsgBody = convertVideoMessage(msgData);
            }else if(msgType == 106){
                baseMsgBody = convertSystemMsgBody(msgData);
            } else {
                // Types without a dedicated parser, including 101, need a registered class;
                // without one the method returns null without logging anything.
                Class cls = messageBodyMap.get(msgType);
                if (null == cls) {
                    return null;
                }
                // Type 101 first tries the registered class directly. When that throws, the data
                // is read again as TempTextMsgBody, whose atUserIds is a plain String, and its
                // fields are copied onto a new TextMsgBody.
                if(msgType == 101){
                    try {
                        baseMsgBody = (BaseMsgBody) JSON.parseObject(msgData, cls);
                    }catch (Exception e){
                        //兼容老的数据结构，新加字段是对象类型
                        TempTextMsgBody oldTextMsg = JSON.parseObject(msgData, TempTextMsgBody.class);
                        TextMsgBody textMsgBody = new TextMsgBody();
                        textMsgBody.setExt(oldTextMsg.getExt());
                        textMsgBody.setText(oldTextMsg.text);
                        textMsgBody.setUrls(oldTextMsg.urls);
                        // atUserIds holds a JSON array as text, e.g. ["a","b"]; a malformed array
                        // only drops the mentions and keeps the rest of the body.
                        if(!TextUtils.isEmpty(oldTextMsg.atUserIds)) {
                            try {
                                textMsgBody.setAtUserIds(JSON.parseArray(oldTextMsg.atUserIds, String.class));
                            } catch (Exception e1) {
                                MessageLog.e(TAG, Log.getStackTraceString(e1));
                            }
                        }
                        if(oldTextMsg.qt != null){
                            textMsgBody.setQt(oldTextMsg.qt);
                        }
                        baseMsgBody = textMsgBody;
                    }
                } else {
                    baseMsgBody = (BaseMsgBody) JSON.parseObject(msgData, cls);
                }
            }
            return baseMsgBody;
        }catch (Exception e){
            MessageLog.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Parse target with looser field types for the 101 fallback: a String atUserIds matches what
     * convertTextMessage writes, and ext comes from BaseMsgBody.
     */
    private static class TempTextMsgBody extends BaseMsgBody{
        public String text;
        public String urls;
        public String atUserIds;
        public Quote qt;

    }


    /**
     * content and templateContent are copied directly. activeContent is itself a JSON array string
     * parsed into ActivePart items, and a bad array leaves activeContent unset instead of failing
     * the whole body.
     */
    private SystemMsgBody convertSystemMsgBody(String msgData) {
        JSONObject jsonObject = JSON.parseObject(msgData);
        SystemMsgBody systemMsgBody = new SystemMsgBody();
        systemMsgBody.setContent(jsonObject.getString("content"));
        systemMsgBody.setTemplateContent(jsonObject.getString("templateContent"));
        String activeContentStr = jsonObject.getString("activeContent");
        if(!TextUtils.isEmpty(activeContentStr)) {
            try {
                List<ActivePart> parts = JSON.parseArray(activeContentStr, ActivePart.class);
                systemMsgBody.setActiveContent(parts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemMsgBody;
    }

    /**
     * Parses the data twice: once as a VideoMsgBody bean for whatever properties it matches, and
     * once as a raw object to rebuild the two attachments. Slot 1 receives the cover from pic and
     * slot 0 the video from url, the same slots the encoder reads. size defaults to 0 when it is
     * absent.
     */
    private VideoMsgBody convertVideoMessage(String msgData) {
        JSONObject jsonObject = JSON.parseObject(msgData);
        VideoMsgBody vidoMsgBody = JSON.parseObject(msgData, VideoMsgBody.class);
        Attachment videoAttachment = new Attachment();
        Attachment imgAttachment = new Attachment();
        Long size = jsonObject.getLong("size");
        videoAttachment.setFileSize(size == null ? 0L : size);
        String pic = jsonObject.getString("pic");
        String url = jsonObject.getString("url");
        if (URLUtil.isNetUrl(pic)) {
            imgAttachment.setRemoteUrl(pic);
        } else {
            imgAttachment.setLocalPath(pic);
        }
        if (URLUtil.isNetUrl(url)) {
            videoAttachment.setRemoteUrl(url);
        } else {
            videoAttachment.setLocalPath(url);
        }
        vidoMsgBody.putAttachment(1, imgAttachment);
        vidoMsgBody.putAttachment(0, videoAttachment);
        return vidoMsgBody;
    }

    /**
     * The audio attachment is always set but stays empty when url is missing. A network URL goes
     * to remoteUrl and anything else goes to localPath.
     */
    private AudioMsgBody convertAudioMessage(String msgData) {
        AudioMsgBody audioMsgBody = JSON.parseObject(msgData, AudioMsgBody.class);
        JSONObject jsonObject = JSON.parseObject(msgData);
        String url = jsonObject.getString("url");
        Attachment attachment = new Attachment();
        if (!TextUtils.isEmpty(url)) {
            if (URLUtil.isNetUrl(url)) {
                attachment.setRemoteUrl(url);
            } else {
                attachment.setLocalPath(url);
            }
        }
        audioMsgBody.setAttachment(attachment);
        return audioMsgBody;
    }

    private ImageMsgBody convertImageMessage(String msgData) {
        try {
            JSONObject jsonObject = JSON.parseObject(msgData);
            String url = jsonObject.getString("url");
            Integer height = null;
            Integer width = null;
            //&200x30
            try {
                String[] val = url.split("&");
                if(val != null && val.length == 2) {
                    url = val[0];
                    String[] size = val[1].split("x");
                    width = Integer.parseInt(size[0]);
                    height = Integer.parseInt(size[1]);
                }
            }catch (Exception e){

            }
            if(width == null){
                width = jsonObject.getInteger("width");
            }
            if(height == null){
                height = jsonObject.getInteger("height");
            }

            ImageMsgBody imageMsgBody = new ImageMsgBody();
            Attachment original = new Attachment();

            Attachment small = new Attachment();
            Attachment big = new Attachment();

            // Resolution type 2 is selected, and the same reference is copied into slots 1, 2 and
            // 3 so that any slot a reader picks gives the same image. Only slot 2 gets dimensions,
            // with DEFAULT_WIDTH_HEIGHT for each one that is missing.
            imageMsgBody.setSendImageResolutionType(2);
            imageMsgBody.putAttachment(2, original);
            imageMsgBody.putAttachment(1, small);
            imageMsgBody.putAttachment(3, big);


            // Without a url the body is still returned, with empty attachments and no dimensions.
            if (!TextUtils.isEmpty(url)) {
                if (URLUtil.isNetUrl(url)) {
                    original.setRemoteUrl(url);
                    small.setRemoteUrl(url);
                    big.setRemoteUrl(url);
                } else {
                    original.setLocalPath(url);
                    small.setLocalPath(url);
                    big.setLocalPath(url);
                }
                imageMsgBody.setHeight(2,  height == null ? DEFAULT_WIDTH_HEIGHT : height);
                imageMsgBody.setWidth(2, width == null ? DEFAULT_WIDTH_HEIGHT : width);
            }
            return imageMsgBody;
        }catch (Exception e){
        }
        // Reached when the JSON itself cannot be parsed.
        return null;
    }
}
