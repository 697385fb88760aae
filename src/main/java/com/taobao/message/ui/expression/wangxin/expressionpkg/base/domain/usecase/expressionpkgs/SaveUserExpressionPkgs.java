/*
 * Saves a set of user expression packages, together with a list of string content, through the
 * repository and reports the result to the use-case callback. The account, package list and
 * content are pulled from the request at execution and passed on as separate arguments. A saved
 * result goes to onSuccess and a failure to onError. Both outcomes carry the same user-packages
 * response type that the load use case uses.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

import java.util.List;

public class SaveUserExpressionPkgs extends UseCase<SaveUserExpressionPkgs.RequestValues,SaveUserExpressionPkgs.ResponseValue>{
    private final ExpressionPkgsRepository mExpressionPkgsRepository;
    public SaveUserExpressionPkgs(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,"mExpressionPkgsRepository cannot be null!");
    }


    @Override
    protected void executeUseCase(final RequestValues requestValues) {


        // The three values are read once here. The lists are the same objects the caller supplied,
        // so any change to them before the repository reads them affects what is saved.
        mExpressionPkgsRepository.saveUserExpressionPkgs(requestValues.getAccount(), requestValues.getExpressionPkgs(), requestValues.getContent(), new IExpressionPkgsDataSource.SaveUserExpressionPkgsCallback() {
            @Override
            public void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs userExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(userExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseLoadUserExpressionPkgs userExpressionPkgs) {
                ResponseValue responseValue = new ResponseValue(userExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });

    }


    public static final class RequestValues implements UseCase.RequestValues{

        private Account account;
        private List<ExpressionPkg> expressionPkgs;
        /**
         * Kept as its own list beside the packages. The constructor stores both lists by
         * reference, without copying.
         */
        private List<String> content;

        public List<ExpressionPkg> getExpressionPkgs() {
            return expressionPkgs;
        }

        public void setExpressionPkgs(List<ExpressionPkg> expressionPkgs) {
            this.expressionPkgs = expressionPkgs;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        /**
         * All three fields are assigned directly from the arguments with no null checks, so a null
         * list reaches the repository as null.
         */
        public RequestValues(Account account, List<ExpressionPkg> expressionPkgs, List<String> content) {
            this.account = account;
            this.expressionPkgs = expressionPkgs;
            this.content = content;
        }

        public List<String> getContent() {
            return content;
        }

        public void setContent(List<String> content) {
            this.content = content;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{

        private ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs;

        /**
         * Works like the load use case's wrapper: the response goes through checkNotNull before it
         * is stored.
         */
        public ResponseValue(@NonNull ResponseLoadUserExpressionPkgs responseLoadUserExpressionPkgs) {
            this.responseLoadUserExpressionPkgs = ActivityUtils.checkNotNull(responseLoadUserExpressionPkgs,"expressionPkgs cannot be null!" );
        }

        public ResponseLoadUserExpressionPkgs getLoadUserExpressionPkgs() {
            return responseLoadUserExpressionPkgs;
        }
    }

}
