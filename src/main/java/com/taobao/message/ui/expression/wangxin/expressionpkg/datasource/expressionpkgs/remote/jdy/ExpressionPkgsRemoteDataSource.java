/*
 * Remote implementation of IExpressionPkgsDataSource, shared as one lazily created instance.
 * Listing packages and loading package detail go to a new ExpressionPkgController on each call, so
 * no state is kept between requests. Downloading a package fetches its zip into the account's
 * cache directory and then unzips it next to the zip, reporting progress along the way. The other
 * interface methods have empty bodies and never invoke their callbacks.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.support.annotation.NonNull;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.status.ExpressionPkgDownloadUnzipError;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.HttpRequestBigFileDownloader;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipFile;

public class ExpressionPkgsRemoteDataSource implements IExpressionPkgsDataSource{

    private static ExpressionPkgsRemoteDataSource INSTANCE;


    private ExpressionPkgsRemoteDataSource(){

    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ExpressionPkgsRemoteDataSource getInstance(){
        if( INSTANCE==null ){
            INSTANCE = new ExpressionPkgsRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * 下载表情表情包
     * @param expressionPkg
     * @param callback
     */
    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull final ExpressionPkg expressionPkg, @NonNull final DownloadUnzipExpressionPkgCallback callback) {
        String expressionPkgUrl = expressionPkg.getDownloadUrl();
        String expressionPkgShopId = String.valueOf(expressionPkg.getShopId());
        // The zip and the unpacked folder share one per-user cache directory and are named by shop
        // id. For shop id 42, the zip is "<cache>/42.zip" and the files are unpacked into
        // "<cache>/42".
        final String destFilePath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + expressionPkgShopId +".zip";
        final String destExpressionPkgDirPath = ExpressionUtils.getDownloadCacheDirectory(account.getLid()) + File.separator + expressionPkgShopId;
        HttpRequestBigFileDownloader http = new HttpRequestBigFileDownloader(expressionPkgUrl, destFilePath, null, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {

                // 99 marks that the download has finished and unzipping has begun. 100 follows
                // only after a successful unzip, and onComplete comes last. The callback therefore
                // never sees completion before the files are on disk.
                callback.onDownloadUnziping(expressionPkg, 99);
                try {
                    ExpressionUtils.unzip(new ZipFile(destFilePath), destExpressionPkgDirPath);
                    callback.onDownloadUnziping(expressionPkg,100);
                    callback.onComplete(expressionPkg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 2: 解压失败
                    callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(2));
                }

            }

            @Override
            public void onError(int code, String s) {
                // 1: 下载失败
                callback.onError(expressionPkg, new ExpressionPkgDownloadUnzipError(1));

            }

            @Override
            public void onProgress(int i) {

                // Passes the downloader's progress value through unchanged.
                callback.onDownloadUnziping(expressionPkg, i);
            }
        });
        // Starts the download. The results arrive later through the IWxCallback above, not before
        // this method returns.
        http.execute();
    }

    /**
     * Empty body: the callback is never invoked.
     */
    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues requestValues, @NonNull LoadUserExpressionPkgsCallback callback) {
    }

    /**
     * 获取我拥有的表情商品
     *
     * @param account
     * @param gmtTime
     * @param callback
     */
    @Override
    public void getExpressionPkgs(Account account, String gmtTime, @NonNull final IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback) {
        // The controller works synchronously, so the callback has fired by the time this returns.
        // The unsupported-app-id exception propagates out of this method.
        ExpressionPkgController controller = new ExpressionPkgController();
        controller.loadExpressionPkgs(account, gmtTime, callback);
    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> expressionPkgList, List<String> oldUserExpressionPkgIdList, @NonNull final IExpressionPkgsDataSource.SaveUserExpressionPkgsCallback callback) {
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgList, @NonNull final InsertExpressionPkgCallback callback) {

    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgList, @NonNull final UpdateExpressionPkgCallback callback) {

    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> expressionPkgList, @NonNull final DeleteExpressionPkgsCallback callback) {

    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull final GetAllExpressionPkgsCallback callback) {

    }

    @Override
    public void getExpressionPkg(Account account, @NonNull long expressionPkgId, @NonNull final GetExpressionPkgCallback callback) {

    }

    /**
     * 加载表情包详情数据
     *
     * @param pkgId
     * @param callback
     */
    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String pkgId, @NonNull final GetExpressionPkgDetailCallback callback) {
        // Same delegation as the list call: the detail is loaded and delivered before this
        // returns.
        ExpressionPkgController controller = new ExpressionPkgController();
        controller.loadExpressionPkgDetail(account, pkgId, callback);
    }

    @Override
    public void getExpressions(Account account, @NonNull long expressionPkgId, long gmtCreate, int pageSize, @NonNull final GetExpressionsCallback callback) {

    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull final InsertExpressionsCallback callback) {

    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull final UpdateExpressionsCallback callback) {

    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull final DeleteExpressionsCallback callback) {

    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressionList, @NonNull final ExistExpressionsCallback callback) {

    }
}
