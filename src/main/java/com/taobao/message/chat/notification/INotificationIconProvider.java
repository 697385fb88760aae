package com.taobao.message.chat.notification;

/*
 * 角标头像
 * */
public interface INotificationIconProvider {
    /**
     * 角标所需的大图标资源
     * @return 大图标的资源id
     */
    int getLargeIconRes();

    /**
     * 角标所需的小图标资源
     * @return 小图标的资源id
     */
    int getSmallIconRes();
}
