/*
 * Message object carrying a type, a name, a content payload, three loose arguments, a call context
 * and a change list. The obtain methods build instances, and clone makes a shallow copy so one
 * event can be handed to several threads.
 */
package com.taobao.message.service.inter.tool.event;

import java.util.List;
import java.util.Map;

/**
 * 消息对象
 *
 * tips:
 *  1、请使用obtain方法生产Event对象
 *  2、Event不支持多线程，如果同一个Event想同时发往多个线程处理，请clone后再发出
 *  3、Event中的变量，都是引用传递，所以尽量不要修改
 */
public class Event<T> implements Cloneable{

  /**
   * 事件类型
   */
  public String type;

  /**
   * 事件名
   */
  public String name;

  /**
   * 具体内容
   */
  public T content;

  /**
   * 参数
   */
  public Object arg1, arg2, arg3;

  /**
   * 接口调用的上下文
   */
  public Map<String, Object> callContext;

  public List<Map<String, Object>> changeList;

  /**
   * Leaves arg1, arg2, arg3, callContext and changeList null; callers set them on the returned
   * object.
   */
  public static <T> Event<T> obtain(String type, String name, T content) {
    Event event = new Event();
    event.type = type;
    event.name = name;
    event.content = content;
    return event;
  }

  public static <T> Event<T> obtain(String type, String name, T content, Map<String, Object> callContext) {
    Event event = new Event();
    event.type = type;
    event.name = name;
    event.content = content;
    event.callContext = callContext;
    return event;
  }

  @Override
  public Event clone() {
    Event newObj = null;
    try {
      // Shallow copy: the clone shares content, callContext and changeList with the original, and
      // the fallback below copies the same references field by field.
      newObj = (Event) super.clone();
    } catch (CloneNotSupportedException e) {
      newObj = new Event();
      newObj.type = type;
      newObj.name = name;
      newObj.content = content;
      newObj.arg1 = arg1;
      newObj.arg2 = arg2;
      newObj.arg3 = arg3;
      newObj.callContext = callContext;
      newObj.changeList = changeList;
    }
    return newObj;
  }

  @Override
  public String toString() {
    // callContext and changeList are left out of this text.
    return "Event{" +
        "type='" + type + '\'' +
        ", name='" + name + '\'' +
        ", content=" + content +
        ", arg1=" + arg1 +
        ", arg2=" + arg2 +
        ", arg3=" + arg3 +
        '}';
  }

}
