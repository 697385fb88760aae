/*
 * Declares the contract for sending a message, an image or an expression into a conversation given
 * by a conversation id, a peer string, a code string and a message type. Each operation returns a
 * boolean for success.
 */
package com.taobao.message.manager;

import com.taobao.message.extmodel.message.MessageType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.uikit.media.expression.Expression;
import com.taobao.message.uikit.media.image.ImageInfo;

public abstract class MessageForwardMediator {

    public abstract boolean sendMessage(Message msg, long mCurrentConvID, String charPeer,
                                        String charCcode, MessageType messageType);

    /**
     * Protected, so only this package and subclasses can reach it, unlike the two public sends.
     */
    protected abstract boolean sendImgMessage(ImageInfo picPath, long mCurrentConvID, String charPeer,
                                              String charCcode, MessageType messageType, String fileName);

    public abstract boolean sendEmotionMessage(Expression expression, long mCurrentConvID, String charPeer,
                                               String charCcode, MessageType messageType, String fileName);
}
