/*
 * View state for the more-options panel: whether options are enabled and which items to show.
 */
package com.taobao.message.chat.component.pluginpanel;

import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

public class MPMessageMoreOptionsState extends BaseState {
    public  boolean optionsEnable;
    public  List<MPMessageMoreOptionsItem> itemList;
}
