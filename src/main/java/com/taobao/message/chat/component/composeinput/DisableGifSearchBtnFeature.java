/*
 * Chat feature extension that, when the component group mounts, waits for the component with id
 * "DefaultExpressionComponent" and hides its GIF search button. The subscription is held in the
 * inherited mDisposables, and lookup errors are only logged. It reports an initialization delay of
 * 300 through delayInitTime.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class DisableGifSearchBtnFeature extends ChatBizFeature {

    /**
     * Extension name returned by getName.
     */
    public static final String NAME = "extension.message.chat.disableGifSearchBtn";

    private static final String TAG = "DisableGifSearchBtnFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup) {
        super.componentWillMount(absComponentGroup);

        // Hiding happens once the expression component is delivered.
        mDisposables.add(observeComponentById("DefaultExpressionComponent", ExpressionComponent.class)
                .subscribe((expressionComponent) -> expressionComponent.setGifSearchBtnVisibility(false),
                        (e) -> {
                            MessageLog.e(TAG, e.toString());
                        }));
    }

    /**
     * Returns the fixed value 300 as this feature's initialization delay; its unit is set by the
     * base feature.
     */
    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
