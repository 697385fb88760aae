/*
 * Chooses a monitoring subscriber for the message send and resend chain, based on which node is
 * about to run. NodeHooker calls wrapSubscriber with the node's class, and each recognised class
 * gets a Monitors subscriber that wraps the original subscriber. The subscriber is tagged with a
 * stage code from "100" to "400" and carries the identifier support and the call context of the
 * input. Classes are compared by identity, so a subclass of a listed node does not match.
 * Unrecognised nodes get null.
 */
package com.taobao.message.init.provider;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.datasdk.kit.chain.NodeFlatMap;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.kit.util.NodeHooker;
import com.taobao.message.datasdk.ripple.datasource.node.conversationcheck.MessageSendCheckConversationNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageresend.PrepareResendOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messageresend.ResendMessageLocalSaveNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.PrepareMessageOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.ProcessBeforeSendRemoteOpenPointNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageLocalSaveNode;
import com.taobao.message.datasdk.ripple.datasource.node.messagesend.SendMessageRemoteNode;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

public class SubscriberWrapper4Node implements  NodeHooker.ISubscriberWrapper4Node  {


    @Override
    public <IN_PARAM,OUT_PARAM> Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> wrapSubscriber(
            Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> originSubscriber, NodeFlatMap.FlatMapParam<IN_PARAM> inputArgument,
             IdentifierSupport identifierSupport, Class<? extends INode> clalss) {

         if( PrepareMessageOpenPointNode.class == clalss){
           // Prepare and resend share stage "100"; the final flag is false here and true for
           // resend, which is the only difference between the two branches.
           return  new Monitors.Subscriber4SendMessageData("100",originSubscriber,identifierSupport,inputArgument.callContext,false);
         }else if(PrepareResendOpenPointNode.class == clalss){
             return  new Monitors.Subscriber4SendMessageData("100",originSubscriber,identifierSupport,inputArgument.callContext,true);
         }else if(MessageSendCheckConversationNode.class == clalss){//检查会话
            return  new Monitors.Subscriber4Message("200",originSubscriber,identifierSupport,inputArgument.callContext);
         }else if(SendMessageLocalSaveNode.class == clalss || ResendMessageLocalSaveNode.class == clalss){
             return  new Monitors.Subscriber4Message("300",originSubscriber,identifierSupport,inputArgument.callContext);
         }else if(ProcessBeforeSendRemoteOpenPointNode.class == clalss ){
             // Stage "350" uses the skip-fail variant, unlike the plain Subscriber4Message used at
             // stages 200, 300 and 400.
             return  new Monitors.Subscriber4SkipFailMessage("350",originSubscriber,identifierSupport,inputArgument.callContext);
         }else if(SendMessageRemoteNode.class == clalss ){
             return  new Monitors.Subscriber4Message("400",originSubscriber,identifierSupport,inputArgument.callContext);
         }
         return  null;
    }
}
