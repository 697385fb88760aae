package com.taobao.message.chat.notification;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * 消息外侧推送配置，目前有各业务线接入进行定制
 */
public interface INotificationConfigProvider {
    /**
     * 角标所需的大图标资源
     *
     * @return 大图标的资源id
     */
    int getLargeIconRes();

    /**
     * 角标所需的小图标资源
     *
     * @return 小图标的资源id
     */
    int getSmallIconRes();

    /**
     * 过滤消息规则，某些消息外侧不需要推送，例如路由消息
     *
     * @param conversation 会话
     * @param message      消息
     * @return boolean 返回true 不需要提示
     */
    boolean unNeedPop(Conversation conversation, Message message);

    /**
     * 是否开启接待触发弹窗
     */
    boolean isOpenInnerCustomerNotify();
}
