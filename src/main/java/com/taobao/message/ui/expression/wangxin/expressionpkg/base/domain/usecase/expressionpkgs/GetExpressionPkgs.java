/*
 * Asks the repository for the list of expression packages for an account and a time string. It
 * maps the two repository outcomes onto the use-case callback: loaded data goes to onSuccess and
 * unavailable data goes to onError. Both paths wrap the same response type, so a caller reads
 * results the same way in either case.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressionPkgs extends UseCase<GetExpressionPkgs.RequestValues,GetExpressionPkgs.ResponseValue> {

        private final ExpressionPkgsRepository mExpressionPkgsRepository;
        public GetExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
            // The repository is passed through ActivityUtils.checkNotNull before it is kept for
            // every execution.
            mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
        }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {

        requestValues.isForceUpdate();

        Account account = requestValues.getAccount();
        // The account and time string are taken from the request as they are at execution. Both
        // are null unless the setters were called, and they are passed to the repository
        // unchanged.
        String gmtTime = requestValues.getGmtTime();
        mExpressionPkgsRepository.getExpressionPkgs(account,gmtTime, new IExpressionPkgsDataSource.LoadExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs expressionPkgs) {
                GetExpressionPkgs.ResponseValue responseValue = new GetExpressionPkgs.ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(ResponseLoadExpressionPkgs expressionPkgs) {
                GetExpressionPkgs.ResponseValue responseValue = new GetExpressionPkgs.ResponseValue(expressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Only the force-update flag is fixed at construction. The account and time string are set
     * afterwards through setters.
     */
    public static final class RequestValues implements UseCase.RequestValues{

        private final boolean mForceUpdate;
        private Account account;
        private String gmtTime;
        public RequestValues(boolean mForceUpdate) {
            this.mForceUpdate = mForceUpdate;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getGmtTime() {
            return gmtTime;
        }

        public void setGmtTime(String gmtTime) {
            this.gmtTime = gmtTime;
        }

        public boolean isForceUpdate(){
            return mForceUpdate;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        private ResponseLoadExpressionPkgs mEventLoadExpressionPkgs;

        /**
         * Both the success and the error path build this wrapper, so the repository's response
         * goes through checkNotNull before it is stored.
         */
        public ResponseValue(@NonNull ResponseLoadExpressionPkgs eventLoadExpressionPkgs) {
            mEventLoadExpressionPkgs = ActivityUtils.checkNotNull(eventLoadExpressionPkgs,"expressionPkgs cannot be null!");
        }

        public ResponseLoadExpressionPkgs getEventLoadExpressionPkgs(){
            return mEventLoadExpressionPkgs;
        }

    }
}
