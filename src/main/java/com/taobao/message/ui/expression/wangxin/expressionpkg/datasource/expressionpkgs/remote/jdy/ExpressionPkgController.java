/*
 * Loads expression packages from the JdyManager backend and turns the results into response
 * objects delivered through data-source callbacks. The list path fetches a JSON array of packages
 * older than a time cursor, parses it with ExpressionPkgListApiParser and works out the next
 * cursor. The detail path parses one package with ExpressionPkgApiParser. Both paths run
 * synchronously on the caller's thread. Most failures become an onDataNotAvailable callback, but
 * JdyManager.DontSupportJdyExpressionAppIdException is rethrown to the caller. The class also
 * gives a status code for a package and reads a package id out of an expression URL.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.JdyManager;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;

import java.util.List;

import message.taobao.com.message_expression.R;

public class ExpressionPkgController {

    /**
     * Name of the query parameter that holds the package id inside an expression URL.
     */
    private static final String KEY_EMOTICON_URL_PCK_ID = "packid";
    private JdyManager ExpressionManager;

    /**
     * 加载更多表情包
     *
     * @param gmtTime
     */
    public void loadExpressionPkgs(Account account, String gmtTime, @NonNull final IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback) {
        try {
            // Fetches, as a JSON array string, the page of packages that comes after the gmtTime
            // cursor; the callback fires before this method returns.
            String data = JdyManager.loadExpressionPackages(account, gmtTime);
            JSONArray array = JSON.parseArray(data);
            // When the payload parses to null, the data is reported as not available.
            if( array==null ){
                ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
                responseLoadExpressionPkgs.userId = account.getLid();
                callback.onDataNotAvailable(responseLoadExpressionPkgs);
                return;
            }
            // The parser gets a non-null array here, so it returns a list; elements that fail to
            // parse are dropped rather than failing the whole page.
            ExpressionPkgListApiParser parser = new ExpressionPkgListApiParser(account.getLid());
            List<ExpressionPkg> totalList = parser.parse(array);

            int size = totalList.size();
            Long lastGmtCreate = null;
            // The cursor starts from the requested gmtTime, or 0 when that is empty, and then
            // takes the smallest start time seen. With gmtTime "500" and start times "300" and
            // "400", the result is 300. If the first package has a start time, it replaces the
            // seed outright. A non-numeric time throws NumberFormatException, which the last catch
            // turns into onDataNotAvailable.
            long lastGmtCreateLong = TextUtils.isEmpty(gmtTime) ? 0 : Long.parseLong(gmtTime);
            for (int i = 0; i < size; i++) {
                ExpressionPkg expressionPkg = totalList.get(i);
                if (expressionPkg.getStartGmtCreate() != null) {
                    long gmtCreate = Long.parseLong(expressionPkg.getStartGmtCreate());
                    if (i == 0 || gmtCreate < lastGmtCreateLong) {
                        lastGmtCreateLong = gmtCreate;
                    }
                }
            }
            lastGmtCreate = lastGmtCreateLong;
            final Pair<String, List<ExpressionPkg>> result = new Pair<String, List<ExpressionPkg>>(""+lastGmtCreate, totalList);
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            responseLoadExpressionPkgs.list = result != null ? result.second : null;
            responseLoadExpressionPkgs.gmtTime = result != null ? result.first : null;
            // When no package moves the cursor, for example on an empty page with gmtTime "500",
            // the new cursor string equals gmtTime, so hasMore is forced to false. Otherwise
            // hasMore keeps the value the response object starts with.
            if (responseLoadExpressionPkgs.gmtTime == null || TextUtils.equals(gmtTime, responseLoadExpressionPkgs.gmtTime)) {
                responseLoadExpressionPkgs.hasMore = false;
            }
            callback.onExpressionPkgsLoaded(responseLoadExpressionPkgs);
        } catch (JSONException e) {
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(responseLoadExpressionPkgs);
        } catch(JdyManager.DontSupportJdyExpressionAppIdException e) {
            throw e;
        } catch(Exception e) {
            ResponseLoadExpressionPkgs responseLoadExpressionPkgs = new ResponseLoadExpressionPkgs();
            responseLoadExpressionPkgs.userId = account.getLid();
            callback.onDataNotAvailable(responseLoadExpressionPkgs);
        }
    }

    /**
     * Fetches one package's detail JSON and parses it into a single ExpressionPkg. Every outcome
     * goes to the callback, except the rethrown unsupported-app-id exception.
     */
    public void loadExpressionPkgDetail(Account account, String pkgId, @NonNull final IExpressionPkgsDataSource.GetExpressionPkgDetailCallback callback) {
        try {
            String data = JdyManager.loadExpressionPackageDetail(account, pkgId);
            JSONArray array = JSON.parseArray(data);
            ExpressionPkgApiParser expressionPkgApiParser = new ExpressionPkgApiParser(account.getLid());
            ExpressionPkg expressionPkg = expressionPkgApiParser.parse(array);
            expressionPkg.setUserId(account.getLid());
            List<IXExpression> list = expressionPkg == null ? null : expressionPkg.getExpressionList();
            // Success means the package has at least one expression. An empty or null list is
            // still sent through onExpressionPkgDetailLoaded, with suc false and the localized
            // expression_list_failed tip.
            boolean suc = list != null && list.size() > 0;
            ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            responseGetExpressionPkgDetail.userId = account.getLid();
            responseGetExpressionPkgDetail.suc = suc;
            responseGetExpressionPkgDetail.errorTip = suc ? null : Env.getApplication().getResources().getString(R.string.expression_list_failed);
            responseGetExpressionPkgDetail.expressionPkg = expressionPkg;
            responseGetExpressionPkgDetail.list = (List) list;
            callback.onExpressionPkgDetailLoaded(responseGetExpressionPkgDetail);
        } catch (JSONException e) {
            e.printStackTrace();
            ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            responseGetExpressionPkgDetail.userId = account.getLid();
            responseGetExpressionPkgDetail.suc = false;
            responseGetExpressionPkgDetail.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(responseGetExpressionPkgDetail);
        } catch(JdyManager.DontSupportJdyExpressionAppIdException e) {
            throw e;
        } catch(Exception e) {
            e.printStackTrace();
            ResponseGetExpressionPkgDetail responseGetExpressionPkgDetail = new ResponseGetExpressionPkgDetail();
            responseGetExpressionPkgDetail.userId = account.getLid();
            responseGetExpressionPkgDetail.suc = false;
            responseGetExpressionPkgDetail.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(responseGetExpressionPkgDetail);
        }
    }

    /**
     * 已就绪的表情包返回 3，其余返回 2
     */
    public int getExpressionPkgStatus(ExpressionPkg expressionPkg) {

        // Readiness is decided by ExpressionUtils.isPkgDone.
        if (isExpressionPkgReady(expressionPkg)) {
            return 3;
        }
        // Both branches return 2, so the shop status does not change the result for a package that
        // is not ready.
        if (expressionPkg.getShopStatus() != null && expressionPkg.getShopStatus() == 2) {
            return 2;
        } else {
            return 2;
        }
    }

    private boolean isExpressionPkgReady(ExpressionPkg expressionPkg) {
        return ExpressionUtils.isPkgDone(expressionPkg);
    }

    public void pauseExpressionPckTask(ExpressionPkg expressionPkg) {
    }


    /**
     * Returns true without doing any preparation.
     */
    public boolean prepareExpressionPkg(ExpressionPkg expressionPkg) {
        return true;
    }

    public void resumeExpressionPckTask(ExpressionPkg expressionPkg) {
    }

    /**
     * 从JD表情获取表情包id
     *
     * @param emoticonUrl
     * @return
     */
    public String getExpressionPkgIdFromExpressionUrl(String emoticonUrl) {
        // A null URL gives null at once, without trying to parse.
        if (emoticonUrl == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(emoticonUrl);
            // A URL whose query contains packid=123 yields "123". When the parameter is absent,
            // the Android Uri returns null.
            String expressionPkgId = uri.getQueryParameter(KEY_EMOTICON_URL_PCK_ID);
            return expressionPkgId;
        } catch (Exception e) {
            return null;
        }
    }
}
