/*
 * Declares the service that builds and routes a chat screen's business components. It is
 * initialised with a component group, assembles single components by name on demand, passes notify
 * and bubble events on, and exposes the per-feature services. The helper gets it per identifier
 * under "im_bc" and calls only assembleBizComponents.
 */
package com.taobao.message.uibiz.chat;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.uibiz.chat.associateinput.MPAssociationInputService;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundService;
import com.taobao.message.uibiz.chat.gifexpression.MPEmotionSearchService;

public interface MPChatBizComponentService {
  void initBizComponents(AbsComponentGroup componentGroup);

  void assembleBizComponents(String componentName);

  void onReceiveNotifyEvent(NotifyEvent event);

  void handleEvent(BubbleEvent event);

  MPAssociationInputService getAssociationInputService();

  MPEmotionSearchService getEmotionSearchService();

  MPInputMenuService getInputMenuService();

  MPRecommendItemService getRecommendItemService();

  MPChatBackgroundService getChatBackgroundService();

}
