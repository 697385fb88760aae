/*
 * Use case that loads the detail of one expression package from an ExpressionPkgsRepository. A
 * caller builds RequestValues with a force flag, an account and a package id, then runs the use
 * case. executeUseCase passes the account and id to the repository and wraps whatever it returns
 * in a ResponseValue. It reports onSuccess when the detail is loaded and onError when the data is
 * not available.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressionPkgDetail extends UseCase<GetExpressionPkgDetail.RequestValues,
        GetExpressionPkgDetail.ResponseValue>{

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressionPkgDetail(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository) {
        // The repository goes through ActivityUtils.checkNotNull before it is stored, with a
        // message naming it.
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        requestValues.isForceUpdate();
        // Both repository outcomes carry a ResponseGetExpressionPkgDetail; only the callback
        // method chosen tells the caller which case occurred.
        mExpressionPkgsRepository.getExpressionPkgDetail(requestValues.getAccount(), requestValues.getExpressionPkgId(),
                new IExpressionPkgsDataSource.GetExpressionPkgDetailCallback() {
                    @Override
                    public void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                        ResponseValue responseValue= new ResponseValue(responseGetExpressionPkgDetail);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
                        // The error path also needs a response object, because the ResponseValue
                        // constructor runs its argument through checkNotNull just as the success
                        // path does.
                        ResponseValue responseValue = new ResponseValue(responseGetExpressionPkgDetail);
                        getUseCaseCallback().onError(responseValue);
                    }
                });
    }

    /**
     * Immutable in its force flag, which has no setter; account and package id can be changed
     * after construction. ismForceUpdate and isForceUpdate return the same field.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;
        private boolean mForceUpdate;
        private String expressionPkgId;


        public boolean ismForceUpdate() {
            return mForceUpdate;
        }

        public RequestValues(boolean force_update, Account account, String expressionPkgId) {
            mForceUpdate = force_update;
            this.expressionPkgId = expressionPkgId;
            this.account = account;
        }


        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getExpressionPkgId() {
            return expressionPkgId;
        }

        public void setExpressionPkgId(String expressionPkgId) {
            this.expressionPkgId = expressionPkgId;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }
    }

    /**
     * Wraps the repository's detail response; the field is final and set once through
     * checkNotNull.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail;

        public ResponseValue(@NonNull ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail) {
            this.responseGetExpressionPkgDetail = ActivityUtils.checkNotNull(responseGetExpressionPkgDetail, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressionPkgDetail getExpressionPkgDetail() {
            return responseGetExpressionPkgDetail;
        }
    }

}
