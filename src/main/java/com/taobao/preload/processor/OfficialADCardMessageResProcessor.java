/*
 * Preloads the icon images of type-20 messages so they are ready before display. dealMessageRes
 * filters the batch, buildImageInfo turns each message into an ImageInfo sized by
 * getStrategyConfig, and a set keeps one entry for repeated images. All loads share one counter,
 * seeded with the number of distinct images, and the caller's callback and data, so reporting
 * completion is left to the success and failure listeners. When there is nothing to load, the
 * callback is called directly with the inputs unchanged.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialADCardBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import message.taobao.com.biz_tb_logic.R;

public class OfficialADCardMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    /**
     * Cached pixel size for the preload target; 0 means it has not been read from resources yet.
     */
    private int picSize = 0;

    @Override
    public void dealMessageRes(Map<String, Object> preProcessResult, ConversationIdentifier conversationIdentifier, List<Message> messages, IMessageResCallBack callback) {
        // Without a conversation there is nothing to preload, but the callback still fires so the
        // caller's flow continues; a null callback is tolerated.
        if (conversationIdentifier == null) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        if (messages == null || messages.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        final Set<ImageInfo> imageSet = new HashSet<>();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            if (message == null) {
                continue;
            }

            int type = message.getMsgType();
            if (type != 20) {
                continue;
            }
            ImageInfo imageInfo = buildImageInfo(message);
            if (imageInfo != null) {
                imageSet.add(imageInfo);
            }
        }


        if (imageSet.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        // Seeded with the set size after duplicates are dropped, e.g. three messages whose
        // ImageInfo entries are equal give one load and a count of 1.
        AtomicInteger count = new AtomicInteger(imageSet.size());
        AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(count, callback, preProcessResult, conversationIdentifier, messages);
        AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(count, callback, preProcessResult, conversationIdentifier, messages);

        for (ImageInfo info : imageSet) {
            loadImage(info, successPhenixListener, failPhenixListener);
        }
    }

    private ImageInfo buildImageInfo(Message message) {
        ImageInfo imageInfo = null;
        // Assumes every type-20 message carries an OfficialADCardBody; any other content would
        // throw ClassCastException here.
        OfficialADCardBody body = (OfficialADCardBody) message.getMsgContent();
        if (body == null) {
            return null;
        }
        String url = firstNonEmpty(body.iconUrl);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The same value is used for width and height, so the decode target is square.
        imageInfo = new ImageInfo(url, getStrategyConfig(), getStrategyConfig());
        return imageInfo;
    }

    private int getStrategyConfig() {
        // Read lazily so the resource lookup happens once per instance; a dimension that resolves
        // to 0 would be looked up again on every call.
        if (picSize == 0) {
            picSize = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.official_main_pic_size);;
        }
        return picSize;
    }
}
