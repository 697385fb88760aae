/*
 * Calls preload on the input-menu and chat-background managers for one visitId, giving both the
 * same TaoIdentifierProvider identifier and the fixed type "im_bc".
 */
package com.taobao.preload;

import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundManager;
import com.taobao.message.uibiz.chat.selfhelpmenu.MPInputMenuManager;

public class BcBizDataPreloadHelper {
    public static void preload(String visitId) {
        MPInputMenuManager.getInstance().preload(TaoIdentifierProvider.getIdentifier(), "im_bc", visitId);
        MPChatBackgroundManager.getInstance().preload(TaoIdentifierProvider.getIdentifier(), "im_bc", visitId);
    }
}
