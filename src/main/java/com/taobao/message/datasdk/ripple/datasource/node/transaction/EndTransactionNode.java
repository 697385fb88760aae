/*
 * Closes the transaction that BeginTransactionNode opened for this chain call. It reads the key
 * from the call context and asks TransactionSupport to end that transaction. Once the end runnable
 * runs, it removes the key and emits the input unchanged, so downstream nodes wait for the
 * transaction to end.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.transaction.EndTransactionRunnable;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.ValueUtil;

import java.util.Map;

public class EndTransactionNode<IN_PARAM> implements INode<IN_PARAM, IN_PARAM> {
    private TransactionSupport transactionSupport;

    public EndTransactionNode(TransactionSupport transactionSupport) {
        this.transactionSupport = transactionSupport;
    }

    @Override
    public void handle(final IN_PARAM in_param, final Map<String, Object> callContext, final Subscriber<? super IN_PARAM> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "EndTransactionNode");
        }
        //得到BeginTransactionNode写入的transactionKey，结束事务后从chain context中删除这个key
        String transactionKey = ValueUtil.getString(callContext, BeginTransactionNode.TRANSACTION_KEY);
        // A missing or empty key means no BeginTransactionNode ran earlier in this call, and that
        // wiring error is thrown.
        if (TextUtils.isEmpty(transactionKey)) {
            throw new RippleRuntimeException("EndTransactionNode must appear with BeginTransactionNode");
        }
        transactionSupport.endTransaction(transactionKey, new EndTransactionRunnable() {
            @Override
            public void run() {
                // Removing the key lets BeginTransactionNode's check pass again on this context,
                // and keeps EndTransactionOnErrorHook from ending this transaction a second time.
                callContext.remove(BeginTransactionNode.TRANSACTION_KEY);
                subscriber.onNext(in_param);
                subscriber.onCompleted();
            }
        });
    }
}
