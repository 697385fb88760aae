/*
 * Builds and stores node chains for three conversation operations, keyed by integer constants, and
 * hands a stored chain to the executor base class through getNodeBuilder. configMessageChain must
 * run before any lookup, because until then the map is empty and every lookup returns null.
 * setEventChannelSupport must run before configMessageChain, because the report chain takes the
 * channel value when it is built. Calling configMessageChain again replaces all three chains.
 */
package com.taobao.message.service.base;

import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.datasdk.kit.chain.NodeBuilder;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationListAllFilterNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ConversationMergeViewDataNode;
import com.taobao.message.datasdk.ripple.datasource.node.conversationreport.ReportConversationMergeViewDataNode;
import com.taobao.message.service.base.conversation.AllAmpConversationViewMapConfigNode;
import com.taobao.message.service.base.conversation.AllConversationLocalAllReadedNode;
import com.taobao.message.service.base.conversation.AllConversationRemoteAllReadedNode;
import com.taobao.message.service.base.conversation.AllConversationReportFilterNode;
import com.taobao.message.service.base.conversation.AllConversationReportNode;
import com.taobao.message.service.base.conversation.ConversationConfigDataNode;
import com.taobao.message.service.base.conversation.ListAllAmpConversationNode;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpChainExecutor extends AbstractChainExecutor{

    /**
     * These values are the keys of nodeBuilderMap and the nodeType values passed to
     * getNodeBuilder.
     */
    public static final int CONVERSATION_LIST_ALL = 201;
    public static final int CONVERSATION_ALL_READED = 202;
    public static final int CONVERSATION_REPORT = 203;

    private List<String> mSupportTypeList;
    private EventChannelSupport eventChannelSupport;
    /**
     * Filled only by configMessageChain, one entry per constant.
     */
    private Map<Integer, NodeBuilder> nodeBuilderMap = new HashMap<>();

    public AmpChainExecutor(IdentifierSupport identifierSupport, List<String> supportTypeList){
        super(identifierSupport);
        this.mSupportTypeList = supportTypeList;
    }

    public void setEventChannelSupport(EventChannelSupport eventChannelSupport){
        this.eventChannelSupport = eventChannelSupport;
    }

    @Override
    protected NodeBuilder getNodeBuilder(int nodeType) {
        return nodeBuilderMap.get(nodeType);
    }

    public void configMessageChain(IAccount account){
        //pull
        NodeBuilder nodeBuilder1 = new NodeBuilder();
        // List-all chain, with nodes passed to nextNode in this order: list, filter, merge view
        // data, config data, then the view map built from the supported types.
        nodeBuilder1.nextNode(new ListAllAmpConversationNode(identifierSupport))
                .nextNode(new ConversationListAllFilterNode(identifierSupport))
                .nextNode(new ConversationMergeViewDataNode())
                .nextNode(new ConversationConfigDataNode(identifierSupport, account.getUserId() + "", account.getLongNick()))
                .nextNode(new AllAmpConversationViewMapConfigNode(identifierSupport, mSupportTypeList));
        nodeBuilderMap.put(CONVERSATION_LIST_ALL, nodeBuilder1);

        //local and remote all readed
        NodeBuilder nodeBuilder2 = new NodeBuilder();
        // The local all-read node receives this executor itself and runs ahead of the remote
        // all-read node.
        nodeBuilder2.nextNode(new AllConversationLocalAllReadedNode(this.identifierSupport, this))
                .nextNode(new AllConversationRemoteAllReadedNode(this.identifierSupport));
        nodeBuilderMap.put(CONVERSATION_ALL_READED, nodeBuilder2);


        //report
        NodeBuilder nodeBuilder4 = new NodeBuilder();
        nodeBuilder4.nextNode(new AllConversationReportFilterNode(this.identifierSupport))
                .nextNode(new ReportConversationMergeViewDataNode())
                .nextNode(new AllConversationReportNode(this.identifierSupport, eventChannelSupport));
        nodeBuilderMap.put(CONVERSATION_REPORT, nodeBuilder4);

    }
}
