/*
 * Test node that blocks the calling thread for about two seconds, then emits its Integer input as
 * a String and completes.
 */
package com.taobao.message.datasdk.ripple.datasource.node.testnode;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class TestTransactionNode1 implements INode<Integer, String> {
    static final String TAG = "TestTransactionNode1";
    @Override
    public void handle(Integer integer, Map<String, Object> map, Subscriber<? super String> subscriber) {
        MessageLog.e(TAG, "begin param = "+integer);
        try {
            // An interrupted sleep is only printed, and the value is still emitted.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Concatenation turns 7 into "7", and a null input into "null".
        subscriber.onNext(integer+"");
        subscriber.onCompleted();
    }
}
