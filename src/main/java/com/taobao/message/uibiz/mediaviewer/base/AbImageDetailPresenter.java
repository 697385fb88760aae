/*
 * Abstract base presenter for the image detail screen, binding BaseReactPresenter's state type to
 * BaseState.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public abstract class AbImageDetailPresenter extends BaseReactPresenter<BaseState> {
    public AbImageDetailPresenter() {
        super();
    }
}
