/*
 * Fetches every expression package for an account from the repository and hands the result to the
 * use case callback. The request holds only the account. A success wraps the repository's response
 * in a ResponseValue, while a failure is reported with no value at all.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetAllExpressionPkgs extends UseCase<GetAllExpressionPkgs.RequestValues, GetAllExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;


    public GetAllExpressionPkgs(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository){
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The result is delivered only through the callback methods below, never as a return value
        // of executeUseCase.
        mExpressionPkgsRepository.getAllExpressionPkgs(requestValues.getAccount(),new IExpressionPkgsDataSource.GetAllExpressionPkgsCallback() {
            @Override
            public void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs expressionPkgs) {
                GetAllExpressionPkgs.ResponseValue responseValue = new GetAllExpressionPkgs.ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // No response comes with a failure, so onError receives null, and any listener
                // reading the error value must handle null.
                getUseCaseCallback().onError(null);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;

        public Account getAccount() {
            return account;
        }

        /**
         * The account can be replaced before the use case runs, and whichever account is set when
         * executeUseCase reads it is the one sent to the repository.
         */
        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account){
            this.account = account;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs;

        public ResponseGetAllExpressionPkgs getResponseGetAllExpressionPkgs() {
            return responseGetAllExpressionPkgs;
        }

        /**
         * Built only on the success path; the error path sends null and never creates one.
         */
        public ResponseValue(@NonNull ResponseGetAllExpressionPkgs expressionPkgs) {
            this.responseGetAllExpressionPkgs = ActivityUtils.checkNotNull(expressionPkgs, "expressionPkgs cannot be null!");
        }
    }
}
