/*
 * Maps read status and two unread counts between the service's UnReadInfo and a public-field bean
 * in both directions; either method turns null into null.
 */
package jsmodel.bean.message;

import com.taobao.message.service.inter.message.model.UnReadInfo;

import java.io.Serializable;

public class JSMessageUnreadInfo implements Serializable {

  public int readStatus;
  public int unReadCount;
  public int atUnReadCount;

  /**
   * @return null for a message without unread info
   */
  public static JSMessageUnreadInfo convert(UnReadInfo unReadInfo) {
    if (unReadInfo == null) {
      return null;
    }
    JSMessageUnreadInfo jsInfo = new JSMessageUnreadInfo();
    jsInfo.readStatus = unReadInfo.getReadStatus();
    jsInfo.unReadCount = unReadInfo.getUnReadCount();
    jsInfo.atUnReadCount = unReadInfo.getAtUnReadCount();
    return jsInfo;
  }

  /**
   * @return null for null info
   */
  public static UnReadInfo restore(JSMessageUnreadInfo jsInfo) {
    if (jsInfo == null) {
      return null;
    }
    // Built anew from the three int fields, so a bean whose fields were never set restores as all
    // zeros, not as null.
    UnReadInfo unReadInfo = new UnReadInfo();
    unReadInfo.setReadStatus(jsInfo.readStatus);
    unReadInfo.setUnReadCount(jsInfo.unReadCount);
    unReadInfo.setAtUnReadCount(jsInfo.atUnReadCount);
    return unReadInfo;
  }
}
