package com.taobao.message.ui.messageflow.view.extend.cardservice;

/**
 * Description : 动态卡片的常量
 */
public class DinamicxServiceConstant {

    /**模板的版本*/
    public static final String KEY_VERSION = "version";
    /**dx模板的下载地址*/
    public static final String KEY_URL = "url";
    /**模板的高度*/
    public static final String KEY_HEIGHT = "height";
    /**模板的唯一标识*/
    public static final String KEY_NAME = "name";
    /**触发weex的dxEvent基础事件名称*/
    public static final String BASE_EVENT = "dinamicx_card_call_weex_event";

    /**模板对应的weex地址*/
    public static final String KEY_WEEX_URL = "weexUrl";


}
