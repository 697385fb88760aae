/*
 * Holds a shared on/off search switch that BcEmotionSearchAdapter checks before every request, and
 * sends a chosen GIF emotion as an image message. Callers turn the switch on with startSearch
 * before requesting results and off with cancelSearch. onEmotionClick first resolves the GIF to a
 * local file through ResourceCacheHelper, and builds and sends the message only inside that cache
 * callback.
 */
package com.taobao.message.chatbiz.gifexpression;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.param.ImageParam;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uibiz.chat.gifexpression.model.MPGifEmotion;

import java.util.Arrays;

public class BcEmotionSearchHelper {
    private static final String TAG = "BcEmotionSearchHelper";

    /**
     * Starts false, so no search request runs until startSearch is called.
     */
    private boolean startSearchEmotion;

    private BcEmotionSearchHelper(){}

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures only one is made.
     */
    private static class GifExpressionHelperHolder {
        static BcEmotionSearchHelper instance = new BcEmotionSearchHelper();
    }

    public static BcEmotionSearchHelper getInstance() {
        return GifExpressionHelperHolder.instance;
    }

    public void startSearch(){
        startSearchEmotion = true;
    }

    public void cancelSearch(){
        startSearchEmotion = false;
    }

    public boolean canSearch(){
        return startSearchEmotion;
    }

    public void onEmotionClick(final String identifierType, final String namespace, final Target target, final MPGifEmotion emotion, final int bizType, final int subType, final String messageSubType){
        ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo", emotion.getGifUrl(), new ResourceCacheHelper.CacheListener() {
            @Override
            public void onGetFinished(@NonNull String remoteUrl, @Nullable String localPath) {
                // The URL check ignores results for any other resource. An empty localPath sends
                // nothing and reports nothing to the caller.
                if(TextUtils.equals(emotion.getGifUrl(), remoteUrl) && !TextUtils.isEmpty(localPath)) {
                    // The local file path fills both path arguments, and the emotion's width and
                    // height are reused with the type "gif".
                    Message kpmsg = MessageBuilder.createImageMessage(new ImageParam(localPath
                                    , emotion.getWidth(), emotion.getHeight(), "gif", localPath),
                                    3,
                                    true,
                                    ConversationIdentifier.obtain(target, bizType, subType, messageSubType)
                    );

                    // The message service is looked up for the given identifierType and namespace
                    // at send time; when it is null the message is dropped without notice.
                    MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifierType, namespace).getMessageService();
                    if (messageService != null) {
                        messageService.sendMessage(Arrays.asList(kpmsg), null, null);
                    }
                }
            }
        });
    }
}
