/*
 * Opens a transaction through TransactionSupport and records its key in the per-call context map
 * under TRANSACTION_KEY, where EndTransactionNode and EndTransactionOnErrorHook read it back. The
 * input is emitted unchanged only once TransactionSupport runs the supplied runnable, so
 * downstream nodes wait until the transaction has begun.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.datasdk.ripple.datasource.exception.RippleRuntimeException;
import com.taobao.message.kit.transaction.BeginTransactionRunnable;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.ValueUtil;

import java.util.Map;

public class BeginTransactionNode<IN_PARAM> implements INode<IN_PARAM, IN_PARAM> {
    private TransactionSupport transactionSupport;
    /**
     * This context key is shared by the begin node, the end node and the error hook of one chain
     * call.
     */
    static final String TRANSACTION_KEY = "transaction_key";


    public BeginTransactionNode(TransactionSupport transactionSupport) {
        this.transactionSupport = transactionSupport;
    }

    @Override
    public void handle(final IN_PARAM in_param, final Map<String, Object> callContext, final Subscriber<? super IN_PARAM> subscriber) {
        if (MessageLog.isDebug()) {
            MessageLog.d("RippleSDK.", "BeginTransactionNode");
        }
        // A non-empty key means this call already opened a transaction, so a second begin in the
        // same chain throws instead of overwriting the key.
        if (!TextUtils.isEmpty(ValueUtil.getString(callContext, TRANSACTION_KEY))) {
            throw new RippleRuntimeException("This chain is already locked!!!!!!");
        }
        transactionSupport.beginTransaction(new BeginTransactionRunnable(){
            @Override
            public void run(String transactionKey) {
                // The key must be stored before onNext, because later nodes may read it as soon as
                // they run.
                callContext.put(TRANSACTION_KEY, transactionKey);
                subscriber.onNext(in_param);
                subscriber.onCompleted();
            }
        }, in_param);
    }
}
