/*
 * Keeps the read status of messages in a message flow up to date by two paths.
 * checkMessageReadStatus picks messages whose read status is 0, with head type 2 and send status
 * 12, that have not been requested before, and fetches them from the remote service. A list-change
 * callback registered in the constructor runs markMsgReadForSpecialCase on inserted or changed
 * rows, marking earlier non-received messages as read. Both paths end in updateMsgReadStatus,
 * which persists every non-zero read status through updateMessage. readStatusReqCache prevents a
 * message code from being fetched twice unless its request fails.
 */
package com.taobao.message.ui.chat;

import com.alibaba.mobileim.message.utils.MsgFeatureUtil;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.ui.messageflow.data.MessageVO;
import com.taobao.message.wangxin.util.TBWangxinConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BcMessageReadHelper {
    private final MessageFlowOpenComponent messageFlowOpenComponent;
    private final String identifier;
    private final String identifierType;

    private static final String TAG = "BcMessageReadHelper";

    /**
     * Codes are added before the fetch and removed only in onError, so a code that was fetched
     * successfully is never requested again by this helper.
     */
    private Set<MsgCode> readStatusReqCache = new HashSet<>();

    public BcMessageReadHelper(final MessageFlowOpenComponent messageFlowOpenComponent, String identifier, String identifierType) {
        this.messageFlowOpenComponent = messageFlowOpenComponent;
        // Only insert and change events trigger marking, and they scan the component's current
        // full list rather than the list passed to the callback.
        this.messageFlowOpenComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onItemRangeInserted(List<MessageVO> messageVOList, int positionStart, int itemCount) {
                // Any throwable is caught and logged so a marking failure never propagates into
                // the list notification.
                try {
                    markMsgReadForSpecialCase(
                        messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable throwable) {
                    MessageLog.e(TAG,
                        "onItemRangeInserted::markMsgReadForSpecialCase::::" + throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> messageVOList, int positionStart, int itemCount) {
                try {
                    markMsgReadForSpecialCase(
                        messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable throwable) {
                    MessageLog.e(TAG,
                        "onItemRangeChanged::markMsgReadForSpecialCase::::" + throwable.getMessage());
                }
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> messageVOList, int fromPosition, int toPosition) {

            }

            @Override
            public void onChanged(List<MessageVO> messageVOList) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> messageVOList, int positionStart, int itemCount) {

            }

            @Override
            public void onItemLoad(int position) {

            }
        });
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    public void checkMessageReadStatus() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // Returns early only when an account exists and its read feature is off; a null account
        // still proceeds with the check.
        if (!(account == null || TBWangxinConfigUtils.enableMessageRead(account.getLongNick()))) {
            return;
        }

        List<MessageVO> messages = messageFlowOpenComponent.getMessageVOList();
        final List<MsgCode> msgCodes = new ArrayList<>();

        for (MessageVO vo : messages) {
            Message message = (Message) vo.originMessage;
            if (message != null && message.getUnReadInfo() != null
                && vo.headType == 2
                && message.getUnReadInfo().getReadStatus() == 0
                && message.getSendStatus() == 12
                ) {
                MsgCode code = ((Message) vo.originMessage).getMsgCode();
                // Skips codes already in flight or already fetched, so repeated checks send only
                // newly qualifying messages.
                if(!readStatusReqCache.contains(code)){
                    msgCodes.add(code);
                    readStatusReqCache.add(code);
                }
            }
        }

        // Nothing new to ask for, so no service call is made.
        if (msgCodes.size() == 0) {
            return;
        }

        MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            // FORCE_REMOTE asks the server for the current read state instead of returning the
            // local copy that still shows the message as unread.
            messageService.listMessageByMessageCode(msgCodes, FetchStrategy.FORCE_REMOTE, null, null, new DataCallback<Result<List<Message>>>() {
                @Override
                public void onData(Result<List<Message>> result) {
                    // A null or empty result only skips the update; the codes stay cached and are
                    // not requested again.
                    if(result != null && result.getData() != null && result.getData().size() > 0){
                        updateMsgReadStatus(result.getData());
                    }
                }

                @Override
                public void onError(String code, String info, Object data) {
                    // Removing the failed codes lets the next checkMessageReadStatus call request
                    // them again.
                    readStatusReqCache.removeAll(msgCodes);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Writes only a "readStatus" field per message; messages still at status 0 are skipped, and if
     * none remain no update call is made.
     */
    private void updateMsgReadStatus(List<Message> needUpdateMessage) {
        Map<Message,Map<String,Object>> update = new HashMap<>(needUpdateMessage.size());
        for(Message message:needUpdateMessage){
            if(message.getUnReadInfo().getReadStatus() == 0){
                continue;
            }
            Map<String,Object> map = new HashMap<>(1);
            map.put("readStatus",message.getUnReadInfo().getReadStatus());
            update.put(message,map);
        }
        if(update.size() == 0){
            return;
        }
        MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            // The outcome is only logged; nothing is retried here.
            messageService.updateMessage(update, new DataCallback<Map<Message,Message>>() {
                @Override
                public void onData(Map<Message,Message> data) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "markMessageRead success!");
                    }
                }

                @Override
                public void onError(String code,String info,Object data) {
                    MessageLog.e(TAG, "markMessageRead failed!"+code+", "+info);
                }

                @Override
                public void onComplete() {

                }

            });
        }
    }

    /**
     * Although itemCount must be positive, the scan runs from positionStart to the end of the
     * list: with positionStart 3, itemCount 1 and 10 messages, indexes 3 to 9 are examined.
     */
    private void markMsgReadForSpecialCase(List<MessageVO> messages, int positionStart, int itemCount) {
        if (messages == null || positionStart < 0 || positionStart >= messages.size() || itemCount <= 0) {
            return;
        }
        List<Message> needUpdateMessage = new ArrayList<>();

        for (int i = positionStart; i < messages.size(); ++i) {
            Message message = (Message)messages.get(i).originMessage;
            // Messages in the send direction never start a backward walk.
            if (message == null || MessageExtUtil.getDirection(message) == MessageExtUtil.Direction.SEND.getValue()) {
                continue;
            }
            // Only a received message that lacks the real-read feature causes earlier messages to
            // be marked.
            if (!enableMarkRead(message)) {
                int size = 0;
                // walk back over earlier messages, marking the not-received ones as read
                for (int offset = i - 1; offset >= 0; --offset) {
                    // size counts every step back, including null and received entries, so the
                    // limit below is measured in list positions.
                    size++;
                    Message m = (Message)messages.get(offset).originMessage;
                    if (m == null) {
                        continue;
                    }
                    // The walk can only stop at a non-received message reached at step 10 or
                    // later; received messages never end it, so if none of the earlier messages is
                    // non-received it runs to index 0.
                    if (MessageExtUtil.getDirection(m) != MessageExtUtil.Direction.RECEIVE.getValue()) {
                        // Types 104 and 105 and messages without unread info are left untouched.
                        if (m.getMsgType() != 104
                            && m.getMsgType() != 105
                            && (m.getUnReadInfo() != null) && (m.getUnReadInfo().getReadStatus() == 0)
                            ) {
                            // Changing the in-memory status first means a later walk, in this call
                            // or a later one, no longer sees this message as unread and does not
                            // add it again.
                            m.getUnReadInfo().setReadStatus(1);
                            needUpdateMessage.add(m);
                        }
                        if (size < 10) { continue; }
                        break;
                    }

                }

            }
        }
        if (needUpdateMessage.size() > 0) {
            updateMsgReadStatus(needUpdateMessage);
        }

    }

    /**
     * A missing "msg_ext_info" map returns false, which makes the message count as lacking the
     * feature and starts the backward walk.
     */
    private boolean enableMarkRead(Message message) {
        Map<String,?> msgExtInfo = ValueUtil.getMap(message.getExtInfo(),"msg_ext_info");
        return msgExtInfo != null && MsgFeatureUtil.isMsgRealReadedFeatureEnable((String)msgExtInfo.get("msg_feature"));
    }

}
