/*
 * Implements the expression-package kit. Activity intents and the preview pop view are built
 * directly, and the custom-expression manager intent is delegated to the customizer held by
 * ExpressionPkgManager. saveCustomExpressions hands a one-item insert to a thread-pool worker and
 * then to UseCaseHandler, and getAllExpressionPkgs loads every package for an account. Both relay
 * the result to an IWxCallback. Before a loaded list is returned, packages are patched in place:
 * built-in logos are set, an ADD management tile is prepended where allowed, and a BLANK
 * placeholder is added to packages that are still empty. Only success and error reach the caller;
 * cancel, progress, paused and waiting are ignored.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressionpkgs.pkg.GetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressions.InsertExpressions;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail.ExpressionPreViewPopView;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkgKit;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionPkgManager;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_expression.R;

public class XExpressionPkgKitImpl implements IXExpressionPkgKit {

    /**
     * ADD names the synthetic tile put at index 0 of eligible packages. BLANK names the
     * placeholder put into packages that would otherwise be empty.
     */
    public final static String ADD = "ADD";
    public final static String BLANK = "blank";


    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        return new Intent(context, ExpressionPkgsStoreActivity.class);
    }

    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        return new Intent(context, ExpressionPkgsManagerActivity.class);
    }

    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        return new ExpressionPreViewPopView();
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, Account account, long shopId) {
        // Nothing is added here; the result is whatever the customizer registered in
        // ExpressionPkgManager returns.
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().getCustomExpressionManageActivityIntent(context, account, shopId);
    }


    @Override
    public void saveCustomExpressions(final Context context, final Account account, final Expression expression, final IWxCallback callback) {
        UseCaseHandler.getInstance();
        // The insert is started from a ThreadPoolManager worker rather than the caller's thread.
        // The callback then fires on whatever thread the use case reports on.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // RequestValues takes a list, so the single expression is wrapped in a one-element
                // list.
                List<Expression> list = new ArrayList<>();
                list.add(expression);
                InsertExpressions insertExpressions = Injection.providedInsertExpressions(context);
                InsertExpressions.RequestValues requestValues = new InsertExpressions.RequestValues(account, (List) list);
                UseCaseHandler.getInstance().execute(insertExpressions, requestValues, Constants.RUN_ASYNC, new UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {

                    @Override
                    public void onSuccess(InsertExpressions.ResponseValue response) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(InsertExpressions.ResponseValue response) {
                        // Failures always use the fixed code 0xFF, with the error description
                        // taken from the insert response.
                        callback.onError(0xFF, response.getResponseInsertExpressions().getmErrorDes());
                    }

                    // Cancel, progress, paused and waiting are dropped, so the caller's callback
                    // only ever sees success or error.
                    @Override
                    public void onCancel(InsertExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(InsertExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(InsertExpressions.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(InsertExpressions.ResponseValue response) {

                    }
                });

            }
        });

    }


    @Override
    public void getAllExpressionPkgs(Context context, final Account account, final boolean isMainAccount, final IWxCallback callback) {
        GetAllExpressionPkgs getAllExpressionPkgs = Injection.providedGetAllExpressionPkgs(context);
        final GetAllExpressionPkgs.RequestValues requestValues = new GetAllExpressionPkgs.RequestValues(account);
        UseCaseHandler.getInstance().execute(getAllExpressionPkgs, requestValues, Constants.RUN_ASYNC, new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
            @Override
            public void onSuccess(GetAllExpressionPkgs.ResponseValue responseValue) {

                ResponseGetAllExpressionPkgs responseGetAllExpressionPkgs = responseValue.getResponseGetAllExpressionPkgs();
                // The response is accepted only when its userId equals account.getLid() and the
                // package list is non-null. For example, a lid of "a" with a userId of "b" goes to
                // onError. TextUtils.equals treats two nulls as equal, so a null lid with a null
                // userId passes this check.
                if (TextUtils.equals(account.getLid(), responseGetAllExpressionPkgs.userId) && responseGetAllExpressionPkgs.getExpressionPkgs() != null) {
                    List<IXExpressionPkg> expressionsList = responseGetAllExpressionPkgs.getExpressionPkgs();
                    if (expressionsList != null && !expressionsList.isEmpty()) {
                        // First pass: packages are modified in place, so the list handed to the
                        // callback already carries these changes.
                        for (int i = 0; i < expressionsList.size(); i++) {
                            ExpressionPkg xExpressionPkg = (ExpressionPkg) expressionsList.get(i);
                            // Only the roam ids "custom_default" and "team_default" get their logo
                            // replaced, using SchemeInfo.a applied to a bundled drawable. All
                            // other packages keep their logo.
                            if (xExpressionPkg != null && TextUtils.equals(xExpressionPkg.getRoamId(), "custom_default")) {
                                xExpressionPkg.setLogoUrl(SchemeInfo.a(R.drawable.custom_expression_logo));
                            } else if (xExpressionPkg != null && TextUtils.equals(xExpressionPkg.getRoamId(), "team_default")) {
                                xExpressionPkg.setLogoUrl(SchemeInfo.a(R.drawable.team_expression_logo));
                            }
                            // The ADD tile is added only when shopId is -1 and either the roam id
                            // does not start with "team_" or the account is the main account. For
                            // example, "team_default" with isMainAccount false is skipped, and any
                            // package with shopId 5 is skipped.
                            if (xExpressionPkg != null && (!xExpressionPkg.getRoamId().startsWith("team_") || isMainAccount) && xExpressionPkg.getShopId().longValue() == -1L) {
                                Expression expression = new Expression();
                                expression.setDynamicPath(SchemeInfo.a(R.drawable.manage_custom_expression));
                                expression.setPreviewPath(SchemeInfo.a(R.drawable.manage_custom_expression));
                                expression.setPid(xExpressionPkg.getPid());
                                expression.setMineType("png");
                                expression.setWidth(0);
                                expression.setHeight(0);
                                expression.setModifyTime(0L);
                                expression.setName(ADD);
                                // The tile is inserted at index 0 so it appears first. Because
                                // this happens before the second pass, a package that received ADD
                                // is no longer empty and gets no BLANK.
                                xExpressionPkg.expressionList.add(0, expression);
                            }
                        }
                        // Second pass: a package whose expression list is still empty gets one
                        // BLANK entry with empty paths and zero size.
                        for (int i = 0; i < expressionsList.size(); i++) {
                            ExpressionPkg expressionPkg = (ExpressionPkg) expressionsList.get(i);
                            if (expressionPkg != null && expressionPkg.getExpressionList().isEmpty()) {
                                Expression expression = new Expression();
                                expression.setDynamicPath("");
                                expression.setPreviewPath("");
                                expression.setPid(expressionPkg.getPid());
                                expression.setMineType("png");
                                expression.setWidth(0);
                                expression.setHeight(0);
                                expression.setModifyTime(0L);
                                expression.setName(BLANK);
                                expressionPkg.expressionList.add(expression);
                            }
                        }
                    }
                    // The callback receives the same mutated list object. An empty list skips both
                    // passes and is returned unchanged.
                    callback.onSuccess(responseGetAllExpressionPkgs.getExpressionPkgs());
                } else {
                    // A user mismatch reuses the error path, so the caller sees the same generic
                    // message as for a real failure.
                    onError(responseValue);
                }
            }

            @Override
            public void onError(GetAllExpressionPkgs.ResponseValue responseValue) {
                // The message is constant, and the response contents are discarded.
                callback.onError(0xFF, "getAllExpressionPkgs error");
            }

            @Override
            public void onCancel(GetAllExpressionPkgs.ResponseValue responseValue) {

            }

            @Override
            public void onProgress(GetAllExpressionPkgs.ResponseValue responseValue) {

            }

            @Override
            public void onPaused(GetAllExpressionPkgs.ResponseValue responseValue) {

            }

            @Override
            public void onWaiting(GetAllExpressionPkgs.ResponseValue responseValue) {

            }

        });
    }

}
