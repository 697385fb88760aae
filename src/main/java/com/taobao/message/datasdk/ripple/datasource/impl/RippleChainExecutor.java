/*
 * Builds and holds the processing pipelines for message and conversation operations. Each integer
 * use-case constant keys a NodeBuilder whose nodes are linked in the order of their nextNode
 * calls, and getNodeBuilder hands the matching builder to the inherited AbstractChainExecutor
 * machinery. The constructor only stores the data sources, the current-conversation holder and the
 * transaction supports, so config() must be called afterwards to fill the map; until then every
 * lookup yields null. Two ReentrantLock instances are shared across chains, and local writes are
 * placed between lock-begin and lock-end nodes built on the message or the conversation lock. The
 * nested SyncCoordinate and SyncScheduler classes give each type string its own lazily created,
 * cached pool for background tasks.
 */
package com.taobao.message.datasdk.ripple.datasource.impl;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.kit.chain.NodeBuilder;
import com.taobao.message.datasdk.ripple.datasource.ConversationDataSource;
import com.taobao.message.datasdk.ripple.datasource.MessageDataSource;
import com.taobao.message.datasdk.ripple.datasource.node.MessageSaveDBConvertNode;
import com.taobao.message.datasdk.ripple.datasource.node.MessageSaveDBNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationcheck.CheckMessageReceiveConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationcheck.MessageSendCheckConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationcreate.CreateConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationget.ConversationGetByTargetFromRemoteNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationget.ConversationGetByTargetNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationget.ConversationGetFilterNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationlist.ListAllConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationlist.ListConversationByConditionNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationlist.ListConversationByConversationCodeNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationlist.ListConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreceive.ConversationPullMessageInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreceive.ConversationReceiveReportNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreceive.ConversationReceiveResultNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreceive.ConversationReceiveSaveDBNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreceive.ConversationSaveDBNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationListAllFilterNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationMergeViewDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationReportFilterNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationReportNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ReportConversationMergeViewDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ResultConversationMergeViewDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.CheckConversationUpdateParamValidNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationAtMsgClearNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationDeleteRemoteNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationLocalAllReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationLocalDeleteAllNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationLocalDeleteNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationLocalReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationLocalUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationRemoteAllReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationRemoteDeleteAllNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationRemoteReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationRemoteUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationUpdateInputStatusNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationupdate.ConversationUpdateSetPositionTimeNode;
import com.taobao.message.datasdk.ripple.datasource.node.convert.DefaultMessageListConvertNode;
import com.taobao.message.datasdk.ripple.datasource.node.convert.MessageListResultToMessageNode;
import com.taobao.message.datasdk.ripple.datasource.node.convert.ResultConvertNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagecount.MessageCountByConditionNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.ForceLocalTransferNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.ForceRemoteNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListByConditionNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListByTagMessageInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListByTagQueryFromDBNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListByTagRemoteListNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListQueryFromDBNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.MessageListRoamLastSummaryUpdateConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.PullRemoteListNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.PushAndPullMessageInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.PushAndPullMessageMergeNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.PushAndPullRemoteListNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.RemoteMessageSaveNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagelist.bymsgcode.MessageListByMsgCodeNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.ConversationMessageSummaryUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.InvokeConversationMessageSummaryUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.InvokeMessageReceiveAsyncSubChainNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageLocalSaveResultCheckNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessagePullReceiveInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessagePushReceiveInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageReceiveCurrentConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageReceiveReportNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageReceiveResultNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageSetSortedTimeNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageToRevokeMessageDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.MessageUpdateReportNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereceive.RevokeMessageDataToMessageNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereport.MessageReportMergeViewNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagereport.MessageReportNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageresend.PrepareResendOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageresend.ResendMessageLocalSaveNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.PrepareMessageOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.ProcessBeforeSendRemoteOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageLocalSaveNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessagePrepareNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageProcessRemoteDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageRemoteNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageResultNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesetsortedtime.MessageSortedTimeGenerateChainNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.DeleteMessageByConversationUpdateConversationSummaryNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.DeleteMessageUpdateConversationSummaryNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageDeleteByConversationMixInboxNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageLocalDeleteByConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageLocalDeleteNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageLocalRevokeNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageLocalUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageRemoteDeleteNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageRemoteRevokeNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageRemoteUpdateNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageSetLocalReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.MessageSetRemoteReadedNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageupdate.RevokeMessageUpdateConversationSummaryNode;
import com.taobao.message.datasdk.ripple.datasource.node.transaction.BeginLockNode;
import com.taobao.message.datasdk.ripple.datasource.node.transaction.EndLockErrorResumeNode;
import com.taobao.message.datasdk.ripple.datasource.node.transaction.EndLockNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ConversationViewStubConfigNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ResultConversationViewStubConfigNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ResultListMessageMergeViewNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ResultListMessageViewStubConfigNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ResultMessageMergeViewNode;
import com.taobao.message.datasdk.ripple.datasource.node.viewstub.ResultMessageViewStubConfigNode;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Extends AbstractChainExecutor, whose constructor receives the identifier support that every node
 * below is built with. This subclass adds the use-case-to-chain mapping and exposes it through
 * getNodeBuilder.
 */
