/*
 * Implements the expression-package kit by routing each request to a helper. Activity intents and
 * the preview view are created directly; expression and package data go through use cases from
 * Injection, run by UseCaseHandler; roaming state and sync go through RoamConfigManager,
 * RoamCenter and DefaultRoamFailHandler. Results reach callers through DataCallback: onData and
 * onComplete on success, onError with a string code otherwise. getAllExpressionPkgs changes the
 * loaded packages in place, adding an ADD entry to packages with shopId -1 and a BLANK placeholder
 * to empty ones, then recounting expressions. Roaming calls return early, with no callback, when
 * ConfigUtils disables roaming for the account's lid.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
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
import com.taobao.message.chat.component.expression.oldwangxin.roam.RoamCenter;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;
import com.taobao.message.chat.component.expression.oldwangxin.roam.config.RoamConfigManager;
import com.taobao.message.chat.component.expression.oldwangxin.roam.exception.DefaultRoamFailHandler;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表情内部实现工具类
 */
public class XExpressionPkgKitImpl implements IXExpressionPkgKit {

    /**
     * Log tag shared by every MessageLog.e call in this class.
     */
    private static final String TAG = "cbq@emotion";
    /**
     * 全量下载表情包的时候要下载预定的个数
     */
    public static final int PRELOAD_EXPRESSIONPKG_COUNT = 2;

    /**
     * Delegates to the customizer that ExpressionPkgManager returns, so the intent for managing
     * custom expressions depends on that object rather than on this class.
     */
    @Override
    public Intent getCustomExpressionManageActivityIntent(Context context, Account account,long defaultGroupIndex) {
        return ExpressionPkgManager.getInstance().getExpressionPkgCustomizer().
                getCustomExpressionManageActivityIntent(context, account, defaultGroupIndex);
    }

    /**
     * Unlike the custom-manage intent, the package manager and store intents target fixed
     * activities and carry no extras.
     */
    @Override
    public Intent getExpressionPkgManagerActivityIntent(Context context) {
        return new Intent(context, ExpressionPkgsManagerActivity.class);
    }

    @Override
    public Intent getExpressionPkgStoreActivityIntent(Context context) {
        return new Intent(context, ExpressionPkgsStoreActivity.class);
    }

    @Override
    public IXExpressionPreViewPopView getExpressionPreViewPopView(Context context) {
        return new ExpressionPreViewPopView();
    }

