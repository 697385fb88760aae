/*
 * Declares the data operations of the expression package screens as asynchronous calls. Every
 * method returns nothing and reports through the callback passed last, with one callback interface
 * per operation, all declared here. Package lists, details, downloads and saves come first,
 * followed by single-package reads and batch writes of packages, then reads, writes and existence
 * checks on IXExpression lists. All methods except getUserExpressionPkgs take the Account the data
 * belongs to.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponeseGetExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseInsertExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseUpdateExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseDeleteExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseExistExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseGetExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseInsertExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressions.ResponseUpdateExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;

import java.util.List;

/**
 * The store of expression packages and their expressions: the server's store (remote) and the
 * user's own packages (local database); ExpressionPkgsRepository combines both.
 */
public interface IExpressionPkgsDataSource {

    /**
     * Both outcomes carry a ResponseLoadExpressionPkgs, so the no-data path also hands the caller
     * a response object.
     */
    interface LoadExpressionPkgsCallback {
        void onExpressionPkgsLoaded(ResponseLoadExpressionPkgs expressionPkgs);

        void onDataNotAvailable(ResponseLoadExpressionPkgs expressionPkgs);
    }

    /**
     * Pairs the same way for the user's own packages: ResponseLoadUserExpressionPkgs arrives both
     * on load and on no data.
     */
    interface LoadUserExpressionPkgsCallback {
        void onUserExpressionPkgsLoaded(ResponseLoadUserExpressionPkgs userExpressionPkgs);

        void onDataNotAvailable(ResponseLoadUserExpressionPkgs userExpressionPkgs);
    }

    /**
     * Reports a save with the same response type the user-package load uses, on success and on
     * failure alike.
     */
    interface SaveUserExpressionPkgsCallback {
        void onUserExpressionPkgsSaved(ResponseLoadUserExpressionPkgs userExpressionPkgs);

        void onFail(ResponseLoadUserExpressionPkgs userExpressionPkgs);
    }

    interface GetExpressionPkgDetailCallback {
        void onExpressionPkgDetailLoaded(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail);

        void onDataNotAvailable(ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail);
    }

    /**
     * Reports the stages of one package's download and unzip, each naming the package: waiting, an
     * int progress, complete, an error with its ExpressionPkgDownloadUnzipError, cancel and pause.
     * These six match the six methods of UseCase.UseCaseCallback.
     */
    interface DownloadUnzipExpressionPkgCallback {
        void onWaiting(ExpressionPkg expressionPkg);

        void onDownloadUnziping(ExpressionPkg expressionPkg, int progress);

        void onComplete(ExpressionPkg expressionPkg);

        void onError(ExpressionPkg expressionPkg, ExpressionPkgDownloadUnzipError error);

        void onCancel(ExpressionPkg expressionPkg);

        void onPaused(ExpressionPkg expressionPkg);
    }

    /**
     * onFail takes no argument here, as in GetExpressionPkgCallback, GetExpressionsCallback and
     * UpdateExpressionsCallback, so these failures carry no detail.
     */
    interface GetAllExpressionPkgsCallback {
        void onAllExpressionPkgsGet(ResponseGetAllExpressionPkgs expressionPkgs);

        void onFail();
    }

    interface GetExpressionPkgCallback {
        void onExpressionPkgGet(ResponeseGetExpressionPkg responsePkg);

        void onFail();
    }

    /**
     * The batch insert, update and delete callbacks for packages, and the insert, delete and exist
     * callbacks for expressions, pass their response object on failure as well as on success.
     */
    interface InsertExpressionPkgCallback {
        void onExpressionPkgInsert(ResponseInsertExpressionPkgs responseInsertExpressionPkgs);

        void onFail(ResponseInsertExpressionPkgs responseInsertExpressionPkgs);
    }

    interface UpdateExpressionPkgCallback {
        void onExpressionPkgUpdate(ResponseUpdateExpressionPkgs expressionPkgs);

        void onFail(ResponseUpdateExpressionPkgs expressionPkgs);
    }

    interface DeleteExpressionPkgsCallback {
        void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs);

        void onFail(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs);
    }

    interface GetExpressionsCallback {
        void onExpressionsGet(ResponseGetExpressions responseGetExpressions);

        void onFail();
    }

    interface UpdateExpressionsCallback {
        void onExpressionsUpdate(ResponseUpdateExpressions responseUpdateExpressions);

        void onFail();
    }

    interface InsertExpressionsCallback {
        void onExpressionsInsert(ResponseInsertExpressions responseInsertExpressions);

        void onFail(ResponseInsertExpressions responseInsertExpressions);
    }

    interface DeleteExpressionsCallback {
        void onExpressionsDelete(ResponseDeleteExpressions responseDeleteExpressions);

        void onFail(ResponseDeleteExpressions responseDeleteExpressions);
    }

    interface ExistExpressionsCallback {
        void onExpressionsExist(ResponseExistExpressions responseExistExpressions);

        void onFail(ResponseExistExpressions responseExistExpressions);
    }

    /**
     * Takes a user id in addition to the Account.
     */
    void getExpressionPkgs(Account account, String userId, @NonNull LoadExpressionPkgsCallback callback);

    /**
     * Uses the GetUserExpressionPkgs use case's RequestValues as its query and takes no Account.
     */
    void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues userActor, @NonNull LoadUserExpressionPkgsCallback callback);

    /**
     * The package id is a String here, while getExpressionPkg and getExpressions take a long pid.
     */
    void getExpressionPkgDetail(Account account, @NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback);

    /**
     * The callback is told of each stage of the download rather than being called once with a
     * result.
     */
    void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback);

    /**
     * Takes the packages being downloaded and a list of selected package ids, and reports the
     * outcome as a ResponseLoadUserExpressionPkgs.
     */
    void saveUserExpressionPkgs(Account account, List<ExpressionPkg> downloadingExpressionPkgs, List<String> selectPids, @NonNull SaveUserExpressionPkgsCallback callback);

    void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback);

    void getExpressionPkg(Account account, long pid, @NonNull GetExpressionPkgCallback callback);

    /**
     * The package batch writes take non-null lists of ExpressionPkg.
     */
    void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull InsertExpressionPkgCallback callback);

    void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull UpdateExpressionPkgCallback callback);

    void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull DeleteExpressionPkgsCallback callback);

    /**
     * Takes the package id together with an expression id and a page count; the expressions found
     * arrive in ResponseGetExpressions as a list of IXExpression.
     */
    void getExpressions(Account account, long pid, long expressionId, int pageCount, @NonNull GetExpressionsCallback callback);

    /**
     * The expression writes take non-null IXExpression lists; updateExpressions reports failure
     * without any detail.
     */
    void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback);

    void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback);

    void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback);

    void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback);
}