public class RippleChainExecutor extends AbstractChainExecutor {
    /**
     * Use-case keys for nodeBuilderMap and getNodeBuilder. Message chains take 1 to 22,
     * conversation chains 100 to 121, and report chains 1000 and 1001. Every value must stay
     * distinct, because two constants with the same number would make the later nodeBuilderMap.put
     * replace the earlier chain without any error.
     */
    public final static int MESSAGE_SEND = 1;//消息发送
    public final static int MESSAGE_RESEND = 2;//message重新发送
    public final static int MESSAGE_PUSH_RECEIVE = 3;//推接收
    public final static int MESSAGE_LIST_REMOTE_WHILE_LACK_LOCAL = 4;//message查询同步（本地数量不足走远端查询）
    public final static int MESSAGE_LIST_LOCAL_AND_REMOTE = 5;//本地和云端并存的list
    public final static int MESSAGE_LIST_FORCE_LOCAL = 6;//本地list查询
    public final static int MESSAGE_LIST_FORCE_REMOTE = 7;//直接走远端查询
    public final static int MESSAGE_LIST_BY_MSGID = 8;
    public final static int MESSAGE_SET_READED = 9;//更新已读或未读状态
    public final static int MESSAGE_UPDATE = 10;//消息更新
    public final static int MESSAGE_DELETE = 11;//删除消息
    public final static int MESSAGE_PULL_RECEIVE = 12;//拉接收
    public final static int MESSAGE_LOCAL_SAVE = 13;//本地保存，不发远端，只走本地
    public final static int MESSAGE_REVOKE = 14;//消息撤回
    public final static int MESSAGE_LIST_BY_TAG = 15;//消息根据tag筛选
    public final static int MESSAGE_LIST_BY_CONDITION = 16;//消息筛选
    public final static int MESSAGE_DELETE_BY_CONVERSATION = 17;//关闭会话删除消息
    public final static int MESSAGE_DELETE_BY_TAG = 18;
    public final static int MESSAGE_SET_SORTED_TIME = 19;// 调整时间戳
    public final static int MESSAGE_PUSH_UPDATE = 20;// messageupdate push接收
    public final static int MESSAGE_PUSH_RECEIVE_ASYNC_SUBCHAIN = 21;
    public final static int MESSAGE_COUNT_BY_CONDITION = 22;//查本地消息数量
    /**
     * conversation
     */
    public final static int CONVERSATION_CREATE = 100;//conversation创建
    public final static int CONVERSATION_GET = 101;
    public final static int CONVERSATION_LIST = 102;//会话列表
    public final static int CONVERSATION_LIST_ALL = 104;//查本地全部会话列表
    public final static int CONVERSATION_DELETE = 105;//删除会话
    public final static int CONVERSATION_DELETE_ALL = 106;//删除会话
    public final static int CONVERSATION_READED = 107;//会话已读
    /**
     * Numbered 115 although it is declared between 107 and 108. Only distinctness matters for the
     * map, so a new constant has to be checked against the whole list, not just its neighbours.
     */
    public final static int CONVERSATION_ALL_READED = 115;//全部会话已读
    public final static int CONVERSATION_UPDATE = 108;//会话更新
    public final static int CONVERSATION_REFRESH = 109;//会话更新，全量数据刷新
    public final static int CONVERSATION_INPUT_STATUS = 110;//会话状态更新
    public final static int CONVERSATION_ENTER = 111;//会话进入，设置会话成为当前对话
    public final static int CONVERSTION_LEAVE = 112;//会话离开，设置当前对话为空
    public final static int CONVERSATION_PUSH_RECEIVE = 113;//会话接收
    public final static int CONVERSATION_PULL_RECEIVE = 114;//会话从消息拉接口接收
    public final static int CONVERSATION_LIST_BY_CONVERSATION_CODE = 116;// 查询某几个
    public final static int CONVERSATION_AT_MESSAGE_CLEAR = 117;// 回话中at相关消息清掉
    public final static int CONVERSATION_GET_FROM_REMOTE = 118;// 从远端获取
    public final static int CONVERSATION_MESSAGE_SUMMARY_UPDATE = 119;// 更新会话摘要
    public final static int CONVERSATION_LOCAL_SAVE = 120;// 会话本地存储
    public final static int CONVERSATION_LIST_BY_CONDITION = 121;//会话根据条件查询

    /**
     * Report chains sit at 1000 and up, outside both operation ranges, so adding message or
     * conversation use cases will not collide with them.
     */
    public final static int MESSAGE_REPORT = 1000;
    public final static int CONVERSATION_REPORT = 1001;

