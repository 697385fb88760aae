package com.taobao.message.ui.expression.wangxin.expressionpkg.datasource.expressionpkgs;

import android.support.annotation.NonNull;

import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetAllExpressionPkgs;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseGetExpressionPkgDetail;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response.ResponseLoadExpressionPkgs;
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
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-memory store of expression packages for Injection's test wiring: the same instance
 * stands for the store and for the user's packages, so what is saved is what is read back.
 * Downloads complete at once, as there is nothing to fetch.
 */
public class ExpressionPkgsFakeDataSource implements IExpressionPkgsDataSource {

    private static ExpressionPkgsFakeDataSource INSTANCE;

    private final List<ExpressionPkg> mPkgs = new ArrayList<>();

    public static synchronized ExpressionPkgsFakeDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ExpressionPkgsFakeDataSource();
        }
        return INSTANCE;
    }

    private ExpressionPkg find(long pid) {
        for (ExpressionPkg pkg : mPkgs) {
            if (pkg.getPid() != null && pkg.getPid() == pid) {
                return pkg;
            }
        }
        return null;
    }

    @Override
    public void getExpressionPkgs(Account account, String userId, @NonNull LoadExpressionPkgsCallback callback) {
        ResponseLoadExpressionPkgs response = new ResponseLoadExpressionPkgs();
        response.userId = userId;
        response.list = new ArrayList<>(mPkgs);
        response.hasMore = false;
        callback.onExpressionPkgsLoaded(response);
    }

    @Override
    public void getUserExpressionPkgs(GetUserExpressionPkgs.RequestValues userActor, @NonNull LoadUserExpressionPkgsCallback callback) {
        ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
        response.setList(new ArrayList<>(mPkgs));
        callback.onUserExpressionPkgsLoaded(response);
    }

    @Override
    public void getExpressionPkgDetail(Account account, @NonNull String expressionPkgId, @NonNull GetExpressionPkgDetailCallback callback) {
        ResponseGetExpressionPkgDetail response = new ResponseGetExpressionPkgDetail();
        for (ExpressionPkg pkg : mPkgs) {
            if (expressionPkgId.equals(String.valueOf(pkg.getShopId()))) {
                response.setSuc(true);
                response.setExpressionPkg(pkg);
                response.setList(new ArrayList<>(pkg.expressionList));
                callback.onExpressionPkgDetailLoaded(response);
                return;
            }
        }
        callback.onDataNotAvailable(response);
    }

    @Override
    public void downloadUnzipExpressionPkg(Account account, @NonNull ExpressionPkg expressionPkg, @NonNull DownloadUnzipExpressionPkgCallback callback) {
        callback.onComplete(expressionPkg);
    }

    @Override
    public void saveUserExpressionPkgs(Account account, List<ExpressionPkg> downloadingExpressionPkgs, List<String> selectPids, @NonNull SaveUserExpressionPkgsCallback callback) {
        for (ExpressionPkg pkg : downloadingExpressionPkgs) {
            if (!mPkgs.contains(pkg)) {
                mPkgs.add(pkg);
            }
        }
        ResponseLoadUserExpressionPkgs response = new ResponseLoadUserExpressionPkgs();
        response.setList(new ArrayList<>(mPkgs));
        callback.onUserExpressionPkgsSaved(response);
    }

    @Override
    public void getAllExpressionPkgs(Account account, @NonNull GetAllExpressionPkgsCallback callback) {
        ResponseGetAllExpressionPkgs response = new ResponseGetAllExpressionPkgs();
        response.setExpressionPkgs(new ArrayList<IXExpressionPkg>(mPkgs));
        callback.onAllExpressionPkgsGet(response);
    }

    @Override
    public void getExpressionPkg(Account account, long pid, @NonNull GetExpressionPkgCallback callback) {
        ExpressionPkg pkg = find(pid);
        if (pkg == null) {
            callback.onFail();
            return;
        }
        ResponeseGetExpressionPkg response = new ResponeseGetExpressionPkg();
        response.setExpressionPkg(pkg);
        callback.onExpressionPkgGet(response);
    }

    @Override
    public void insertExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull InsertExpressionPkgCallback callback) {
        mPkgs.addAll(pkgs);
        callback.onExpressionPkgInsert(new ResponseInsertExpressionPkgs());
    }

    @Override
    public void updateExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull UpdateExpressionPkgCallback callback) {
        for (ExpressionPkg pkg : pkgs) {
            int index = mPkgs.indexOf(pkg);
            if (index >= 0) {
                mPkgs.set(index, pkg);
            }
        }
        ResponseUpdateExpressionPkgs response = new ResponseUpdateExpressionPkgs();
        response.setmExpressionPkg(pkgs);
        callback.onExpressionPkgUpdate(response);
    }

    @Override
    public void deleteExpressionPkgs(Account account, @NonNull List<ExpressionPkg> pkgs, @NonNull DeleteExpressionPkgsCallback callback) {
        mPkgs.removeAll(pkgs);
        callback.onExpressionPkgsDelete(new ResponseDeleteExpressionPkgs());
    }

    @Override
    public void getExpressions(Account account, long pid, long expressionId, int pageCount, @NonNull GetExpressionsCallback callback) {
        ExpressionPkg pkg = find(pid);
        if (pkg == null) {
            callback.onFail();
            return;
        }
        ResponseGetExpressions response = new ResponseGetExpressions();
        response.setList(pkg.getExpressionList());
        callback.onExpressionsGet(response);
    }

    @Override
    public void updateExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull UpdateExpressionsCallback callback) {
        callback.onExpressionsUpdate(new ResponseUpdateExpressions());
    }

    @Override
    public void insertExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull InsertExpressionsCallback callback) {
        for (IXExpression expression : expressions) {
            ExpressionPkg pkg = expression.getPid() == null ? null : find(expression.getPid());
            if (pkg == null) {
                callback.onFail(new ResponseInsertExpressions());
                return;
            }
            pkg.expressionList.add((Expression) expression);
        }
        callback.onExpressionsInsert(new ResponseInsertExpressions());
    }

    @Override
    public void deleteExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull DeleteExpressionsCallback callback) {
        for (ExpressionPkg pkg : mPkgs) {
            pkg.expressionList.removeAll(expressions);
        }
        callback.onExpressionsDelete(new ResponseDeleteExpressions());
    }

    @Override
    public void existExpressions(Account account, @NonNull List<IXExpression> expressions, @NonNull ExistExpressionsCallback callback) {
        boolean exist = false;
        for (ExpressionPkg pkg : mPkgs) {
            for (IXExpression expression : expressions) {
                if (pkg.expressionList.contains(expression)) {
                    exist = true;
                }
            }
        }
        ResponseExistExpressions response = new ResponseExistExpressions();
        response.setExist(exist);
        callback.onExpressionsExist(response);
    }
}
