package com.taobao.message.ui.category.view.conversation;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

/**
 * The conversation row's presenter: the rows hold no state of their own (the list's presenter
 * fills them), so its events go on to the list.
 */
public class PresenterConversationItem extends BaseReactPresenter<BaseState> {

    @Override
    public void start() {
    }
}
