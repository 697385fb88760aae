/*
 * Inserts a list of expressions for an account through the expression-package repository and
 * relays the result. executeUseCase reads the account and list from RequestValues and calls
 * insertExpressions with an anonymous callback. In both the insert and fail branches, the
 * repository's ResponseInsertExpressions is wrapped in a ResponseValue. That value is passed to
 * the use-case callback's onSuccess or onError, so a failure still delivers a response object.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class InsertExpressions extends UseCase<InsertExpressions.RequestValues, InsertExpressions.ResponseValue> {
    /**
     * A public limit of 1000. executeUseCase forwards the list without comparing its size to this
     * value.
     */
    public static final int MAX_CUSTOM_EXPRESSION_COUNT = 1000;


    /**
     * Set only in the constructor, after ActivityUtils.checkNotNull; all inserts go through this
     * repository.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public InsertExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");

    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        mExpressionPkgsRepository.insertExpressions(values.getAccount(), values.getExpressionList(),
                new IExpressionPkgsDataSource.InsertExpressionsCallback() {
                    @Override
                    public void onExpressionsInsert(ResponseInsertExpressions responseInsertExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseInsertExpressions);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseInsertExpressions responseInsertExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseInsertExpressions);
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }

    /**
     * Stores the caller's list reference without copying it, so any changes made to that list
     * before execution are included in the insert.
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
        private ResponseInsertExpressions responseInsertExpressions;

        /**
         * Both callback branches build their result here, so ActivityUtils.checkNotNull checks the
         * repository's response on either path before it is stored.
         */
        public ResponseValue(@NonNull ResponseInsertExpressions responseInsertExpressions) {
            this.responseInsertExpressions = ActivityUtils.checkNotNull(responseInsertExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseInsertExpressions getResponseInsertExpressions() {
            return responseInsertExpressions;
        }
    }
}
