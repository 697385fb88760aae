package com.taobao.message.ui.biz.dynamiccard.bc.action;

/**
 * 定义了一些常量
 *
 */

public class ActionConstant {


    /**
     * 回调的key
     */
    public static final String ACTION_CALLBACK = "action_callback";

    /**
     * 回调的数据包裹的key
     */
    public static final String CALLBACK_DATA = "callback_data";

    /**
     * 回调规则的返回值
     */
    public static final String CALLBACK_CODE = "callback_code";

    /**
     * 跳转界面的intent
     */
    public static final String TARGET_INTENT = "target_intent";
}
