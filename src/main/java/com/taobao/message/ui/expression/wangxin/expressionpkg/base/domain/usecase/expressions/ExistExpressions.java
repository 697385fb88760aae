/*
 * Asks the expression-package repository whether a list of expressions exists for an account, and
 * relays the asynchronous answer. executeUseCase takes the account and list from RequestValues and
 * calls existExpressions with an anonymous callback. Each branch wraps the repository's
 * ResponseExistExpressions in a ResponseValue, whether the answer comes through onExpressionsExist
 * or onFail. The wrapped value then goes to the use-case callback's onSuccess or onError, so both
 * outcomes deliver the same response type.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class ExistExpressions extends UseCase<ExistExpressions.RequestValues, ExistExpressions.ResponseValue> {
    /**
     * Assigned only in the constructor and never replaced, so every execution queries the same
     * repository.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public ExistExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // The list is passed through unchanged. This use case does not filter it, copy it or check
        // it for emptiness.
        mExpressionPkgsRepository.existExpressions(values.getAccount(), values.getExpressionList(),
                new IExpressionPkgsDataSource.ExistExpressionsCallback() {
                    @Override
                    public void onExpressionsExist(ResponseExistExpressions responseExistExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseExistExpressions);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail(ResponseExistExpressions responseExistExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseExistExpressions);
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }

    /**
     * Holds references, not copies. Setters may replace the account or list after construction, as
     * long as this happens before execution reads them.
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
        private ResponseExistExpressions responseExistExpressions;

        /**
         * The value checked here is what getResponseExistExpressions returns later. The field has
         * no setter, so it cannot change after construction.
         */
        public ResponseValue(@NonNull ResponseExistExpressions responseExistExpressions) {
            this.responseExistExpressions = ActivityUtils.checkNotNull(responseExistExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseExistExpressions getResponseExistExpressions() {
            return responseExistExpressions;
        }
    }
}
