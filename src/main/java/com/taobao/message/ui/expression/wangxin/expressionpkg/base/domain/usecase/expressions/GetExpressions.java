/*
 * Fetches one page of expressions from a single package for an account. executeUseCase unpacks the
 * account, package id, start time and maximum count from RequestValues and calls getExpressions on
 * the repository. When expressions arrive, the repository's ResponseGetExpressions is wrapped in a
 * ResponseValue and sent to onSuccess. A failure carries no data and calls onError with null.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class GetExpressions extends UseCase<GetExpressions.RequestValues, GetExpressions.ResponseValue> {
    /**
     * Checked against null once in the constructor, then used for every execution.
     */
    private final ExpressionPkgsRepository mExpressionPkgsRepository;

    public GetExpressions(@NonNull ExpressionPkgsRepository expressionPkgsRepository) {
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(expressionPkgsRepository,
                "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {
        // The order here differs from the constructor's. The constructor takes (account,
        // packageId, maxCount, startTime), but the repository receives (account, packageId,
        // startTime, maxCount). For example, new RequestValues(acc, 7, 20, 0L) calls
        // getExpressions(acc, 7, 0L, 20).
        mExpressionPkgsRepository.getExpressions(values.getAccount(), values.getPackageId(), values.getmStartTime(), values.getmMaxCount(),
                new IExpressionPkgsDataSource.GetExpressionsCallback() {
                    @Override
                    public void onExpressionsGet(ResponseGetExpressions responseGetExpressions) {
                        ResponseValue responseValue = new ResponseValue(responseGetExpressions);
                        getUseCaseCallback().onSuccess(responseValue);
                    }

                    @Override
                    public void onFail() {
                        getUseCaseCallback().onError(null);
                    }
                });
    }

    /**
     * The three numeric fields default to 0 before the constructor runs, and the constructor
     * always sets all of them. The setters let a caller move the start time or count before
     * reusing the request.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;

        private long mPackageId;

        private int mMaxCount;

        private long mStartTime;

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public void setPackageId(long packageId) {
            mPackageId = packageId;
        }

        public long getPackageId() {
            return mPackageId;
        }

        public long getmStartTime() {
            return mStartTime;
        }

        public void setmStartTime(long mStartTime) {
            this.mStartTime = mStartTime;
        }

        public int getmMaxCount() {
            return mMaxCount;
        }

        public void setmMaxCount(int mMaxCount) {
            this.mMaxCount = mMaxCount;
        }

        public RequestValues(Account account, long packageId, int maxCount, long startTime) {
            this.account = account;
            mPackageId = packageId;
            mMaxCount = maxCount;
            mStartTime = startTime;
        }


    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private ResponseGetExpressions getExpressions;

        /**
         * This is reached only from the success branch, so ActivityUtils.checkNotNull sees only
         * what the repository passes to onExpressionsGet.
         */
        public ResponseValue(@NonNull ResponseGetExpressions getExpressions) {
            this.getExpressions = ActivityUtils.checkNotNull(getExpressions, "expressionPkgs cannot be null!");
        }

        public ResponseGetExpressions getGetExpressions() {
            return getExpressions;
        }
    }
}
