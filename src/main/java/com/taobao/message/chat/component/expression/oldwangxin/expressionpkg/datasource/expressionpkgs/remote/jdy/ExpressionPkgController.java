/*
 * Fetches expression package lists and single package details through JdyManager, parses the
 * returned JSON arrays, and hands the results to data-source callbacks as response objects. Both
 * load methods follow the same path: they request text, parse it as an array, build a response
 * stamped with the account's lid, then call either the loaded callback or onDataNotAvailable. JSON
 * and other failures become the not-available response, while
 * DontSupportJdyExpressionAppIdException is rethrown to the caller. The list load also derives a
 * paging timestamp from the packages' start times. Smaller helpers read a package id from an
 * expression URL and map a package's readiness to a status number.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.taobao.message.chat.R;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.JdyManager;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressiondetail.remote.jdy.ExpressionPkgApiParser;
import com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs.IExpressionPkgsDataSource;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.utils.ExpressionUtils;
import com.taobao.message.kit.util.Env;

import java.util.List;

public class ExpressionPkgController {

    /**
     * Name of the URL query parameter that carries the package id.
     */
    private static final String KEY_EMOTICON_URL_PCK_ID = "packid";
    private JdyManager ExpressionManager;

    /**
     * 表情包是否可用
     */
    private boolean isExpressionPkgReady(ExpressionPkg expressionPkg) {
        return ExpressionUtils.isPkgDone(expressionPkg);
    }

    public String getExpressionPkgIdFromExpressionUrl(String expressionUrl) {
        if (expressionUrl == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(expressionUrl);
            return uri.getQueryParameter(KEY_EMOTICON_URL_PCK_ID);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Returns 3 when ExpressionUtils reports the package done and 2 in every other case; the
     * shop-status test below does not change the result.
     */
    public int getExpressionPkgStatus(ExpressionPkg expressionPkg) {
        if (isExpressionPkgReady(expressionPkg)) {
            return 3;
        }
        // This line calls intValue only when the shop status is set, so a null package still
        // throws here.
        if (expressionPkg.getShopStatus() != null && expressionPkg.getShopStatus().intValue() == 2) {}
        return 2;
    }

    /**
     * Reports success without doing any work.
     */
    public boolean prepareExpressionPkg(ExpressionPkg expressionPkg) {
        return true;
    }

    public void loadExpressionPkgDetail(Account account,
                                        String packId,
                                        @NonNull IExpressionPkgsDataSource.GetExpressionPkgDetailCallback callback) {
        try {
            // The request returns its text directly, and that text is parsed as a JSON array;
            // malformed text goes to the JSONException branch.
            String ret = JdyManager.loadExpressionPackageDetail(account, packId);
            JSONArray jsonArray = JSON.parseArray(ret);

            ExpressionPkg expressionPkg = new ExpressionPkgApiParser(account.getLid()).parse(jsonArray);
            expressionPkg.setUserId(account.getLid());

            List<IXExpression> IXExpressions = expressionPkg == null? null: expressionPkg.getExpressionList();
            // Success means at least one expression was parsed; a package with an empty or missing
            // list is still delivered through onExpressionPkgDetailLoaded, but with suc false and
            // the failure tip set.
            boolean suc = (IXExpressions != null && IXExpressions.size() > 0);

            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = suc;
            response.errorTip = suc? null: Env.getApplication().getResources().getString(R.string.expression_list_failed);
            response.expressionPkg = expressionPkg;
            // The cast through List<?> reuses the same list under the Expression element type; no
            // element is converted or checked here.
            response.list = (List<Expression>) (List<?>) IXExpressions;
            callback.onExpressionPkgDetailLoaded(response);
        } catch (JSONException e) {
            e.printStackTrace();
            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = false;
            response.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(response);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException imException) {
            throw imException;
        } catch (Exception exception) {
            exception.printStackTrace();
            ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
            response.userId = account.getLid();
            response.suc = false;
            response.errorTip = Env.getApplication().getResources().getString(R.string.expression_list_failed);
            callback.onDataNotAvailable(response);
        }

    }

    public void loadExpressionPkgs(Account account,
                                   String gmtTime,
                                   @NonNull IExpressionPkgsDataSource.LoadExpressionPkgsCallback callback) {
        try {
            String ret = JdyManager.loadExpressionPackages(account, gmtTime);
            JSONArray jsonArray = JSON.parseArray(ret);

            // A null array is reported as data not available.
            if (jsonArray == null) {
                ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
                response.userId = account.getLid();
                callback.onDataNotAvailable(response);
                return;
            }

            // The parser returns null only for a null array, which is handled above, so the list
            // here is never null.
            List<ExpressionPkg> expressionPkgs = new ExpressionPkgListApiParser(account.getLid()).parse(jsonArray);


            int size = expressionPkgs.size();
            // An empty cursor starts from 0; a non-numeric cursor or start time throws
            // NumberFormatException, which the generic catch turns into onDataNotAvailable.
            long maxGmtTime = TextUtils.isEmpty(gmtTime)? 0: Long.parseLong(gmtTime);

            for (int i = 0; i < size; i++) {
                ExpressionPkg expressionPkg = expressionPkgs.get(i);
                if (expressionPkg.getStartGmtCreate() != null) {
                    long tempTimeStamp = Long.parseLong(expressionPkg.getStartGmtCreate());
                    // The loop keeps the smallest start time, and the first package's time
                    // replaces the incoming cursor outright. For example, cursor "500" with start
                    // times 300, 200 and 400 becomes 300, then 200, and 400 is ignored, so the new
                    // cursor is "200". If the first package has no start time, the incoming cursor
                    // stays as the seed.
                    if (i == 0 || tempTimeStamp < maxGmtTime) {
                        maxGmtTime = tempTimeStamp;
                    }
                }
            }

            Pair<String, List<ExpressionPkg>> data = new Pair<String, List<ExpressionPkg>>(maxGmtTime + "", expressionPkgs);

            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            response.list = data.second;
            response.gmtTime = data.first;
            // The string concatenation never yields null, so this fires when the cursor did not
            // move, for example a request with "200" answered with "200"; otherwise hasMore keeps
            // the response's own default.
            if (response.gmtTime == null || TextUtils.equals(gmtTime, response.gmtTime)) {
                response.hasMore = false;
            }
            callback.onExpressionPkgsLoaded(response);

        } catch (JSONException e) {
            // Unlike the detail load, failures here carry only the user id, with no error tip and
            // no stack trace.
            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            callback.onDataNotAvailable(response);
        } catch (JdyManager.DontSupportJdyExpressionAppIdException imException) {
            throw imException;
        } catch (Exception exception) {
            ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
            response.userId = account.getLid();
            callback.onDataNotAvailable(response);

        }
    }

    /**
     * Has no effect, as does resume below.
     */
    public void pauseExpressionPckTask(ExpressionPkg expressionPkg) {

    }

    public void resumeExpressionPckTask(ExpressionPkg expressionPkg) {

    }
}
