/*
 * Serves expression packages from the remote side. List and detail requests go to a new
 * ExpressionPkgController on each call, and that controller makes the request and fills the
 * callback. Downloading a package fetches its zip into the account's cache directory, unzips it
 * into a folder next to the zip, and reports progress and the outcome through the callback. Every
 * other interface method has an empty body and never calls its callback. One shared instance is
 * created on the first getInstance call, and the class keeps no other state.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.HttpRequestBigFileDownloader;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public class ExpressionPkgsRemoteDataSource implements IExpressionPkgsDataSource {

    /**
     * Created on first use by getInstance; the private constructor leaves that as the only way to
     * obtain an instance.
     */
    private static ExpressionPkgsRemoteDataSource INSTANCE;

    private ExpressionPkgsRemoteDataSource() {
    }

    public static ExpressionPkgsRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> list, @NonNull InsertExpressionPkgCallback callback) {

    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long packageId, @NonNull GetExpressionPkgCallback callback) {

    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull final ExpressionPkg expressionPkg, @NonNull final DownloadUnzipExpressionPkgCallback callback) {
        String expressionPkgDownloadUrl = expressionPkg.getDownloadUrl();
        // Both the zip and its folder are named after the shop id, so shop id 42 gives
        // "<cache>/42.zip", which is unzipped into "<cache>/42".
        final String zipPackageName = String.valueOf(expressionPkg.getShopId());
        final String destFilePath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + zipPackageName + ".zip";
        final String destExpressionPkgDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + zipPackageName;

        // The callback reports error code 1 when the download fails and code 2 when unzipping
        // fails, as the two paths below show.
        HttpRequestBigFileDownloader httpRequestBigFileDownloader = new HttpRequestBigFileDownloader(expressionPkgDownloadUrl, destFilePath, null, new IWxCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(1));
            }

            @Override
            public void onProgress(int progress) {
                callback.onDownloadUnziping(expressionPkg, progress);
            }

            @Override
            public void onSuccess(Object... args) {
                // Progress stops at 99 until unzipping finishes, then reaches 100 just before
                // onComplete, so listeners only see 100 once the files are extracted.
                callback.onDownloadUnziping(expressionPkg, 99);
                try {
                    // Opening a missing or corrupt zip throws IOException and ends in the code 2
                    // error, with no completion call.
                    ExpressionUtils.unzip(new ZipFile(destFilePath), destExpressionPkgDirPath);
                    callback.onDownloadUnziping(expressionPkg, 100);
                    callback.onComplete(expressionPkg);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                }
            }
        });
        // Starts the download; the callbacks above run as the downloader reports its progress and
        // outcome.
        httpRequestBigFileDownloader.execute();
    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> list, List<String> names, @NonNull SaveUserExpressionPkgsCallback callback) {

    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> list, @NonNull UpdateExpressionPkgCallback callback) {

    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> list, @NonNull DeleteExpressionPkgsCallback callback) {

    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> list, @NonNull InsertExpressionsCallback callback) {

    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> list, @NonNull ExistExpressionsCallback callback) {

    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> list, @NonNull UpdateExpressionsCallback callback) {

    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> list, @NonNull DeleteExpressionsCallback callback) {

    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {

    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressions(Account account, @NonNull long packageId, long syncGmtModify, int status, @NonNull GetExpressionsCallback callback) {

    }

    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull LoadExpressionPkgsCallback callback) {
        // A fresh controller per call is enough because the load path uses no controller state.
        ExpressionPkgController expressionPkgController = new ExpressionPkgController();
        expressionPkgController.loadExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String pckId, @NonNull GetExpressionPkgDetailCallback callback) {
        ExpressionPkgController expressionPkgController = new ExpressionPkgController();
        expressionPkgController.loadExpressionPkgDetail(account, pckId, callback);
    }
}
