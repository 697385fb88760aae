package com.taobao.message.kit.provider;

/**
 * Description : IAppBackGroundProvider
 */
public interface IAppBackGroundProvider {
    /**
     * 用于获取app是否在后台
     * @return
     */
    boolean isAppBackGround();
}
