/*
 * Preloads one image per type-21012 message so it is ready before display. dealMessageRes filters
 * the batch, buildImageInfo picks a URL from the message body and sizes it with getStrategyConfig,
 * and a set keeps one entry for repeated images. The loads share one counter, seeded with the
 * number of distinct images, together with the caller's callback and data; completion reporting is
 * left to the success and failure listeners. An absent conversation, an empty batch or no usable
 * image sends the callback straight back with the inputs unchanged.
 */
package com.taobao.preload.processor;

import android.text.TextUtils;

import com.taobao.message.extmodel.message.msgbody.imba.OfficialCompatBody;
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

public class OfficialNotifyCardResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
    /**
     * Lazily filled pixel size of the square preload target; 0 means not yet read.
     */
    private int picSize = 0;

    @Override
    public void dealMessageRes(Map<String, Object> preProcessResult, ConversationIdentifier conversationIdentifier, List<Message> messages, IMessageResCallBack callback) {
        // No conversation means no preload, but the callback still fires so the caller is not left
        // waiting; a null callback is allowed.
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
            if (type != 21012) {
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

        // One count per distinct ImageInfo, so two cards with equal entries produce a single load
        // and a count of 1.
        AtomicInteger count = new AtomicInteger(imageSet.size());
        AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(count, callback, preProcessResult, conversationIdentifier, messages);
        AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(count, callback, preProcessResult, conversationIdentifier, messages);

        for (ImageInfo info : imageSet) {
            loadImage(info, successPhenixListener, failPhenixListener);
        }
    }


    private ImageInfo buildImageInfo(Message message) {
        ImageInfo imageInfo;
        // Assumes type-21012 messages carry an OfficialCompatBody; other content would throw
        // ClassCastException.
        OfficialCompatBody body = (OfficialCompatBody) message.getMsgContent();
        if (body == null) {
            return null;
        }

        // logo is passed before mainPic, and a card yields no image at all when the returned URL
        // is empty.
        String url = firstNonEmpty(body.logo, body.mainPic);

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        imageInfo = new ImageInfo(url, getStrategyConfig(), getStrategyConfig());
        return imageInfo;
    }

    private int getStrategyConfig() {
        if (picSize == 0) {
            // Looked up once per instance and reused for both width and height; a resource value
            // of 0 would trigger the lookup again each time.
            picSize = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.official_main_pic_size);;
        }
        return picSize;
    }
}
