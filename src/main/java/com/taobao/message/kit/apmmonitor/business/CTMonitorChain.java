/*
 * Lazily builds one shared monitoring chain (filter, process, commit, alarm) and hands its head
 * node to callers. Double-checked locking on the class lets only the first caller build it, and
 * every later call returns that same head.
 */
package com.taobao.message.kit.apmmonitor.business;

import com.taobao.message.kit.apmmonitor.business.node.CTAlarmNode;
import com.taobao.message.kit.apmmonitor.business.node.CTCommitNode;
import com.taobao.message.kit.apmmonitor.business.node.CTFilterNode;
import com.taobao.message.kit.apmmonitor.business.node.CTProcessNode;
import com.taobao.message.kit.apmmonitor.toolbox.ChainNode;
import com.taobao.message.kit.apmmonitor.toolbox.IChain;

public class CTMonitorChain implements IChain {
    /**
     * Private, so instances exist only inside get() to build the chain.
     */
    private CTMonitorChain() {
    }

    /**
     * Volatile so a thread that reads a non-null head also sees the chain fully linked inside the
     * lock.
     */
    private static volatile ChainNode head;

    public static ChainNode<Object, Boolean> get() {
        if (head == null) {
            synchronized (CTMonitorChain.class) {
                if (head == null) {
                    CTMonitorChain cmMonitorChain = new CTMonitorChain();
                    head = cmMonitorChain.build();
                }
            }
        }
        return head;
    }

    @Override
    public ChainNode build() {
        ChainNode config = new CTFilterNode();
        // CTFilterNode -> CTProcessNode -> CTCommitNode -> CTAlarmNode
        config.nextNode(new CTProcessNode()).nextNode(new CTCommitNode()).nextNode(new CTAlarmNode());
        return config;
    }


}
