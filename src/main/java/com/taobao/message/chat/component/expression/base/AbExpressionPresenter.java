package com.taobao.message.chat.component.expression.base;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;

/**
 * Presenter of the chat's expression panel over ExpressionContract.State.
 */
public abstract class AbExpressionPresenter extends BaseReactPresenter<ExpressionContract.State> {

    public abstract void onReceive(NotifyEvent event);

    public abstract void notifyUpdate();

    /**
     * Shows only the default expression package from now on.
     */
    public abstract void onlyDefaultExpression();
}
