package com.taobao.message.uibiz.chat.drawermenu;

import android.os.Bundle;

import com.taobao.message.container.common.mvp.BaseState;

/**
 * State pushed to the drawer menu view: "show" or "showNeedInflate" (with the menu's title and
 * content in the payload) and "dismiss".
 */
public class MPDrawerMenuState extends BaseState {
    public String state;
    public Bundle payload;
}
