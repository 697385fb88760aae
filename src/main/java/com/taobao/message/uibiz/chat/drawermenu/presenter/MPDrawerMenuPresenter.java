package com.taobao.message.uibiz.chat.drawermenu.presenter;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuState;
import com.taobao.message.uibiz.chat.drawermenu.model.MPDrawerMenuModel;

/**
 * Passes the drawer menu's show and dismiss states (set by DrawerMenuActivity) on to the view.
 */
public class MPDrawerMenuPresenter extends BaseReactPresenter<MPDrawerMenuState> {

    private final MPDrawerMenuModel model;

    public MPDrawerMenuPresenter(MPDrawerMenuModel model) {
        this.model = model;
    }

    @Override
    public void start() {
    }
}
