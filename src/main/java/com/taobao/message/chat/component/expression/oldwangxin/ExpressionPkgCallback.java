/*
 * Receives the package list fetched by ExpressionLoadPostTask and rebuilds the service's shared
 * package list from it. onData only stores the list, and onComplete does the work, so onComplete
 * relies on onData having delivered a non-null list first. The result is a default package from
 * ExpressionManager, when it builds one, followed by the converted fetched packages. That list
 * goes to the load callback held by ExpressionLoadTask.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import com.taobao.message.chat.component.expression.messagebox.ExpressionConverter;
import com.taobao.message.chat.component.expression.messagebox.ExpressionManager;
import com.taobao.message.chat.component.expression.messagebox.ExpressionPackage;
import com.taobao.message.ui.expression.wangxin.expressionpkg.interfacex.IXExpressionPkg;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

class ExpressionPkgCallback implements DataCallback<List<IXExpressionPkg>> {

    private List<IXExpressionPkg> expressionPkgs;
    final ExpressionLoadPostTask postTask;
    final boolean isMainAccount;

    ExpressionPkgCallback(ExpressionLoadPostTask postTask, boolean isMainAccount) {
        this.postTask = postTask;
        this.isMainAccount = isMainAccount;
        this.expressionPkgs = null;
    }

    public void onData(List<IXExpressionPkg> expressionPkgs) {
        this.expressionPkgs = expressionPkgs;
    }

    public void onComplete() {
        List<IXExpressionPkg> removes = new ArrayList<>();

        for(int i = 0; i < this.expressionPkgs.size(); ++i) {
            IXExpressionPkg pkg = this.expressionPkgs.get(i);
            // Pid 2 is the team placeholder that initTeamExpressionPkg creates. It is dropped when
            // roaming is disabled for the lid, or when the lid has no ':' and the kit did not
            // report a main account.
            if (pkg.getPid() == 2L) {
                if (ConfigUtils.disableExpressionRoam(this.postTask.loadTask.service.account.getLid())) {
                    removes.add(pkg);
                    MessageLog.e("BaseRunnable", this.postTask.loadTask.service.account.getLid() + " disable, removes.add TEAM_DEFAULT_PACKAGE_ID");
                } else if (!this.postTask.loadTask.service.account.getLid().contains(":") && !this.isMainAccount) {
                    removes.add(pkg);
                    MessageLog.e("BaseRunnable", "not subAccount or mainAccount, removes.add TEAM_DEFAULT_PACKAGE_ID");
                }
            }
        }

        // Removals are collected in the loop and applied afterwards, because removing by index
        // inside the loop would skip the element after each removal.
        this.expressionPkgs.removeAll(removes);
        // The service's list is cleared and refilled in place, so onSuccess receives that same
        // field object and not a copy.
        this.postTask.loadTask.service.expressionPackageBoArrayList.clear();
        //添加默认表情包
        ExpressionPackage defaultPackage = ExpressionManager.getInstance().generateDefaultPackage();
        if(defaultPackage != null){
            this.postTask.loadTask.service.expressionPackageBoArrayList.add(ExpressionConverter.toVO(defaultPackage));
        }
        this.postTask.loadTask.service.expressionPackageBoArrayList.addAll(this.postTask.loadTask.service.convertIXExpressionPkgList(this.expressionPkgs));
        MessageLog.e("BaseRunnable", "loadExpressionPackageVO() expressionPackageBoArrayList size=" + this.postTask.loadTask.service.expressionPackageBoArrayList.size());
        if (this.postTask.loadTask.callback != null) {
            this.postTask.loadTask.callback.onSuccess(this.postTask.loadTask.service.expressionPackageBoArrayList);
        }

    }

    public void onError(String code, String info, Object data) {
        MessageLog.e("BaseRunnable", "loadExpressionPackageVO onError: " + code + ", " + info);
        // No package list is delivered on error, and the service's shared list keeps its previous
        // contents.
        if (this.postTask.loadTask.callback != null) {
            this.postTask.loadTask.callback.onError();
        }

    }
}
