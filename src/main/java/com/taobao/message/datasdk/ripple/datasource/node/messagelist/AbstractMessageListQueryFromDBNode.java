/*
 * Shared local-database step for message-list queries. Subclasses fill a query template Message
 * and wrap the result, while handle builds the condition, paging direction and cursor time and
 * asks MessageStoreHelper for one page. Each page is scanned for messages stuck in a sending
 * state; those get status 13 in place and are passed to the chain executor as a
 * LocalMessageSaveData. The emitted list is the same list that was queried, so flagged messages
 * reach the subscriber already carrying the new status.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.ChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.datasource.model.LocalMessageSaveData;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractMessageListQueryFromDBNode<IN_PARAM extends ListMessageData<Void>, OUT_PARAM extends ListMessageData<List<Message>>> implements INode<IN_PARAM, OUT_PARAM> {

    private MessageStoreHelper messageStoreHelper;

    private ChainExecutor chainExecutor;

    /**
     * Measured in milliseconds: 2 * 60 * 1000 = 120000, compared against the current time minus
     * the send time.
     */
    private static final int TIME_INTERVAL = 2 * 60 * 1000; // 2分钟

    protected AbstractMessageListQueryFromDBNode(IdentifierSupport identifierSupport, ChainExecutor chainExecutor) {
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        this.chainExecutor = chainExecutor;
    }

    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(IN_PARAM input, Map<String, Object> bag, Subscriber<? super OUT_PARAM> subscriber) {

        Message message = new Message();
        // The subclass hook runs first, so the template carries fields such as a tag before the
        // query is made.
        setQueryParam(input, message);

        Condition condition = new AndCondition();

        if (input.getWhereCondition() != null) {
            condition.addCondition(input.getWhereCondition());
        }
        // This clause is always added, so rows with delete status 1 are excluded whatever
        // condition the caller passed.
        condition.addCondition(new PropertyCondition(MessagePODao.Properties.DeleteStatus, OperatorEnum.NOT_EQUAL, 1));

        boolean fetchNew = false;
        // New-direction paging applies only when there is a cursor; without one the query gets -1
        // as the sorted time and fetchNew false.
        if (input.getCursor() != null && input.getFetchType() == FetchType.FetchTypeNew) {
            fetchNew = true;
        }

        List<Message> list = messageStoreHelper.query(message, input.getCursor() == null ? -1 : input.getCursor().getSortedTime(), input.getCount(), fetchNew, null, condition);
        subscriber.onNext(createOutParam(input, checkMessageSendStatus(list, bag)));

        subscriber.onCompleted();
    }

    private List<Message> checkMessageSendStatus(List<Message> messageList, Map<String, Object> bag) {
        if (messageList == null || messageList.isEmpty()) {
            return messageList;
        }
        List<Message> outMessageList = new ArrayList<>();
        // Example: with sendTime 100000 and now 230000 the gap is 130000 > 120000, so a status 0
        // or 11 message is flipped. With now 200000 the gap is 100000 and the message is left
        // alone.
        for (Message message : messageList) {
            // 发送状态为0或11且超过2分钟的消息，改为发送状态13，并更新DB
            if ((message.getSendStatus() == 11 || message.getSendStatus() == 0)
                    && TimeStamp.getCurrentTimeStamp() - message.getSendTime() > TIME_INTERVAL) {
                message.setSendStatus(13);
                outMessageList.add(message);
            }
        }
        // The chain call is made only when at least one message changed; it receives the same bag
        // and a null fourth argument.
        if (!outMessageList.isEmpty()) {
            MessageLog.e("message", "start MESSAGE_LOCAL_SAVE");
            LocalMessageSaveData param = new LocalMessageSaveData(outMessageList);
            chainExecutor.execute(13, param, bag, null);
            MessageLog.e("message", "end MESSAGE_LOCAL_SAVE");
        }
        return messageList;
    }

    protected abstract void setQueryParam(IN_PARAM input, Message message);

    protected abstract OUT_PARAM createOutParam(IN_PARAM input, List<Message> messageList);

}
