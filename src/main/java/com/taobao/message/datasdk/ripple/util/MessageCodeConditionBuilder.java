/*
 * Builds query conditions on the message table that match rows by server message id or by client
 * id. The list builder gathers the non-empty ids of each kind into their own IN condition and
 * joins them with OR, so a row matches if either of its ids is in the corresponding list. For
 * example, codes (m1, c1) and (null, c2) give MsgID IN [m1] OR ClientID IN [c1, c2].
 */
package com.taobao.message.datasdk.ripple.util;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * messagecodecondition builder
 * */
public class MessageCodeConditionBuilder {

  /**
   * 通过code列表创建查询对象
   *
   * @param messageCodes
   * @return
   */
  public static Condition buildByMessageCodeList(@NonNull List<MsgCode> messageCodes) {
    // If no code carries a non-empty id of either kind, the returned OrCondition has no children.
    OrCondition orCondition = new OrCondition();
    List<String> msgID = new ArrayList<>();
    List<String> clientID = new ArrayList<>();
    // A code with both ids contributes to both lists; the list must be non-null.
    for (MsgCode msgCode: messageCodes) {
      if (!TextUtils.isEmpty(msgCode.getMessageId())) {
        msgID.add(msgCode.getMessageId());
      }
      if (!TextUtils.isEmpty(msgCode.getClientId())) {
        clientID.add(msgCode.getClientId());
      }
    }
    // Each IN clause is added only when its list is non-empty, so the OR never holds an empty IN.
    if (!CollectionUtil.isEmpty(msgID)) {
      Condition messageCondition = new PropertyCondition(MessagePODao.Properties.MsgID, OperatorEnum.IN,msgID);
      orCondition.addCondition(messageCondition);
    }
    if (!CollectionUtil.isEmpty(clientID)) {
      Condition clientCondition = new PropertyCondition(MessagePODao.Properties.ClientID, OperatorEnum.IN,clientID);
      orCondition.addCondition(clientCondition);
    }
    return orCondition;
  }

  /**
   * client查询condition
   *
   * @param clientId
   * @return
   */
  private static Condition getClientIdCondition(@NonNull String clientId) {
    // Single-value equality on the client id column, the EQUAL form of the IN clause above.
    return new PropertyCondition(MessagePODao.Properties.ClientID, OperatorEnum.EQUAL, clientId);
  }

  /**
   * msgid查询condition
   *
   * @param messageId
   * @return
   */
  private static Condition getMsgIdCondition(@NonNull String messageId) {
    // Single-value equality on the server message id column.
    return new PropertyCondition(MessagePODao.Properties.MsgID, OperatorEnum.EQUAL, messageId);
  }

}
