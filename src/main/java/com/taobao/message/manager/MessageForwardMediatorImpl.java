/*
 * Supplies a lazily created, process-wide implementation of the forwarding contract. All three of
 * its send operations return false without reading their arguments.
 */
package com.taobao.message.manager;

import com.taobao.message.extmodel.message.MessageType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.image.ImageInfo;

public class MessageForwardMediatorImpl extends MessageForwardMediator {
    public static MessageForwardMediatorImpl mediator;
    private ImageInfo picPath = null;

    /**
     * Synchronized, so concurrent first calls create only one instance and later calls return the
     * stored one. Because the field is public, a value assigned to it directly is what this method
     * then returns.
     */
    public static synchronized MessageForwardMediator getInstance() {
        if (mediator == null) {
            mediator = new MessageForwardMediatorImpl();
        }
        return mediator;
    }

    // Sending is not supported here; always reports failure.
    @Override
    public boolean sendMessage(Message msg, long mCurrentConvID, String charPeer,
                               String charCcode, MessageType messageType) {
        return false;
    }


    /**
     * Like sendMessage, this returns false for every input; the image and the file name are never
     * read.
     */
    @Override
    protected boolean sendImgMessage(ImageInfo picPath, long mCurrentConvID, String charPeer,
                                     String charCcode, MessageType messageType, String fileName) {
        return false;
    }

    /**
     * Returns false for every expression, so callers always see the send as failed.
     */
    @Override
    public boolean sendEmotionMessage(Expression expression, long mCurrentConvID,
                                      String charPeer, String charCcode, MessageType messageType, String fileName) {
        return false;
    }
}
