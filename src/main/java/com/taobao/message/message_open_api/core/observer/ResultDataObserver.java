/*
 * Adapts a data callback carrying a Result into an open-API observer. Non-null data is optionally
 * mapped and emitted, while empty results and callback errors become CallExceptions.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IFunction;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.tool.callback.DataCallback;

public class ResultDataObserver<T,R> implements DataCallback<Result<T>> {
    /**
     * Must be non-null, since every callback dereferences it without a check.
     */
    private IObserver<R> mObserver;
    private IFunction<T, R> mFunction;

    public ResultDataObserver(IObserver<R> observer) {
        this.mObserver = observer;
    }

    public ResultDataObserver(IObserver<R> observer, IFunction<T, R> function) {
        this.mObserver = observer;
        this.mFunction = function;
    }

    @Override
    public void onData(Result<T> result) {
        // A null Result and a Result with null data are treated alike: one error with
        // ERR_CODE_RESULT_NULL, and no onNext.
        if (result == null || result.getData() == null) {
            mObserver.onError(new CallException(ErrorCodes.ERR_CODE_RESULT_NULL, "Result is null!!"));
            return;
        }
        mObserver.onNext(mFunction == null ? (R) result.getData() : mFunction.apply(result.getData()));
    }

    @Override
    public void onComplete() {
        mObserver.onComplete();
    }

    @Override
    public void onError(String errCode, String errMsg, Object extra) {
        // The extra object is dropped; only the code and the message reach the observer.
        mObserver.onError(new CallException(errCode, errMsg));
    }
}
