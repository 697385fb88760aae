/*
 * Sends a list of expression packages for an account to the repository to be updated and reports
 * the outcome through the use case callback. Unlike the two fetch use cases, both repository
 * callbacks here carry a ResponseUpdateExpressionPkgs. Success and failure are each wrapped in the
 * same ResponseValue type and passed to onSuccess or onError respectively. The request holds the
 * account and the package list, and both can be replaced through setters.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class UpdateExpressionPkgs extends UseCase<UpdateExpressionPkgs.RequestValues, UpdateExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public UpdateExpressionPkgs(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository){
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The list is handed over as it stands; this class neither copies it nor checks it for
        // null or emptiness, leaving those cases to the repository.
        mExpressionPkgsRepository.updateExpressionPkgs(requestValues.getAccount(),requestValues.getmExpressionPkg(),new IExpressionPkgsDataSource.UpdateExpressionPkgCallback(){
            @Override
            public void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs expressionPkgs) {
                UpdateExpressionPkgs.ResponseValue responseValue = new UpdateExpressionPkgs.ResponseValue(expressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }
            @Override
            public void onFail(ResponseUpdateExpressionPkgs expressionPkgs) {
                UpdateExpressionPkgs.ResponseValue responseValue = new UpdateExpressionPkgs.ResponseValue(expressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;
        /**
         * The list passed to the repository on each run. The getter and setter names keep the m
         * prefix, so callers use getmExpressionPkg and setmExpressionPkg.
         */
        private List<ExpressionPkg> mExpressionPkg;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account, List<ExpressionPkg> mExpressionPkg){
            this.account = account;
            this.mExpressionPkg = mExpressionPkg;
        }

        public List<ExpressionPkg> getmExpressionPkg() {
            return mExpressionPkg;
        }

        public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
            this.mExpressionPkg = mExpressionPkg;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private ResponseUpdateExpressionPkgs responseUpdateExpressionPkgs;

        public ResponseUpdateExpressionPkgs getResponseUpdateExpressionPkgs() {
            return responseUpdateExpressionPkgs;
        }

        /**
         * Used for both outcomes, so the wrapped response may describe either a successful or a
         * failed update. The caller tells them apart by which callback method receives it.
         */
        public ResponseValue(@NonNull ResponseUpdateExpressionPkgs responseExpressionPkgs) {
            this.responseUpdateExpressionPkgs = ActivityUtils.checkNotNull(responseExpressionPkgs, "expressionPkgs cannot be null!");
        }
    }
}
