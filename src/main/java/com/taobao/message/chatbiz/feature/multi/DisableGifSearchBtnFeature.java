/*
 * Hides the GIF search button of the chat page once the DefaultChatComponent is available as a
 * MessageFlowWithInputOpenComponent, logging any lookup error under TAG. Unlike the expression
 * feature it also overrides delayInitTime.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;

@ExportExtension
public class DisableGifSearchBtnFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.disableGifSearchBtn";
    private static final String TAG = "DisableGifSearchBtnFeature";

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // The visibility change happens only inside the first lambda, so it is applied after the
        // component exists; errors are only logged.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                .a(messageFlowWithInputOpenComponent -> {
                    messageFlowWithInputOpenComponent.setGifSearchBtnVisibility(false);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public long delayInitTime() {
        // Reports 300, the same value DraftFeature returns; how this value delays setup is decided
        // by whoever calls delayInitTime.
        return 300;
    }
}