    /**
     * Stores handed directly to the few nodes that take them. messageDataSource goes to the
     * pre-send open point, the delete-by-conversation node and the message report node.
     * conversationDataSource goes to the send and receive conversation checks and the conversation
     * report node. Both are read when config() builds the chains, not on each execution.
     */
    private MessageDataSource messageDataSource;
    private ConversationDataSource conversationDataSource;
    /**
     * A single lock instance is used by every message chain that has a lock section: the set-read,
     * update, delete, delete-by-conversation, revoke and local-save chains all pass this same
     * object to their begin and end lock nodes, so their local-store steps contend on one lock. As
     * a ReentrantLock, it can only be released by the thread that acquired it.
     */
    private Lock messageLock = new ReentrantLock();
    /**
     * Shared by the conversation chains and by the message chains that touch conversation
     * summaries: push update, delete, delete-by-conversation and revoke. In delete,
     * delete-by-conversation and revoke, the conversation-lock section begins only after the
     * message-lock section has ended, so those chains do not nest the two locks.
     */
    private Lock conversationLock = new ReentrantLock();
    /**
     * Current-conversation holder passed into the summary-update, receive, listing and save nodes
     * at config time. The same object serves every chain that takes it.
     */
    private ICurrentConversation currentConversation;
    private TransactionSupport messageTransactionSupport;
    private TransactionSupport conversationTransactionSupport;
    /**
     * Maps each use-case constant to its chain. config() puts 41 entries. A capacity of 100 gives
     * a 128-slot table with a resize threshold of 96, so filling the map never triggers a rehash.
     */
    private Map<Integer, NodeBuilder> nodeBuilderMap = new HashMap<>(100);

