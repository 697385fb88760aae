/*
 * Error hook for a chain executor that ends a transaction still open when a chain fails between
 * BeginTransactionNode and EndTransactionNode.
 */
package com.taobao.message.datasdk.ripple.datasource.node.transaction;

import com.taobao.message.datasdk.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.transaction.EndTransactionRunnable;
import com.taobao.message.kit.transaction.TransactionSupport;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.TextUtils;

import java.util.Map;

public class EndTransactionOnErrorHook implements AbstractChainExecutor.OnErrorHook {
    private TransactionSupport transactionSupport;
    public EndTransactionOnErrorHook(TransactionSupport transactionSupport) {
        this.transactionSupport = transactionSupport;
    }
    @Override
    public boolean hook(final Map<String, Object> callContext, final AbstractChainExecutor.OnErrorHookCallback callback) {
        // The key is present only while this call has an open transaction, since
        // EndTransactionNode removes it on success.
        final String transactionKey = ValueUtil.getString(callContext, BeginTransactionNode.TRANSACTION_KEY);
        if (!TextUtils.isEmpty(transactionKey)) {
            // Returns whatever endTransaction reports and defers the executor's callback until the
            // end runnable runs. With no key, the hook returns false and never calls the callback.
            return transactionSupport.endTransaction(transactionKey, new EndTransactionRunnable(){
                @Override
                public void run() {
                    if (callback != null) {
                        callback.callback();
                    }
                }
            });
        }
        return false;
    }
}
