/*
 * Maps the official feed layer, chat layer and menu keys to the classes that
 * OfficialExportCRegister puts. Any other name returns null, and a null name throws
 * NullPointerException from the string switch.
 */
package com.taobao.message.ui.precompile;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.component.ExportComponentService;
import com.taobao.message.official.OfficialChatLayer;
import com.taobao.message.official.OfficialFeedLayer;
import com.taobao.message.official.component.menu.OfficialMenuComponent;

public class OfficialExportCService extends ExportComponentService {

  @Override public Class<? extends IComponentized> getClassByName(String name) {
    switch (name) {
      case "layer.message.official.feed":
        return OfficialFeedLayer.class;
      case "layer.message.official.chat":
        return OfficialChatLayer.class;
      case "component.message.official.menu":
        return OfficialMenuComponent.class;
    }
    return null;
  }
}
