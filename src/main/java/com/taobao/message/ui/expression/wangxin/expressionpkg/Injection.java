/*
 * Builds an ExpressionPkgsRepository from a remote and a local data source and wraps it in
 * use-case objects for package and expression operations. Every use-case factory goes through
 * provideExpressionPkgsRepository, which routes to the real repository. Because of that, the
 * choice between the real and the fake data sources is made in one place. The Context is used only
 * to obtain the local data source; each use case receives the repository, not the Context. The
 * shared UseCaseHandler is exposed through this class as well.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg;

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
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsFakeDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.local.ExpressionPkgsLocalDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.remote.jdy.ExpressionPkgsRemoteDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;

public class Injection {
    /**
     * Every use-case factory below calls this method. It delegates to the real repository, so
     * changing this single call changes the backing data sources for all use cases at once.
     */
    public static ExpressionPkgsRepository provideExpressionPkgsRepository(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
        return provideExpressionPkgsRealRepository(context);
    }

    /**
     * Remote and local sources are both obtained through their getInstance factories. The Context
     * is handed only to the local source, and the repository takes the remote source first and the
     * local source second.
     */
    public static ExpressionPkgsRepository provideExpressionPkgsRealRepository(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
        return ExpressionPkgsRepository.getInstance(ExpressionPkgsRemoteDataSource.getInstance(),
                ExpressionPkgsLocalDataSource.getInstance(context));
    }
    /**
     * The same fake data source object is supplied in both the remote and the local position, so
     * reads and writes on either side go to one object.
     */
    public static ExpressionPkgsRepository provideExpressionPkgsFakeRepository(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
        return ExpressionPkgsRepository.getInstance(ExpressionPkgsFakeDataSource.getInstance(),ExpressionPkgsFakeDataSource.getInstance());
    }

    /**
     * Each call constructs a new use-case object around the repository. Callers therefore get a
     * fresh instance per request, even though the repository itself comes from getInstance.
     */
    public static GetExpressionPkgs provideGetExpressionPkgs(@NonNull Context context) {
        return new GetExpressionPkgs(provideExpressionPkgsRepository(context));
    }
    public static GetExpressionPkgDetail provideGetExpressionPkgDetail(@NonNull Context context) {
        return new GetExpressionPkgDetail(provideExpressionPkgsRepository(context));
    }
    public static DownloadUnzipExpressionPkg provideDownloadUnzipExpressionPkg(@NonNull Context context) {
        return new DownloadUnzipExpressionPkg(provideExpressionPkgsRepository(context));
    }
    public static SaveUserExpressionPkgs provideSaveUserExpressionPkgs(@NonNull Context context) {
        return new SaveUserExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    /**
     * The factories with the "provided" prefix behave exactly like the "provide" ones. They differ
     * only in name.
     */
    public static GetAllExpressionPkgs providedGetAllExpressionPkgs(@NonNull Context context) {
        return new GetAllExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static GetExpressionPkgWithoutList providedGetExpressionPkg(@NonNull Context context) {
        return new GetExpressionPkgWithoutList(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressionPkgs providedDeleteExpressionPkgs(@NonNull Context context) {
        return new DeleteExpressionPkgs(provideExpressionPkgsRepository(context));
    }

    public static UpdateExpressionPkgs providedUpdateExpressionPkgs(@NonNull Context context) {
        return new UpdateExpressionPkgs(provideExpressionPkgsRepository(context));
    }
    public static GetExpressions providedGetExpressions(@NonNull Context context) {
        return new GetExpressions(provideExpressionPkgsRepository(context));
    }

    public static UpdateExpressions providedUpdateExpressions(@NonNull Context context) {
        return new UpdateExpressions(provideExpressionPkgsRepository(context));
    }

    public static InsertExpressions providedInsertExpressions(@NonNull Context context) {
        return new InsertExpressions(provideExpressionPkgsRepository(context));
    }

    public static DeleteExpressions providedDeleteExpressions(@NonNull Context context) {
        return new DeleteExpressions(provideExpressionPkgsRepository(context));
    }

    public static ExistExpressions providedExistExpressions(@NonNull Context context) {
        return new ExistExpressions(provideExpressionPkgsRepository(context));
    }

    /**
     * Returns the same UseCaseHandler.getInstance() result that XExpressionPkgKitImpl calls
     * directly, so both routes reach one handler.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }
}
