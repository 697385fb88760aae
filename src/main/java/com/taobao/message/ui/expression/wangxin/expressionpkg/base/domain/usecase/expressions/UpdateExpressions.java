/*
 * Updates a list of expressions for an account through the expression-package repository.
 * executeUseCase reads the account and list from RequestValues and calls updateExpressions with an
 * anonymous callback. On success, the repository's ResponseUpdateExpressions is wrapped in a
 * ResponseValue and sent to onSuccess. On failure, no response is available and onError is called
 * with null.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class UpdateExpressions extends UseCase<UpdateExpressions.RequestValues, UpdateExpressions.ResponseValue> {
    /**
     * Final and assigned once in the constructor after a null check, so it is shared by every
     * execution of this instance.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // The account and list are read from the request at call time. Setters used before this
        // point change what the repository receives.
        mExpressionPkgsRepository.updateExpressions(values.getAccount(), values.getExpressionList(),
                new IExpressionPkgsDataSource.UpdateExpressionsCallback() {
                    @Override
                    public void onExpressionsUpdate(ResponseUpdateExpressions responseUpdateExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseUpdateExpressions);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail() {
                        getUseCaseCallback().onError(null);
                    }
                });
    }

    /**
     * A mutable request holding the account and list by reference. Neither value is checked for
     * null here.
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
        private ResponseUpdateExpressions responseUpdateExpressions;

        /**
         * This is called only from the success branch, so ActivityUtils.checkNotNull inspects only
         * what the repository passes to onExpressionsUpdate.
         */
        public ResponseValue(@NonNull ResponseUpdateExpressions responseUpdateExpressions) {
            this.responseUpdateExpressions = ActivityUtils.checkNotNull(responseUpdateExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseUpdateExpressions getResponseUpdateExpressions() {
            return responseUpdateExpressions;
        }
    }
}
