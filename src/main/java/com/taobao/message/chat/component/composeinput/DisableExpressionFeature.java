/*
 * Chat feature extension that, when the component group mounts, waits for the component with id
 * "DefaultExpressionComponent" and turns its expression bar off with enableBar(false). The
 * subscription is kept in the inherited mDisposables, and lookup errors are only logged.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class DisableExpressionFeature extends ChatBizFeature {

    /**
     * Extension name returned by getName.
     */
    public static final String NAME = "extension.message.chat.disableExpression";

    private static final String TAG = "DisableExpressionFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup absComponentGroup) {
        super.componentWillMount(absComponentGroup);
        // Disabling happens when the expression component is delivered, not during mount itself.
        mDisposables.add(observeComponentById("DefaultExpressionComponent", ExpressionComponent.class)
                .subscribe((expressionComponent) -> expressionComponent.enableBar(false),
                        (e) -> {
                            MessageLog.e(TAG, e.toString());
                        }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
