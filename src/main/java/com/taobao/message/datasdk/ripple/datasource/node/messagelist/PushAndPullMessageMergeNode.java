/*
 * Merges local and remote messages into the final page of a message list. Remote messages come
 * first and are all kept; a local message is added only when no remote message shares its MsgCode.
 * Filtered local messages are added only if they fall within the span the remote page covers,
 * judged by the last remote message after sorting in fetch direction. The merged list is sorted by
 * sortedTime in fetch direction and emitted once as a Result with code 1, carrying the content's
 * hasMore.
 */
package com.taobao.message.datasdk.ripple.datasource.node.messagelist;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.ListMessageResult;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushAndPullMessageMergeNode implements INode<ListMessageData<LocalAndRemoteMessage<Message>>, Result<ListMessageResult>>{
    @Override
    public void handle(ListMessageData<LocalAndRemoteMessage<Message>> inParam, Map<String, Object> extInfo, Subscriber<? super Result<ListMessageResult>> subscriber) {
        MessageLog.e("message","----PushAndPullMessageMergeNode");
        List<Message> localMessageList = inParam.getContent().getLocalMessages();
        List<Message> remoteMessageList = inParam.getContent().getRemoteMessages();
        List<Message> filterLocalMessageList = inParam.getContent().getFilterLocalMessages();
        List<Message> messageList = new ArrayList<>();
        // Holds the MsgCodes of remote messages, so a local copy of a message already returned
        // remotely is left out.
        Set<MsgCode> mstCodes = new HashSet<>();
        if(!CollectionUtil.isEmpty(remoteMessageList)){
            for(Message message : remoteMessageList){
                mstCodes.add(message.getMsgCode());
                messageList.add(message);
            }
        }
        if(!CollectionUtil.isEmpty(localMessageList)){
            for(Message message : localMessageList){
                if(!mstCodes.contains(message.getMsgCode())){
                    messageList.add(message);
                }
            }
        }
        // Without remote messages, no filtered local message is added at all.
        if(!CollectionUtil.isEmpty(filterLocalMessageList) && !CollectionUtil.isEmpty(remoteMessageList)) {//根据远端的最后一条决定是否支持本地消息过滤
                sortMessages(remoteMessageList, inParam.getFetchType());
                if (inParam.getFetchType() == FetchType.FetchTypeOld) {
                    // FetchTypeOld sorts the remote list newest first, so the last message is the
                    // oldest. For example, remote times 300, 200, 100 give 100: a filtered local
                    // at 150 is kept, while one at 50 is dropped.
                    long lastSortedTime = remoteMessageList.get(remoteMessageList.size() - 1).getSortedTime();
                    for (Message local : filterLocalMessageList) {//如果是fetchTypeOld
                        if (local.getSortedTime() >= lastSortedTime) {
                            messageList.add(local);
                        }
                    }
                } else {
                    // Every other fetch type sorts the remote list oldest first, so the last
                    // message is the newest. For example, remote times 100, 200, 300 keep a
                    // filtered local at 250 and drop one at 400.
                    long lastSortedTime = remoteMessageList.get(remoteMessageList.size() - 1).getSortedTime();
                    for (Message local : filterLocalMessageList) {
                        if (local.getSortedTime() <= lastSortedTime) {
                            messageList.add(local);
                        }
                    }
                }
        }
        // hasMore comes from the input content, not from how many messages survived the merge.
        subscriber.onNext(Result.obtain(new ListMessageResult(sortMessages(messageList,inParam.getFetchType()), inParam.getContent().isHasMore()),1));
        subscriber.onCompleted();
    }

    /**
     * Sorts in place and returns the same list; null passes through as null. FetchTypeNew sorts
     * ascending by sortedTime and any other type sorts descending. Equal times compare as 0, so
     * Collections.sort, being stable, keeps their existing order.
     */
    private List<Message> sortMessages(List<Message> list,final FetchType fetchType){
        if(list == null){
            return null;
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                if(lhs.getSortedTime() == rhs.getSortedTime()){
                    return 0;
                }
                if(fetchType == FetchType.FetchTypeNew) {
                    if (lhs.getSortedTime() > rhs.getSortedTime()) {
                        return 1;
                    }
                    return -1;
                }else{
                    if (lhs.getSortedTime() > rhs.getSortedTime()){
                        return -1;
                    }
                    return 1;
                }
            }
        });
        return list;
    }

}
