/*
 * Serializable holder for a conversation as the JS side sees it; all fields are public and set
 * directly, and this class does no conversion or checking of its own.
 */
package jsmodel.bean.conversation;

import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;

import java.io.Serializable;
import java.util.Map;

public class JSConversation implements Serializable {

  public ConversationIdentifier convIdentifier;
  public ConversationCode ccode;
  public JSConversationContent content;
  public long modifyTime;
  public int status;
  public int remindType;
  public int position;
  public String identifierType;
  public int inputStatus;
  public Map<String, Object> ext;
  public Object originalData;
}
