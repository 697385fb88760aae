/*
 * Deprecated presenter state holding the input menu label and its list of menu items.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu;

import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;

import java.util.List;

@Deprecated
public class MPInputMenuState extends BaseState {


    public String label;
    public List<MPInputMenuItem> mpInputMenuItems;

}
