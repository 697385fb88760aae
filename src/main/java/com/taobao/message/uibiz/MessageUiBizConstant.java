package com.taobao.message.uibiz;

/**
 * MessageUiBizConstant
 *
 * @ClassName: MessageUiBizConstant
 * @Descrition: 存储一些常量
 */
public class MessageUiBizConstant {
  //    原生业务调用weex的weex容器发送事件
  public static final String WEEX_CONTAINER_MODULE_ACTION = "WeexContainerModuleEventAction";
  //    weex实例id
  public static final String WEEX_CONTAINER_INSTANCE_ID = "WeexContainerInstanceId";
  //    weex容器事件类型
  public static final String WEEX_CONTAINER_EVENT_TYPE = "WeexContainerEventType";
}
