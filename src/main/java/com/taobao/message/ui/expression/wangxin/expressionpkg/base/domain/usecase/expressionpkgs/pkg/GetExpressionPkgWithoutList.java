/*
 * Fetches a single expression package for an account by its package id and forwards the
 * repository's response to the use case callback. The request carries the account and a package
 * id. On success the response is wrapped in a ResponseValue, and on failure onError receives null
 * with no details.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressionPkgWithoutList extends UseCase<GetExpressionPkgWithoutList.RequestValues, GetExpressionPkgWithoutList.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;


    public GetExpressionPkgWithoutList(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository){
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // Both the account and the package id are read from the request at this moment, so the
        // lookup uses whatever values were set before execution.
        mExpressionPkgsRepository.getExpressionPkg(requestValues.getAccount(),requestValues.getPackageId(),new IExpressionPkgsDataSource.GetExpressionPkgCallback() {
            @Override
            public void onExpressionPkgGet(ResponeseGetExpressionPkg responsePkg) {
                GetExpressionPkgWithoutList.ResponseValue responseValue = new GetExpressionPkgWithoutList.ResponseValue(responsePkg);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail() {
                // No response object comes with a failure, so null is passed to onError, and
                // callers must not assume an error value exists.
                getUseCaseCallback().onError(null);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;
        /**
         * A primitive long, so it can never be null; the only constructor sets it, and
         * setPackageId may replace it before execution.
         */
        private long mPackageId;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long mPackageId) {
            this.mPackageId = mPackageId;
        }

        public long getPackageId() {
            return mPackageId;
        }

        public RequestValues(Account account, long mPackageId){
            this.account = account;
            this.mPackageId = mPackageId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        /**
         * The field and its getter share the name getExpressionPkg. The getter returns the wrapped
         * repository response, not a single ExpressionPkg.
         */
        private ResponeseGetExpressionPkg getExpressionPkg;

        public ResponeseGetExpressionPkg getExpressionPkg() {
            return getExpressionPkg;
        }

        /**
         * Built only on the success path, with the response passed to onExpressionPkgGet.
         */
        public ResponseValue(@NonNull ResponeseGetExpressionPkg responsePkg) {
            this.getExpressionPkg = ActivityUtils.checkNotNull(responsePkg, "expressionPkgs cannot be null!");
        }
    }
}
