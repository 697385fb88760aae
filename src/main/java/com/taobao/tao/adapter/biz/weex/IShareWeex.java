package com.taobao.tao.adapter.biz.weex;

/**
 * 宿主的 weex 能力: 注册分享礼物的 weex 模块
 */
public interface IShareWeex {

    void initShareGiftWeexModule();
}
