/*
 * Local, database-backed data source for expression packages and their expressions. Each method
 * creates its DAO objects on every call and reads or writes rows keyed by the account's identity.
 * It wraps the outcome in a response whose user id is the account's lid, and hands that response
 * to the callback on the calling thread. Any exception is reported through the callback's failure
 * path; except where noted, failures never propagate to the caller. getUserExpressionPkgs and
 * saveUserExpressionPkgs both use UserExpressionPkgListApiParser to turn stored JSON texts into
 * packages. The save method copies those packages into the main package table only after the two
 * default packages are present.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgUnionDaoEntity;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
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
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionMainDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionPkgUnionDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ActivityUtils;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.List;

import message.taobao.com.message_expression.R;

/**
 * ExpressionPkgs Local Data Source
 */
public class ExpressionPkgsLocalDataSource implements IExpressionPkgsDataSource {
    /**
     * Lazily created shared instance returned by getInstance; the class keeps no other per-user
     * state, so every account goes through the same object.
     */
    private static ExpressionPkgsLocalDataSource INSTANCE;
    private String TAG = "ExpressionPkgsLocalDataSource";

    /**
     * The context is only checked for null and is not stored, so the instance does not depend on
     * which context created it.
     */
    private ExpressionPkgsLocalDataSource(@NonNull Context context) {
        ActivityUtils.checkNotNull(context);
    }

    /**
     * Only the first call constructs the instance; later calls return that same object and their
     * context argument is never looked at.
     */
    public static ExpressionPkgsLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsLocalDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * 加载用户表情包Tab
     *
     * @param requestValues
     * @param callback
     */
    @Override
    public void getUserExpressionPkgs(final GetUserExpressionPkgs.RequestValues requestValues, @NonNull IExpressionPkgsDataSource.LoadUserExpressionPkgsCallback callback) {
        // Used only to log how long the whole load took.
        long startTime = System.currentTimeMillis();
        // Starts empty so that a missing row, a null parse result or an early exception still
        // yields a non-null list in the response.
        List<ExpressionPkg> list = new ArrayList<>();
        ExpressionPkgUnionDao expressionPkgUnionDao = null;
        try {
            expressionPkgUnionDao = new ExpressionPkgUnionDao();
            // Only the first row stored under the "USER_EXPRESSION_PKGS" key for this identity is
            // used; its value is a JSON array whose elements are the JSON texts of single
            // packages.
            List<ExpressionPkgUnionDaoEntity> expressionPkgUnionDaoEntitys = expressionPkgUnionDao.getExpressionPkgUnionDaoEntitysFromDB(requestValues.getAccount().getIndentity(), "USER_EXPRESSION_PKGS");
            if (!expressionPkgUnionDaoEntitys.isEmpty()) {
                ExpressionPkgUnionDaoEntity expressionPkgUnionDaoEntity = expressionPkgUnionDaoEntitys.get(0);
                String jsonStr = expressionPkgUnionDaoEntity.getValue();
                JSONArray responseJson = JSON.parseArray(jsonStr);
                if (null != responseJson) {
                    // The parser stamps every package with the account's lid as user id and the
                    // current time as modify time, and silently drops elements that do not parse.
                    UserExpressionPkgListApiParser userExpressionPkgListApiParser = new UserExpressionPkgListApiParser(requestValues.getAccount().getLid());
                    list = userExpressionPkgListApiParser.parse(responseJson);
                }
            }

            // When expressions are requested, each package gets its locally stored expressions
            // (looked up by shop id and lid) appended, and its count is reset to the total list
            // size; a package already holding 2 expressions that gains 10 local ones ends with
            // count 10 + 2 = 12.
            if (requestValues.isNeedExpressions()) {
                for (int i = 0; i < list.size(); i++) {
                    ExpressionPkg pkg = list.get(i);
                    List<Expression> resultList = ExpressionUtils.getLocalExpressions(pkg.getShopId(), requestValues.getAccount().getLid());
                    pkg.expressionList.addAll(resultList);
                    pkg.setExpressionCount(pkg.expressionList.size());
                }
            }
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            long endTime = System.currentTimeMillis();
            Log.d(TAG, "getUserExpressionPkgs cost time = " + (endTime - startTime));
            callback.onUserExpressionPkgsLoaded(response);
        } catch (JSONException e) {
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            callback.onDataNotAvailable(response);
        } catch (Exception e) {
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.userId = requestValues.getAccount().getLid();
            response.list = list;
            callback.onDataNotAvailable(response);
        }
    }

