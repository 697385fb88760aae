/*
 * Decides whether a message-list page can be served from a local segment query or needs a network
 * fetch, then emits one LocalAndRemoteMessage combining both. The input content holds the local
 * result and its segment bounds. Enough local messages skip the network, and a segment start of 0
 * with the roam_has_more switch on ends paging locally. Otherwise the cursor moves to the segment
 * edge before the subclass's remoteRequest runs, and its callback collects pages and emits once on
 * completion or error.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.MessagePODao;
import com.taobao.message.datasdk.ripple.datasource.model.MessageQueryResult;
import com.taobao.message.datasdk.ripple.store.MessageStoreHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractRemoteListNode<IN_PARAM extends ListMessageData<MessageQueryResult>, OUT_PARAM extends ListMessageData<LocalAndRemoteMessage<Message>>> implements INode<IN_PARAM, OUT_PARAM> {

    protected IdentifierSupport identifierSupport;
    protected MessageStoreHelper messageStoreHelper;
    /**
     * Read once at construction from the mpm_data_switch group under key roam_has_more, defaulting
     * to true. It decides whether a segment start time of 0 stops remote fetching.
     */
    private boolean hasMoreFlag;

    protected AbstractRemoteListNode(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
        messageStoreHelper = new MessageStoreHelper(identifierSupport.getIdentifier(), identifierSupport.getType());
        hasMoreFlag = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_data_switch", "roam_has_more", true);
    }

    public void setMessageStoreHelper(MessageStoreHelper messageStoreHelper) {
        this.messageStoreHelper = messageStoreHelper;
    }

    @Override
    public void handle(IN_PARAM input, Map<String, Object> bag, Subscriber<? super OUT_PARAM> subscriber) {
        MessageLog.e("messageUILoad", "start PushAndPullRemoteListNode");
        boolean needRemoteRequest = true;
        // Turns false once the local segment result is found to hold fewer messages than were
        // asked for.
        boolean localHasMore = true;
        Message originCursor = input.getCursor();

        MessageQueryResult queryResult = input.getContent();
        // A segment start time of -1 skips all local checks, so the network is asked with the
        // original cursor.
        if (queryResult != null && queryResult.getSegmentStartTime() != -1) {
            // Example: with count 20 and 20 or more local messages, the page is full and no
            // request is made.
            if (queryResult.getMessages() != null && queryResult.getMessages().size() >= input.getCount()) {
                needRemoteRequest = false;
            } else {
                localHasMore = false;
                // A start time of 0 with the switch on returns the short local page with hasMore
                // false and no request.
                if (queryResult.getSegmentStartTime() == 0 && hasMoreFlag) {
                    MessageLog.e("RippleSDK.", "segment start time = 0!!!, no need request network");
                    needRemoteRequest = false;
                } else {
                    Message message = null;
                    // Older pages continue from the segment's start edge and newer ones from its
                    // end edge, so the remote call resumes where local data stops.
                    if (input.getFetchType() == FetchType.FetchTypeOld) {
                        message = getMessageBySortedTime(queryResult.getSegmentStartTime());
                    } else {
                        message = getMessageBySortedTime(queryResult.getSegmentEndTime());
                    }

                    // The cursor is replaced only when exactly one stored message has that sorted
                    // time. Writing it back to input makes createOutParam and remoteRequest see
                    // the moved cursor.
                    if (message != null) {
                        originCursor = message;
                        input.setCursor(originCursor);
                    }
                }
            }
        }

        if (needRemoteRequest) {
            // The return value says whether a request was actually started; when it is false, the
            // block below emits the local data itself.
            boolean willRequest = remoteRequest(input, originCursor, bag, new DataCallback<ListMessageResult>() {

                // Collects messages across every onData call. hasMore keeps the value from the
                // last non-null data, and stays true if none arrives.
                private List<Message> callbackData = new ArrayList<>();
                private boolean hasMore = true;

                @Override
                public void onData(ListMessageResult data) {
                    if (data != null) {
                        if (data.messages != null) {
                            callbackData.addAll(data.messages);
                        }
                        hasMore = data.hasMore;
                    }
                }

                @Override
                public void onComplete() {
                    process();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // Errors take the same path as completion. The subscriber still gets the local
                    // messages plus any remote messages that arrived before the failure, and never
                    // an error signal.
                    process();
                }

                private void process() {
                    LocalAndRemoteMessage<Message> localAndRemoteMessage = new LocalAndRemoteMessage<>();
                    if (input.getContent() != null) {
                        localAndRemoteMessage.setLocalMessages(input.getContent().getMessages());
                        localAndRemoteMessage.setFilterLocalMessages(input.getContent().getFilterLocalMessages());
                    }
                    if (!CollectionUtil.isEmpty(callbackData)) {
                        localAndRemoteMessage.setRemoteMessages(callbackData);
                    }
                    localAndRemoteMessage.setHasMore(hasMore);
                    localAndRemoteMessage.setRemote(true);
                    OUT_PARAM outParam = createOutParam(input);
                    outParam.setContent(localAndRemoteMessage);
                    subscriber.onNext(outParam);
                    subscriber.onCompleted();
                }
            });
            // With no request made, the output reports hasMore true and remote false.
            if (!willRequest) {
                LocalAndRemoteMessage<Message> localAndRemoteMessage = new LocalAndRemoteMessage<>();
                if (input.getContent() != null) {
                    localAndRemoteMessage.setLocalMessages(input.getContent().getMessages());
                    localAndRemoteMessage.setFilterLocalMessages(input.getContent().getFilterLocalMessages());
                }
                localAndRemoteMessage.setHasMore(true);
                localAndRemoteMessage.setRemote(false);
                OUT_PARAM outParam = createOutParam(input);
                outParam.setContent(localAndRemoteMessage);
                subscriber.onNext(outParam);
                subscriber.onCompleted();
            }
        } else {
            // Content is non-null here because needRemoteRequest turns false only inside the
            // branch where queryResult is non-null.
            LocalAndRemoteMessage<Message> localAndRemoteMessage = new LocalAndRemoteMessage<>();
            localAndRemoteMessage.setLocalMessages(input.getContent().getMessages());
            localAndRemoteMessage.setFilterLocalMessages(input.getContent().getFilterLocalMessages());
            localAndRemoteMessage.setRemote(false);
            localAndRemoteMessage.setHasMore(localHasMore);
            OUT_PARAM outParam = createOutParam(input);
            outParam.setContent(localAndRemoteMessage);
            subscriber.onNext(outParam);
            subscriber.onCompleted();
        }
    }

    /**
     * Looks up at most 100 stored messages with exactly this sorted time. One match is returned
     * and none gives null. Several matches throw in debug builds and give null otherwise, which
     * leaves the caller's cursor unchanged.
     */
    private Message getMessageBySortedTime(long sortedTime) {
        PropertyCondition propertyCondition = new PropertyCondition(MessagePODao.Properties.SortedTime, OperatorEnum.EQUAL, sortedTime);
        List<Message> dbDatas = messageStoreHelper.queryByCondition(propertyCondition, 100);
        if (CollectionUtil.isEmpty(dbDatas)) {
            return null;
        }
        if (dbDatas.size() == 1) {
            return dbDatas.get(0);
        } else {
            if (Env.isDebug()) {
                throw new IllegalStateException(sortedTime + " is error, dbDatas = " + dbDatas);
            }
        }
        return null;
    }

    protected abstract OUT_PARAM createOutParam(IN_PARAM input);

    /**
     * The subclass starts the network fetch with the possibly moved cursor and reports through the
     * callback; it must return whether a request was made.
     */
    protected abstract boolean remoteRequest(IN_PARAM input, Message originCursor, Map<String, Object> bag, DataCallback<ListMessageResult> dataCallback);

}
