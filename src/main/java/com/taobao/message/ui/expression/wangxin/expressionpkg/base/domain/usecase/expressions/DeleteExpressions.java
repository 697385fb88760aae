/*
 * Deletes a list of expressions for an account by passing the request to the expression-package
 * repository and relaying its asynchronous answer. executeUseCase reads the account and list from
 * RequestValues and calls deleteExpressions with an anonymous callback. Both branches of that
 * callback wrap the repository's ResponseDeleteExpressions in a ResponseValue. Success goes to the
 * use-case callback's onSuccess and failure to its onError, so handlers get the same response type
 * either way.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class DeleteExpressions extends UseCase<DeleteExpressions.RequestValues, DeleteExpressions.ResponseValue> {

    /**
     * Set once in the constructor after passing ActivityUtils.checkNotNull, and reused for every
     * execution of this use case.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public DeleteExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // getUseCaseCallback() is called inside each branch, so the callback is looked up when the
        // repository answers, not when this method starts.
        mExpressionPkgsRepository.deleteExpressions(values.getAccount(), values.getExpressionList(),
                new IExpressionPkgsDataSource.DeleteExpressionsCallback() {
                    @Override
                    public void onExpressionsDelete(ResponseDeleteExpressions responseDeleteExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseDeleteExpressions);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseDeleteExpressions responseDeleteExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseDeleteExpressions);
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }

    /**
     * A mutable holder: the constructor and setters store the account and list by reference. Any
     * change a caller makes to the list before executeUseCase reads it is what the repository
     * receives.
     */
    public static final class RequestValues implements UseCase.RequestValues {

        private Account account;

        private List<IXExpression> mExpressionList;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setExpressionList(List<IXExpression> expressionList) {
            mExpressionList = expressionList;
        }

        public List<IXExpression> getExpressionList() {
            return mExpressionList;
        }

        public RequestValues(Account account,List<IXExpression> expressionList) {
            this.account = account;
            mExpressionList = expressionList;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseDeleteExpressions responseDeleteExpressions;

        /**
         * Both callback branches build their result here, so a null response from either one is
         * checked by ActivityUtils.checkNotNull before it is stored.
         */
        public ResponseValue(@NonNull ResponseDeleteExpressions responseDeleteExpressions) {
            this.responseDeleteExpressions = ActivityUtils.checkNotNull(responseDeleteExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseDeleteExpressions getResponseDeleteExpressions() {
            return responseDeleteExpressions;
        }
    }
}
