/*
 * Gathers the options for a media picking or previewing screen and turns them into Intent extras.
 * Callers pick a constructor that fixes the source type (2 for a conversation, 1 for an album
 * bucket at an index, or any value they pass), chain the setters, and then call build(). build()
 * writes every field on each call, so anything left unset goes out with its default: count 9, size
 * limits Long.MAX_VALUE, flags true, and strings null.
 */
package com.taobao.message.chat.media;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A single instance can be built more than once, and each build() reflects whatever the fields
 * hold at that moment.
 */
public final class RequestBuilder {
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    /**
     * The default of 9 is sent as MEDIA_MAXCOUNT unless setMaxCount replaces it, and no range
     * check is done here, so zero or negative values pass straight through.
     */
    private int maxCount = 9;
    private boolean chooseOriginal;
    /**
     * Long.MAX_VALUE leaves the size effectively uncapped until setMaxVideoSize or setMaxImageSize
     * lowers it.
     */
    private long maxVideoSize = Long.MAX_VALUE;
    private long maxImageSize = Long.MAX_VALUE;
    private int defaultImageResId = 0;
    private boolean enableVideo = true;
    private String maxToast;
    private String topCenterText;
    private String rightBottomText;
    /**
     * Starts as an empty list, so MEDIA_PRE_CHECKED_LIST is an empty list by default.
     * setSelectedList(null) replaces it, and null is then put instead.
     */
    private ArrayList<Serializable> selectedList = new ArrayList<>();
    private Serializable messageCode;
    private Serializable target;
    private String identity;
    private String dataSource;
    private int bizType;
    private String entityType;
    private String ccode;
    private int curIndex;

    /**
     * These are public and also have setters, so either route changes what build() sends. Both
     * default to true.
     */
    public boolean chooseExpressionMessage = true;//外面设置下值
    public boolean chooseVideoMessage = true;

    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    private String pageName;

    private String bucketId;

    private int type;

    private Message oriMessage;
    private String headUrl;
    private String senderName;
    //inter from
    private String source;

    /**
     * Stores the caller's list itself, not a copy, so changes made to it before build() show up in
     * the Intent.
     */
    public RequestBuilder setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
        return this;
    }

    private ArrayList<Message> messageList;

    public RequestBuilder setOriMessage(Message oriMessage) {
        this.oriMessage = oriMessage;
        return this;
    }

    public RequestBuilder setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public RequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public RequestBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    private Activity activity;

    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identity, String source, int bizType, String entityType, String ccode) {
        // Source type 2 is sent as EXTRA_SOURCE_TYPE. bucketId stays null and curIndex stays 0,
        // but both are still written by build().
        this.type = 2;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        // The constructor's source argument becomes dataSource (MESSAGE_PARAM_DATASOURCE). The
        // separate source field is set only by setSource and goes out as MEDIA_INTER_FROM.
        this.dataSource = source;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }

    public RequestBuilder(Activity activity, String bucketId, int curIndex) {
        // Source type 1 is for album browsing. Every conversation field (target, identity,
        // bizType, ccode, and the rest) stays null or 0 and is still written as an extra.
        this.type = 1;
        this.activity = activity;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
    }

    /**
     * Same as the eight-argument constructor, except that the caller supplies the source type
     * instead of the fixed 2.
     */
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identity, String source, int bizType, String entityType, int type, String ccode) {
        this.type = type;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        this.dataSource = source;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }

    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }

    public RequestBuilder setChooseOriginal(boolean chooseOriginal){
        this.chooseOriginal = chooseOriginal;
        return this;
    }

    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }

    public RequestBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public RequestBuilder setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    public RequestBuilder setMaxImageSize(long maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    public RequestBuilder setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        return this;
    }

    public RequestBuilder setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }

    /**
     * Keeps the reference it is given, so later changes to that list before build() are included.
     */
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
        this.selectedList = selectedList;
        return this;
    }

    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }

    public RequestBuilder setMaxToast(String maxToast) {
        this.maxToast = maxToast;
        return this;
    }

    public RequestBuilder setTopCenterText(String topCenterText) {
        this.topCenterText = topCenterText;
        return this;
    }

    public RequestBuilder setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }

    /**
     * Returns a new Intent with extras only and no component or action, so the caller must point
     * it at the target screen. Null strings and objects are put as null extras rather than left
     * out.
     */
    public Intent build() {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT", maxCount);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", enableOriginal);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", enableEditImage);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", pageName);
        intent.putExtra("MEDIA_ENABLE_VIDEO", enableVideo);
        intent.putExtra("MEDIA_MAX_TOAST", maxToast);
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", topCenterText);
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", rightBottomText);
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        // The receiver can use EXTRA_SOURCE_TYPE to tell which constructor path filled the other
        // extras.
        intent.putExtra("EXTRA_SOURCE_TYPE",type);
        intent.putExtra("ALUBM_PARAM_BUCKET_ID",bucketId);
        intent.putExtra("ALUBM_PARAM_CUR_INDEX",curIndex);
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", messageCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", entityType);
        // ccode is sent under the conversation-code key.
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", ccode);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL", chooseOriginal);
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", chooseExpressionMessage);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE",chooseVideoMessage);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE",oriMessage);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_HEAD_URL",headUrl);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_SENDER_NAME",senderName);
        intent.putExtra("MEDIA_INTER_FROM",source);
        // messageList is null unless setMessageList was called.
        intent.putExtra("MEDIA_OUTER_MESSAGE_LIST",messageList);
        return intent;
    }

}