    /**
     * 加载表情包详情
     * @param account
     * @param pkg
     * @param callback
     */
    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String pkg, @NonNull GetExpressionPkgDetailCallback callback) {
        // Nothing is looked up locally: the callback always receives onDataNotAvailable with a
        // fresh, empty response.
        ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
        callback.onDataNotAvailable(response);
    }

    @Override
    public void getExpressionPkgs(Account account, String pkg, @NonNull LoadExpressionPkgsCallback callback) {

    }

    /**
     * 保存用户表情包，迁移到本地表情包库
     * @param account
     * @param pkgs
     * @param pkgDSUrls
     * @param callback
     */
    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> pkgs, List<String> pkgDSUrls, @NonNull SaveUserExpressionPkgsCallback callback) {
        // Copies the user's shop packages into the main package table. Only the JSON texts in
        // pkgDSUrls are parsed and stored, while the pkgs list itself is echoed back unchanged in
        // every response.
        try {
            JSONArray responseJson = new JSONArray();
            int size = pkgs.size();
            // An empty input counts as success and touches no table.
            if (size == 0) {
                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                response.setList(pkgs);
                callback.onUserExpressionPkgsSaved(response);
                return;
            }

            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            // The query result must hold at least two packages, and the checks below expect them
            // in the order the DAO returns them.
            List<ExpressionPkg> findPkgs = expressionPkgMainDao.queryAllPackagesWithoutList(account.getIndentity());
            if (findPkgs.size() < 2) {
                Log.i(TAG, "第一次没有迁移完成，不迁移");
                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                response.setList(pkgs);
                callback.onFail(response);
                return;
            }

            // The copy proceeds only when the first two stored packages have roam ids
            // "custom_default" and "team_default", in that order; otherwise onFail is reported and
            // nothing is written.
            if (!TextUtils.equals(findPkgs.get(0).getRoamId(), "custom_default")
                    || !TextUtils.equals(findPkgs.get(1).getRoamId(), "team_default")) {
                Log.i(TAG, "第一次没有迁移完成，不迁移");
                ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
                response.setUserId(account.getLid());
                response.setList(pkgs);
                callback.onFail(response);
                return;
            }
            Log.i(TAG, "第一次迁移完成，开始迁移");
            // pkgDSUrls runs parallel to pkgs: entry i is the stored JSON text for package i. A
            // shorter pkgDSUrls list throws IndexOutOfBoundsException, which the outer catch turns
            // into onFail.
            for (int i = 0; i < size; i++) {
                ExpressionPkg expressionPkg = pkgs.get(i);
                String content = pkgDSUrls.get(i);
                responseJson.add(content);
            }
            List<ExpressionPkg> pkgsToInsert = new ArrayList<>();
            List<ExpressionPkg> customPkgs = new ArrayList<>();

            UserExpressionPkgListApiParser userExpressionPkgListApiParser = new UserExpressionPkgListApiParser(account.getLid());
            List<ExpressionPkg> parsedPkgs = userExpressionPkgListApiParser.parse(responseJson);

            // A package whose local expression lookup returns null is not inserted. Every other
            // package gets those expressions appended and its count set to the resulting list
            // size.
            for (int i = 0; i < parsedPkgs.size(); i++) {
                ExpressionPkg pkg = parsedPkgs.get(i);
                List<Expression> resultList = ExpressionUtils.getLocalExpressions(pkg.getShopId(), account.getLid());
                if (resultList != null) {
                    pkg.expressionList.addAll(resultList);
                    pkg.setExpressionCount(pkg.expressionList.size());
                    pkgsToInsert.add(pkg);
                }
            }

            // Gives the inserted packages distinct, consecutive modify times ending at the current
            // time; with 3 packages at time T, the start is T - 3 + 1 = T-2, so they get T-2, T-1
            // and T in list order.
            long originModifyTime = System.currentTimeMillis() - pkgsToInsert.size() + 1;
            for (ExpressionPkg expressionPkg : pkgsToInsert) {
                // Each inserted package gets status 2, a roam id of "shop_" followed by its shop
                // id, and a start create value of "0".
                expressionPkg.setStatus(2);
                expressionPkg.setRoamId("shop_" + expressionPkg.getShopId());
                expressionPkg.setModifyTime(originModifyTime++);
                expressionPkg.setStartGmtCreate("0");
            }

            // Only pkgsToInsert is written, so a package skipped above is absent from the table
            // even though it still appears in the success response.
            expressionPkgMainDao.insertExpressionPkgList(account.getIndentity(), pkgsToInsert);
            Log.i(TAG, "迁移完成");
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.setUserId(account.getLid());
            response.setList(pkgs);
            callback.onUserExpressionPkgsSaved(response);
        } catch (Exception e) {
            ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
            response.setUserId(account.getLid());
            response.setList(pkgs);
            callback.onFail(response);
        }
    }

    /**
     * 获取自定义表情包
     * @param account
     * @param callback
     */
    @Override
    public void getAllExpressionPkgs(Account account, @NonNull final GetAllExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            ResponseGetAllExpressionPkgs response = new ResponseGetAllExpressionPkgs();
            response.setUserId(account.getLid());
            // The raw List cast is unchecked, so the element type returned by the DAO is not
            // verified at this point.
            response.setExpressionPkgs((List) expressionPkgMainDao.queryAllLocalPackages(account.getIndentity()));
            callback.onAllExpressionPkgsGet(response);
        } catch (Exception e) {
            Log.e(TAG, "getAllExpressionPkgs error", e);
            // The failure callback takes no response, so the caller receives neither a user id nor
            // an error text.
            callback.onFail();
        }
    }

    /**
     * 根据id获取表情包
     * @param account
     * @param pkgId
     * @param callback
     */
    @Override
    public void getExpressionPkg(Account account, @NonNull long pkgId, @NonNull GetExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            ResponeseGetExpressionPkg response = new ResponeseGetExpressionPkg();
            response.setUserId(account.getLid());
            // Whatever queryPackageById returns for this identity and id is passed on as-is in the
            // response.
            response.setExpressionPkg(expressionPkgMainDao.queryPackageById(account.getIndentity(), pkgId));
            callback.onExpressionPkgGet(response);
        } catch (Exception e) {
            Log.e(TAG, "getExpressionPkg error", e);
            callback.onFail();
        }
    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback) {

    }

    /**
     * 保存自定义表情包
     * @param account
     * @param pkg
     * @param callback
     */
    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkg, @NonNull InsertExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            // The success and failure responses carry only the user id, not the written packages.
            expressionPkgMainDao.replaceExpressionPkgList(account.getIndentity(), pkg);
            ResponseInsertExpressionPkgs responseSaveCustomExpressionPkg = new ResponseInsertExpressionPkgs();
            responseSaveCustomExpressionPkg.setUserId(account.getLid());
            callback.onExpressionPkgInsert(responseSaveCustomExpressionPkg);
        } catch (Exception e) {
            Log.e(TAG, "insertExpressionPkgs error", e);
            ResponseInsertExpressionPkgs responseSaveCustomExpressionPkg = new ResponseInsertExpressionPkgs();
            responseSaveCustomExpressionPkg.setUserId(account.getLid());
            callback.onFail(responseSaveCustomExpressionPkg);
        }
    }

    /**
     * 修改自定义表情包
     * @param account
     * @param pkgs
     * @param callback
     */
    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull UpdateExpressionPkgCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            expressionPkgMainDao.updateExpressionPkgList(account.getIndentity(), pkgs);
            ResponseUpdateExpressionPkgs responseUpdateCustomExpressionPkgs = new ResponseUpdateExpressionPkgs();
            responseUpdateCustomExpressionPkgs.setUserId(account.getLid());
            // The success response echoes back the same list passed in.
            responseUpdateCustomExpressionPkgs.setmExpressionPkg(pkgs);
            callback.onExpressionPkgUpdate(responseUpdateCustomExpressionPkgs);
        } catch (Exception e) {
            Log.e(TAG, "updateCustomExpressionPkg error", e);
            ResponseUpdateExpressionPkgs responseUpdateCustomExpressionPkgs = new ResponseUpdateExpressionPkgs();
            // The failure response carries a localized error text but, unlike the success
            // response, no user id.
            responseUpdateCustomExpressionPkgs.setErrorDes(Env.getApplication().getString(R.string.alimp_expression_update_fail));
            callback.onFail(responseUpdateCustomExpressionPkgs);
        }
    }

    /**
     * 删除自定义表情包
     * @param account
     * @param pkgs
     * @param callback
     */
    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        try {
            ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
            // Deletion does not remove rows: the DAO sets the roam status of the given packages to
            // 3.
            expressionPkgMainDao.updateExpressionPkgListRoamStatus(account.getIndentity(), pkgs, 3);
            ResponseDeleteExpressionPkgs responseUpdateCustomExpressionPkgs = new ResponseDeleteExpressionPkgs();
            responseUpdateCustomExpressionPkgs.setUserId(account.getLid());
            callback.onExpressionPkgsDelete(responseUpdateCustomExpressionPkgs);
        } catch (Exception e) {
            Log.e(TAG, "deleteExpressionPkgs error", e);
            ResponseDeleteExpressionPkgs responseUpdateCustomExpressionPkgs = new ResponseDeleteExpressionPkgs();
            // As with updates, the failure response holds only the localized error text.
            responseUpdateCustomExpressionPkgs.setmErrorDes(Env.getApplication().getString(R.string.alimp_expression_update_fail));
            callback.onFail(responseUpdateCustomExpressionPkgs);
        }
    }
    /**
     * 获取表情包下的表情
     * @param account
     * @param pkgId
     * @param offset
     * @param limit
     * @param callback
     */
    @Override
    public void getExpressions(Account account, @NonNull long pkgId, long offset, int limit, @NonNull GetExpressionsCallback callback) {
        try {
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            ResponseGetExpressions responseGetCustomExpression = new ResponseGetExpressions();
            responseGetCustomExpression.setUserId(account.getLid());
            // offset and limit are passed straight to the DAO to select one page of the package's
            // expressions. The trailing true is a DAO flag whose effect is not decided here.
            responseGetCustomExpression.setList((List) expressionMainDao.queryExpressionByPackageId(account.getIndentity(), pkgId, offset, limit, true));
            callback.onExpressionsGet(responseGetCustomExpression);
        } catch (Exception e) {
            Log.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * 修改表情
     * @param account
     * @param expressions
     * @param callback
     */
    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {
        try {
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            // The list of IXExpression is handed to the DAO through an unchecked raw cast.
            expressionMainDao.updateExpressionList(account.getIndentity(), (List) expressions);
            ResponseUpdateExpressions responseUpdateCustomExpressions = new ResponseUpdateExpressions();
            responseUpdateCustomExpressions.setUserId(account.getLid());
            callback.onExpressionsUpdate(responseUpdateCustomExpressions);
        } catch (Exception e) {
            Log.e(TAG, "getExpressions error", e);
            callback.onFail();
        }
    }

    /**
     * 保存表情
     * @param account
     * @param expressions
     * @param callback
     */
    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {
        // For a null or empty list nothing is written and no callback fires.
        if (expressions != null && expressions.size() > 0) {
            try {
                ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
                // The target package is taken from the first expression's pid, so the whole batch
                // is treated as belonging to that one package.
                ExpressionPkg pkg = expressionPkgMainDao.queryPackageByIdWithoutList(account.getIndentity(), expressions.get(0).getPid());

                // A missing package fails with a localized "package does not exist" text before
                // any expression is checked or stored.
                if (pkg == null) {
                    ResponseInsertExpressions responseSaveCustomExpression = new ResponseInsertExpressions();
                    responseSaveCustomExpression.setUserId(account.getLid());
                    responseSaveCustomExpression.setErrorDes(Env.getApplication().getString(R.string.expressionpkg_not_exist));
                    callback.onFail(responseSaveCustomExpression);
                    return;
                }

                // Enforces a cap of 1000 expressions per package: 995 stored plus 6 new gives 1001
                // and fails, while 995 plus 5 gives exactly 1000 and passes. The same 1000 fills
                // the formatted error text.
                if (pkg.getExpressionCount() + expressions.size() > 1000) {
                    ResponseInsertExpressions responseSaveCustomExpression = new ResponseInsertExpressions();
                    responseSaveCustomExpression.setUserId(account.getLid());
                    responseSaveCustomExpression.setErrorDes(String.format(Env.getApplication().getString(R.string.most_add_expression_count), 1000));
                    callback.onFail(responseSaveCustomExpression);
                    return;
                }

                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                // If the DAO reports the batch as already stored, the whole batch is rejected and
                // nothing is written.
                if (expressionMainDao.isExpressionExist(account.getIndentity(), (List) expressions)) {
                    ResponseInsertExpressions responseSaveCustomExpression = new ResponseInsertExpressions();
                    responseSaveCustomExpression.setUserId(account.getLid());
                    responseSaveCustomExpression.setErrorDes(Env.getApplication().getString(R.string.expression_already_exist));
                    callback.onFail(responseSaveCustomExpression);
                    return;
                }

                ExpressionMainDao expressionMainD = new ExpressionMainDao();
                // The expressions are written before the package count is raised. A failure during
                // the count update therefore still reports onFail, even though the expressions are
                // already stored.
                expressionMainD.replaceExpressionList(account.getIndentity(), (List) expressions);

                // The stored count grows by the batch size, for example 10 + 3 = 13, and the
                // package row is rewritten with that value.
                pkg.setExpressionCount(pkg.getExpressionCount() + expressions.size());
                List<ExpressionPkg> pkgList = new ArrayList<>();
                pkgList.add(pkg);
                expressionPkgMainDao.updateExpressionPkgList(account.getIndentity(), pkgList);

                ResponseInsertExpressions responseSaveCustomExpression = new ResponseInsertExpressions();
                responseSaveCustomExpression.setUserId(account.getLid());
                callback.onExpressionsInsert(responseSaveCustomExpression);

            } catch (Exception e) {
                Log.e(TAG, "saveCustomExpression error", e);
                ResponseInsertExpressions responseSaveCustomExpression = new ResponseInsertExpressions();
                responseSaveCustomExpression.setUserId(account.getLid());
                callback.onFail(responseSaveCustomExpression);
            }
        }
    }

    /**
     * 删除表情
     * @param account
     * @param expressions
     * @param callback
     */
    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {
        // For a null or empty list nothing changes and no callback fires.
        if (expressions != null && expressions.size() > 0) {
            try {
                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                // Deleted expressions are marked with roam status 3 rather than removed, and only
                // afterwards is the owning package's count lowered.
                expressionMainDao.updateExpressionListRoamStatus(account.getIndentity(), (List) expressions, 3);

                ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
                // The owning package is looked up by the first expression's pid, so the batch is
                // treated as coming from a single package.
                ExpressionPkg pkg = expressionPkgMainDao.queryLocalPackageByIdWithoutList(account.getIndentity(), expressions.get(0).getPid());
                // The count drops by the batch size, for example 13 - 3 = 10, and is written back
                // through updateExpressionPkgList.
                pkg.setExpressionCount(pkg.getExpressionCount() - expressions.size());
                List<ExpressionPkg> pkgList = new ArrayList<>();
                pkgList.add(pkg);
                expressionPkgMainDao.updateExpressionPkgList(account.getIndentity(), pkgList);
                ResponseDeleteExpressions responseDeleteExpressions = new ResponseDeleteExpressions();
                responseDeleteExpressions.setUserId(account.getLid());
                callback.onExpressionsDelete(responseDeleteExpressions);
            } catch (Exception e) {
                ResponseDeleteExpressions responseDeleteExpressions = new ResponseDeleteExpressions();
                responseDeleteExpressions.setUserId(account.getLid());
                callback.onFail(responseDeleteExpressions);
            }
        }
    }

    /**
     * 判断表情是否存在
     * @param account
     * @param expressions
     * @param callback
     */
    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {
        if (expressions != null && expressions.size() > 0) {
            try {
                ExpressionMainDao expressionMainDao = new ExpressionMainDao();
                // The result is whatever the DAO reports for the whole list, and it is passed back
                // through onExpressionsExist.
                boolean exist = expressionMainDao.isExpressionExist(account.getIndentity(), (List) expressions);
                ResponseExistExpressions responseExistExpressions = new ResponseExistExpressions();
                responseExistExpressions.setUserId(account.getLid());
                responseExistExpressions.setExist(exist);
                callback.onExpressionsExist(responseExistExpressions);
            } catch (Exception e) {
                // On an exception the answer is exist = true, still delivered through
                // onExpressionsExist, so callers that block duplicates treat an unknown result as
                // existing.
                ResponseExistExpressions responseDeleteExpressions = new ResponseExistExpressions();
                responseDeleteExpressions.setUserId(account.getLid());
                responseDeleteExpressions.setExist(true);
                callback.onExpressionsExist(responseDeleteExpressions);
            }
        } else {
            // An empty or null list also answers exist = true instead of reporting a failure.
            ResponseExistExpressions responseDeleteExpressions = new ResponseExistExpressions();
            responseDeleteExpressions.setUserId(account.getLid());
            responseDeleteExpressions.setExist(true);
            callback.onExpressionsExist(responseDeleteExpressions);
        }
    }
}
