/*
 * Singleton debug tracer for message rendering: while the open flag is set, the trace methods log
 * text or details of each MessageVO's origin Message, and monitorDegrade counts degrade events
 * whether or not the flag is set.
 */
package com.taobao.message.chat.component.messageflow;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class UiTraceMonitor {

  /**
   * Starts false, so every trace call returns at once until setOpen(true) is called.
   */
  private boolean isOpen = false;
  private static final UiTraceMonitor instance = new UiTraceMonitor();

  private UiTraceMonitor() {
  }

  private static final String TAG = "UiTraceMonitor";

  public static UiTraceMonitor getInstance() {
    return instance;
  }

  public boolean isOpen() {
    return isOpen;
  }

  public void monitorDegrade(){
    MsgMonitor.commitCount("ModuleUiMessage","degrade", 1);
  }

  public void setOpen(boolean open) {
    isOpen = open;
  }

  public void trace(String msg) {
    if (!isOpen()) {
      return;
    }
    MessageLog.e(TAG, msg);
  }

  public void trace(MessageVO messageVO) {
    trace("", messageVO);
  }

  public void trace(String msg, MessageVO messageVO) {
    if (!isOpen()) {
      return;
    }
    try {
      // originMessage is cast to Message; a failed cast or a null is caught below and logged
      // instead of thrown.
      Message message = (Message) messageVO.originMessage;
      MessageLog.e(TAG, msg + " [msgtype=" + message.getMsgType() + ""
              + ",voMsgtype=" + messageVO.msgType + ",msgData=" + message.getOriginalData() + ",message=" + message + "]\n");
    } catch (Throwable e) {
      MessageLog.e(TAG, e);
    }
  }

  public void trace(String msg, List<MessageVO> messageVOList) {
    if (!isOpen()) {
      return;
    }
    // Each element goes through the single-item trace, which catches and logs its own failures.
    for (MessageVO messageVO : messageVOList) {
      trace(msg, messageVO);
    }
  }

  public void trace(List<MessageVO> messageVOList) {
    trace("", messageVOList);
  }
}
