/*
 * Loads the packages a user holds by handing the whole request object to the repository, then
 * forwards the outcome. Loaded data goes to onSuccess and unavailable data to onError, each
 * wrapped in the same response type. Unlike the other use cases here, the repository receives the
 * request itself, so every field on it, including the needExpressions flag, is available to the
 * repository.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetUserExpressionPkgs extends UseCase<GetUserExpressionPkgs.RequestValues,GetUserExpressionPkgs.ResponseValue>{

    private final ExpressionPkgsRepository mExpressionPkgsRepository;
    public GetUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The request is passed by reference, so setting the account or needExpressions later on
        // the same object changes what the repository sees if it reads them after this call.
        mExpressionPkgsRepository.getUserExpressionPkgs(requestValues,new IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs userExpressionPkgs) {
                GetUserExpressionPkgs.ResponseValue responseValue = new GetUserExpressionPkgs.ResponseValue(userExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadUserExpressionPkgs userExpressionPkgs) {
                GetUserExpressionPkgs.ResponseValue responseValue = new GetUserExpressionPkgs.ResponseValue(userExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues{
        private Account account;
        /**
         * Defaults to false, because the constructor sets only the account. Call
         * setNeedExpressions to change it.
         */
        private boolean needExpressions;

        public RequestValues(Account account) {
            this.account = account;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public boolean isNeedExpressions() {
            return needExpressions;
        }

        public void setNeedExpressions(boolean needExpressions) {
            this.needExpressions = needExpressions;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs;

        /**
         * Both callback paths build this wrapper, so the response passed to it goes through
         * checkNotNull first.
         */
        public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
            this.responseLoadUserExpressionPkgs = ActivityUtils.checkNotNull(responseLoadUserExpressionPkgs,"expressionPkgs cannot be null!" );
        }

        public ResponseLoadUserExpressionPkgs getLoadUserExpressionPkgs() {
            return responseLoadUserExpressionPkgs;
        }
    }
}
