/*
 * Builds the expression-package use cases through static factory methods, so callers get
 * ready-to-run objects without wiring their dependencies. Every use-case factory creates a new use
 * case around the repository returned by provideExpressionPkgsRepository. That method checks the
 * context and delegates to provideExpressionPkgsRealRepository, which hands
 * ExpressionPkgsRepository.getInstance the remote data source and a local data source built from
 * the context. provideUseCaseHandler returns the handler that runs these use cases. Callers pass
 * that handler's execute a use case from here, its request values and a callback.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.GetExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.SaveUserExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.DeleteExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetExpressionPkgWithoutList;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.UpdateExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.DeleteExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.ExistExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.GetExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.UpdateExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.local.ExpressionPkgsLocalDataSource;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgsRemoteDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

/**
 * 注入模块
 */
public class Injection {

    /**
     * Each factory call constructs a new use case object; only the repository and data sources
     * behind it come from getInstance calls.
     */
    public static GetExpressionPkgs provideGetExpressionPkgs(@NonNull Context context) {
        return new GetExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static SaveUserExpressionPkgs provideSaveUserExpressionPkgs(@NonNull Context context) {
        return new SaveUserExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static DownloadUnzipExpressionPkg provideDownloadUnzipExpressionPkg(@NonNull Context context) {
        return new DownloadUnzipExpressionPkg(provideExpressionPkgsRepository(context));
    }

    public static GetExpressionPkgDetail provideGetExpressionPkgDetail(@NonNull Context context) {
        return new GetExpressionPkgDetail(provideExpressionPkgsRepository(context));
    }

    //工具类注入
    public static ExpressionPkgsRepository provideExpressionPkgsRepository(@NonNull Context context) {
        // The context goes through ActivityUtils.checkNotNull here and again in
        // provideExpressionPkgsRealRepository, since that method is public and can be reached
        // without this one.
        ActivityUtils.checkNotNull(context);
        // Every use-case factory reaches the repository through this one delegation, so changing
        // the repository source here changes all of them at once.
        return provideExpressionPkgsRealRepository(context);
    }

    //正式服务器模式
    public static ExpressionPkgsRepository provideExpressionPkgsRealRepository(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
        // The remote source is obtained without the context, while the local source is built from
        // it, so only local storage depends on the context passed in.
        return ExpressionPkgsRepository.getInstance(ExpressionPkgsRemoteDataSource.getInstance()
                , ExpressionPkgsLocalDataSource.getInstance(context));
    }

    //线程切换
    public static UseCaseHandler provideUseCaseHandler() {
        // Takes no context; XExpressionPkgKitImpl passes each use case built here to this
        // handler's execute.
        return UseCaseHandler.getInstance();
    }

    /**
     * The providedX factories follow the same pattern as the provideX ones above: a new use case
     * on the same repository path.
     */
    public static GetExpressionPkgWithoutList providedGetExpressionPkg(@NonNull Context context){
        return new GetExpressionPkgWithoutList(provideExpressionPkgsRepository(context));
    }

    public static UpdateExpressionPkgs providedUpdateExpressionPkgs(
            @NonNull Context context) {
        return new UpdateExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressionPkgs providedDeleteExpressionPkgs(@NonNull Context context) {
        return new DeleteExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static GetAllExpressionPkgs providedGetAllExpressionPkgs(
            @NonNull Context context) {
        return new GetAllExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    /**
     * The expression-level use cases (update, get, delete, insert, exist) are wired to the same
     * package repository as the package-level ones; the InsertExpressions built here is what
     * saveCustomExpressions runs.
     */
    public static UpdateExpressions providedUpdateExpressions(@NonNull Context context) {
        return new UpdateExpressions(provideExpressionPkgsRepository(context));
    }

    public static GetExpressions providedGetExpressions(@NonNull Context context) {
        return new GetExpressions(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressions providedDeleteExpressions(@NonNull Context context) {
        return new DeleteExpressions(provideExpressionPkgsRepository(context));
    }

    public static InsertExpressions providedInsertExpressions(
            @NonNull Context context) {
        return new InsertExpressions(provideExpressionPkgsRepository(context));
    }

    public static ExistExpressions providedExistExpressions(@NonNull Context context) {
        return new ExistExpressions(provideExpressionPkgsRepository(context));
    }

}
