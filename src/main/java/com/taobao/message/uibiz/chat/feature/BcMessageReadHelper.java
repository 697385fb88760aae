/*
 * Clears the "unread by receiver" state on messages in one chat's message flow and writes that
 * state back through the message service of the data service chosen by identifier and
 * identifierType. Two paths lead to updateMsgReadStatus. First, the list callbacks registered in
 * the constructor run markMsgReadForSpecialCase, which zeroes the unread count of earlier messages
 * that sit before each incoming message and are not in the receive direction. Second,
 * checkMessageReadStatus fetches fresh copies of messages still shown as unread and saves the ones
 * the store reports as read. Both paths tag each saved message with receiverState 1 in localExt,
 * and isUnread checks that tag.
 */
package com.taobao.message.uibiz.chat.feature;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.alibaba.mobileim.message.utils.MsgFeatureUtil;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.wangxin.util.TBWangxinConfigUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BcMessageReadHelper {

    private static final String TAG = "BcMessageReadHelper";
    private final MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private final String identifier;
    private final String identifierType;
    /**
     * Holds the message codes already sent to listMessageByMessageCode, so each message is queried
     * once per helper instance. A code is removed only when its query fails, which lets a later
     * check retry it.
     */
    private Set<MsgCode> readStatusReqCache = new HashSet<>();

    /**
     * The list listener is attached to the flow when the helper is built, and this class never
     * detaches it.
     */
    public BcMessageReadHelper(final MessageFlowContract.IMessageFlow messageFlowComponent, String identifier, String identifierType) {
        this.messageFlowOpenComponent = messageFlowComponent;
        this.messageFlowOpenComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> sender) {

            }

            @Override
            public void onItemRangeChanged(List<MessageVO> sender, int positionStart, int itemCount) {
                // Changed and inserted ranges both rescan from positionStart. Any exception from
                // the scan is logged and not rethrown, so one bad message cannot break the list
                // callback.
                try {
                    markMsgReadForSpecialCase(messageFlowComponent.getMessageVOList(),positionStart,itemCount);
                }catch (Throwable throwable){
                    MessageLog.e(TAG,"onItemRangeChanged::markMsgReadForSpecialCase::::"+throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
                try {
                    markMsgReadForSpecialCase(messageFlowComponent.getMessageVOList(),positionStart,itemCount);
                }catch (Throwable throwable){
                    MessageLog.e(TAG,"onItemRangeInserted::markMsgReadForSpecialCase::::"+throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> sender, int positionStart, int itemCount) {

            }

            @Override
            public void onItemLoad(int position) {
                try {
                    // Passes position as the item count. A load at position 0 is dropped by the
                    // itemCount guard, and any larger position rescans the list from index 0.
                    markMsgReadForSpecialCase(messageFlowComponent.getMessageVOList(),0,position);
                }catch (Throwable throwable){
                    MessageLog.e(TAG,"onItemRangeInserted::markMsgReadForSpecialCase::::"+throwable.getMessage());
                }
            }
        });
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    /**
     * 读取消息扩展中的未读标识，开启时本地不自动标记已读
     */
    private boolean enableMarkRead(Message message) {
        // The flag stays empty when neither extension holds one, and MsgFeatureUtil then decides
        // on that empty value.
        String unfix_readflag = "";
        // A bizDataExt key takes priority: when that key is present, msg_ext_info is not read,
        // even if bizDataExt maps to null.
        if (message.getExt().containsKey("bizDataExt")) {
            JSONObject msgDataExt = (JSONObject) message.getExt().get("bizDataExt");
            if (msgDataExt != null) {
                unfix_readflag = msgDataExt.getString("unfix_readflag");
            }
        } else {
            String msg_ext_info = "msg_ext_info";
            Map<String, Object> ext_info = ValueUtil.getMap(message.getExt(), msg_ext_info);
            if (ext_info != null) {
                unfix_readflag = (String) ext_info.get("msg_feature");
            }
        }
        return MsgFeatureUtil.isMsgRealReadedFeatureEnable(unfix_readflag);
    }

    private int getMsgReceiverUnreadCount(Message message) {
        int unreadCount = 0;
        // Any exception while reading the nested receiver state, such as a missing unread entry,
        // counts as 0 unread in release builds. Debug builds rethrow it wrapped.
        try {
            unreadCount = message.getReceiverState().getUnread().getCount();
        } catch (Exception e) {
            if (Env.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return unreadCount;
    }

    private boolean isUnread(Message message) {
        // A positive unread count is overridden by the local tag receiverState 1 that
        // updateMsgReadStatus writes, so a message already saved as read stays read locally.
        return getMsgReceiverUnreadCount(message) > 0 && ValueUtil.getInteger(message.getLocalExt(), "receiverState") != 1;
    }

    private void markMsgReadForSpecialCase(List<MessageVO> list, int positionStart, int itemCount) {
        // An empty list, an out-of-range start or a non-positive count does nothing. Apart from
        // this check, itemCount does not limit the scan, which runs from positionStart to the end
        // of the list.
        if (list == null || list.size() == 0 || positionStart < 0 || positionStart >= list.size() || itemCount <= 0) {
            return;
        }
        List<Message> needUpdateList = new ArrayList<>();
        for (int i = positionStart; i < list.size(); i++) {
            MessageVO messageVO = list.get(i);
            Message message = (Message) messageVO.originMessage;
            // Only messages not in the send direction start the backward scan, and only when their
            // feature flag does not turn off local read marking.
            if (message != null && NewMessageExtUtil.getDirection(message) != MessageExtUtil.Direction.SEND.getValue()) {
                if (!enableMarkRead(message)) {
                    int count = 0;
                    // Walks back from i-1 toward index 0. count grows on every step, but the limit
                    // of 10 is tested only on messages outside the receive direction. The scan
                    // therefore ends at the first such message found 10 or more steps back, or at
                    // index 0. Example: i=15, with such messages at 12 and 4: count is 3 at 12, so
                    // the scan goes on; count is 11 at 4, so that message is handled and the scan
                    // breaks.
                    for (int j = i - 1; j >= 0; j--) {
                        count++;
                        MessageVO viewObject = list.get(j);
                        Message preMessage = (Message) viewObject.originMessage;

                        if (preMessage != null && NewMessageExtUtil.getDirection(preMessage) != MessageExtUtil.Direction.RECEIVE.getValue()) {
                            // Types 104 and 105 are left alone. The count is zeroed in memory
                            // first, which lets updateMsgReadStatus accept the message and makes
                            // isUnread false for later scans, so the message is added only once.
                            if (preMessage.getMsgType() != 104 && preMessage.getMsgType() != 105 && isUnread(preMessage)) {
                                preMessage.getReceiverState().getUnread().setCount(0);
                                needUpdateList.add(preMessage);
                            }
                            if (count >= 10) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (needUpdateList.size() > 0) {
            updateMsgReadStatus(needUpdateList);
        }
    }

    /**
     * Builds one update for each message whose unread count is already 0. Each update sets
     * receiverState with a zero count and localExt receiverState 1, and all updates go out in a
     * single updateMessage call whose result is only logged. Example: fetched copies with counts
     * 0, 2 and 0 produce two updates.
     */
    private void updateMsgReadStatus(List<Message> list) {
        List<MessageUpdateData> messageUpdateDataList = new ArrayList<>();
        for (Message message : list) {
            if (getMsgReceiverUnreadCount(message) > 0) {
                continue;
            }
            // Messages whose id starts with "loading", or that have no client id, are logged and
            // left out of the batch.
            if (message.getCode().getMessageId().startsWith("loading") || TextUtils.isEmpty(message.getCode().getClientId())) {
                MessageLog.e(TAG, "msgCode is invalid:" + message.getCode());
            } else {
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                MessageReceiverState messageReceiverState = message.getReceiverState();
                messageReceiverState.getUnread().setCount(0);
                messageUpdateData.setUpdateValue("receiverState", messageReceiverState);
                Map<String, Object> localExt = message.getLocalExt();
                // A missing localExt is replaced by a new map that holds only the tag.
                if (null == localExt) {
                    localExt = new HashMap<>();
                }
                localExt.put("receiverState", 1);
                messageUpdateData.setUpdateValue("localExt", localExt);
                messageUpdateDataList.add(messageUpdateData);
            }
        }

        // The call is made even when every message was skipped, so updateMessage may get an empty
        // list. Nothing is sent when the data service has no message service.
        final IMessageServiceFacade messageService = MsgSdkAPI.getInstance().getDataService(identifier, identifierType).getMessageService();
        if (messageService != null) {
            messageService.updateMessage(messageUpdateDataList, null, new DataCallback<List<MessageUpdateData>>() {
                @Override
                public void onData(List<MessageUpdateData> data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "markMessageRead success!");
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    MessageLog.e(TAG, "markMessageRead failed!" + errorCode + ", " + errorMessage);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void checkMessageReadStatus() {
        // Returns early only when an account exists and the config turns message read off. With no
        // account, the check goes ahead.
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        if (null != account && !TBWangxinConfigUtils.enableMessageRead(account.getLongNick())) {
            return;
        }
        List<MessageVO> list = messageFlowOpenComponent.getMessageVOList();
        final List<MsgCode> msgCodes = new ArrayList<>();
        Map<MsgCode, String> cidMap = new HashMap<>();
        for (MessageVO messageVO : list) {
            Message message = (Message) messageVO.originMessage;
            // Picks messages with headType 2 and status 0 that isUnread still reports as unread,
            // skipping codes already in readStatusReqCache. Each picked code is cached before the
            // query, and cidMap keeps its conversation code for the MsgLocate.
            if (message != null && messageVO.headType == 2 && isUnread(message) && message.getStatus() == 0) {
                MsgCode msgCode = ((Message) messageVO.originMessage).getCode();
                if (!readStatusReqCache.contains(msgCode)) {
                    msgCodes.add(msgCode);
                    cidMap.put(msgCode, ((Message) messageVO.originMessage).getConversationCode());
                    readStatusReqCache.add(msgCode);
                }
            }
        }
        if (msgCodes.size() == 0) {
            return;
        }
        final IMessageServiceFacade messageService = MsgSdkAPI.getInstance().getDataService(identifier, identifierType).getMessageService();
        if (messageService != null) {
            List<MsgLocate> msgLocates = new ArrayList<>();
            for (MsgCode msgCode : msgCodes) {
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(msgCode);
                msgLocate.setCid(cidMap.get(msgCode));
                msgLocates.add(msgLocate);
            }
            // The result is handled asynchronously. Returned copies go to updateMsgReadStatus,
            // which saves only those now at zero unread. On error the codes leave the cache so a
            // later scroll-idle retries them. If the message service is missing, the codes stay
            // cached.
            messageService.listMessageByMessageCode(msgLocates, null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
                    if (data != null && data.size() > 0) {
                        updateMsgReadStatus(data);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object data) {
                    readStatusReqCache.removeAll(msgCodes);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
