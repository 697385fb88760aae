/*
 * Sets up, loads and converts expression packages for one account, built as IExpressionService.
 * Before loading, it makes sure the custom (pid 1) and team (pid 2) packages exist locally. It
 * also copies custom and shop expressions from tables reached through WXProvider into the local
 * DAOs; each copy step runs until a preference flag is stored. Loading then asks
 * XExpressionPkgKitImpl for every package on the UI thread and turns each into ExpressionPackageBo
 * pages. init must run first, because it builds the Account and the kit that later calls use.
 * Saving, opening screens and shop downloads go through the same kit or through use cases with
 * that Account.
 */
package com.taobao.message.ui.expression.wangxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.common.config.ConfigUtils;
import com.taobao.message.chat.component.expression.oldcompat.WXProvider;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.expression.messagebox.ExpressionConverter;
import com.taobao.message.ui.expression.messagebox.ExpressionManager;
import com.taobao.message.ui.expression.messagebox.ExpressionPackage;
import com.taobao.message.ui.expression.messagebox.ExpressionTable;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionMainDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.dao.ExpressionPkgMainDao;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.uibiz.service.expression.IExpressionService;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds per-instance flags that record which setup steps are done, so repeated loads skip the DAO
 * and provider queries. The flags are plain fields, read and written from pool threads.
 */
public class BCExpressionService implements IExpressionService {
    private static final String TAG = "BCExpressionService";
    /**
     * Passed to AccountContainer in init to find the long nick, and sent as an extra to the custom
     * manage screen.
     */
    private String identifier;
    /**
     * Kept with identifier to build the Account and to fill the custom manage intent.
     */
    private String type;
    /**
     * Built in init from the long nick, identifier and type, and null until then. Every DAO call,
     * kit call and intent in this class reads it.
     */
    private Account account;
    /**
     * isMainAccount is passed to getAllExpressionPkgs. Together with isSeller, it decides whether
     * the team package is kept. Both start false.
     */
    private boolean isMainAccount = false;
    private boolean isSeller = false;
    /**
     * Created in init. The load, intent and save methods call it, so they need init to have run.
     */
    private XExpressionPkgKitImpl xExpressionPkgKit;
    /**
     * Result of the last successful load. It is cleared and refilled in place, and this same list
     * object is handed to the load callback, so a caller holding it sees the contents of the next
     * load.
     */
    private List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<>();
    /**
     * hasCustom and hasTeam are set once the pid 1 and pid 2 packages are known to be stored, so
     * later loads skip the lookup. Loading stops early unless both are true.
     */
    private boolean hasCustom = false;
    private boolean hasTeam = false;
    /**
     * In-memory copies of the preference flags below. True means the copy step finished, found
     * nothing or failed, and it is not tried again.
     */
    private boolean hasOldBcCustomMove = false;
    private boolean hasOldBcShopMove = false;
    /**
     * Preference keys that keep the two copy-step flags across instances, so a new instance can
     * skip a finished step.
     */
    private static final String INIT_OLD_BC_CUSTOM_TAG = "INIT_OLD_BC_CUSTOM_TAG";
    private static final String INIT_OLD_BC_SHOP_TAG = "INIT_OLD_BC_SHOP_TAG";

