/*
 * Runs MessageSendCheckConversationNode on a message that has no conversation code. The node gets
 * a fixed identifier and null for its other collaborators, and a recording subscriber collects
 * everything it emits. The test expects the caller's own list to be emitted once, then completion,
 * and no error.
 */
package com.taobao.message.datasdk.ripple.datasource.node.conversationcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.ripple.datasource.model.SendMessageData;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The send chain's conversation check: it looks up each message's conversation and gives the
 * message its conversation code before the send goes on.
 */
public class MessageSendCheckConversationNodeTest {

    @Test
    public void aMessageWithoutConversationGoesOn() {
        // Identifier for type im_cc and account 1001; the other two constructor arguments are
        // null, which this path has to tolerate.
        IdentifierSupport identifier = new IdentifierSupport() {
            @Override
            public String getType() {
                return "im_cc";
            }

            @Override
            public String getIdentifier() {
                return "1001";
            }
        };
        // Records onNext lists, errors and a "completed" marker in call order, so both the number
        // of signals and their order can be asserted.
        final List<Object> seen = new ArrayList<>();
        // A bare Message carries no conversation code.
        List<Message> messages = Collections.singletonList(new Message());
        new MessageSendCheckConversationNode(identifier, null, null).handle(new SendMessageData(messages, null), null,
                new Subscriber<List<Message>>() {
                    @Override
                    public void onNext(List<Message> sent) {
                        seen.add(sent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        seen.add(e);
                    }

                    @Override
                    public void onCompleted() {
                        seen.add("completed");
                    }
                });

        assertEquals(2, seen.size());
        // Identity check: the node passes the caller's list on rather than a new list.
        assertTrue(seen.get(0) == messages);
        assertEquals("completed", seen.get(1));
    }
}
