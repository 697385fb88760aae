/*
 * Abstract presenter over ExpressionContract.State, receiving the container events and update
 * requests the expression component forwards to it.
 */
package com.taobao.message.ui.expression.base;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;

public abstract class AbExpressionPresenter extends BaseReactPresenter<ExpressionContract.State> {

    /**
     * on receive
     * @param event event
     */
    public abstract void onReceive(NotifyEvent event);

    /**
     * notify update
     */
    public abstract void notifyUpdate();
}
