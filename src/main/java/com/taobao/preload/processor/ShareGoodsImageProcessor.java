/*
 * Preloads goods thumbnails from the start of a message batch. A type-111 message contributes its
 * picture URL, and a goods-link message contributes the picUrl from its first goodsExt entry. Each
 * distinct ImageInfo is loaded at one fixed square size. The success and failure listeners share a
 * counter and the caller's callback. When no image qualifies, the callback is called directly with
 * the inputs unchanged.
 */
package com.taobao.preload.processor;

import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.ShareGoodsMsgBody;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareGoodsImageProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {


    /**
     * Fixed when the class loads at about 65% of screen width, e.g. a 1080 px screen gives 702 px;
     * the height equals the width, so thumbnails are square.
     */
    private static final int thumbWidth = (int) (0.6506666666 * DisplayUtil.getScreenWidth());
    private static final int thumbHeight = thumbWidth;

    @Override
    public void dealMessageRes(Map<String, Object> preProcessResult, ConversationIdentifier conversationIdentifier, List<Message> messages, IMessageResCallBack callback) {
        if (messages == null || messages.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        final Set<ImageInfo> imageSet = new HashSet<>();
        int count = 0;
        // only the first two messages are inspected
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            // Incremented before the check, so the third message makes it 3 and ends the loop.
            count++;
            if (count > 2) {
                break;
            }

            int type = message.getMsgType();
            // The two checks are independent, so a single message can add two images.
            if (type == 111) {
                ShareGoodsMsgBody shareGoodsMsgBody = (ShareGoodsMsgBody) message.getMsgContent();
                ImageInfo imageInfo = new ImageInfo(shareGoodsMsgBody.getPicUrl(), thumbWidth, thumbHeight);
                imageSet.add(imageInfo);
            }
            if (MessageExtUtil.isGoodsUrlMessage(message)) {
                Map<String, Object> ext = message.getExtInfo();
                // Assumes the ext map holds a non-empty goodsExt list whose first map has a String
                // picUrl; if not, this line or the next throws.
                List<Map> goodsExt = (List<Map>) ext.get("goodsExt");
                Map map = goodsExt.get(0);
                String url = (String) map.get("picUrl");
                ImageInfo imageInfo = new ImageInfo(url, thumbWidth, thumbHeight);
                imageSet.add(imageInfo);
            }
        }

        if (imageSet.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(preProcessResult, conversationIdentifier, messages);
            }
            return;
        }

        // One count per distinct ImageInfo, shared by both listeners.
        AtomicInteger countDown = new AtomicInteger(imageSet.size());
        AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(countDown, callback, preProcessResult, conversationIdentifier, messages);
        AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(countDown, callback, preProcessResult, conversationIdentifier, messages);

        for (ImageInfo info : imageSet) {
            // The thumbnail size is passed explicitly here as well as inside the ImageInfo.
            loadImageSized(info, successPhenixListener, failPhenixListener, thumbWidth, thumbHeight);
        }
    }

}
