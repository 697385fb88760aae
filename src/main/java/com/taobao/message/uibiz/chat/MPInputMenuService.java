/*
 * Service contract for fetching a named self-help input menu with extra parameters, delivering the
 * menu through a data callback.
 */
package com.taobao.message.uibiz.chat;

import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenu;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.Map;

public interface MPInputMenuService {
    void requestSelfHelpMenu(String menuName, Map<String, Object> params, DataCallback<MPInputMenu> callback);
}