    /**
     * Only stores the two strings; init must be called before the service is used.
     */
    public BCExpressionService(String identifier, String type){
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void init() {
        xExpressionPkgKit = new XExpressionPkgKitImpl();
        // The long nick becomes the user id written into built-in packages and the path segment
        // appended to every provider query URI.
        String lid = AccountContainer.getInstance().getAccount(identifier).getLongNick();
        account = new Account(lid, identifier, type);
        MessageLog.i(TAG, "init() identifier=" + identifier + ",type=" + type + ",lid=" + lid);
    }

    /**
     * 初始化自定义表情
     */
    private void initCustomExpressionPkg() {
        // Fast path: once this instance has confirmed the package, no DAO query is made.
        if (hasCustom) {
            MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情");
            return ;
        }
        ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
        // Looks up pid 1 without its expression list. The package counts as present only when its
        // roamId is custom_default; otherwise a fresh row is inserted.
        ExpressionPkg expressionPkg = expressionPkgMainDao.queryLocalPackageByIdWithoutList(account.getIndentity(), 1L);
        if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "custom_default")) {
            hasCustom = true;
            MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情2");
            return;//不插入
        }
        expressionPkg = new ExpressionPkg();
        // Fixed values: pid 1 with modifyTime 1 marks the custom package. expressionCount starts
        // at 0, and the logo comes from a bundled drawable through SchemeInfo.
        expressionPkg.setPid(1L);
        expressionPkg.setRoamId("custom_default");
        expressionPkg.setUserId(account.getLid());
        expressionPkg.setLogoUrl(SchemeInfo.a(message.taobao.com.message_expression.R.drawable.custom_expression_logo));
        expressionPkg.setModifyTime(1L);
        expressionPkg.setName(Env.getApplication().getString(message.taobao.com.message_expression.R.string.aliyw_expression_custom_expression));
        expressionPkg.setExpressionCount(0);
        List<ExpressionPkg> expressionPkgList = new ArrayList<>();
        expressionPkgList.add(expressionPkg);
        MessageLog.i(TAG, "initCustomExpressionPkg() 插入自定义表情");
        // Inserted as a one-item list. hasCustom is set only after the insert returns, so if the
        // insert throws the flag stays false and the next load tries again.
        expressionPkgMainDao.insertExpressionPkgList(account.getIndentity(), expressionPkgList);
        hasCustom = true;
    }

    /**
     * 初始化团队表情
     */
    private void initTeamExpressionPkg() {
        // Same pattern as the custom package, but with pid 2, roamId team_default and modifyTime
        // 2.
        if (hasTeam) {
            MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情");
            return ;
        }
        ExpressionPkgMainDao expressionPkgMainDao = new ExpressionPkgMainDao();
        ExpressionPkg expressionPkg = expressionPkgMainDao.queryLocalPackageByIdWithoutList(account.getIndentity(), 2L);
        if (expressionPkg != null && TextUtils.equals(expressionPkg.getRoamId(), "team_default")) {
            hasTeam = true;
            MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情2");
            return;//不插入
        }
        expressionPkg = new ExpressionPkg();
        expressionPkg.setPid(2L);
        expressionPkg.setRoamId("team_default");
        expressionPkg.setUserId(account.getLid());
        expressionPkg.setLogoUrl(SchemeInfo.a(message.taobao.com.message_expression.R.drawable.team_expression_logo));
        expressionPkg.setModifyTime(2L);
        expressionPkg.setName(Env.getApplication().getString(message.taobao.com.message_expression.R.string.team_expression));
        expressionPkg.setExpressionCount(0);
        List<ExpressionPkg> expressionPkgList = new ArrayList<>();
        expressionPkgList.add(expressionPkg);
        MessageLog.i(TAG, "initCustomExpressionPkg() 插入团队表情");
        // As with the custom package, hasTeam is set only after a successful insert.
        expressionPkgMainDao.insertExpressionPkgList(account.getIndentity(), expressionPkgList);
        hasTeam = true;
    }

    /**
     * 老BC的自定义表情迁移
     */
    private void initOldBcCustomExpression() {
        // Two checks: the in-memory flag first, then the stored preference. Reading the preference
        // also seeds the field, so later calls stop at the first check.
        if (hasOldBcCustomMove) {
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过自定义表情迁移");
            return;
        }
        hasOldBcCustomMove = SharedPreferencesUtil.getBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, false);
        if (hasOldBcCustomMove) {
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过自定义表情迁移2");
            return;
        }
        Cursor cursor = null;
        WXProvider wxProvider = null;
        try {
            // The provider's static authority is set from the application before the provider is
            // created and initialised. The query then builds its URI with the long nick appended.
            WXProvider.AUTHORITY_URI = WXProvider.initAuthorityUri(Env.getApplication());
            wxProvider = new WXProvider();
            wxProvider.initProvider();
            // Reads pid 1 rows except those with status 3. Each usable row becomes an Expression
            // for the local custom package.
            cursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), account.getLid()), "select * from ExpressionMain where pid=1 and status!=3",  null);
            List<Expression> expressionList = new ArrayList<>();
            Expression expression;
            // If rawQuery returns null, moveToNext throws, and the catch below marks the step
            // done.
            while (cursor.moveToNext()) {
                String dynamicPath = cursor.getString(cursor.getColumnIndex("dynamicPath"));
                long modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String type = cursor.getString(cursor.getColumnIndex("mineType"));
                int width = cursor.getInt(cursor.getColumnIndex("width"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                // Rows missing a path, a size, a mime type or an md5 are skipped. For example, a
                // row with width 120 and height 0 is dropped.
                if (TextUtils.isEmpty(dynamicPath) || width == 0 || height == 0 || TextUtils.isEmpty(type) || TextUtils.isEmpty(md5)) {
                    continue;
                }
                expression = new Expression();
                expression.setPid(1);
                expression.setWidth(width);
                expression.setHeight(height);
                expression.setStatus(status);
                expression.setMineType(type);
                // The one dynamicPath serves as both the preview path and the dynamic path.
                expression.setPreviewPath(dynamicPath);
                expression.setDynamicPath(dynamicPath);
                expression.setMd5(md5);
                expression.setModifyTime(modifyTime);
                expression.setName(name);
                expressionList.add(expression);

            }
            // When no row is usable, the step is still marked done, so the query is not repeated
            // on the next load.
            if (expressionList.isEmpty()) {
                SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
                hasOldBcCustomMove = true;
                return ;
            }
            MessageLog.e(TAG, "开始迁移自定义表情 size=" + expressionList.size());
            ExpressionMainDao expressionMainDao = new ExpressionMainDao();
            // All kept rows go into one insert under this account's identity, and only then is the
            // flag stored.
            expressionMainDao.insertExpressionList(account.getIndentity(), expressionList);
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
            hasOldBcCustomMove = true;
        } catch (Throwable e) {
            MessageLog.e(TAG, e.getMessage());
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
            hasOldBcCustomMove = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (wxProvider != null) {
                try {
                    wxProvider.closeDB(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), account.getLid()));
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable);
                }
            }
        }
    }

    /**
     * 老BC的商城表情迁移
     */
    private void initOldBcShopExpression() {
        // Same two-level done check as the custom copy, using the shop key.
        if (hasOldBcShopMove) {
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过商城表情迁移");
            return;
        }
        hasOldBcShopMove = SharedPreferencesUtil.getBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, false);
        if (hasOldBcShopMove) {
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过商城表情迁移2");
            return;
        }
        Cursor pkgCursor = null;
        Cursor shopCursor = null;
        Cursor expressionCursor = null;
        WXProvider wxProvider = null;
        try {
            WXProvider.AUTHORITY_URI = WXProvider.initAuthorityUri(Env.getApplication());
            wxProvider = new WXProvider();
            wxProvider.initProvider();
            // Takes every package except the two built-in pids and those with status 3, oldest
            // modifyTime first, so packages are collected and inserted in that order.
            pkgCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgMain"), account.getLid()), "select * from ExpressionPkgMain where pid!=1 and pid!=2 and status!=3 order by modifyTime asc",  null);
            List<ExpressionPkg> expressionPkgList = new ArrayList<>();
            ExpressionPkg expressionPkg;
            while (pkgCursor.moveToNext()) {
                long pid = pkgCursor.getLong(pkgCursor.getColumnIndex("pid"));
                String userId = pkgCursor.getString(pkgCursor.getColumnIndex("userId"));
                int expressionCount = pkgCursor.getInt(pkgCursor.getColumnIndex("expressionCount"));
                long modifyTime = pkgCursor.getLong(pkgCursor.getColumnIndex("modifyTime"));
                String logoUrl = pkgCursor.getString(pkgCursor.getColumnIndex("logoUrl"));
                String name = pkgCursor.getString(pkgCursor.getColumnIndex("name"));
                String roamId = pkgCursor.getString(pkgCursor.getColumnIndex("roamId"));
                int status = pkgCursor.getInt(pkgCursor.getColumnIndex("status"));

                // Packages recorded as empty are skipped without querying their shop or expression
                // rows.
                if (expressionCount == 0) {
                    continue;
                }

                expressionPkg = new ExpressionPkg();
                expressionPkg.setUserId(userId);
                expressionPkg.setRoamId(roamId);
                expressionPkg.setName(name);
                expressionPkg.setModifyTime(modifyTime);
                expressionPkg.setLogoUrl(logoUrl);
                expressionPkg.setStatus(status);
                expressionPkg.setExpressionCount(expressionCount);
                //查询包的商城信息，没有则跳过该包
                shopCursor = null;
                try {
                    // The package id is concatenated into the SQL. Only shop rows whose status is
                    // not 3 are considered.
                    shopCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgShop"), account.getLid()), "select * from ExpressionPkgShop where packageId=" + pid + " and status!=3",  null);
                    // A package without a shop row is dropped. The continue runs the finally block
                    // first, so the cursor is still closed.
                    if (shopCursor.getCount() == 0) {
                        continue;
                    }
                    // Only the first matching shop row is read; any further rows for the same
                    // package are ignored.
                    shopCursor.moveToFirst();
                    long shopId = shopCursor.getLong(shopCursor.getColumnIndex("shopId"));
                    String shopTitle = shopCursor.getString(shopCursor.getColumnIndex("title"));
                    long shopSize = shopCursor.getLong(shopCursor.getColumnIndex("size"));
                    int shopPrice = shopCursor.getInt(shopCursor.getColumnIndex("price"));
                    String shopDescription = shopCursor.getString(shopCursor.getColumnIndex("description"));
                    String bannerUrl = shopCursor.getString(shopCursor.getColumnIndex("bannerUrl"));
                    String downloadUrl = shopCursor.getString(shopCursor.getColumnIndex("downloadUrl"));
                    String startGmtCreate = shopCursor.getString(shopCursor.getColumnIndex("startGmtCreate"));
                    int shopStatus = shopCursor.getInt(shopCursor.getColumnIndex("status"));
                    expressionPkg.shopEntity = new ExpressionPkgShopEntity();
                    expressionPkg.shopEntity.setShopId(shopId);
                    expressionPkg.shopEntity.setBannerUrl(bannerUrl);
                    expressionPkg.shopEntity.setDescription(shopDescription);
                    expressionPkg.shopEntity.setDownloadUrl(downloadUrl);
                    expressionPkg.shopEntity.setPrice(shopPrice);
                    expressionPkg.shopEntity.setTitle(shopTitle);
                    expressionPkg.shopEntity.setSize(shopSize);
                    expressionPkg.shopEntity.setStartGmtCreate(startGmtCreate);
                    expressionPkg.shopEntity.setStatus(shopStatus);
                } catch (Throwable e) {
                    MessageLog.e(TAG, e.getMessage());
                    continue;
                } finally {
                    if (shopCursor != null) {
                        shopCursor.close();
                    }
                }
                //查询包里的表情
                expressionCursor = null;
                try {
                    // Reads this package's expressions, excluding status 3. A package with no rows
                    // is dropped through the continue below.
                    expressionCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), account.getLid()), "select * from ExpressionMain where pid=" + pid + " and status!=3",  null);
                    if (expressionCursor.getCount() == 0) {
                        continue;
                    }
                    List<Expression> expressionList = new ArrayList<>();
                    while (expressionCursor.moveToNext()) {
                        long id = expressionCursor.getLong(expressionCursor.getColumnIndex("id"));
                        String dynamicPath = expressionCursor.getString(expressionCursor.getColumnIndex("dynamicPath"));
                        long modifyTime1 = expressionCursor.getLong(expressionCursor.getColumnIndex("modifyTime"));
                        String name1 = expressionCursor.getString(expressionCursor.getColumnIndex("name"));
                        String md5 = expressionCursor.getString(expressionCursor.getColumnIndex("md5"));
                        String type = expressionCursor.getString(expressionCursor.getColumnIndex("mineType"));
                        int width = expressionCursor.getInt(expressionCursor.getColumnIndex("width"));
                        int height = expressionCursor.getInt(expressionCursor.getColumnIndex("height"));
                        int status1 = expressionCursor.getInt(expressionCursor.getColumnIndex("status"));
                        // Same field checks as the custom copy: path, width, height, mime type and
                        // md5 must all be present.
                        if (TextUtils.isEmpty(dynamicPath) || width == 0 || height == 0 || TextUtils.isEmpty(type) || TextUtils.isEmpty(md5)) {
                            continue;
                        }
                        //查询商城表情的描述，没有描述则跳过该表情
                        ExpressionShopEntity shopEntity;
                        // The shopCursor variable is reused for each expression and reset here for
                        // the same reason as at the package level.
                        shopCursor = null;
                        try {
                            // An expression is kept only if it has an ExpressionShop row with a
                            // non-empty description; otherwise it is skipped. If every expression
                            // is skipped, the package ends up empty.
                            shopCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionShop"), account.getLid()), "select * from ExpressionShop where expressionId=" + id,  null);
                            if (shopCursor.getCount() == 0) {
                                continue;
                            }
                            shopCursor.moveToFirst();
                            String description = shopCursor.getString(shopCursor.getColumnIndex("description"));
                            if (TextUtils.isEmpty(description)) {
                                continue;
                            }
                            shopEntity = new ExpressionShopEntity();
                            shopEntity.setDescription(description);
                        } catch (Throwable e) {
                            MessageLog.e(TAG, e.getMessage());
                            continue;
                        } finally {
                            if (shopCursor != null) {
                                shopCursor.close();
                            }
                        }

                        Expression expression = new Expression();
                        expression.shopEntity = shopEntity;
                        expression.setPid(1);
                        expression.setWidth(width);
                        expression.setHeight(height);
                        expression.setStatus(status1);
                        expression.setMineType(type);
                        expression.setPreviewPath(dynamicPath);
                        expression.setDynamicPath(dynamicPath);
                        expression.setMd5(md5);
                        expression.setModifyTime(modifyTime1);
                        expression.setName(name1);
                        expression.setDescription("");
                        expressionList.add(expression);
                    }

                    // If every expression was filtered out, the package is dropped. Otherwise the
                    // kept expressions are appended to the package's own list.
                    if (expressionList.isEmpty()) {
                        continue;
                    }
                    MessageLog.e(TAG, "开始迁移商城表情 pid=" + pid + " size=" + expressionList.size());
                    expressionPkg.getExpressionList().addAll(expressionList);
                } catch (Throwable e) {
                    MessageLog.e(TAG, e.getMessage());
                    continue;
                } finally {
                    if (expressionCursor != null) {
                        expressionCursor.close();
                    }
                }
                // Only packages that still hold expressions are collected. For example, a package
                // with expressionCount 5 whose five rows all lack descriptions is left out.
                if (!expressionPkg.getExpressionList().isEmpty()) {
                    expressionPkgList.add(expressionPkg);
                }
            }

            if (expressionPkgList.isEmpty()) {
                SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
                hasOldBcShopMove = true;
                return;
            }
            MessageLog.e(TAG, "开始迁移商城表情 size=" + expressionPkgList.size());
            // All collected packages, each carrying its expressions, go to the DAO in one call
            // before the flag is stored.
            new ExpressionPkgMainDao().insertExpressionPkgList(account.getIndentity(), expressionPkgList);
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
            hasOldBcShopMove = true;
        } catch (Throwable e) {
            MessageLog.e(TAG, e.getMessage());
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
            hasOldBcShopMove = true;
        } finally {
            // Only pkgCursor is closed here, because the shop and expression cursors are closed in
            // their own finally blocks.
            if (pkgCursor != null) {
                pkgCursor.close();
            }
            if (wxProvider != null) {
                try {
                    wxProvider.closeDB(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgMain"), account.getLid()));
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, throwable);
                }
            }
        }
    }

    @Override
    public void loadExpressioPackageVO(final ILoadCallback callback) {
        // The setup steps query the DAOs and the provider, so they run on a pool thread in this
        // order. Only after they finish is the kit call posted to the UI thread.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                initCustomExpressionPkg();
                initTeamExpressionPkg();
                initOldBcCustomExpression();
                initOldBcShopExpression();

                // Both built-in packages must be stored before loading. If either insert failed,
                // the task returns here, and the callback is not called on this run.
                if (!hasCustom || !hasTeam) {
                    return;//同步没做完
                }
                // UIHandler.post only queues the kit call; the pool task ends right after posting.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The kit receives this Account and isMainAccount. Its first result item
                        // is taken as the list of IXExpressionPkg, which is filtered in place
                        // below.
                        xExpressionPkgKit.getAllExpressionPkgs(Env.getApplication(), account, isMainAccount, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... result) {
                                List<IXExpressionPkg> xExpressionPkgList = (List<IXExpressionPkg>)result[0];
                                List<IXExpressionPkg> removeExpressionList = new ArrayList<>();
                                for (int i = 0; i < xExpressionPkgList.size(); i++) {
                                    IXExpressionPkg expressionPkg = xExpressionPkgList.get(i);
                                    //按身份决定是否去掉团队表情
                                    if (expressionPkg.getPid() == 2) {
                                        // The team package is dropped when roaming is disabled for
                                        // this long nick, or when the account is not a seller. It
                                        // is also dropped for a seller whose long nick has no ':'
                                        // and whose isMainAccount is false. For example, a seller
                                        // whose long nick contains ':' keeps it.
                                        if (ConfigUtils.disableExpressionRoam(account.getLid())) {
                                            removeExpressionList.add(expressionPkg);
                                        } else {
                                            if (!isSeller) {
                                                //客服 没有团队表情
                                                removeExpressionList.add(expressionPkg);
                                            } else {
                                                //商家
                                                if (account.getLid().contains(":") || isMainAccount) {
                                                    //子帐号或主帐号保留团队表情
                                                } else {
                                                    removeExpressionList.add(expressionPkg);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Items to remove are collected during the loop and removed
                                // afterwards, so the list is not changed while it is being
                                // indexed.
                                xExpressionPkgList.removeAll(removeExpressionList);
                                // The field is rebuilt from scratch. The default package comes
                                // first when generateDefaultPackage returns one, followed by the
                                // kit packages in their original order.
                                expressionPackageBoArrayList.clear();
                                ExpressionPackage defaultPackage = ExpressionManager.getInstance().generateDefaultPackage();
                                if (defaultPackage != null) {
                                    // ExpressionConverter turns the default package into the same
                                    // ExpressionPackageBo type as the kit packages, so the list
                                    // holds a single element type.
                                    expressionPackageBoArrayList.add(ExpressionConverter.toVO(defaultPackage));
                                }
                                expressionPackageBoArrayList.addAll(convertIXExpressionPkgList(xExpressionPkgList));
                                MessageLog.i(TAG, "loadExpressioPackageVO() expressionPackageBoArrayList size=" + expressionPackageBoArrayList.size());
                                if (callback != null) {
                                    // The callback receives the field list itself, not a copy.
                                    callback.onSuccess(expressionPackageBoArrayList);
                                }
                            }

                            @Override
                            public void onError(int code, String info) {
                                // Kit errors reach the caller without the code or info.
                                if (callback != null) {
                                    callback.onError();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns an empty list for null or empty input, never null. The output keeps the input order,
     * one entry per package.
     */
    private List<ExpressionPackageBo> convertIXExpressionPkgList(List<IXExpressionPkg> xExpressionPkgList) {
        List<ExpressionPackageBo> expressionPackageBoList = new ArrayList<>();
        if (xExpressionPkgList == null || xExpressionPkgList.isEmpty()) {
            return expressionPackageBoList;
        }
        for (IXExpressionPkg ixExpressionPkg : xExpressionPkgList) {
            expressionPackageBoList.add(convertIXExpressionPkg(ixExpressionPkg));
        }
        return expressionPackageBoList;
    }



    /**
     * Maps one package to a 4 by 2 grid, which gives eight cells per page.
     */
    private ExpressionPackageBo convertIXExpressionPkg(IXExpressionPkg xExpressionPkg) {
        ExpressionPackageBo expressionPackageBo = new ExpressionPackageBo();
        expressionPackageBo.name = xExpressionPkg.getName();
        expressionPackageBo.barIconUrl = xExpressionPkg.getLogoUrl();
        expressionPackageBo.colunm = 4;
        expressionPackageBo.row = 2;
        int count = xExpressionPkg.getExpressionCount();
        // The custom package gets one extra cell for its add button before pages are counted.
        if (xExpressionPkg.getPid() == 1L) {
            count = count + 1;//添加自定义+号
        }
        // This is the ceiling of count / 8. For example, 13 custom expressions become 14 cells; 14
        // % 8 = 6, so there are 14 / 8 + 1 = 2 pages. Sixteen cells give exactly 2 pages, and 0
        // cells give 0.
        int pkgCount8 = count % 8 == 0 ? count / 8 : (count / 8 + 1);
        expressionPackageBo.pageCount = pkgCount8;
        expressionPackageBo.list = convertIXExpressionList(xExpressionPkg.getExpressionList());
        return expressionPackageBo;
    }

    /**
     * Returns an empty list for null or empty input, never null, with one ExpressionBo per
     * expression in the same order.
     */
    private List<ExpressionBo> convertIXExpressionList(List<IXExpression> xExpressionList) {
        List<ExpressionBo> expressionBoList = new ArrayList<>();
        if (xExpressionList == null || xExpressionList.isEmpty()) {
            return expressionBoList;
        }
        for (IXExpression ixExpression : xExpressionList) {
            expressionBoList.add(convertExpressionBo(ixExpression));
        }
        return expressionBoList;
    }

    private ExpressionBo convertExpressionBo(IXExpression ixExpression) {
        ExpressionBo expressionBo = new ExpressionBo();
        // An expression named ADD gets type 3, and every other expression gets type 0.
        // TextUtils.equals compares the name case-sensitively.
        if (TextUtils.equals(ixExpression.getName(), "ADD")) {
            expressionBo.type = 3;
        } else {
            expressionBo.type = 0;
        }

        expressionBo.pid = ixExpression.getPid();
        // The dynamic path serves as the icon URL, and the name becomes the value.
        expressionBo.iconUrl = ixExpression.getDynamicPath();
        expressionBo.value = ixExpression.getName();
        expressionBo.width = ixExpression.getWidth();
        expressionBo.height = ixExpression.getHeight();
        expressionBo.mineType = ixExpression.getMineType();
        return expressionBo;
    }

    @Override
    public SpannableString getExpressionString(Context context, String message) {
        // Delegates to ExpressionTable and its cache; no account state is read.
        return ExpressionTable.getExpressionStringWithCache(context, message);
    }

    @Override
    public String convertExpression(String input) {
        return ExpressionTable.convertExpression(input);
    }

    @Override
    public Intent getManagerActivityIntent(Activity activity) {
        // Attaches this service's Account under EXTRA_USER_CONTEXT_KEY. This needs init first,
        // because both the kit and the account come from it.
        Intent intent = xExpressionPkgKit.getExpressionPkgManagerActivityIntent(activity);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        return intent;
    }

    @Override
    public Intent getStoreActivityIntent(Activity activity) {
        // Same as the manager intent, but for the store screen.
        Intent intent = xExpressionPkgKit.getExpressionPkgStoreActivityIntent(activity);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        return intent;
    }

    @Override
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long pid) {
        // The kit already receives the account and the pid. The Account, identifier and type are
        // also added as extras.
        Intent intent = xExpressionPkgKit.getCustomExpressionManageActivityIntent(activity, account, pid);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        intent.putExtra("EXTRA_INDENTITY", identifier);
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }

    @Override
    public void saveCustomExpressions(Context context, ExpressionBo expressionBo, final ISaveCallback saveCallback) {
        // Only a non-empty network URL, as judged by URLUtil, is saved. Any other value returns
        // without calling saveCallback.
        if (!TextUtils.isEmpty(expressionBo.iconUrl) && URLUtil.isNetworkUrl(expressionBo.iconUrl)) {
            Expression expression = new Expression();
            expression.setDynamicPath(expressionBo.iconUrl);
            expression.setPreviewPath(expressionBo.iconUrl);
            expression.setWidth(expressionBo.width);
            expression.setHeight(expressionBo.height);
            expression.setMineType(expressionBo.mineType);
            expression.setPid(1);
            // The md5 of the URL serves as both md5 and name, so saving the same URL twice gives
            // the same name. pid 1 places the expression in the custom package, with status 2 and
            // the current time.
            String md5 = MD5Util.getInstance().getMD5String(expressionBo.iconUrl);
            expression.setMd5(md5);
            expression.setName(md5);
            expression.setStatus(2);
            expression.setModifyTime(System.currentTimeMillis());
            xExpressionPkgKit.saveCustomExpressions(context, account, expression, new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    if (saveCallback != null) {
                        saveCallback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (saveCallback != null) {
                        saveCallback.onError();
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }
    /**
     * Static and synchronized, so every instance shares it. It holds shop ids whose download is in
     * progress and blocks a second request for the same id.
     */
    private static Set<String> downloadingShop = Collections.synchronizedSet(new HashSet<String>());
    @Override
    public void downloadShopExpressionPkg(String shopId, final IDownloadCallback callback) {
        // A repeated request for an id that is still downloading returns silently, without calling
        // the callback.
        if (downloadingShop.contains(shopId)) {
            MessageLog.i(TAG, shopId + "已经下载中");
            return;
        }
        downloadingShop.add(shopId);
        // The account and package id go to the constructor and are then set again through the
        // setters.
        GetExpressionPkgDetail.RequestValues getExpressionInsertionValue = new GetExpressionPkgDetail.RequestValues(false, account, shopId);
        getExpressionInsertionValue.setAccount(account);
        getExpressionInsertionValue.setExpressionPkgId(shopId);
        MessageLog.i(TAG, "ShopExpressionProxy insert pid=" + shopId);
        // Runs two use cases in sequence: first fetch the package detail, then, on success,
        // download and unzip that package.
        Injection.provideUseCaseHandler().execute(Injection.provideGetExpressionPkgDetail(Env.getApplication())
                , getExpressionInsertionValue, 1,
                new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {
                    @Override
                    public void onSuccess(GetExpressionPkgDetail.ResponseValue response) {
                        ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = response.getExpressionPkgDetail();
                        // A detail response for a different long nick is dropped here. On this
                        // path the shopId is removed from downloadingShop and the error callback is called.
                        if (!account.getLid().equals(responseGetExpressionPkgDetail.userId)) {
                            downloadingShop.remove(shopId);
                            if (callback != null) {
                                callback.onError(shopId);
                            }
                            return ;
                        }
                        // The package from the detail response is the one downloaded and unzipped
                        // for this account.
                        final DownloadUnzipExpressionPkg.RequestValues addExpressionPkg = new DownloadUnzipExpressionPkg.RequestValues(account, responseGetExpressionPkgDetail.expressionPkg);
                        DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
                        UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, addExpressionPkg, 1,
                                new UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                                    @Override
                                    public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                                        MessageLog.i(TAG, "ShopExpressionProxy insert success pid=" + shopId);
                                        // The shopId is removed on success and on every error
                                        // path, so the same package can be requested again after
                                        // any of them finishes.
                                        downloadingShop.remove(shopId);
                                        if (callback != null) {
                                            callback.onSuccess(shopId);
                                        }
                                    }

                                    @Override
                                    public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
                                        MessageLog.i(TAG, "ShopExpressionProxy insert fail pid=" + shopId);
                                        downloadingShop.remove(shopId);
                                        if (callback != null) {
                                            callback.onError(shopId);
                                        }
                                    }

                                    @Override
                                    public void onCancel(DownloadUnzipExpressionPkg.ResponseValue response) {

                                    }

                                    @Override
                                    public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

                                    }

                                    @Override
                                    public void onPaused(DownloadUnzipExpressionPkg.ResponseValue response) {

                                    }

                                    @Override
                                    public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {

                                    }
                                });
                    }

                    @Override
                    public void onError(GetExpressionPkgDetail.ResponseValue errorResponse) {
                        MessageLog.i(TAG, "ShopExpressionProxy insert fail pid=" + shopId);
                        // A failed detail request frees the id so it can be requested again, then
                        // reports the error.
                        downloadingShop.remove(shopId);
                        if (callback != null) {
                            callback.onError(shopId);
                        }
                    }

                    @Override
                    public void onCancel(GetExpressionPkgDetail.ResponseValue response) {

                    }

                    @Override
                    public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

                    }

                    @Override
                    public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

                    }

                    @Override
                    public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

                    }
                });
    }

    private void initCCExpression() {
    }

}
