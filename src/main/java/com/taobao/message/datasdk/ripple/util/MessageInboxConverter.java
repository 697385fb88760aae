/*
 * Converts between MessageInboxPO rows and MessageInbox objects; the inbox is stored as a JSON
 * string in the row's data column alongside its key and type. Both list methods walk their input
 * from last to first, so the output order is reversed, and they drop entries that convert to null.
 * Converting a list to rows and back therefore restores the original order.
 */
package com.taobao.message.datasdk.ripple.util;

import android.text.TextUtils;

import com.taobao.message.datasdk.orm.model.MessageInboxPO;
import com.taobao.message.datasdk.ripple.datasource.segment.MessageInbox;

import java.util.ArrayList;
import java.util.List;

/**
 * 小巧版离线队列操作类
 */

public class MessageInboxConverter {


  /**
   * 离线队列数据转换
   * @param messageInboxPO
   * @return
   */
  public static MessageInbox parseMessageInboxPOToMessageInbox(MessageInboxPO messageInboxPO) {
    if (messageInboxPO == null) {
      return  null;
    }
    // A row with null or empty data gives null, so the list method drops it.
    if (!TextUtils.isEmpty(messageInboxPO.getData())) {
      return MessageInbox.createWithJSON(messageInboxPO.getData());
    } else {
      return  null;
    }
  }

  /**
   * 离线队列数据转换
   * @param messageInboxPOList
   * @return
   */
  public static List<MessageInbox> listParseMessageInboxPOToMessageInbox(List<MessageInboxPO> messageInboxPOList) {
    // A null or empty list gives null.
    if (messageInboxPOList == null || messageInboxPOList.size() <= 0) {
      return  null;
    }
    List<MessageInbox> messageInboxes = new ArrayList<>();
    // Iterates backwards; for example, rows [a, b, c] give inboxes [c, b, a].
    for (int i = messageInboxPOList.size() -1; i >= 0; i--) {
      MessageInbox messageInbox = parseMessageInboxPOToMessageInbox(messageInboxPOList.get(i));
      if (messageInbox != null) {
        messageInboxes.add(messageInbox);
      }
    }
    return messageInboxes;
  }


  /**
   * 离线队列数据转换
   * @param messageInbox
   * @return
   */
  public static MessageInboxPO parseMessageInboxToMessageInboxPO(MessageInbox messageInbox) {
    if (messageInbox == null) {
      return  null;
    }
    MessageInboxPO messageInboxPO = new MessageInboxPO();
    // Key and type are copied to their own columns next to the full JSON in data.
    messageInboxPO.setKey(messageInbox.getKey());
    messageInboxPO.setData(messageInbox.toJSONString());
    messageInboxPO.setType(messageInbox.getType());

    return messageInboxPO;
  }

  /**
   * 离线队列数据转换
   *
   * @param messageInboxes
   * @return
   */
  public static List<MessageInboxPO> listParseMessageInboxToMessageInboxPO(List<MessageInbox> messageInboxes) {
    if (messageInboxes == null || messageInboxes.size() <= 0) {
      return null;
    }
    List<MessageInboxPO> messageInboxPOList = new ArrayList<>();
    // Also backwards, so the reversal cancels out the one in the PO-to-inbox direction.
    for (int i = messageInboxes.size()  -1; i >= 0 ; i--) {
      MessageInboxPO messageInboxPO = parseMessageInboxToMessageInboxPO(messageInboxes.get(i));
      if (messageInboxPO != null) {
        messageInboxPOList.add(messageInboxPO);
      }
    }
    return messageInboxPOList;
  }
}
