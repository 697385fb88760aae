/*
 * Reacts to push notifications about BC messages by editing matching messages in the local message
 * store: read receipts set readStatus to 1, filtered messages get sendStatus 13 plus a local
 * notice, and security alerts may do both with supplied tip texts. init registers one listener
 * whose callbacks route into these handlers; each handler queries messages by real message id
 * through the message service, gathers results across onData calls and acts only in onComplete.
 * The alert de-duplication set is the only state kept between calls.
 */
package com.taobao.message.biz.msg;

import android.support.v4.util.LongSparseArray;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.biz.notify.msg.IMsgPushNotifyService;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.extmodel.message.MessageBuilder;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorCondition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BcMessageNotifyHelper {
  private static final String TAG = "BcMessageNotifyHelper";
  /**
   * Message service of the data SDK bound to this identifier and identifier type, resolved once in
   * the constructor and used for all queries and updates.
   */
  private MessageService messageService;
  private String identifier;
  private String identifierType;
  /**
   * Keys of msgId joined with senderId that securityAlert has already handled; entries are only
   * ever added.
   */
  private Set<String> alertSet;

  public BcMessageNotifyHelper(String identifier, String identifierType) {
    this.identifier = identifier;
    this.identifierType = identifierType;
    messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType).getMessageService();
    alertSet = new HashSet<>();
  }

  /**
   * Nothing is handled until init registers the listener; the constructor does not register it.
   */
  public void init() {
    addMsgNotifyListener();
  }

  private void addMsgNotifyListener() {
    // Extends the no-op wrapper, so input status updates and auth checks are ignored while the
    // other callbacks are routed to this class's handlers.
    GlobalContainer.getInstance().get(IMsgPushNotifyService.class, identifier, identifierType).registerMsgNotifyListener(new MsgNotifyListenerWrapper() {
      @Override
      public void onFilter(long msgId, String senderId) {
        filterMessage(msgId, senderId);
      }

      @Override
      public void onSecurityAlert(long msgId, String senderId, List<String> tipsInfo, int flag) {
        securityAlert(msgId, senderId, tipsInfo, flag);
      }

      @Override
      public void onMsgRead(LongSparseArray<Integer> badges, String cvsCode) {
        // Only the keys of the badge array are used, as real message ids; the badge values are
        // ignored. Each key becomes a string to match the realMsgId IN condition, e.g. keys 101
        // and 102 give ["101","102"].
        List<String> messageIds = new ArrayList<>(badges.size());
        for (int i = 0; i < badges.size(); i++) {
          messageIds.add(String.valueOf(badges.keyAt(i)));
        }
        // The conversation code is passed through AccountUtils.getMainAccountId before it is used
        // as the ConvCode filter.
        markMessageRead(messageIds, AccountUtils.getMainAccountId(cvsCode));
      }

      @Override
      public void onNeedAuthCheck(long msgId, String senderId, String certStatus) {

      }
    });

  }

  /**
   * BC 消息已读要保存到数据库
   */
  private void markMessageRead(List<String> realMsgIds, String conversationCode) {
    // Matches messages whose realMsgId is in the given list and whose ConvCode equals the code, so
    // ids from other conversations are not touched.
    Condition condition = new AndCondition();
    PropertyCondition propertyCondition = new PropertyCondition(MessagePODao.Properties.ConvCode, OperatorEnum.EQUAL, conversationCode);
    condition.addCondition(new OperatorCondition("realMsgId", OperatorEnum.IN, realMsgIds), propertyCondition);
    // Results may arrive over several onData calls; the set merges them so the update runs once in
    // onComplete.
    final Set<Message> messageSet = new HashSet<>();
    messageService.listMessageByCondition(condition, new DataCallback<List<Message>>() {
      @Override
      public void onData(List<Message> data) {
        if (data != null && data.size() > 0) {
          messageSet.addAll(data);
        }
      }

      @Override
      public void onComplete() {
        if (messageSet.size() > 0) {
          // Capacity is twice the entry count, e.g. 3 messages give 6, so the default load factor
          // never forces a resize.
          Map<Message, Map<String, Object>> updateMap = new HashMap<>(messageSet.size()<<1);
          for (Message message : messageSet) {
            // Every matched message gets the same single-field change, readStatus 1; an empty
            // result skips the update entirely.
            Map<String, Object> updateFields = new HashMap<>(2);
            updateFields.put("readStatus", 1);
            updateMap.put(message, updateFields);
          }

          messageService.updateMessage(updateMap, new DataCallback<Map<Message, Message>>() {
            @Override
            public void onData(Map<Message, Message> data) {
              if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "markMessageRead success!");
              }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
              if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "markMessageRead failed!"+errorCode+", "+errorMsg);
              }
            }

            @Override
            public void onComplete() {

            }
          });
        }
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object postData) {
        MessageLog.e(TAG, "listMessageByCondition onError");

      }
    });
  }

  /**
   * 告警消息
   */
  private void securityAlert(long msgId, String senderId, final List<String> tipsInfo, final int securityAlertType) {
    //某个物理消息，alert本地消息只执行一条
    if (alertSet.contains(msgId + senderId)) {
      return;
    }

    // The key is the id and sender joined as text, e.g. 42 and u1 give 42u1; it is recorded before
    // the lookup, so a repeat alert is dropped even if the first lookup finds nothing or fails.
    alertSet.add(msgId + senderId);
    final Set<Message> messageSet = new HashSet<>();
    listMessage(senderId, msgId, new DataCallback<List<Message>>() {
      @Override
      public void onData(List<Message> data) {
        if (data != null && data.size() > 0) {
          messageSet.addAll(data);
        }
      }

      @Override
      public void onComplete() {
        if (messageSet.size() <= 0) {
          return;
        }
        // Only one message is used, taken from the set's iteration order, which a HashSet does not
        // fix when several match.
        final Message message = messageSet.iterator().next();
        // Type 1 marks the message sendStatus 13 and adds the tips from the update's onComplete;
        // type 2 adds the tips without changing the message; any other type does nothing beyond
        // recording the key.
        if (securityAlertType == 1) {
          Map<Message, Map<String, Object>> map = new HashMap<>(1);
          Map<String, Object> update = new HashMap<>(1);
          update.put("sendStatus", 13);
          map.put(message, update);
          messageService.updateMessage(map, new DataCallback<Map<Message, Message>>() {
            @Override
            public void onData(Map<Message, Message> data) {
              if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "withdraw message updateMessage message is success");
              }
            }

            @Override
            public void onComplete() {
              // One local system message is added per tip string, each stamped with the original
              // message's send time.
              for(String info : tipsInfo) {
                sendLocalSystemMessage(info, message.getSendTime(), message.getConversationIdentifier());
              }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
              MessageLog.e(TAG, "withdraw message updateMessage message is onError");
            }
          });
        } else if (securityAlertType == 2) {
          for(String info : tipsInfo) {
            sendLocalSystemMessage(info, message.getSendTime(), message.getConversationIdentifier());
          }
        }
      }

      @Override
      public void onError(String errorCode, String errorMsg, Object postData) {

      }
    });
  }

  /**
   * Same lookup and sendStatus 13 update as security alert type 1, but with no de-duplication and
   * a single fixed notice instead of supplied tips.
   */
  private void filterMessage(long msgId, String senderId) {
    final Set<Message> messageSet = new HashSet<>();
    listMessage(senderId, msgId, new DataCallback<List<Message>>() {
      @Override
      public void onData(List<Message> data) {
        if (data != null && data.size() > 0) {
          messageSet.addAll(data);
        }
      }

      @Override
      public void onComplete() {
        if (messageSet.size() <= 0) {
          return;
        }
        final Message message = messageSet.iterator().next();
        Map<Message, Map<String, Object>> map = new HashMap<>(1);
        Map<String, Object> update = new HashMap<>(1);
        update.put("sendStatus", 13);
        map.put(message, update);
        messageService.updateMessage(map, new DataCallback<Map<Message, Message>>() {
          @Override
          public void onData(Map<Message, Message> data) {
            if (MessageLog.isDebug()) {
              MessageLog.d(TAG, "withdraw message updateMessage message is success");
            }
          }

          @Override
          public void onComplete() {
            sendLocalSystemMessage("您的消息无法发送给对方，因其中可能包含了恶意网址、违规广告及其他类关键词，请停止发送类似消息。", message.getSendTime(), message.getConversationIdentifier());

          }

          @Override
          public void onError(String errorCode, String errorMsg, Object postData) {
            MessageLog.e(TAG, "withdraw message updateMessage message is onError");
          }
        });

      }

      @Override
      public void onError(String errorCode, String errorMsg, Object postData) {
        MessageLog.e(TAG, "listMessageByCondition onError");

      }
    });
  }


  /**
   * Looks up the local copies of one pushed message by realMsgId equal to msgId and SenderId equal
   * to senderId, forwarding each callback unchanged; errors are also logged here, and a null
   * callback is allowed.
   */
  private void listMessage(String senderId, long msgId, final DataCallback<List<Message>> callback) {
    Condition condition = new AndCondition();
    PropertyCondition propertyCondition = new PropertyCondition(MessagePODao.Properties.SenderId, OperatorEnum.EQUAL, senderId);
    condition.addCondition(new OperatorCondition("realMsgId", OperatorEnum.EQUAL, msgId), propertyCondition);
    messageService.listMessageByCondition(condition, new DataCallback<List<Message>>() {
      @Override
      public void onData(List<Message> data) {
        if (callback != null) {
          callback.onData(data);
        }
      }

      @Override
      public void onComplete() {
        if (callback != null) {
          callback.onComplete();
        }

      }

      @Override
      public void onError(String errorCode, String errorMsg, Object postData) {
        MessageLog.e(TAG, "listMessageByCondition onError");
        if (callback != null) {
          callback.onError(errorCode, errorMsg, postData);
        }
      }
    });
  }


  /**
   * 增加本地系统消息
   */
  private void sendLocalSystemMessage(final String content, final long messageTime,
                                      final ConversationIdentifier conversationIdentifier) {
    // The notice is built as a system message for the same conversation, flagged local through
    // MessageExtUtil and given the referenced message's send time; sendMessage is called without
    // callbacks, so its outcome is not observed.
    final Message message = MessageBuilder.createSystemMessage(content, null, null, conversationIdentifier);
    MessageExtUtil.setLocal(message, true);
    message.setSendTime(messageTime);
    messageService.sendMessage(Arrays.asList(message), null, null);
  }
}
