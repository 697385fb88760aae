/*
 * Registers the official feed and chat layers and the official menu component in ClassPool, and
 * adds the menu feature extension. preload covers only the two layer keys, while register puts all
 * three. These keys must match the case labels in OfficialExportCService.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.official.OfficialChatLayer;
import com.taobao.message.official.OfficialFeedLayer;
import com.taobao.message.official.component.menu.OfficialMenuComponent;
import com.taobao.message.official.component.menu.OfficialMenuFeature;

public class OfficialExportCRegister {

  public static void preload() {
    ClassPool.instance().preload(Env.getApplication(),"layer.message.official.feed");
    ClassPool.instance().preload(Env.getApplication(),"layer.message.official.chat");
  }

  public static void register() {
    ClassPool.instance().put("layer.message.official.feed", OfficialFeedLayer.class);
    ClassPool.instance().put("component.message.official.menu", OfficialMenuComponent.class);
    ClassPool.instance().put("layer.message.official.chat", OfficialChatLayer.class);
    // Creates a new OfficialMenuFeature on every register call.
    ComponentExtensionManager.instance().addExtension(new OfficialMenuFeature());
  }
}
