/*
 * Collects options for the media-pick screen and packs them into an Intent as named extras. Each
 * constructor fixes the source type: 2 in the first message constructor, a caller-given value in
 * the second, and 1 for a local album bucket with a starting index. Chained setters then adjust
 * limits, texts and message context before build() writes every field. build() sets no component
 * or action, so whatever starts the Intent has to set its target.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

public final class RequestBuilder {
    private Activity activity;
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    /**
     * Unless changed, up to nine items may be chosen, and Long.MAX_VALUE means no practical byte
     * limit under a strictly-greater comparison.
     */
    private int maxCount = 9;
    private long maxVideoSize=Long.MAX_VALUE;
    private long maxImageSize = Long.MAX_VALUE;
    /**
     * Left at 0 unless setDefaultImageResId is called, and written to the extra as it stands.
     */
    private int defaultImageResId = 0;
    private String maxToast;
    private String topCenterText;
    private String rightBottomText;
    private boolean enableVideo = true;
    /**
     * Starts empty, so MEDIA_PRE_CHECKED_LIST is null only if setSelectedList is given null.
     */
    private ArrayList<Serializable> selectedList = new ArrayList<>();
    /**
     * Written as EXTRA_SOURCE_TYPE; each constructor assigns it, and no setter changes it
     * afterwards.
     */
    private int type;
    private String bucketId;
    private int curIndex;
    private boolean chooseOriginal;
    /**
     * Public and true by default; they can also be set through the chained setters.
     */
    public boolean chooseExpressionMessage = true;
    public boolean chooseVideoMessage = true;
    private Serializable target;
    private String identity;
    private String dataSource;
    private Serializable messageCode;
    private String pageName;
    private int bizType;
    private String entityType;
    private String ccode;
    private String headUrl;
    private String senderName;
    private Message oriMessage;
    private String source;
    private ArrayList<Message> messageList;
    
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identity,
            String dataSource, int bizType, String entityType,String ccode) {
        // The source type is fixed at 2, and the album fields bucketId and curIndex stay null and
        // 0.
        this.type = 2;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }
    
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identity,
            String dataSource, int bizType, String entityType,int type,String ccode) {
        
        // Same as the first constructor, except that the caller supplies the source type.
        this.type = type;
        this.activity = activity;
        this.target = target;
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }
    
    public RequestBuilder(Activity activity, String bucketId, int curIndex){
        // The message fields, such as target, identity and ccode, stay null, and bizType stays 0.
        this.type = 1;//本地相册标示
        this.activity = activity;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
    }

    /**
     * 把所有参数放进 Intent 的 extras
     */
    public Intent build(){
        // Every field is written even when unset, so a reader finds null strings and zero or false
        // primitives under each key rather than a missing key.
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT", this.maxCount);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", this.enableOriginal);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", this.enableEditImage);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", this.identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", this.dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", this.pageName);
        intent.putExtra("MEDIA_ENABLE_VIDEO", this.enableVideo);
        intent.putExtra("MEDIA_MAX_TOAST", this.maxToast);
        intent.putExtra("MEDIA_TOP_CENTER_TEXT",  this.topCenterText);
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", rightBottomText);
        // The ArrayList is put through the Serializable overload of putExtra.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        intent.putExtra("EXTRA_SOURCE_TYPE", this.type);
        intent.putExtra("ALUBM_PARAM_BUCKET_ID", this.bucketId);
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", this.curIndex);
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", this.messageCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", this.target);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", this.bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", this.entityType);
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", this.ccode);
        intent.putExtra( "MEDIA_CHOOSE_ORIGINAL", this.chooseOriginal);
        intent.putExtra( "MEDIA_CHOOSE_EXPRESSION_MESSAGE",chooseExpressionMessage);
        intent.putExtra( "MEDIA_CHOOSE_VIDEO_MESSAGE",chooseVideoMessage);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE", this.oriMessage);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_HEAD_URL", this.headUrl);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_SENDER_NAME", this.senderName);
        intent.putExtra("MEDIA_INTER_FROM", this.source);
        intent.putExtra("MEDIA_OUTER_MESSAGE_LIST",this.messageList);
        return intent;

    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build().
     */
    public RequestBuilder setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
        return this;
    }

    public RequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }
    public RequestBuilder setOriMessage(Message oriMessage) {
        this.oriMessage = oriMessage;
        return this;
    }

    public RequestBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public RequestBuilder setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }
    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }


    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }
    
    public RequestBuilder setChooseOriginal(boolean chooseOriginal) {
        this.chooseOriginal = chooseOriginal;
        return this;
    }
        
    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }
    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }
    /**
     * No range check is made; zero or negative values pass through to the Intent unchanged.
     */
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
    public RequestBuilder setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
        // The given list replaces the default empty one and is stored by reference, not copied.
        this.selectedList = selectedList;
        return this;
    }
    
}
