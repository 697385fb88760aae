/*
 * Names the card lifecycle and gesture events. MsgCardServiceImpl writes one into the eventType
 * field of each call it sends to Weex, and also into that call's reply key.
 */
package com.taobao.message.ui.messageflow.view.extend.cardservice;

public class EventType {


    public static final  String  ON_CREATE_EVENT = "on_create_event";  //卡片第一次创建的时候

    public static final  String  ON_APPEAR_EVENT = "on_appear_event"; //卡片展现到屏幕上

    public static final  String  ON_DISAPPEAR_EVENT = "on_disappear_event";//卡片隐藏的时候

    public static final  String  ON_DESTROY_EVENT = "on_destroy_event";//卡片销毁的时候

    public static final  String  ON_CLICK_EVENT = "on_click_event";//卡片点击

    public static final  String  ON_LONG_CLICK_EVENT = "on_long_click_event";//卡片的长点击事件
}
