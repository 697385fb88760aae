/*
 * Copies the message, progress and send status of an MPMessageSendData into a newly created
 * MessageSendData.
 */
package com.taobao.message.datasdk.im.openpoint.converter;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.im.openpoint.router.MPMessageSendData;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageSendOpenPointProvider;

public class MessageConverter {
    /**
     * create message send data
     */
    @NonNull
    public static MessageSendOpenPointProvider.MessageSendData newMessageSendData(MPMessageSendData mpMessageSendData){
           MessageSendOpenPointProvider.MessageSendData messageSendData = new MessageSendOpenPointProvider.MessageSendData();
           // The Message reference is shared, not cloned, so later changes to it show through both
           // objects; a null argument throws NullPointerException here.
           messageSendData.message = mpMessageSendData.message;
           messageSendData.progress = mpMessageSendData.progress;
           messageSendData.sendStatus = mpMessageSendData.sendStatus;
        return messageSendData;
    }
}
