/*
 * Deletes a list of expression packages for an account through the repository. When the repository
 * reports success, it removes the locally cached folder of each package that has a shop id, then
 * passes the repository's response on as a success. A failure skips the folder cleanup and passes
 * the response on as an error. The request carries the account and the list, and the response
 * wraps the repository's delete response.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.expressionpkgs.ResponseDeleteExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.ExpressionPkgsRepository;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;

import java.util.List;

public class DeleteExpressionPkgs extends UseCase<DeleteExpressionPkgs.RequestValues, DeleteExpressionPkgs.ResponseValue> {

    private final ExpressionPkgsRepository mExpressionPkgsRepository;


    /**
     * Needs a non-null repository, as both the annotation and the checked message state.
     */
    public DeleteExpressionPkgs(@NonNull ExpressionPkgsRepository mExpressionPkgsRepository){
        this.mExpressionPkgsRepository = ActivityUtils.checkNotNull(mExpressionPkgsRepository, "mExpressionPkgsRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        // The account is read once here because the callback below needs its lid to find each
        // cached folder. A later setAccount on the request therefore does not change which folders
        // are removed.
        final Account account = requestValues.getAccount();
        mExpressionPkgsRepository.deleteExpressionPkgs(requestValues.getAccount(),requestValues.getExpressionPkg(), new IExpressionPkgsDataSource.DeleteExpressionPkgsCallback() {
            @Override
            public void onExpressionPkgsDelete(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
                // The list is read from the request again when the callback runs. It must be
                // non-null and should not be swapped through setExpressionPkg before then, and an
                // empty list removes no folders.
                List<ExpressionPkg> lists = requestValues.getExpressionPkg();
                for(ExpressionPkg pkg : lists){
                    //shopId 不为 -1 时，删除缓存下来的表情文件夹。
                    if (pkg.getShopId() != -1) {
                        String path = ExpressionUtils.getExpressionPkgDir(pkg.getShopId(), account.getLid()); // 获得存放该ShopId的表情的文件夹所在的路径。
                        ExpressionUtils.delDir(path);  //删除该文件夹以及里面的文件。
                    }
                }
                // Folders are removed before the success is delivered, so a listener can assume
                // the cached files for the listed shop packages are already gone. For example, a
                // list holding shop ids -1 and 123 removes only the folder for 123 under this
                // account's lid.
                DeleteExpressionPkgs.ResponseValue responseValue = new DeleteExpressionPkgs.ResponseValue(responseDeleteExpressionPkgs);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onFail(ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs) {
                // On failure no folder is touched, so cached files stay in place, and the response
                // still reaches onError.
                DeleteExpressionPkgs.ResponseValue responseValue = new DeleteExpressionPkgs.ResponseValue(responseDeleteExpressionPkgs);
                getUseCaseCallback().onError(responseValue);
            }
        });
    }

    /**
     * Both fields can be replaced through setters after construction, and executeUseCase reads
     * them only through the getters.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private Account account;
        private List<ExpressionPkg> expressionPkg;

        public List<ExpressionPkg> getExpressionPkg() {
            return expressionPkg;
        }

        public void setExpressionPkg(List<ExpressionPkg> expressionPkg) {
            this.expressionPkg = expressionPkg;
        }

        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public RequestValues(Account account, List<ExpressionPkg> expressionPkg){
            this.account = account;
            this.expressionPkg = expressionPkg;
        }
    }

    /**
     * Wraps the repository's delete response on both the success path and the error path.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private ResponseDeleteExpressionPkgs responseDeleteExpressionPkgs;

        public ResponseDeleteExpressionPkgs getResponseDeleteExpressionPkgs() {
            return responseDeleteExpressionPkgs;
        }

        public ResponseValue(@NonNull ResponseDeleteExpressionPkgs expressionPkgs) {
            this.responseDeleteExpressionPkgs = ActivityUtils.checkNotNull(expressionPkgs, "expressionPkgs cannot be null!");
        }
    }
}
