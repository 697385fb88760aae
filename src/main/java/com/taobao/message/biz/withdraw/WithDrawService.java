/*
 * Handles message recall: checking whether a sent message may still be recalled, asking the
 * message service to recall one, and applying recall notices that arrive among incoming messages.
 * A notice is a type 108 message whose text is JSON naming the recaller, the other party and the
 * recalled message id. handleReportWithDrawMessage filters such notices and passes each to
 * doWithDrawMessage, which resolves the conversation target and queries the store.
 * dealWithRealWithDrawMessage then keeps the first match, deletes the other matches and rewrites
 * the kept one into a notice, optionally re-pushing it as received. All of this goes through the
 * message service resolved once in the constructor.
 */
package com.taobao.message.biz.withdraw;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.wxlib.log.WxLog;
import com.alibaba.mobileim.wxlib.utils.FirstTimeUtil;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.adapter.IMessageReceived;
import com.taobao.message.extmodel.message.msgbody.TextMsgBody;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawService{

    private static final String TAG = "WithDrawService";

    /**
     * Two minutes in milliseconds (2*60*1000 = 120000), suited as the duration passed to
     * isSupportWithdrawMessage.
     */
    public static final int WITHDRAW_DURATION = 2*60*1000;//撤回时间
    /**
     * Resolved once in the constructor from the identity and biz type; every later query, update,
     * delete and recall goes through it.
     */
    private MessageService messageService;

    private String mIdentity ;
    private String mBizType;

    public WithDrawService(String identity, String bizType){
        mIdentity = identity;
        mBizType = bizType;
        messageService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mBizType).getMessageService();
    }

    /**
     * 是否支持撤回
     */
    public static boolean isSupportWithdrawMessage(String identity, Message message,long duration) {

        boolean isSupport = false;

        if (null == message) {
            return false;
        }

        // Recall is allowed only for a message with send status 12, a type other than 117 or 503,
        // and an age under duration; e.g. with duration 120000, a message sent at time T is
        // accepted at T+90000 and refused at T+120000, since the comparison is strict.
        if (message.getSendStatus() == 12 &&
                message.getMsgType()!= 117 &&
                message.getMsgType()!= 503 &&
                (ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() - message.getSendTime() < duration)) {
           return true;
        }
        return isSupport;
    }

    /**
     * True only when the identity's "enable_withdraw" setting in the "im_common" group equals "1",
     * ignoring case.
     */
    private static boolean enableWithdrawMessage(String identity) {
        return  "1".equalsIgnoreCase(
                com.alibaba.mobileim.common.config.ConfigManager.getConfig(identity,"im_common", "enable_withdraw"));
    }

    /**
     * 发送withdraw消息
     * @param message 要撤回的消息
     */
    public void sendWithDrawService(String identifier,Message message){

        FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.WITHDRAW_MESSAGE);
        ConversationCode conversationCode = new ConversationCode(identifier);

        // Recalls the single message through the service; WithDrawMessageCallBack only logs the
        // outcome, so callers get no result.
        messageService.revokeMessage(Arrays.asList(message),new WithDrawMessageCallBack(message));
    }


    /**
     * Callback for revokeMessage that logs success, or the error code and message on failure.
     */
    private class WithDrawMessageCallBack implements DataCallback<List<Message>> {

        private Message mWithDrawMessage;
        public WithDrawMessageCallBack(Message withDrawMessage) {
            this.mWithDrawMessage = withDrawMessage;
        }

        @Override
        public void onData(List<Message> data) {
            MessageLog.e(TAG, "sendWithDrawService success ");
        }

        @Override
        public void onError(String errorCode, String errorMessage,  Object data) {
            MessageLog.e(TAG, "WithDrawMessageCallBack " + errorCode + " " +errorMessage);
        }

        @Override
        public void onComplete() {
            //do nothing
        }
    }


    /**
     * 执行撤回消息逻辑
     * @param withdrawNotifyMessage 收到的撤回消息体，文本内容为包含fromid、toid、msgid的JSON
     * @return 已处理时返回true
     */
    public boolean doWithDrawMessage(final Message withdrawNotifyMessage, final boolean isNotify) {

        if (null == withdrawNotifyMessage) {
            return false;
        }

        // Only unprocessed notices go on: anything not of type 108, or with delete status 1 or 2,
        // is refused. Status 2 is what dealWithRealWithDrawMessage writes, so a notice rewritten
        // there is not applied again.
        if (withdrawNotifyMessage.getMsgType() != 108||withdrawNotifyMessage.getDeleteStatus()== 2||withdrawNotifyMessage.getDeleteStatus()== 1) {
            return false;
        }

        // The current account's long nick, compared below with the recaller and receiver to tell
        // which side of the conversation this account is on.
        final String myAccount = AccountContainer.getInstance().getAccount(mIdentity).getLongNick();


        String revokerUserId = null;
        String revokeUserId = null;
        String withdrawMsgId = null;


        TextMsgBody textMsgBody = (TextMsgBody) withdrawNotifyMessage.getMsgContent();
        String content = textMsgBody.getText();

        try {
            JSONObject obj = new JSONObject(content);
            revokerUserId = obj.getString("fromid");
            revokeUserId = obj.getString("toid");
            withdrawMsgId = obj.getString("msgid");

            //兼容hupan
            revokerUserId = AccountUtils.hupanIdToTbId(revokerUserId);
            revokeUserId = AccountUtils.hupanIdToTbId(revokeUserId);


            // All three ids must be present after conversion; a notice missing one is logged and
            // refused.
            if (TextUtils.isEmpty(revokerUserId) || TextUtils.isEmpty(revokeUserId) || TextUtils.isEmpty(withdrawMsgId)) {
                WxLog.e(TAG, "unpackWithdrawMessage fail, content = " + obj.toString());
                return false;
            }




        }catch (JSONException e) {
            e.printStackTrace();
        }

        String targetId;
        // An all-digit receiver id names a group, so the target becomes "tribe" plus that id; e.g.
        // "12345" gives "tribe12345".
        if (revokeUserId != null && TextUtils.isDigitsOnly(revokeUserId)) {
            targetId = "tribe" + revokeUserId;
        }else {
            // When this account sent the recall, the recalled message sits in its conversation
            // with the receiver.
            if (myAccount.equals(revokerUserId)) {
                targetId = revokeUserId;
            }else if (AccountUtils.getMainAccountId(myAccount).equals(AccountUtils.getMainAccountId(revokeUserId))){
                targetId = AccountUtils.getMainAccountId(revokerUserId);
            }else {
                return false;
            }
        }

                // Matches the stored original by real message id, sender and resolved conversation
                // target, with all three required.
                Condition condition = new AndCondition();
                PropertyCondition condition1 = new PropertyCondition(MessagePODao.Properties.ConvTargetId, OperatorEnum.EQUAL, targetId);
                PropertyCondition condition2 = new PropertyCondition(MessagePODao.Properties.SenderId, OperatorEnum.EQUAL, revokerUserId) ;
                OperatorCondition condition3 = new OperatorCondition("realMsgId",OperatorEnum.EQUAL,withdrawMsgId);
                condition.addCondition(condition3,condition2,condition1);
                // The query is asynchronous; a non-null result is applied through
                // dealWithRealWithDrawMessage.
                messageService.listMessageByCondition(condition, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {
                        if (data != null) {

                            dealWithRealWithDrawMessage(withdrawNotifyMessage, data, isNotify);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(TAG, "listMessageByCondition onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // True means the notice was accepted and the lookup issued, not that a stored message was
        // found or changed.
        return true;
    }

    /**
     * Returns the first matched message, already rewritten in memory, or null when nothing
     * matched; the store update and the push happen later in callbacks.
     */
    @Nullable
    private Message dealWithRealWithDrawMessage(Message withdrawNotifyMessage,List<Message> data,boolean isNotify) {
        Message m = null;
        if(data.size()>0){

            // The first match is kept and the rest, left in the same list, are deleted as
            // duplicates; e.g. matches [A, B, C] keep A and delete B and C.
            m = data.remove(0);


            messageService.deleteMessage(data, new DataCallback<List<Boolean>>() {
                @Override
                public void onData(List<Boolean> data) {
                    MessageLog.e(TAG, "withdraw message delete message is success");
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                    MessageLog.e(TAG, "withdraw message delete message is error "+errorCode + " "+errorMsg);
                }

                @Override
                public void onComplete() {

                }
            });


          if (m != null) {
          Map<Message, Map<String, Object>> updates = new HashMap<>();
          Map<String, Object> valueMap = new HashMap<>();
          // The kept message becomes type 108 with delete status 2 both in the store update and on
          // the object itself, so the pushed copy carries the new state and the guard in
          // doWithDrawMessage refuses it.
          valueMap.put("msgType", 108);
          valueMap.put("deleteStatus", 2);
          updates.put(m, valueMap);
          m.setMsgType(108);
          m.setDeleteStatus(2);

              final Message notifyMessage = m;

          messageService.updateMessage(updates, new DataCallback<Map<Message, Message>>() {
              @Override
              public void onData(Map<Message, Message> data) {
                  MessageLog.e(TAG, "withdraw message updateMessage message is success");

                  if(isNotify){
                      MessageLog.e(TAG, "withdraw message notify");

                      // Only a successful update is re-pushed, and only when isNotify is set; the
                      // ext info map is created first so the flag below can be written.
                      IMessageReceived iMessageReceived = GlobalContainer.getInstance().get(IMessageReceived.class, mIdentity, mBizType);
                      if (notifyMessage.getExtInfo() == null) {
                          notifyMessage.setExtInfo(new HashMap<String,Object>());
                      }
                      notifyMessage.getExtInfo().put("needCount",0);//不需要计数
                      iMessageReceived.onPushReceive(Arrays.asList(notifyMessage), null, null);
                  }
              }

              @Override
              public void onError(String errorCode, String errorMsg, Object data) {
                  MessageLog.e(TAG, "withdraw message updateMessage message is onError");
              }

              @Override
              public void onComplete() {

              }
          });
          }



        }
        return m;
    }


    /**
     * 消息上报
     */
    public List<Message> handleReportWithDrawMessage(List<Message> messages) {
        // Filters type 108 notices from the batch, applies each with notification on, and removes
        // the accepted ones from the given list, which is changed in place and returned. E.g.
        // [text, valid notice, notice with delete status 2] returns [text, notice with delete
        // status 2].
        MessageLog.e(TAG, "---handleReportWithDrawMessage--- ");


        List<Message> withDraws = new ArrayList<>();
        List<Message> withDrawSuccess = new ArrayList<>();

        for (int i = 0;i<messages.size();i++) {
            if (messages.get(i).getMsgType() == 108) {
                withDraws.add(messages.get(i));
            }
        }

        if (withDraws.size() > 0) {
            for (int i=0;i<withDraws.size();i++) {
                if (doWithDrawMessage(withDraws.get(i),true)) {
                    withDrawSuccess.add(withDraws.get(i));
                }
            }

            if (withDrawSuccess.size() > 0) {
                // removeAll drops every element equal to an accepted notice; notices that
                // doWithDrawMessage refused stay in the batch.
                messages.removeAll(withDrawSuccess);
            }

        }


        return messages;
    }
}
