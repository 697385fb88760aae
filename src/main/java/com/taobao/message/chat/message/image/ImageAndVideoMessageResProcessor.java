/*
 * Turns image-bearing chat messages into a set of ImageInfo entries (a URL plus width and height)
 * and prefetches each one through the base processor. dealMessageRes filters the list by message
 * type, getImageInfo sends each message to a per-type extractor, and each extractor reads the
 * message body, picks a URL and returns null when none is usable. When no image is left to load,
 * the callback gets the untouched inputs at once; otherwise the success and failure listeners from
 * AbMessageResProcessor are built around one shared counter.
 */
package com.taobao.message.chat.message.image;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialImageCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialVideoBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ImageUrlUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageAndVideoMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {


    /**
     * 150 dp converted to pixels for the application's screen density; adjustImageSize uses it to
     * cap the longer side.
     */
    private final int EXPRESSION_WIDTH_LIMIT = DisplayUtil.dip2px(Env.getApplication(), 150);

    /**
     * Multiplies the longer side by 1.5, capped at EXPRESSION_WIDTH_LIMIT, then sets the shorter
     * side from the short/long ratio so the aspect is kept. Example: 100x50 gives a ratio of 0.5
     * and, with a limit above 150, becomes 150x75. A square image takes the else branch and stays
     * square. A zero width or height leaves the image as it is, which also avoids a division by
     * zero.
     */
    private void adjustImageSize(Image image) {
        if (image.width != 0 && image.height != 0) {
            float image_whrate;
            if (image.width > image.height) {
                image_whrate = image.height / (float)image.width;

            } else {
                image_whrate = image.width / (float)image.height;
            }

            if (image.width > image.height) {
                image.width = (image.width * 1.5 > EXPRESSION_WIDTH_LIMIT) ? EXPRESSION_WIDTH_LIMIT : (int)(image.width * 1.5);
                image.height = (int)(image.width * image_whrate);
            } else {
                image.height = (image.height * 1.5 > EXPRESSION_WIDTH_LIMIT) ? EXPRESSION_WIDTH_LIMIT : (int)(image.height * 1.5);
                image.width = (int)(image.height * image_whrate);
            }

        }
    }


    /**
     * Every URL slot gets the GIF URL, but only originalUrl is offered to getValidUrl. Unlike the
     * other extractors, this one scales the size with adjustImageSize before storing it.
     */
    private ImageInfo getImageExMessageImageInfo(Message message) {
        if(null == message || null == message.getOriginalData()){
            return null;
        }
        NewImageExMsgBody oldImageExMsgBody = new NewImageExMsgBody(message.getOriginalData(), message.getLocalExt());
        int height = oldImageExMsgBody.getHeight();
        int width = oldImageExMsgBody.getWidth();
        Image image = new Image(
                oldImageExMsgBody.getGifUrl(),
                oldImageExMsgBody.getGifUrl(),
                oldImageExMsgBody.getGifUrl(),
                width, height);
        image.type = oldImageExMsgBody.getMimeType();
        adjustImageSize(image);
        String convertedUrl = this.getValidUrl(image.originalUrl);
        return TextUtils.isEmpty(convertedUrl) ? null : new ImageInfo(convertedUrl, image.width, image.height);
    }

    /**
     * The message must be non-null, because getMsgType is called before any extractor's own null
     * check. Types 102, 103, 105, 65 and 64 each go to one extractor, and any other type yields
     * null.
     */
    private ImageInfo getImageInfo(Message message){
        ImageInfo imageInfo;
        if(message.getMsgType() == 102){
            imageInfo = getImageMessageImageInfo(message);
        } else if(message.getMsgType() == 103){
            imageInfo = getImageExMessageImageInfo(message);
        }else if(message.getMsgType() == 105){
            imageInfo = getVideoMessageImageInfo(message);
        }else if(message.getMsgType() == 65){
            imageInfo = getOfficialImageMessageImageInfo(message);
        }else if(message.getMsgType() == 64){
            imageInfo = getOfficialVideoMessageImageInfo(message);
        }else {
            return null;
        }
        return imageInfo;
    }

    /**
     * The remote URL fills bigUrl for a non-original image and originalUrl for an original one,
     * leaving the other empty. previewUrl holds the thumbnail path derived from that URL. Each
     * empty slot then falls back to the matching local path, so a message with no remote URL can
     * still offer a file.
     */
    private ImageInfo getImageMessageImageInfo(Message message) {
        if(null == message || null == message.getOriginalData()){
            return null;
        }
        NewImageMsgBody oldImageMsgBody = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        int height = oldImageMsgBody.getHeight();
        int width = oldImageMsgBody.getWidth();
        Image image = new Image(ImageUrlUtil.getThumbnailPath(oldImageMsgBody.getUrl()),
                oldImageMsgBody.isOriginal() ? "" : oldImageMsgBody.getUrl(),
                oldImageMsgBody.isOriginal() ? oldImageMsgBody.getUrl() : "",
                width, height);

        if(TextUtils.isEmpty(image.previewUrl)) {
            image.previewUrl = oldImageMsgBody.getLocalThumbnailPath();
        }
        if(TextUtils.isEmpty(image.bigUrl) && !oldImageMsgBody.isOriginal()){
            image.bigUrl = oldImageMsgBody.getLocalUrl();
        }
        if(TextUtils.isEmpty(image.originalUrl) && oldImageMsgBody.isOriginal()){
            image.originalUrl = oldImageMsgBody.getLocalUrl();
        }
        String convertedUrl;
        if(TextUtils.equals("gif", oldImageMsgBody.getSuffix())){//gif不是原图也不用大图
            convertedUrl = this.getValidUrl(image.originalUrl);
        }else {
            // Candidates go to getValidUrl in preview, big, original order, and an empty result
            // drops the message from the prefetch.
            convertedUrl = this.getValidUrl(image.previewUrl, image.bigUrl, image.originalUrl);
        }
        return TextUtils.isEmpty(convertedUrl) ? null : new ImageInfo(convertedUrl, image.width, image.height);
    }

    /**
     * The card URL is used as is, without going through getValidUrl.
     */
    private ImageInfo getOfficialImageMessageImageInfo(Message message){
        if(null == message || null == message.getOriginalData()){
            return null;
        }
        OfficialImageCardBody officialVideoMsgBody = new OfficialImageCardBody(message.getOriginalData());
        if(TextUtils.isEmpty(officialVideoMsgBody.getUrl())){
            return null;
        }
        // Width and height arrive as strings. A missing or non-numeric value makes parseInt throw
        // NumberFormatException, and such a message is skipped.
        try {
            return new ImageInfo(officialVideoMsgBody.getUrl(),
                    Integer.parseInt(officialVideoMsgBody.getWidth()),
                    Integer.parseInt(officialVideoMsgBody.getHeight()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The cover picture and its stated size are used directly; an empty picture URL skips the
     * message.
     */
    private ImageInfo getOfficialVideoMessageImageInfo(Message message){
        if(null == message || null == message.getOriginalData()){
            return null;
        }
        OfficialVideoBody officialVideoBody = new OfficialVideoBody(message.getOriginalData());
        if(TextUtils.isEmpty(officialVideoBody.getPic())){
            return null;
        }
        return new ImageInfo(officialVideoBody.getPic(), officialVideoBody.getPicW(), officialVideoBody.getPicH());
    }


    /**
     * The remote cover picture and then the local cover path are offered to getValidUrl. The size
     * comes from the video body unchanged.
     */
    private ImageInfo getVideoMessageImageInfo(Message message) {
        if(null == message || null == message.getOriginalData()){
            return null;
        }
        NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
        String convertedUrl = this.getValidUrl(videoMsgBody.getPic(), videoMsgBody.getLocalPicPath());
        return TextUtils.isEmpty(convertedUrl) ? null : new ImageInfo(convertedUrl, videoMsgBody.getWidth(), videoMsgBody.getHeight());
    }

    @Override
    public void dealMessageRes(Map<String, Object> data, Conversation conversation, List<Message> messageList, IMessageResCallBack callBack) {
        // Every early exit still calls the callback with the inputs unchanged; a null callback is
        // simply skipped.
        if(null == conversation){
            if(callBack != null){
                callBack.onMessageResResult(data, conversation, messageList);
            }
            return;
        }
        if(null == messageList || messageList.isEmpty()) {
            if(callBack != null){
                callBack.onMessageResResult(data, conversation, messageList);
            }
            return;
        }
        // A HashSet, so ImageInfo values that are equal under ImageInfo's equals and hashCode are
        // fetched once.
        Set<ImageInfo> imageInfos = new HashSet<>();
        for(int i = 0; i < messageList.size(); i ++){
            Message message = messageList.get(i);
            // Null entries are skipped here because getImageInfo would otherwise call getMsgType
            // on a null message.
            if(null != message &&(
                    message.getMsgType() == 102
                            || message.getMsgType() == 103
                            || message.getMsgType() == 65
                            || message.getMsgType() == 105
                            || message.getMsgType() == 64
            )){
                ImageInfo imageInfo = getImageInfo(message);
                if(null != imageInfo){
                    imageInfos.add(imageInfo);
                }
            }
        }
        if(imageInfos.isEmpty()){
            if(callBack != null){
                callBack.onMessageResResult(data, conversation, messageList);
            }
            return;
        }


        // The counter is sized to the set rather than to messageList, so duplicates and messages
        // without a usable URL are not counted. Both listeners are built with this same counter,
        // callback and set of inputs.
        AtomicInteger preloadCount = new AtomicInteger(imageInfos.size());
        AbMessageResProcessor.SuccessPhenixListener successListener = new AbMessageResProcessor.SuccessPhenixListener(preloadCount, callBack, data, conversation, messageList);
        AbMessageResProcessor.FailPhenixListener failListener = new AbMessageResProcessor.FailPhenixListener(preloadCount, callBack, data, conversation, messageList);
        for (ImageInfo item : imageInfos) {
            preFetchImage(item, successListener, failListener);
        }
    }
}