    /**
     * Inserts one expression for the account off the calling thread: the work is posted to
     * ThreadPoolManager, and inside it the insert use case is run through UseCaseHandler.
     */
    @Override
    public void saveCustomExpressions(final Context context, final Account account, final Expression expression, final
    DataCallback callback) {
        UseCaseHandler.getInstance();
        ThreadPoolManager.getInstance().
                doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // The single expression is wrapped in a list because
                        // InsertExpressions.RequestValues takes a list; the double cast through
                        // List<?> lets a List<Expression> be passed where a List<IXExpression> is
                        // declared.
                        List<Expression> expressions = new ArrayList<>();
                        expressions.add(expression);
                        final InsertExpressions insertExpressions
                                = Injection.providedInsertExpressions(context);
                        InsertExpressions.RequestValues
                                requestValues = new InsertExpressions.RequestValues(account, (List<IXExpression>) (List<?>) expressions);
                        UseCaseHandler.getInstance().execute(insertExpressions, requestValues,
                                1, new
                                        UseCase.UseCaseCallback<InsertExpressions.ResponseValue>() {
                                    @Override
                                    public void onPaused(InsertExpressions.ResponseValue value) {

                                    }

                                    @Override
                                    public void onProgress(InsertExpressions.ResponseValue value) {

                                    }

                                    // Failure is reported with the fixed code "255" and the error
                                    // description carried by the insert response; the throwable
                                    // argument is always null.
                                    @Override
                                    public void onError(InsertExpressions.ResponseValue value) {
                                        callback.onError("255", value.getResponseInsertExpressions().getmErrorDes()
                                                , null);
                                    }

                                    // Only onError and onSuccess reach the caller; paused,
                                    // progress, waiting and cancel notifications are ignored, so
                                    // none of them produces a call to the caller's callback.
                                    @Override
                                    public void onSuccess(InsertExpressions.ResponseValue value) {
                                        callback.onComplete();
                                    }

                                    @Override
                                    public void onWaiting(InsertExpressions.ResponseValue value) {

                                    }

                                    @Override
                                    public void onCancel(InsertExpressions.ResponseValue value) {

                                    }
                                });
                    }
                });
    }

    @Override
    public void getAllExpressionPkgs(Context context, final Account account, boolean isRemote, final DataCallback
            callback) {
        GetAllExpressionPkgs getAllExpressionPkgs = Injection.providedGetAllExpressionPkgs(context);
        GetAllExpressionPkgs.RequestValues requestValues =
                new GetAllExpressionPkgs.RequestValues(account);
        UseCaseHandler.getInstance().execute(getAllExpressionPkgs, requestValues,
                1,
                new UseCase.UseCaseCallback<GetAllExpressionPkgs.ResponseValue>() {
                    @Override
                    public void onPaused(GetAllExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onProgress(GetAllExpressionPkgs.ResponseValue value) {

                    }

                    // The error value is only logged; the caller receives a generic message rather
                    // than its contents.
                    @Override
                    public void onError(GetAllExpressionPkgs.ResponseValue value) {
                        MessageLog.e(TAG, "getAllExpressionPkgs:" + value);
                        callback.onError("255", "getAllExpressionPkgs error", null);
                    }

                    @Override
                    public void onSuccess(GetAllExpressionPkgs.ResponseValue value) {
                        ResponseGetAllExpressionPkgs pResponseGetAllExpressionPkgs = value.getResponseGetAllExpressionPkgs();
                        // The response is accepted only if it belongs to the requesting account
                        // (its userId equals the account lid) and has a package list; any other
                        // response is routed to onError.
                        if (TextUtils.equals(account.getLid(), pResponseGetAllExpressionPkgs.userId)
                                && pResponseGetAllExpressionPkgs.getExpressionPkgs() != null) {
                            List<IXExpressionPkg> pkgs = pResponseGetAllExpressionPkgs.getExpressionPkgs();
                            // Read once before the passes; it decides whether team packages get
                            // the ADD entry.
                            boolean isMainAccount = RoamConfigManager.getIsMainAccount(account.getLid());
                            if (pkgs != null && !pkgs.isEmpty()) {
                                // Four passes run in a fixed order over the same list, mutating
                                // the packages in place before they are handed to the callback.
                                for (int i = 0; i < pkgs.size(); i++) {
                                    //抽取2个特殊的表情包
                                    ExpressionPkg expressionPkg = (ExpressionPkg) pkgs.get(i);
                                    // Packages whose roamId is custom_default or team_default get
                                    // their logo from a bundled drawable resource, replacing any
                                    // logo URL they carried.
                                    if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "custom_default")) {
                                        expressionPkg.setLogoUrl(SchemeInfo.a(R.drawable.custom_expression_logo));
                                        continue;
                                    }
                                    if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "team_default")) {
                                        expressionPkg.setLogoUrl(SchemeInfo.a(R.drawable.team_expression_logo));
                                        continue;
                                    }
                                }

                                // Second pass: a package with shopId -1 gets an ADD entry inserted
                                // at position 0, ahead of its own expressions.
                                for (int i = 0; i < pkgs.size(); i++) {
                                    ExpressionPkg pkg = (ExpressionPkg) pkgs.get(i);
                                    // For a non-main account, packages whose roamId starts with
                                    // team_ are left without the ADD entry; other packages are not
                                    // affected by the account type.
                                    if (pkg.getRoamId().startsWith("team_") && !isMainAccount) {
                                        //子账户的话，不处理
                                        MessageLog.e(TAG, "not mainAccount, don't add addIcon");
                                        continue;
                                    }
                                    // A shopId of -1 selects the packages that receive the ADD
                                    // entry; the entry uses the management drawable for both its
                                    // dynamic and preview paths, has zero size and modify time,
                                    // and carries the package pid so it stays tied to that
                                    // package.
                                    if (pkg != null && pkg.getShopId().longValue() == -1) {
                                        //批量插入增加"+"
                                        Expression blankExpression = new Expression();
                                        blankExpression.setDynamicPath(SchemeInfo.a(R.drawable.manage_custom_expression));
                                        blankExpression.setPreviewPath(SchemeInfo.a(R.drawable.manage_custom_expression));
                                        blankExpression.setPid(pkg.getPid());
                                        blankExpression.setMineType("png");
                                        blankExpression.setWidth(0);
                                        blankExpression.setHeight(0);
                                        blankExpression.setModifyTime(0l);
                                        blankExpression.setName(ADD);
                                        MessageLog.e(TAG, "add addIcon");
                                        pkg.getExpressionList().add(0, blankExpression);
                                    }
                                }

                                // Order matters: this pass runs after the ADD pass, so a package
                                // with shopId -1 and no expressions already holds the ADD entry
                                // and gets no placeholder. For example, an empty package with
                                // shopId -1 ends as [ADD], while any other empty package ends as
                                // [BLANK].
                                for (int i = 0; i < pkgs.size(); i++) {
                                    ExpressionPkg blankPkg = (ExpressionPkg) pkgs.get(i);
                                    if (blankPkg != null && blankPkg.getExpressionList().isEmpty()) {
                                        //空表情包补一个空白占位
                                        Expression blankExpression = new Expression();
                                        // The placeholder differs from the ADD entry by its empty
                                        // paths and the name BLANK.
                                        blankExpression.setDynamicPath("");
                                        blankExpression.setPreviewPath("");
                                        blankExpression.setPid(blankPkg.getPid());
                                        blankExpression.setMineType("png");
                                        blankExpression.setWidth(0);
                                        blankExpression.setHeight(0);
                                        blankExpression.setModifyTime(0l);
                                        blankExpression.setName(BLANK);
                                        MessageLog.e(TAG, "add blankIcon");
                                        blankPkg.getExpressionList().add(blankExpression);
                                    }
                                }

                                // The count is recomputed after the inserts, so it includes the
                                // ADD and BLANK entries: a package with 3 expressions and shopId
                                // -1 ends with count 4, and an empty package with another shopId
                                // ends with count 1.
                                for (int i = 0; i < pkgs.size(); i++) {
                                    ExpressionPkg pkg = (ExpressionPkg) pkgs.get(i);
                                    if (pkg.getExpressionList() != null) {
                                        pkg.setExpressionCount(pkg.getExpressionList().size());
                                    }
                                }

                            }

                            // The same list object, now modified, is delivered before onComplete;
                            // an empty list skips the passes and is still delivered.
                            callback.onData(pResponseGetAllExpressionPkgs.getExpressionPkgs());
                            callback.onComplete();
                        } else {
                            MessageLog.e(TAG, "getAllExpressionPkgs onSuccess return onError!");
                            // Calls this callback's own onError, which logs and passes the error
                            // to the caller's DataCallback instead of onData or onComplete.
                            onError(value);
                        }
                    }

                    @Override
                    public void onWaiting(GetAllExpressionPkgs.ResponseValue value) {

                    }

                    @Override
                    public void onCancel(GetAllExpressionPkgs.ResponseValue value) {

                    }
                });
    }

    /**
     * Names that mark the entries added by getAllExpressionPkgs: ADD for the entry placed first in
     * packages with shopId -1, BLANK for the filler in otherwise empty packages.
     */
    public static final String ADD = "ADD";
    public static final String BLANK = "blank";

    /**
     * The roaming getters below forward to RoamConfigManager with the given account id; the fail
     * reason comes from DefaultRoamFailHandler, which the sync callbacks in this class feed
     * through handleFail.
     */
    @Override
    public boolean getIsRoamSyncSuccess(String accountId) {
        return RoamConfigManager.getIsRoamSyncSuccess(accountId);
    }

    @Override
    public String getRoamFailReason() {
        return DefaultRoamFailHandler.getInstance().getFailReason();
    }

    @Override
    public boolean getRoamOpen(String accountId) {
        return RoamConfigManager.getIsRoamOpen(accountId);
    }

    @Override
    public boolean isMainAccount(String accountId) {
        return RoamConfigManager.getIsMainAccount(accountId);
    }

    /**
     * Syncs the account's roaming directory, then preloads up to PRELOAD_EXPRESSIONPKG_COUNT of
     * the returned packages; dataCallback may be null and is checked before each use.
     */
    @Override
    public void lazySyncRoamDir(final Account account, final DataCallback dataCallback) {
        // When roaming is disabled the method returns without calling dataCallback at all, so
        // callers must not wait for a callback in that case.
        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
            return;
        }
        UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();
        RoamCenter.getInstance().lazySyncRoamDir(account, false, false, false, new RoamCenter.SyncCallback() {
            @Override
            public void onError(int code, String errMsg) {
                if (dataCallback != null) {
                    MessageLog.e(TAG, "lazySyncRoamDir onError code is" + code + ", message is" + errMsg);
                    dataCallback.onError(String.valueOf(code), errMsg, null);
                }
            }

            @Override
            public void onSuccess(Object... args) {
                // The directory result is expected as a RoamPackageList in args[0]; empty args,
                // another type or a null list ends the sync with no callback to the caller.
                if (args == null || args.length == 0) {
                    return;
                }
                if (args[0] != null && args[0] instanceof RoamPackageList) {
                    final RoamPackageList packageList = (RoamPackageList) args[0];
                    if (packageList.list == null) {
                        return;
                    }
                    // Only the first packages are preloaded: with 5 packages top is 2, with 1
                    // package top is 1, and with 0 packages the loop does not run and no callback
                    // is made.
                    final int top = Math.min(PRELOAD_EXPRESSIONPKG_COUNT, packageList.list.size());
                    // One counter for the whole batch; the success and error callbacks of every
                    // preloaded package both increment it.
                    final AtomicInteger count = new AtomicInteger(0);
                    for (int i = 0; i < top; i++) {
                        final ExpressionPkg expressionPkg = packageList.list.get(i);
                        // Each preloaded package is synced with the flags (false, true, false),
                        // unlike the (false, false, false) used by syncPackage; the param only
                        // exposes the package's pid and roamId and does nothing on update
                        // notifications.
                        RoamCenter.getInstance().lazySyncRoamPackage(account, false, true, false, new IExpressionService.IRoamPackageParam() {
                            @Override
                            public Long getPid() {
                                return expressionPkg.getPid();
                            }

                            @Override
                            public String getRoamId() {
                                return expressionPkg.getRoamId();
                            }

                            @Override
                            public void onNotifyUpdate() {

                            }
                        }, new RoamCenter.SyncCallback() {
                            // A failed package is logged and passed to DefaultRoamFailHandler,
                            // whose reason getRoamFailReason returns; the caller's dataCallback is
                            // not told here.
                            @Override
                            public void onError(int code, String errMsg) {
                                count.addAndGet(1);
                                MessageLog.e(TAG, "lazySyncRoamPackage onError code is" + code + ", message is" + errMsg);
                                DefaultRoamFailHandler.getInstance().handleFail(code, errMsg);
                            }

                            @Override
                            public void onSuccess(Object... args) {
                                count.addAndGet(1);
                                // Only onSuccess compares the counter with top, so completion is
                                // reported only when the callback that brings the count to top is
                                // a success; with top 2 and one failure, it depends on which
                                // finishes last. The data passed on is that last success's args,
                                // not the directory list.
                                if (count.get() == top) {
                                    if (dataCallback != null) {
                                        dataCallback.onData(args);
                                        dataCallback.onComplete();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Syncs a single package and calls param.onNotifyUpdate when it succeeds; failures are only
     * logged and passed to DefaultRoamFailHandler, so the param hears nothing on error.
     */
    @Override
    public void syncPackage(Account account, IExpressionService.IRoamPackageParam param) {
        // Returns without any callback when roaming is disabled for the account's lid, as
        // lazySyncRoamDir does.
        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
            return;
        }
        UseCaseHandler useCaseHandler = UseCaseHandler.getInstance();
        RoamCenter.getInstance().lazySyncRoamPackage(account, false, false, false, param, new RoamCenter.SyncCallback() {
            @Override
            public void onError(int code, String errMsg) {
                MessageLog.e(TAG, "lazySyncRoamPackage onError code is" + code + ", message is" + errMsg);
                DefaultRoamFailHandler.getInstance().handleFail(code, errMsg);
            }

            @Override
            public void onSuccess(Object... args) {
                MessageLog.e(TAG, "lazySyncRoamPackage onSuccess onNotifyUpdate");
                param.onNotifyUpdate();
            }
        });
    }

    /**
     * Like the getters above, the setters forward to RoamConfigManager, keyed by the account id.
     */
    @Override
    public void setRoamOpen(String accountId, boolean roamOpen) {
        RoamConfigManager.setIsRoamOpen(accountId, roamOpen);
    }

    @Override
    public void setMainAccount(String accountId, boolean isMainAccount) {
        RoamConfigManager.setIsMainAccount(accountId, isMainAccount);
    }

}
