/*
 * Per-account expression service. init builds the Account and reads the page grid size;
 * loadExpressionPackageVO runs ExpressionLoadTask on a thread pool; and ExpressionPkgCallback
 * fills expressionPackageBoArrayList from that task. Before each load, the custom (pid 1) and team
 * (pid 2) placeholder packages are inserted into the local store if absent, guarded by lock and
 * the hasCustom/hasTeam flags. Two migrations can copy custom and shop expressions out of the
 * WXProvider tables; each is marked done in memory and in shared preferences. Other methods save a
 * custom expression, build activity intents carrying the account, sync packages and download shop
 * packages. init must run first, since account, xExpressionPkgKit, row and column are set only
 * there.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import com.taobao.message.ui.expression.wangxin.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.R;
import com.taobao.message.uibiz.bo.expression.ExpressionBo;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;
import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.oldcompat.WXProvider;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.Injection;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCase;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.UseCaseHandler;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondetail.GetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.usecase.expressiondownload.DownloadUnzipExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionMainDal;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.biz.orm.po.expression.ExpressionMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgShopEntity;
import com.taobao.message.biz.orm.po.expression.ExpressionShopEntity;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.phenix.request.SchemeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpressionService implements IExpressionService {
    private static final String TAG = "ExpressionService";
    private static final String INIT_OLD_BC_SHOP_TAG = "INIT_OLD_BC_SHOP_TAG";
    private static final String INIT_OLD_BC_CUSTOM_TAG = "INIT_OLD_BC_CUSTOM_TAG";
    /**
     * Shop ids with a download in flight. The set is static and synchronized, so every instance
     * and every callback thread share one guard. An id is removed only on the success and error
     * paths of downloadShopExpressionPkg.
     */
    private static Set<String> downloadingShop = Collections
            .synchronizedSet(new HashSet<String>());
    /**
     * Refilled in place by ExpressionPkgCallback on each load. The same list object is handed to
     * ILoadCallback.onSuccess, so later loads change a list the caller may still hold.
     */
    List<ExpressionPackageBo> expressionPackageBoArrayList = new ArrayList<>();
    /**
     * Null until init runs. Every kit call below, and ExpressionLoadPostTask, dereference it.
     */
    XExpressionPkgKitImpl xExpressionPkgKit;
    /**
     * hasCustom and hasTeam become true once the pid 1 or pid 2 placeholder is found or inserted.
     * The init methods read and write them under lock; ExpressionLoadTask reads them afterwards
     * without it.
     */
    boolean hasCustom = false;
    boolean hasTeam = false;
    /**
     * Built in init from the long nick of the account registered under identifier. The lid and
     * identity of this object key every store query and insert below.
     */
    Account account;
    private String identifier;
    private String type;
    /**
     * Expressions per page are row * column, both read from integer resources in init.
     * convertIXExpressionPkg divides by their product, so it relies on init having run.
     */
    private int row;
    private int column;
    /**
     * 兼容旧版本的参数
     */
    private boolean hasOldBcCustomMove = false;// 是否已经把旧版本的自定义表情迁移
    private boolean hasOldBcShopMove = false;// 是否已经把旧版本的商城表情迁移

    /**
     * Serializes the two placeholder init methods on this instance, so concurrent loads do not
     * both see a false flag and insert the same placeholder twice.
     */
    private Object lock = new Object();

    /**
     * Only stores identifier and type. init resolves the account from them later.
     */
    public ExpressionService(String identifier,
                             String type) {
        this.identifier = identifier;
        this.type = type;
    }

    private ExpressionBo convertExpressionBo(IXExpression expression){
        ExpressionBo expressionBo = new ExpressionBo();
        // Only an expression whose name equals "ADD" exactly gets type 3; every other expression,
        // including one with a null name, gets type 0.
        if(TextUtils.equals(expression.getName(),"ADD")){
            expressionBo.type = 3;
        }else {
            expressionBo.type = 0;
        }
        expressionBo.pid = expression.getPid();
        expressionBo.iconUrl = expression.getDynamicPath();
        expressionBo.value = expression.getName();
        expressionBo.width = expression.getWidth();
        expressionBo.height = expression.getHeight();
        expressionBo.mineType = expression.getMineType();
        return expressionBo;
    }

    /**
     * Keeps input order and returns an empty list, never null, for a null or empty input.
     */
    private List<ExpressionBo> convertIXExpressionList(List<IXExpression> expressions){
        List<ExpressionBo> result = new ArrayList<>();
        if(expressions != null && !expressions.isEmpty()){
            for(IXExpression iXExpression : expressions){
                result.add(convertExpressionBo(iXExpression));
            }
        }
        return result;
    }

    /**
     * Converts one package to the UI object. Pid, roamId and expressions are copied, and the page
     * count is derived from the grid size set in init.
     */
    private ExpressionPackageBo convertIXExpressionPkg(IXExpressionPkg pkg){
        ExpressionPackageBo expressionPackageBo = new ExpressionPackageBo();
        expressionPackageBo.name = pkg.getName();
        expressionPackageBo.barIconUrl = pkg.getLogoUrl();

        expressionPackageBo.colunm = column;
        expressionPackageBo.row = row;

        int listCount = pkg.getExpressionCount();
        Long pid = pkg.getPid();
        if (1 == pid || 2 == pid) {
            listCount = listCount + 1;
        }
        // pageCount is a ceiling division of listCount by the slots per page, and pid 1 and pid 2
        // packages count one extra slot. With row 2 and column 4 (8 slots), a custom package of 15
        // expressions counts 16: 16 / 8 = 2 with remainder 0, giving 2 pages. With 16 expressions
        // it counts 17: 2 full pages plus remainder 1, giving 3 pages. An ordinary package of 8
        // gives exactly 1.
        int pageSize = expressionPackageBo.colunm * expressionPackageBo.row;
        int mod = listCount % pageSize;
        expressionPackageBo.pageCount = listCount / pageSize;
        if (0 != mod) {
            expressionPackageBo.pageCount = expressionPackageBo.pageCount + 1;
        }

        // A null expression list becomes an empty list here, but the page count above still comes
        // from getExpressionCount and not from this list.
        expressionPackageBo.list = convertIXExpressionList(pkg.getExpressionList());
        expressionPackageBo.pid = pkg.getPid();
        expressionPackageBo.roamId = pkg.getRoamId();

        return expressionPackageBo;
    }

    /**
     * Package-private so ExpressionPkgCallback can call it. Converts in input order, and a null or
     * empty input gives an empty list.
     */
    final List<ExpressionPackageBo> convertIXExpressionPkgList(List<IXExpressionPkg> pkgs){
        List<ExpressionPackageBo> list = new ArrayList<>();
        if(pkgs != null && !pkgs.isEmpty()){
            for(IXExpressionPkg pkg:pkgs){
               list.add(convertIXExpressionPkg(pkg));
            }
        }
        return list;
    }

    /**
     * Ensures the account has a local custom package with pid 1 and roamId "custom_default",
     * inserting an empty one if needed. Every path that returns normally leaves hasCustom true,
     * which ExpressionLoadTask requires before it posts the fetch.
     */
    final void initCustomExpressionPkg() {
        synchronized (lock){
            if(hasCustom){
                MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情");
                return;
            }

            ExpressionPkgMainDal expressionPkgMainDal = new ExpressionPkgMainDal();
            // The flag is per instance, so the store is checked too. A placeholder left by an
            // earlier instance or process is reused instead of being inserted again.
            ExpressionPkgMainEntity customExpressionPkgEntity = expressionPkgMainDal.queryLocalPackageByIdWithoutList(account.getIdentity(), Long.valueOf(1));
            // A pid 1 row with any other roamId does not count as present; execution falls through
            // to the insert below.
            if(customExpressionPkgEntity != null &&
                TextUtils.equals(customExpressionPkgEntity.getRoamId(), "custom_default")){
                hasCustom = true;
                MessageLog.i(TAG, "initCustomExpressionPkg() 存在自定义表情2");
                return;
            }

            // The placeholder starts with an expression count of 0. Its name comes from a string
            // resource, so it follows the device locale at insert time.
            ExpressionPkg customExpressionPkgEntity2 = new ExpressionPkg();
            customExpressionPkgEntity2.setPid(1L);
            customExpressionPkgEntity2.setRoamId("custom_default");
            customExpressionPkgEntity2.setUserId(account.getLid());
            customExpressionPkgEntity2.setLogoUrl(SchemeInfo.a(R.drawable.mp_chat_expression_custom_icon));
            customExpressionPkgEntity2.setModifyTime(1L);
            customExpressionPkgEntity2.setName(Env.getApplication().getString(R.string.aliyw_expression_custom_expression));//自定义表情
            customExpressionPkgEntity2.setExpressionCount(0);

            List<ExpressionPkg> pkgs = new ArrayList<>();
            pkgs.add(customExpressionPkgEntity2);
            MessageLog.i(TAG, "initCustomExpressionPkg() 插入自定义表情");
            expressionPkgMainDal.insertExpressionPkgList(account.getIdentity(), pkgs);

            // Set only after insertExpressionPkgList returns. If the insert throws, the flag stays
            // false and the next load tries again.
            hasCustom = true;
            return;
        }

    }

    /**
     * Same steps as initCustomExpressionPkg for the team placeholder: pid 2, roamId
     * "team_default", under the same lock, setting hasTeam.
     */
    final void initTeamExpressionPkg() {
        synchronized (lock){
            if(hasTeam){
                MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情");
                return;
            }

            ExpressionPkgMainDal expressionPkgMainDal = new ExpressionPkgMainDal();
            // As with the custom placeholder, only a pid 2 row whose roamId is "team_default"
            // stops the insert.
            ExpressionPkgMainEntity customExpressionPkgEntity = expressionPkgMainDal.queryLocalPackageByIdWithoutList(account.getIdentity(), Long.valueOf(2));
            if(customExpressionPkgEntity != null &&
                TextUtils.equals(customExpressionPkgEntity.getRoamId(), "team_default")){
                hasTeam = true;
                MessageLog.i(TAG, "initCustomExpressionPkg() 存在团队表情2");
                return;
            }

            ExpressionPkg customExpressionPkgEntity2 = new ExpressionPkg();
            customExpressionPkgEntity2.setPid(2L);
            customExpressionPkgEntity2.setRoamId("team_default");
            customExpressionPkgEntity2.setUserId(account.getLid());
            customExpressionPkgEntity2.setLogoUrl(SchemeInfo.a(R.drawable.mp_chat_team_expression_icon));
            customExpressionPkgEntity2.setModifyTime(2L);
            customExpressionPkgEntity2.setName(Env.getApplication().getString(R.string.team_expression));
            customExpressionPkgEntity2.setExpressionCount(0);


            List<ExpressionPkg> pkgs = new ArrayList<>();
            pkgs.add(customExpressionPkgEntity2);
            MessageLog.i(TAG, "initCustomExpressionPkg() 插入团队表情");
            expressionPkgMainDal.insertExpressionPkgList(account.getIdentity(), pkgs);
            hasTeam = true;
            return;
        }

    }


    /**
     * Copies custom expressions (pid 1, status not 3) from the WXProvider ExpressionMain table
     * into the current store. The in-memory flag is checked first, then the shared-preference
     * flag, so a migration already recorded by an earlier process is not repeated.
     */
    final void initOldBcCustomExpression(){
        if(hasOldBcCustomMove){
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过自定义表情迁移");
            return;
        }
        // The preference value is copied into the field, so later calls in this process return at
        // the first check without reading preferences.
        this.hasOldBcCustomMove = SharedPreferencesUtil.getBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, false);
        if(this.hasOldBcCustomMove){
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过自定义表情迁移2");
            return;
        }

        String customExpressionSql ="select * from ExpressionMain where pid=1 and status!=3";
        Cursor cursor = null;
        WXProvider wxProvider = null;
        try {
            // The static authority is set on every call, before the provider is built and queried.
            WXProvider.AUTHORITY_URI = WXProvider.initAuthorityUri(Env.getApplication());
            wxProvider = new WXProvider();
            wxProvider.initProvider();
            // The account's lid is appended as the last path segment, so the query reads only this
            // account's rows.
            cursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), account.getLid()), customExpressionSql, null);

            List<Expression> expressionEntityList = new ArrayList<>();
            // A new cursor sits before its first row, so moveToNext visits every row once and the
            // loop ends after the last one.
            while (cursor.moveToNext()){
                String url = cursor.getString(cursor.getColumnIndex("dynamicPath"));
                long modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                String mineType = cursor.getString(cursor.getColumnIndex("mineType"));
                int width = cursor.getInt(cursor.getColumnIndex("width"));
                int height = cursor.getInt(cursor.getColumnIndex("height"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // Rows without a url, mime type or md5, or with zero width or height, are skipped
                // and not migrated.
                if(TextUtils.isEmpty(url)
                    || width == 0
                    || height == 0
                    || TextUtils.isEmpty(mineType)
                    || TextUtils.isEmpty(md5)){
                    continue;
                }

                Expression expressionEntity = new Expression();
                // Every migrated row goes into the custom package, and its url serves as both
                // preview and dynamic path.
                expressionEntity.setPid(1l);
                expressionEntity.setWidth(width);
                expressionEntity.setHeight(height);
                expressionEntity.setStatus(status);
                expressionEntity.setMineType(mineType);
                expressionEntity.setPreviewPath(url);
                expressionEntity.setDynamicPath(url);
                expressionEntity.setMd5(md5);
                expressionEntity.setModifyTime(modifyTime);
                expressionEntity.setName(name);

                expressionEntityList.add(expressionEntity);
            }

            // Finding nothing to copy is recorded as done, so the table is not read again.
            if(expressionEntityList.isEmpty()){
                this.hasOldBcCustomMove = true;
                SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
                return;
            }

            MessageLog.e(TAG, "开始迁移自定义表情 size="+expressionEntityList.size());

            ExpressionMainDal expressionMainDal = new ExpressionMainDal();
            // The rows are read by lid but inserted under the account identity, the same key the
            // placeholder methods use.
            expressionMainDal.insertExpressionList(this.account.getIdentity(), expressionEntityList);
            this.hasOldBcCustomMove = true;
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.getMessage());
        } finally {
            // The finally block marks the migration done on every exit, including after an
            // exception. A failed copy is therefore not attempted again on later loads.
            this.hasOldBcCustomMove = true;
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_CUSTOM_TAG, true);
            if (cursor!=null){
                cursor.close();
            }
            // closeDB errors are only logged, so the finally block always completes and no
            // exception leaves this method.
            if(wxProvider != null){
                try {
                    wxProvider.closeDB(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), this.account.getLid()));
                } catch (Throwable ex) {
                    MessageLog.e(TAG, ex);
                }
            }
        }
    }


    /**
     * Migrates shop packages out of the WXProvider tables. Each package row other than pid 1 and 2
     * with status not 3 is read together with its shop row and its expressions, and becomes one
     * ExpressionPkg. All of them are inserted in a single batch. It runs once, guarded by
     * hasOldBcShopMove and its shared-preference flag like the custom migration.
     */
    final void initOldBcShopExpression() {
        if (hasOldBcShopMove) {
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过商城表情迁移");
            return;
        }
        this.hasOldBcShopMove = SharedPreferencesUtil.getBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, false);
        if(this.hasOldBcShopMove){
            MessageLog.i(TAG, "initOldBcCustomExpression() 已经进行过商城表情迁移2");
            return;
        }

        // Sorted by ascending modifyTime, so pkgList and the batch insert hold packages from the
        // oldest modifyTime to the newest.
        String expressionPkgSql ="select * from ExpressionPkgMain where pid!=1 and pid!=2 and status!=3 order by modifyTime asc";
        Cursor cursor = null;
        WXProvider wxProvider = null;
        try {
            WXProvider.AUTHORITY_URI = WXProvider.initAuthorityUri(Env.getApplication());
            wxProvider = new WXProvider();
            wxProvider.initProvider();
            cursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgMain"), account.getLid()), expressionPkgSql, null);
            List<ExpressionPkg> pkgList = new ArrayList<>();
            while (cursor.moveToNext()){
                long pid = cursor.getLong(cursor.getColumnIndex("pid"));
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                int count = cursor.getInt(cursor.getColumnIndex("expressionCount"));
                long modifyTime = cursor.getLong(cursor.getColumnIndex("modifyTime"));
                String logoUrl = cursor.getString(cursor.getColumnIndex("logoUrl"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String roamId = cursor.getString(cursor.getColumnIndex("roamId"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // A package whose stored count is 0 is skipped before any further query.
                if(count == 0){
                    continue;
                }

                ExpressionPkg expressionPkg = new ExpressionPkg();

                expressionPkg.setUserId(userId);
                expressionPkg.setRoamId(roamId);
                expressionPkg.setName(name);
                expressionPkg.setModifyTime(modifyTime);
                expressionPkg.setLogoUrl(logoUrl);
                expressionPkg.setStatus(status);
                expressionPkg.setExpressionCount(count);

                // Shop details come from the first ExpressionPkgShop row for this package id
                // (status not 3); a package without one is skipped. Each continue inside this try
                // still runs the finally that closes the cursor.
                Cursor expressionPkgShopCursor = null;
                try {
                    expressionPkgShopCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgShop"), this.account.getLid()),
                        "select * from ExpressionPkgShop where packageId=" + pid + " and status!=3",
                        null);
                    if(expressionPkgShopCursor.getCount() == 0){
                        continue;
                    }
                    expressionPkgShopCursor.moveToFirst();

                    long shopId = expressionPkgShopCursor.getLong(expressionPkgShopCursor.getColumnIndex("shopId"));
                    String title = expressionPkgShopCursor.getString(expressionPkgShopCursor.getColumnIndex("title"));
                    long size = expressionPkgShopCursor.getLong(expressionPkgShopCursor.getColumnIndex("size"));
                    int price = expressionPkgShopCursor.getInt(expressionPkgShopCursor.getColumnIndex("price"));
                    String description = expressionPkgShopCursor.getString(expressionPkgShopCursor.getColumnIndex("description"));
                    String bannerUrl =  expressionPkgShopCursor.getString(expressionPkgShopCursor.getColumnIndex("bannerUrl"));
                    String downloadUrl = expressionPkgShopCursor.getString(expressionPkgShopCursor.getColumnIndex("downloadUrl"));
                    String startGmtCreate = expressionPkgShopCursor.getString(expressionPkgShopCursor.getColumnIndex("startGmtCreate"));
                    int shopStatus = expressionPkgShopCursor.getInt(expressionPkgShopCursor.getColumnIndex("status"));

                    ExpressionPkgShopEntity expressionPkgShopEntity = new ExpressionPkgShopEntity();
                    expressionPkgShopEntity.setShopId(shopId);
                    expressionPkgShopEntity.setBannerUrl(bannerUrl);
                    expressionPkgShopEntity.setDescription(description);
                    expressionPkgShopEntity.setDownloadUrl(downloadUrl);
                    expressionPkgShopEntity.setPrice(price);
                    expressionPkgShopEntity.setTitle(title);
                    expressionPkgShopEntity.setSize(size);
                    expressionPkgShopEntity.setStartGmtCreate(startGmtCreate);
                    expressionPkgShopEntity.setStatus(shopStatus);

                    // Any exception while reading the shop row drops only this package, and the
                    // outer loop moves to the next one.
                    expressionPkg.shopEntity = (expressionPkgShopEntity);
                } catch (Throwable e) {
                    MessageLog.e(TAG, e.getMessage());
                    continue;
                } finally {
                    if(expressionPkgShopCursor != null){
                        expressionPkgShopCursor.close();
                    }
                }

                // Expressions are read from ExpressionMain by the package pid. Each one must pass
                // the same field checks as in the custom migration, and must also have an
                // ExpressionShop row with a non-empty description; otherwise it is dropped.
                Cursor expressionPkgExpressionCursor = null;
                try {
                    List<Expression> expressionList = new ArrayList<>();
                    expressionPkgExpressionCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionMain"), account.getLid()),
                            "select * from ExpressionMain where pid=" + pid + " and status!=3",
                            null);
                    if(expressionPkgExpressionCursor.getCount() == 0){
                        continue;
                    }
                    while (expressionPkgExpressionCursor.moveToNext()){
                        // The row's id column, not its pid, is what links the expression to its
                        // ExpressionShop row in the query below.
                        long expressionPid = expressionPkgExpressionCursor.getLong(expressionPkgExpressionCursor.getColumnIndex("id"));
                        String url = expressionPkgExpressionCursor.getString(expressionPkgExpressionCursor.getColumnIndex("dynamicPath"));
                        long modifyTimeX = expressionPkgExpressionCursor.getLong(expressionPkgExpressionCursor.getColumnIndex("modifyTime"));
                        String nameX = expressionPkgExpressionCursor.getString(expressionPkgExpressionCursor.getColumnIndex("name"));
                        String md5 = expressionPkgExpressionCursor.getString(expressionPkgExpressionCursor.getColumnIndex("md5"));
                        String mineType = expressionPkgExpressionCursor.getString(expressionPkgExpressionCursor.getColumnIndex("mineType"));
                        int width = expressionPkgExpressionCursor.getInt(expressionPkgExpressionCursor.getColumnIndex("width"));
                        int height = expressionPkgExpressionCursor.getInt(expressionPkgExpressionCursor.getColumnIndex("height"));
                        int statusX = expressionPkgExpressionCursor.getInt(expressionPkgExpressionCursor.getColumnIndex("status"));

                        if(TextUtils.isEmpty(url)
                                || width == 0
                                || height == 0
                                || TextUtils.isEmpty(mineType)
                                || TextUtils.isEmpty(md5)){
                            continue;
                        }

                        Cursor expressionPkgExpressionShopCursor = null;
                        try {
                            expressionPkgExpressionShopCursor = wxProvider.rawQuery(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionShop"), this.account.getLid()),
                                    "select * from ExpressionShop where expressionId=" +expressionPid,
                                    null);
                            // With no shop row, or with an empty description below, only this
                            // expression is skipped, and the cursor is still closed by the
                            // finally.
                            if(expressionPkgExpressionShopCursor.getCount() == 0){
                                continue;
                            }
                            expressionPkgExpressionShopCursor.moveToFirst();
                            String expressionDesc = expressionPkgExpressionShopCursor.getString(expressionPkgExpressionShopCursor.getColumnIndex("description"));

                            if(TextUtils.isEmpty(expressionDesc)){
                                continue;
                            }

                            ExpressionShopEntity expressionShopEntity = new ExpressionShopEntity();

                            expressionShopEntity.setDescription(expressionDesc);

                            Expression expressionEntity = new Expression();
                            // The description is kept on the attached shop entity, while the
                            // expression's own description is set to an empty string.
                            expressionEntity.shopEntity = expressionShopEntity;
                            expressionEntity.setPid(1l);
                            expressionEntity.setWidth(width);
                            expressionEntity.setHeight(height);
                            expressionEntity.setStatus(statusX);
                            expressionEntity.setMineType(mineType);
                            expressionEntity.setPreviewPath(url);
                            expressionEntity.setDynamicPath(url);
                            expressionEntity.setMd5(md5);
                            expressionEntity.setModifyTime(modifyTimeX);
                            expressionEntity.setName(nameX);
                            expressionEntity.setDescription("");

                            expressionList.add(expressionEntity);
                        } catch (Throwable e) {
                            // An error on one expression drops only that expression, and the inner
                            // loop continues with the next row.
                            MessageLog.e(TAG, e.getMessage());
                        } finally {
                            if(expressionPkgExpressionShopCursor != null){
                                expressionPkgExpressionShopCursor.close();
                            }
                        }

                    }
                    // A package whose expressions were all dropped is not migrated, and its shop
                    // row is discarded with it.
                    if(expressionList.isEmpty()){
                        continue;
                    }
                    MessageLog.e(TAG, "开始迁移商城表情 pid="+pid+" size="+expressionList.size());
                    // Expressions are appended to the list that getExpressionList returns, so the
                    // check after this try sees them.
                    expressionPkg.getExpressionList().addAll(expressionList);//添加表情
                } catch (Throwable e) {
                    // An error while reading the expressions drops only this package.
                    MessageLog.e(TAG, e.getMessage());
                    continue;
                } finally {
                    if (expressionPkgExpressionCursor!=null){
                        expressionPkgExpressionCursor.close();
                    }
                }
                if(!expressionPkg.getExpressionList().isEmpty()){
                    pkgList.add(expressionPkg);//添加表情包
                }
            }
            // When no package qualifies, the migration is still recorded as done.
            if(pkgList.isEmpty()){
                this.hasOldBcShopMove = true;
                SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
                return;
            }

            MessageLog.e(TAG, "开始迁移商城表情 size="+pkgList.size());

            ExpressionPkgMainDal expressionPkgMainDal = new ExpressionPkgMainDal();
            // All qualifying packages go into one insert call under the account identity; the
            // finally below records completion whether or not the insert succeeds.
            expressionPkgMainDal.insertExpressionPkgList(this.account.getIdentity(), pkgList);
            this.hasOldBcShopMove = true;
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
        } catch (Throwable e) {
            MessageLog.e(TAG, e.getMessage());
        } finally {
            // As in the custom migration, finally sets the flag and the preference on every exit,
            // closes the package cursor and closes the provider database.
            this.hasOldBcShopMove = true;
            SharedPreferencesUtil.addBooleanSharedPreference(INIT_OLD_BC_SHOP_TAG, true);
            if(cursor != null){
                cursor.close();
            }
            if(wxProvider != null){
                try {
                    wxProvider.closeDB(Uri.withAppendedPath(Uri.parse("content://com.taobao.taobao.aliwxprovider/ExpressionPkgMain"), this.account.getLid()));
                } catch (Throwable ex) {
                    MessageLog.e(TAG, ex);
                }
            }
        }
    }

    /**
     * Saves an image URL as a custom expression in package pid 1. An empty or non-network iconUrl
     * returns at once without calling either callback.
     */
    public void saveCustomExpressions(Context context, ExpressionBo expressionBO, final ISaveCallback saveCallback) {
        if(TextUtils.isEmpty(expressionBO.iconUrl)){
            return;
        }
        if(!URLUtil.isNetworkUrl(expressionBO.iconUrl)){
            return;
        }
        Expression expression = new Expression();
        expression.setDynamicPath(expressionBO.iconUrl);
        expression.setPreviewPath(expressionBO.iconUrl);
        expression.setWidth(expressionBO.width);
        expression.setHeight(expressionBO.height);
        expression.setMineType(expressionBO.mineType);
        expression.setPid(1l);
        // The string MD5Util produces for the URL is used as both md5 and name. Status 2 and the
        // current time are set before the kit stores the expression.
        String md5 = MD5Util.getInstance().getMD5String(expressionBO.iconUrl);
        expression.setMd5(md5);
        expression.setName(md5);
        expression.setStatus(2);
        expression.setModifyTime(System.currentTimeMillis());

        // Success is reported from onComplete, and the string passed to onData is ignored. Both
        // outcomes check saveCallback for null, so a null callback is allowed.
        xExpressionPkgKit.saveCustomExpressions(context, account, expression, new DataCallback<String>() {
            @Override
            public void onData(String s) {

            }

            @Override
            public void onComplete() {
                if (saveCallback != null) {
                    saveCallback.onSuccess();
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (saveCallback != null) {
                    saveCallback.onError();
                }
            }
        });
    }

    /**
     * Adds the account, identifier and type as extras to the kit's intent. It needs init to have
     * run, since xExpressionPkgKit and account are set there.
     */
    public Intent getCustomExpressionManageActivityIntent(Activity activity, long pid){
        Intent intent = xExpressionPkgKit.getCustomExpressionManageActivityIntent(activity, this.account, pid);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        intent.putExtra("EXTRA_INDENTITY", identifier);
        intent.putExtra("EXTRA_TYPE", type);
        return intent;
    }

    /**
     * Adds only the account extra, unlike the custom-manage intent, which also carries identifier
     * and type.
     */
    public Intent getManagerActivityIntent(Activity activity){
        Intent intent = xExpressionPkgKit.getExpressionPkgManagerActivityIntent(activity);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        return intent;
    }

    public Intent getStoreActivityIntent(Activity activity){
        Intent intent = xExpressionPkgKit.getExpressionPkgStoreActivityIntent(activity);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", account);
        return intent;
    }

    /**
     * Delegates to the kit with this service's account.
     */
    public void syncExpressionPkg(IRoamPackageParam param){
        this.xExpressionPkgKit.syncPackage(account, param);
    }

    /**
     * Chains two use cases: fetch the package detail for shopId, then download and unzip it. While
     * shopId is in downloadingShop, a second call for the same id returns without calling either
     * callback.
     */
    public void downloadShopExpressionPkg(final String shopId,
                                          final IDownloadCallback callback) {
        if (ExpressionService.downloadingShop.contains(shopId)) {
            MessageLog.i(TAG, shopId+"已经下载中");
            return;
        }
        // Added before the first request starts. Only the three error paths and the final success
        // remove it; progress, paused, waiting and cancel leave it in place.
        ExpressionService.downloadingShop.add(shopId);

        // The account and shop id are passed both to the constructor and again through the
        // setters.
        GetExpressionPkgDetail.RequestValues requestValues = new GetExpressionPkgDetail.RequestValues(false, this.account, shopId);
        requestValues.setAccount(this.account);
        requestValues.setExpressionPkgId(shopId);
        MessageLog.i(TAG, "ShopExpressionProxy insert pid="+shopId);
        Injection.provideUseCaseHandler().
                execute(Injection.provideGetExpressionPkgDetail(Env.getApplication()),
                        requestValues,
                        1,
                        new UseCase.UseCaseCallback<GetExpressionPkgDetail.ResponseValue>() {

                            @Override
                            public void onSuccess(final GetExpressionPkgDetail.ResponseValue response) {
                                // The detail's userId must equal this account's lid before the
                                // download step runs.
                                final ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = response.getExpressionPkgDetail();
                                // When the detail belongs to another user the method returns early;
                                // shopId is removed and the error callback is called.
                                if(!ExpressionService.this.account.getLid().equals(responseGetExpressionPkgDetail.userId)){
                                    downloadingShop.remove(shopId);
                                    if(callback != null){
                                        callback.onError(shopId);
                                    }
                                    return;
                                }
                                // The package carried in the fetched detail is what gets
                                // downloaded and unzipped.
                                DownloadUnzipExpressionPkg.RequestValues requestValues = new DownloadUnzipExpressionPkg.RequestValues(ExpressionService.this.account,responseGetExpressionPkgDetail.expressionPkg);
                                DownloadUnzipExpressionPkg downloadUnzipExpressionPkg = Injection.provideDownloadUnzipExpressionPkg(Env.getApplication());
                                UseCaseHandler.getInstance().execute(downloadUnzipExpressionPkg, requestValues, 1,
                                        new UseCase.UseCaseCallback<DownloadUnzipExpressionPkg.ResponseValue>() {
                                            @Override
                                            public void onSuccess(DownloadUnzipExpressionPkg.ResponseValue response) {
                                                MessageLog.i(TAG, "ShopExpressionProxy insert success pid=" + shopId);
                                                // The id is freed before the success callback runs,
                                                // so the callback may start another download for the
                                                // same shop.
                                                downloadingShop.remove(shopId);
                                                if(callback != null){
                                                    callback.onSuccess(shopId);
                                                }
                                            }

                                            @Override
                                            public void onProgress(DownloadUnzipExpressionPkg.ResponseValue response) {

                                            }

                                            @Override
                                            public void onPaused(DownloadUnzipExpressionPkg.ResponseValue response) {

                                            }

                                            @Override
                                            public void onWaiting(DownloadUnzipExpressionPkg.ResponseValue response) {

                                            }

                                            @Override
                                            public void onError(DownloadUnzipExpressionPkg.ResponseValue response) {
                                                MessageLog.i(TAG, "ShopExpressionProxy insert fail pid=" + shopId);
                                                downloadingShop.remove(shopId);
                                                if(callback != null){
                                                    callback.onError(shopId);
                                                }
                                            }

                                            @Override
                                            public void onCancel(DownloadUnzipExpressionPkg.ResponseValue response) {

                                            }
                                        });
                            }

                            @Override
                            public void onProgress(GetExpressionPkgDetail.ResponseValue response) {

                            }

                            @Override
                            public void onPaused(GetExpressionPkgDetail.ResponseValue response) {

                            }

                            @Override
                            public void onWaiting(GetExpressionPkgDetail.ResponseValue response) {

                            }

                            @Override
                            public void onError(GetExpressionPkgDetail.ResponseValue response) {
                                // A failed detail fetch frees the id and reports the shop id to
                                // the callback, the same way a failed download does.
                                MessageLog.i(TAG, "ShopExpressionProxy insert fail pid=" + shopId);
                                downloadingShop.remove(shopId);
                                if(callback != null){
                                    callback.onError(shopId);
                                }
                            }

                            @Override
                            public void onCancel(GetExpressionPkgDetail.ResponseValue response) {

                            }
                        });
    }

    /**
     * Creates the package kit, builds the Account from the long nick of the account registered
     * under identifier, and reads the grid size. Every other method depends on this having run.
     */
    @Override
    public void init() {
        xExpressionPkgKit = new XExpressionPkgKitImpl();

        String lid = AccountContainer.getInstance().getAccount(identifier).getLongNick();
        account = new Account(lid,identifier, type);

        MessageLog.i(TAG, "init() identifier=" +identifier+",type="+type+",lid="+lid);

        // These two resource values set the per-page slot count used by convertIXExpressionPkg.
        row = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_row);
        column = Env.getApplication().getResources().getInteger(R.integer.mp_chat_expression_column);
    }

    /**
     * Returns at once; the work runs on a pool thread. The callback receives the result from
     * ExpressionPkgCallback, or is never called if the custom or team placeholder could not be set
     * up.
     */
    @Override
    public void loadExpressionPackageVO(ILoadCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new ExpressionLoadTask(this, callback));
    }

    private void initCCExpression(){

    }

    /**
     * Hook for subclasses. Returning true makes ExpressionLoadTask run both WXProvider migrations
     * after the placeholders; the base value of false skips them.
     */
    protected boolean loadOldBCExpression(){
        return false;
    }
}
