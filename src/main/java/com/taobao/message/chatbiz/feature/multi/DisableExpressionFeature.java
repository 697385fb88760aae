/*
 * Turns off the expression bar of the chat page once the component registered as
 * DefaultChatComponent is available as a MessageFlowWithInputOpenComponent, by calling
 * enableBar(false) on its expression component.
 */
package com.taobao.message.chatbiz.feature.multi;

import android.support.annotation.NonNull;

import com.taobao.message.chatbiz.feature.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.biz.MessageFlowWithInputOpenComponent;
import com.taobao.message.ui.layer.ChatLayer;

@ExportExtension
public class DisableExpressionFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.disableExpression";
    private static final String TAG = "DisableExpressionFeature";

    @Override
    public void componentWillMount(@NonNull ChatLayer chatLayer) {
        super.componentWillMount(chatLayer);
        // The first lambda passed to a receives the found component, and the second logs a lookup
        // failure under TAG, so on error the bar is left untouched. The result is kept in
        // mDisposables with the base class's other handles.
        mDisposables.add(observeComponentById("DefaultChatComponent", MessageFlowWithInputOpenComponent.class)
                .a(messageFlowWithInputOpenComponent -> {
                    messageFlowWithInputOpenComponent.getExpressionComponent().enableBar(false);
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
