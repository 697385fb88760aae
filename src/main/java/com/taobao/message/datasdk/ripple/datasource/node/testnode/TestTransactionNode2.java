/*
 * Test node whose handle returns at once, while a new CMThread waits about two seconds and then
 * emits the input as a String and completes, so downstream nodes run on that thread rather than
 * the caller's.
 */
package com.taobao.message.datasdk.ripple.datasource.node.testnode;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.apmmonitor.business.base.thread.CMThread;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class TestTransactionNode2 implements INode<Integer, String> {
    static final String TAG = "TestTransactionNode2";
    @Override
    public void handle(final Integer integer, Map<String, Object> map, final Subscriber<? super String> subscriber) {
        MessageLog.e(TAG, "begin param = "+integer);
        // The runnable captures the final integer and subscriber, and it still emits after an
        // interrupted sleep.
        CMThread cmThread = new CMThread(new Runnable(){
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                subscriber.onNext(""+String.valueOf(integer));
                subscriber.onCompleted();
            }
        }, TAG, TAG);
        // handle returns before onNext is called, so the chain must accept emission that comes
        // later and from another thread.
        cmThread.start();

    }
}