    /**
     * Builds one NodeBuilder per message use case and registers it under its constant. Within each
     * builder, the nextNode calls give the node order, so moving a call changes when that step
     * runs relative to the local save, the remote call or the lock section around it. Node objects
     * are created once here and receive the field values as they are at this moment.
     */
    private void configMessageChain() {
        NodeBuilder sendMessageBuilder = new NodeBuilder();
        // In the send chain, the message is saved locally and the conversation summary is
        // refreshed before the remote send. Then the remote result is processed and the summary is
        // refreshed again. The two summary-update nodes differ only in their last flag: true
        // before the remote step and false after it.
        sendMessageBuilder
                .nextNode(new PrepareMessageOpenPointNode(identifierSupport))
                .nextNode(new MessageSendCheckConversationNode(identifierSupport, conversationDataSource, this))
                .nextNode(new SendMessagePrepareNode())
                .nextNode(new SendMessageLocalSaveNode(identifierSupport, this))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, false, false, true, true))
                .nextNode(new ProcessBeforeSendRemoteOpenPointNode(identifierSupport, messageDataSource, this))
                .nextNode(new SendMessageRemoteNode(identifierSupport, false, this))
                .nextNode(new SendMessageProcessRemoteDataNode(this))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, false, false, true, false))
                .nextNode(new SendMessageResultNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_SEND, sendMessageBuilder);

        // Resend differs from send in four places. It has its own open-point node, it has no
        // SendMessagePrepareNode, it uses ResendMessageLocalSaveNode instead of
        // SendMessageLocalSaveNode, and its SendMessageRemoteNode is built with true rather than
        // false. The conversation check, the summary updates and the result node match the send
        // chain.
        NodeBuilder resendMessageBuilder = new NodeBuilder();
        resendMessageBuilder
                .nextNode(new PrepareResendOpenPointNode(identifierSupport))
                .nextNode(new MessageSendCheckConversationNode(identifierSupport, conversationDataSource, this))
                .nextNode(new ResendMessageLocalSaveNode(identifierSupport, this))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, false, false, true, true))
                .nextNode(new ProcessBeforeSendRemoteOpenPointNode(identifierSupport, messageDataSource, this))
                .nextNode(new SendMessageRemoteNode(identifierSupport, true, this))
                .nextNode(new SendMessageProcessRemoteDataNode(this))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, false, false, true, false))
                .nextNode(new SendMessageResultNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_RESEND, resendMessageBuilder);

        NodeBuilder messagePushReceiveBuilder = new NodeBuilder();
        // Push receive sets the sorted time before converting and saving. No conversation check,
        // summary update or receive report appears in this chain. Those steps make up the chain
        // registered under MESSAGE_PUSH_RECEIVE_ASYNC_SUBCHAIN, and
        // InvokeMessageReceiveAsyncSubChainNode is given this executor.
        messagePushReceiveBuilder
                .nextNode(new MessageSetSortedTimeNode(this))
                .nextNode(new MessageSaveDBConvertNode())
                .nextNode(new MessageSaveDBNode(identifierSupport))
                .nextNode(new MessageLocalSaveResultCheckNode())
                .nextNode(new MessagePushReceiveInboxNode(identifierSupport))
                .nextNode(new InvokeMessageReceiveAsyncSubChainNode(this))
                .nextNode(new MessageReceiveResultNode());
        nodeBuilderMap.put(MESSAGE_PUSH_RECEIVE, messagePushReceiveBuilder);

        NodeBuilder messagePushUpdate = new NodeBuilder();
        // Push update checks the conversation and saves the message first. It then runs the
        // delete-summary step and the revoke steps inside one conversation-lock section. The two
        // revoke-data conversion nodes sit on either side of
        // RevokeMessageUpdateConversationSummaryNode, all within that section. The summary-update
        // invocation and the update report run after the section ends.
        messagePushUpdate
                .nextNode(new CheckMessageReceiveConversationNode(conversationDataSource, this))//check会话，如果不存在创建会话
                .nextNode(new MessageSaveDBConvertNode())
                .nextNode(new MessageSaveDBNode(identifierSupport))
                .nextNode(new MessageLocalSaveResultCheckNode())
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new DeleteMessageUpdateConversationSummaryNode(identifierSupport, currentConversation, this))
                .nextNode(new MessageToRevokeMessageDataNode(identifierSupport))
                .nextNode(new RevokeMessageUpdateConversationSummaryNode(identifierSupport, currentConversation, this))
                .nextNode(new RevokeMessageDataToMessageNode(identifierSupport))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, true, false, false, true))
                .nextNode(new MessageUpdateReportNode(this))
                .nextNode(new MessageReceiveResultNode());//消息接收后构建返回结果
        nodeBuilderMap.put(MESSAGE_PUSH_UPDATE, messagePushUpdate);

        NodeBuilder messagePushReceiveAsyncSubChain = new NodeBuilder();
        // Four-step chain registered on its own: conversation check, summary update with flags
        // true, true, true, false, current-conversation handling, and receive report. Unlike the
        // receive chains it has no MessageReceiveResultNode at its end.
        messagePushReceiveAsyncSubChain
                .nextNode(new CheckMessageReceiveConversationNode(conversationDataSource, this))
                .nextNode(new InvokeConversationMessageSummaryUpdateNode(this, true, true, true, false))
                .nextNode(new MessageReceiveCurrentConversationNode(currentConversation))
                .nextNode(new MessageReceiveReportNode(identifierSupport, this));
        nodeBuilderMap.put(MESSAGE_PUSH_RECEIVE_ASYNC_SUBCHAIN, messagePushReceiveAsyncSubChain);

        NodeBuilder messagePullReceiveBuilder = new NodeBuilder();
        // Pull receive runs the conversation check and the receive report inline, in contrast to
        // push receive. It uses the pull inbox node in place of the push one and does not set a
        // sorted time before saving.
        messagePullReceiveBuilder
                .nextNode(new CheckMessageReceiveConversationNode(conversationDataSource, this))//check会话，如果不存在创建会话
                .nextNode(new MessageSaveDBConvertNode())
                .nextNode(new MessageSaveDBNode(identifierSupport))
                .nextNode(new MessageLocalSaveResultCheckNode())
                .nextNode(new MessagePullReceiveInboxNode(identifierSupport))
                .nextNode(new MessageReceiveReportNode(identifierSupport, this))
                .nextNode(new MessageReceiveResultNode());
        nodeBuilderMap.put(MESSAGE_PULL_RECEIVE, messagePullReceiveBuilder);

        // The fallback list chain starts with the local query. When injectReplaceNode is called,
        // this builder holds only that one node, and the remaining nodes are appended after the
        // call.
        NodeBuilder listMessageBuilder = new NodeBuilder();
        listMessageBuilder
                .nextNode(new MessageListQueryFromDBNode(identifierSupport, this));
        // The inbox and remote-list nodes are collected in a list instead of being chained with
        // nextNode. The list is passed, together with this use-case key and the value 1, to the
        // injectReplaceNode method inherited from AbstractChainExecutor.
        List<INode> nodeGroup = new ArrayList<>();
        nodeGroup.add(new PushAndPullMessageInboxNode(identifierSupport));
        nodeGroup.add(new PushAndPullRemoteListNode(identifierSupport));
        injectReplaceNode(listMessageBuilder, nodeGroup, MESSAGE_LIST_REMOTE_WHILE_LACK_LOCAL, 1);
        // Remote results are saved, the roam summary update on the conversation runs, and the
        // merge node follows. The list-style view stub pair then closes the chain.
        listMessageBuilder
                .nextNode(new RemoteMessageSaveNode(identifierSupport, 1, 1, this))
                .nextNode(new MessageListRoamLastSummaryUpdateConversationNode(identifierSupport, currentConversation, this))
                .nextNode(new PushAndPullMessageMergeNode());
        listMessageResultViewStubConfig(listMessageBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_REMOTE_WHILE_LACK_LOCAL, listMessageBuilder);

        NodeBuilder messageListByTagBuilder = new NodeBuilder();
        // Tag listing chains local query, inbox and remote list directly, with no injected group.
        // RemoteMessageSaveNode takes 2, 2 here, against 1, 1 in the fallback chain. The merged
        // list result is converted before the single-message view stub pair is appended.
        messageListByTagBuilder
                .nextNode(new MessageListByTagQueryFromDBNode(identifierSupport, this))
                .nextNode(new MessageListByTagMessageInboxNode(identifierSupport))
                .nextNode(new MessageListByTagRemoteListNode(identifierSupport))
                .nextNode(new RemoteMessageSaveNode(identifierSupport, 2, 2, this))
                .nextNode(new PushAndPullMessageMergeNode())
                .nextNode(new MessageListResultToMessageNode());
        messageViewStubConfig(messageListByTagBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_BY_TAG, messageListByTagBuilder);

        NodeBuilder messageListByConditionBuilder = new NodeBuilder();
        // The condition query result goes through the generic ResultConvertNode before the
        // single-message view stub pair.
        messageListByConditionBuilder
                .nextNode(new MessageListByConditionNode(identifierSupport))
                .nextNode(new ResultConvertNode<>());
        messageViewStubConfig(messageListByConditionBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_BY_CONDITION, messageListByConditionBuilder);

        NodeBuilder countMessageByConditionBuilder = new NodeBuilder();
        // Single-node chain with no view stub steps and no lock section.
        countMessageByConditionBuilder
                .nextNode(new MessageCountByConditionNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_COUNT_BY_CONDITION, countMessageByConditionBuilder);

        NodeBuilder listMessageFromLocalBuilder = new NodeBuilder();
        // Local-and-remote listing chains PullRemoteListNode directly after the local query and
        // ends with the list-style view stub pair.
        listMessageFromLocalBuilder
                .nextNode(new MessageListQueryFromDBNode(identifierSupport, this))
                .nextNode(new PullRemoteListNode(identifierSupport, this));
        listMessageResultViewStubConfig(listMessageFromLocalBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_LOCAL_AND_REMOTE, listMessageFromLocalBuilder);

        NodeBuilder listMessageForceLocalBuilder = new NodeBuilder();
        listMessageForceLocalBuilder
                .nextNode(new MessageListQueryFromDBNode(identifierSupport, this))
                .nextNode(new ForceLocalTransferNode());
        messageViewStubConfig(listMessageForceLocalBuilder);
        // This node is appended after messageViewStubConfig, so the default list conversion runs
        // after the two view stub nodes. Calling it before the helper would place it ahead of
        // them.
        listMessageForceLocalBuilder.nextNode(new DefaultMessageListConvertNode());
        nodeBuilderMap.put(MESSAGE_LIST_FORCE_LOCAL, listMessageForceLocalBuilder);

        NodeBuilder listMessageForceRemoteBuilder = new NodeBuilder();
        // Forced remote listing has no local query step; the chain starts at ForceRemoteNode.
        listMessageForceRemoteBuilder
                .nextNode(new ForceRemoteNode(identifierSupport));
        listMessageResultViewStubConfig(listMessageForceRemoteBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_FORCE_REMOTE, listMessageForceRemoteBuilder);

        NodeBuilder getMessageByMsgIdBuilder = new NodeBuilder();
        // Lookup by message code is a single query node followed by the single-message view stub
        // pair.
        getMessageByMsgIdBuilder
                .nextNode(new MessageListByMsgCodeNode(identifierSupport));
        messageViewStubConfig(getMessageByMsgIdBuilder);
        nodeBuilderMap.put(MESSAGE_LIST_BY_MSGID, getMessageByMsgIdBuilder);


        NodeBuilder setReadedMessageBuilder = new NodeBuilder();
        // Read state is written locally inside the message-lock section. The remote set-read node
        // comes only after the section's end node, so it lies outside the lock section.
        setReadedMessageBuilder
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageSetLocalReadedNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock))
                .nextNode(new MessageSetRemoteReadedNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_SET_READED, setReadedMessageBuilder);

        NodeBuilder updateMessageBuilder = new NodeBuilder();
        // Update goes remote first and writes locally afterwards, inside the message-lock section.
        // This is the reverse of the order used by set-read and delete.
        updateMessageBuilder
                .nextNode(new MessageRemoteUpdateNode(identifierSupport))
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageLocalUpdateNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock));
        nodeBuilderMap.put(MESSAGE_UPDATE, updateMessageBuilder);

        NodeBuilder deleteMessageBuilder = new NodeBuilder();
        // Delete writes locally under the message lock, then updates the conversation summary in
        // its own conversation-lock section. The remote delete comes last, outside both sections.
        deleteMessageBuilder
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageLocalDeleteNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock))
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new DeleteMessageUpdateConversationSummaryNode(identifierSupport, currentConversation, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new MessageRemoteDeleteNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_DELETE, deleteMessageBuilder);

        NodeBuilder deleteMessageByConversationBuilder = new NodeBuilder();
        // Delete by conversation has no remote-delete node. Between its two lock sections it runs
        // the mix-inbox node, and the conversation summary update comes last, under the
        // conversation lock.
        deleteMessageByConversationBuilder
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageLocalDeleteByConversationNode(identifierSupport, messageDataSource, this))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock))
                .nextNode(new MessageDeleteByConversationMixInboxNode(identifierSupport))
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new DeleteMessageByConversationUpdateConversationSummaryNode(identifierSupport, currentConversation, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(MESSAGE_DELETE_BY_CONVERSATION, deleteMessageByConversationBuilder);

        NodeBuilder revokeBuilder = new NodeBuilder();
        // Revoke goes remote first. It then applies the local revoke and the summary update, each
        // in its own lock section.
        revokeBuilder
                .nextNode(new MessageRemoteRevokeNode(identifierSupport))
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageLocalRevokeNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock))
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new RevokeMessageUpdateConversationSummaryNode(identifierSupport, currentConversation, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(MESSAGE_REVOKE, revokeBuilder);

        NodeBuilder savebuilder = new NodeBuilder();
        // Local save is the MessageSaveDBNode step alone, wrapped in the message lock, with no
        // remote call.
        savebuilder
                .nextNode(new BeginLockNode<>(messageLock))
                .nextNode(new MessageSaveDBNode(identifierSupport))
                .nextNode(new EndLockErrorResumeNode(messageLock))
                .nextNode(new EndLockNode<>(messageLock));
        nodeBuilderMap.put(MESSAGE_LOCAL_SAVE, savebuilder);

        NodeBuilder setSortedTimeBuilder = new NodeBuilder();
        // Single-node chain with no lock section.
        setSortedTimeBuilder.
                nextNode(new MessageSortedTimeGenerateChainNode(identifierSupport));
        nodeBuilderMap.put(MESSAGE_SET_SORTED_TIME, setSortedTimeBuilder);

        NodeBuilder messageReportBuilder = new NodeBuilder();
        // The report chain runs the merge-view node before MessageReportNode, which receives
        // messageDataSource.
        messageReportBuilder
                .nextNode(new MessageReportMergeViewNode(identifierSupport))
                .nextNode(new MessageReportNode(identifierSupport, messageDataSource));
        nodeBuilderMap.put(MESSAGE_REPORT, messageReportBuilder);
    }

    /**
     * Appends the merge-view and view stub config nodes for single-message results at the
     * builder's current end. Callers must therefore invoke it at the position where those two
     * steps belong. It is used by the tag, condition, force-local and message-code chains.
     */
    private void messageViewStubConfig(NodeBuilder nodeBuilder){
        nodeBuilder
                .nextNode(new ResultMessageMergeViewNode(identifierSupport))
                .nextNode(new ResultMessageViewStubConfigNode(identifierSupport));
    }

    /**
     * List-result counterpart of messageViewStubConfig. It is used by the fallback,
     * local-and-remote and force-remote list chains, and likewise appends at the current end.
     */
    private void listMessageResultViewStubConfig(NodeBuilder nodeBuilder){
        nodeBuilder
                .nextNode(new ResultListMessageMergeViewNode(identifierSupport))
                .nextNode(new ResultListMessageViewStubConfigNode(identifierSupport));
    }

    /**
     * Registers the conversation chains in the same way. It runs after configMessageChain inside
     * config(), and the two key ranges are disjoint, so neither method overwrites the other's
     * entries.
     */
    private void configConversationChain() {
        NodeBuilder createConversationBuilder = new NodeBuilder();
        createConversationBuilder
                .nextNode(new CreateConversationNode(identifierSupport, this));
        nodeBuilderMap.put(CONVERSATION_CREATE, createConversationBuilder);

        NodeBuilder getConversationBuilder = new NodeBuilder();
        // Get-by-target and the paged list share the same tail: filter, then result merge view,
        // then result view stub config. A change to one tail usually needs the same change in the
        // other.
        getConversationBuilder
                .nextNode(new ConversationGetByTargetNode(identifierSupport, this))
                .nextNode(new ConversationGetFilterNode(identifierSupport))
                .nextNode(new ResultConversationMergeViewDataNode())
                .nextNode(new ResultConversationViewStubConfigNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_GET, getConversationBuilder);

        NodeBuilder getConversationFromRemoteBuilder = new NodeBuilder();
        getConversationFromRemoteBuilder
                .nextNode(new ConversationGetByTargetFromRemoteNode(identifierSupport, currentConversation, this));
        nodeBuilderMap.put(CONVERSATION_GET_FROM_REMOTE, getConversationFromRemoteBuilder);

        NodeBuilder listConversationBuilder = new NodeBuilder();
        listConversationBuilder
                .nextNode(new ListConversationNode(identifierSupport))
                .nextNode(new ConversationGetFilterNode(identifierSupport))
                .nextNode(new ResultConversationMergeViewDataNode())
                .nextNode(new ResultConversationViewStubConfigNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_LIST, listConversationBuilder);

        NodeBuilder listAllConversationBuilder = new NodeBuilder();
        // List-all uses its own filter and the merge and view stub nodes without the Result
        // prefix. List by conversation code uses that same tail without a filter, and list by
        // condition has no tail at all.
        listAllConversationBuilder
                .nextNode(new ListAllConversationNode(identifierSupport, currentConversation, this))
                .nextNode(new ConversationListAllFilterNode(identifierSupport))
                .nextNode(new ConversationMergeViewDataNode())
                .nextNode(new ConversationViewStubConfigNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_LIST_ALL, listAllConversationBuilder);

        NodeBuilder listConversationByConditionBuilder = new NodeBuilder();
        listConversationByConditionBuilder
                .nextNode(new ListConversationByConditionNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_LIST_BY_CONDITION, listConversationByConditionBuilder);

        NodeBuilder listConversationByCodeBuilder = new NodeBuilder();
        listConversationByCodeBuilder
                .nextNode(new ListConversationByConversationCodeNode(identifierSupport, currentConversation, this))
                .nextNode(new ConversationMergeViewDataNode())
                .nextNode(new ConversationViewStubConfigNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_LIST_BY_CONVERSATION_CODE, listConversationByCodeBuilder);

        NodeBuilder atMsgClearBuilder = new NodeBuilder();
        // Local-only change under the conversation lock, with no remote step.
        atMsgClearBuilder
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationAtMsgClearNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(CONVERSATION_AT_MESSAGE_CLEAR, atMsgClearBuilder);

        NodeBuilder updateConversationBuilder = new NodeBuilder();
        // Update checks its parameters first, ahead of the remote call. The remote update and the
        // position-time step both run before the locked local write.
        updateConversationBuilder
                .nextNode(new CheckConversationUpdateParamValidNode())
                .nextNode(new ConversationRemoteUpdateNode(identifierSupport))
                .nextNode(new ConversationUpdateSetPositionTimeNode())
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationLocalUpdateNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(CONVERSATION_UPDATE, updateConversationBuilder);

        NodeBuilder deleteAllConversationBuilder = new NodeBuilder();
        // Delete-all, delete, read and all-read share one shape: a local change inside the
        // conversation-lock section, then a remote call after the section ends.
        deleteAllConversationBuilder
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationLocalDeleteAllNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new ConversationRemoteDeleteAllNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_DELETE_ALL, deleteAllConversationBuilder);

        NodeBuilder deleteConversationBuilder = new NodeBuilder();
        deleteConversationBuilder
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationLocalDeleteNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new ConversationDeleteRemoteNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_DELETE, deleteConversationBuilder);

        NodeBuilder setConversationReadedBuilder = new NodeBuilder();
        setConversationReadedBuilder
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationLocalReadedNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new ConversationRemoteReadedNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_READED, setConversationReadedBuilder);

        NodeBuilder allReadedBuilder = new NodeBuilder();
        allReadedBuilder
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationLocalAllReadedNode(identifierSupport, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock))
                .nextNode(new ConversationRemoteAllReadedNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_ALL_READED, allReadedBuilder);

        NodeBuilder inputStatusBuilder = new NodeBuilder();
        // Input status is a single node with no lock and no local save.
        inputStatusBuilder
                .nextNode(new ConversationUpdateInputStatusNode(identifierSupport));
        nodeBuilderMap.put(CONVERSATION_INPUT_STATUS, inputStatusBuilder);

        NodeBuilder conversationPushReceiveBuilder = new NodeBuilder();
        // Push and pull receive differ in two ways. ConversationReceiveSaveDBNode gets false for
        // push and true for pull, and only the pull chain runs ConversationPullMessageInboxNode
        // between saving and reporting.
        conversationPushReceiveBuilder
                .nextNode(new ConversationReceiveSaveDBNode(identifierSupport, currentConversation, this, false))
                .nextNode(new ConversationReceiveReportNode(identifierSupport, this))
                .nextNode(new ConversationReceiveResultNode());
        nodeBuilderMap.put(CONVERSATION_PUSH_RECEIVE, conversationPushReceiveBuilder);

        NodeBuilder conversationPullReceiveBuilder = new NodeBuilder();
        conversationPullReceiveBuilder
                .nextNode(new ConversationReceiveSaveDBNode(identifierSupport, currentConversation, this, true))
                .nextNode(new ConversationPullMessageInboxNode(identifierSupport, this))
                .nextNode(new ConversationReceiveReportNode(identifierSupport, this))
                .nextNode(new ConversationReceiveResultNode());
        nodeBuilderMap.put(CONVERSATION_PULL_RECEIVE, conversationPullReceiveBuilder);

        NodeBuilder conversationSummaryUpdate = new NodeBuilder();
        // Summary update and local save are each a single step inside the conversation lock.
        // Message chains reach summary updates through InvokeConversationMessageSummaryUpdateNode,
        // which is built with this executor.
        conversationSummaryUpdate
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationMessageSummaryUpdateNode(identifierSupport, currentConversation, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(CONVERSATION_MESSAGE_SUMMARY_UPDATE, conversationSummaryUpdate);

        NodeBuilder conversationLocalSave = new NodeBuilder();
        conversationLocalSave
                .nextNode(new BeginLockNode<>(conversationLock))
                .nextNode(new ConversationSaveDBNode(identifierSupport, currentConversation, this))
                .nextNode(new EndLockErrorResumeNode(conversationLock))
                .nextNode(new EndLockNode<>(conversationLock));
        nodeBuilderMap.put(CONVERSATION_LOCAL_SAVE, conversationLocalSave);

        NodeBuilder conversationReportBuilder = new NodeBuilder();
        // The conversation report chain filters first, merges view data, and then reports through
        // conversationDataSource.
        conversationReportBuilder
                .nextNode(new ConversationReportFilterNode(identifierSupport))
                .nextNode(new ReportConversationMergeViewDataNode())
                .nextNode(new ConversationReportNode(identifierSupport, conversationDataSource));
        nodeBuilderMap.put(CONVERSATION_REPORT, conversationReportBuilder);
    }


    /**
     * 构造函数
     *
     * @param identifierSupport 采用什么样的标识来获取两个对象（conversation，message）
     */
    public RippleChainExecutor(IdentifierSupport identifierSupport,
                               MessageDataSource messageDataSource,
                               ConversationDataSource conversationDataSource,
                               ICurrentConversation currentConversation,
                               TransactionSupport messageTransactionSupport,
                               TransactionSupport conversationTransactionSupport){
        // Only stores collaborators. No chain exists until config() runs, because the chains are
        // built from these fields and from the identifier support the superclass receives here.
        super(identifierSupport);
        this.messageDataSource = messageDataSource;
        this.conversationDataSource = conversationDataSource;
        this.currentConversation = currentConversation;
        this.messageTransactionSupport = messageTransactionSupport;
        this.conversationTransactionSupport = conversationTransactionSupport;
    }

    /**
     * Plain map lookup. It returns the builder registered by config(), or null for any key
     * config() did not register, and for every key before config() has run.
     */
    @Override
    protected NodeBuilder getNodeBuilder(int useCase) {
        return nodeBuilderMap.get(useCase);
    }

    /**
     * 配置链
     */
    public void config() {
        // Message chains are registered first, then conversation chains. Calling config() again
        // builds fresh builders and nodes and replaces every map entry.
        configMessageChain();
        configConversationChain();
    }


    /**
     * Keeps one background pool per type string in a static map shared across the process. Tasks
     * of equal type from any caller or SyncScheduler therefore go to the same pool. Pools are
     * created on first use and are never removed from the map.
     */
    public static class SyncCoordinate {
        private static Map<String, ExecutorService> singlePoolMap = new HashMap<>();

        /**
         * Double-checked lookup. The first get runs without locking, and on a miss the lookup is
         * repeated while holding the SyncCoordinate class lock. If two threads ask for a new type
         * at once, the second to enter the block finds the pool the first one put, so only one
         * pool is created per type.
         */
        private static ExecutorService getThreadPool(final String type) {
            ExecutorService result = singlePoolMap.get(type);
            if (result == null) {
                synchronized (SyncCoordinate.class) {
                    result = singlePoolMap.get(type);
                    if (result == null) {
                        // Constructed with 1, 1. The casts that follow require SaturativeExecutor
                        // to be a ThreadPoolExecutor. Allowing core-thread timeout lets an idle
                        // type's thread end instead of staying alive for the life of the process.
                        result = new SaturativeExecutor(1, 1);
                        ((ThreadPoolExecutor) result).allowCoreThreadTimeOut(true);
                        ((ThreadPoolExecutor) result).setThreadFactory(new ThreadFactory() {
                            @Override
                            public Thread newThread(@NonNull Runnable r) {
                                // The thread name joins a fixed prefix with the type; for example,
                                // type "sync" gives "MessageSyncConsumesync".
                                String name = "MessageSyncConsume" + type;

                                return new CMThread(r,name,"MessageSyncConsume");
                            }
                        });
                        // The pool is stored only after its thread factory is set, still inside
                        // the synchronized block.
                        singlePoolMap.put(type, result);
                    }
                }

            }
            return result;
        }

        /**
         * Submits r to the pool for the given type, creating that pool on first use, and returns
         * without waiting for the task to run.
         */
        public static void doBackGroundTask(BaseRunnable r,String type) {
            getThreadPool(type).execute(r);
        }


    }

    /**
     * Scheduler that sends every runnable to the SyncCoordinate pool for its fixed type. Two
     * instances built with the same type share one pool, so their tasks go through the same
     * executor.
     */
    public static class SyncScheduler implements Scheduler{
        private String type;

        public SyncScheduler(String type){
            this.type = type;
        }

        @Override
        public void run(BaseRunnable runnable) {
            SyncCoordinate.doBackGroundTask(runnable,type);
        }
    }
}
