/*
 * Copies a conversation's content (name, head image, last-message summary, unread number and
 * display type, offset time) into a public-field serializable bean through one static convert; a
 * null content gives null.
 */
package jsmodel.bean.conversation;

import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.message.model.MessageSummary;

import java.io.Serializable;

public class JSConversationContent implements Serializable {

  public String convName;
  public String headUrl;
  public MessageSummary msgSummary;
  public int unReadNumber;
  public int unReadDisplayType;
  public long offsetTime;

  /**
   * @return null for a conversation without content
   */
  public static JSConversationContent convert(ConversationContent content) {
    if (content == null) {
      return null;
    }
    JSConversationContent jsContent = new JSConversationContent();
    jsContent.convName = content.getConvName();
    jsContent.headUrl = content.getHeadUrl();
    // The summary is assigned by reference, so this bean and the source content point at the same
    // MessageSummary object.
    jsContent.msgSummary = content.getMsgSummary();
    jsContent.unReadNumber = content.getUnReadNumber();
    jsContent.unReadDisplayType = content.getUnReadDisplayType();
    jsContent.offsetTime = content.getOffsetTime();
    return jsContent;
  }
}
