/*
 * Runs one expression package through the repository's download-and-unzip service and turns its
 * progress, completion and error events into use-case callbacks. Progress events become onProgress
 * with the reported percentage. Completion reloads the package's expressions from local storage,
 * writes the package back through ExpressionPkgMainDao, then reports onSuccess at 100. Errors
 * report onError at 0 with the error attached. The repository callback keeps a reference to the
 * request values object, so its account is read again when completion arrives.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseDownloadUnzipExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Usecase class: responsible for downloading and unzipping an expressionPkg's data.
 */
public class DownloadUnzipExpressionPkg extends UseCase<DownloadUnzipExpressionPkg.RequestValues,DownloadUnzipExpressionPkg.ResponseValue> {

    //touch expressionPkgsRepository to get service of downloading.
    private final  ExpressionPkgsRepository mExpressionPkgsRepository;

    public DownloadUnzipExpressionPkg(@NonNull ExpressionPkgsRepository downloadExpressionPkgRepository) {
        // The repository is passed through ActivityUtils.checkNotNull with a named message before
        // it is kept, and every execution uses this single instance.
        mExpressionPkgsRepository = ActivityUtils.checkNotNull(downloadExpressionPkgRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues values) {

        // The account and package are read from the request once, at call time. The anonymous
        // callback below still holds the same request object for later use on completion.
        mExpressionPkgsRepository.downloadUnzipExpressionPkg(values.getAccount(),values.getExpressionPkg(), new IExpressionPkgsDataSource.DownloadUnzipExpressionPkgCallback() {
            @Override
            public void onDownloadUnziping(ExpressionPkg expressionPkg, int progress) {
                // Each progress event gets a fresh response holding only the package and the
                // percentage. The expression list is left unset, so listeners should not expect it
                // before success.
                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setProgress(progress);
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                DownloadUnzipExpressionPkg.ResponseValue responseValue = new ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onProgress(responseValue);
            }

            @Override
            public void onComplete(ExpressionPkg expressionPkg) {
                // The DAO call takes a list, so the finished package is wrapped in a one-element
                // list.
                List<ExpressionPkg> expressionPkgList = new ArrayList<>();
                expressionPkgList.add(expressionPkg);
                // Expressions are looked up from local storage by the package's shop and user ids,
                // then copied into the package's own list in place. Clearing first means the
                // package ends up with exactly the local entries and none from before. For
                // example, if twelve local expressions are found, the list holds twelve items and
                // the count is set to 12.
                List<Expression> list = ExpressionUtils.getLocalExpressions(expressionPkg.getShopId(), expressionPkg.getUserId());
                expressionPkg.expressionList.clear();
                expressionPkg.expressionList.addAll(list);
                expressionPkg.setExpressionCount(list.size());
                // The count and modify time are set before the DAO write, so the stored row
                // carries the refreshed values.
                expressionPkg.setModifyTime(System.currentTimeMillis());

                ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
                // The account is read from the request at this moment, not when the download
                // began. A setAccount call on the request in between therefore changes which
                // identity the package is saved under.
                expressionPkgMainDao.replaceExpressionPkgList(values.getAccount().getIndentity(),expressionPkgList);



                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setList(list);
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                // Progress is set to 100 on success, whatever the last value reported during
                // unzipping was.
                responseDownloadUnzipExpressionPkg.setProgress(100);
               ResponseValue responseValue = new ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error) {
                ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg = new ResponseDownloadUnzipExpressionPkg();
                responseDownloadUnzipExpressionPkg.setExpressionPkg(expressionPkg);
                // Every failure reports progress 0, together with the error object from the
                // repository.
                responseDownloadUnzipExpressionPkg.setProgress(0);
                responseDownloadUnzipExpressionPkg.setExpressionPkgsPrepareError(error);

                ResponseValue responseValue = new ResponseValue(responseDownloadUnzipExpressionPkg);
                getUseCaseCallback().onError(responseValue);
            }

            // Cancel, pause and waiting events are received, but nothing is sent to the use-case
            // callback for them, so callers see no event in those states.
            @Override
            public void onCancel(ExpressionPkg expressionPkg) {

            }

            @Override
            public void onPaused(ExpressionPkg expressionPkg) {

            }

            @Override
            public void onWaiting(ExpressionPkg expressionPkg) {

            }
        });
    }

    /**
     * Holds the account and package for one run. The fields are package-private and have setters,
     * so they can change after construction, and the completion handler sees the latest account.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        ExpressionPkg expressionPkg;
        Account account;
        public RequestValues(Account account,ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
            this.account = account;
        }


        public ExpressionPkg getExpressionPkg() {
            return expressionPkg;
        }

        public void setExpressionPkg(ExpressionPkg expressionPkg) {
            this.expressionPkg = expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg;

        /**
         * The response goes through checkNotNull before it is stored, and every progress, success
         * and error path builds one of these wrappers.
         */
        public ResponseValue(@NonNull ResponseDownloadUnzipExpressionPkg responseDownloadUnzipExpressionPkg) {
            this.responseDownloadUnzipExpressionPkg = ActivityUtils.checkNotNull(responseDownloadUnzipExpressionPkg, "responseDownloadUnzipExpressionPkg cannot be null!");
        }

        public ResponseDownloadUnzipExpressionPkg getDownloadUnzipExpressionPkgResponse(){
            return responseDownloadUnzipExpressionPkg;

        }

    }

}
