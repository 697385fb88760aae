/*
 * Serializable holder of a message for the JS side with no conversion code of its own; reminder
 * and unread info use the JS beans that convert and restore, while code and ccode keep the service
 * types.
 */
package jsmodel.bean.message;

import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.message.model.MsgCode;

import java.io.Serializable;
import java.util.Map;

import jsmodel.bean.JSTarget;

public class JSMessage implements Serializable {

  public JSTarget convTarget;
  public String convEntityType;
  public String convCvsType;
  public String convBizType;
  public JSTarget sender;
  public JSTarget receiver;
  public int msgType;
  public long messageTime;
  public long modifyTime;
  public String summary;
  public MsgCode code;
  public Object content;
  public ConversationCode ccode;
  public JSMessageReminder reminder;
  public JSMessageUnreadInfo unreadInfo;
  public int sendStatus;
  public int status;
  public String tag;
  public Map<String, Object> ext;
  public String originalData;
  public Object msgOriginalData;
}
