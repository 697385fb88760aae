/*
 * Step posted through UIHandler once the background load has its placeholder packages: it asks the
 * package kit whether the account's lid is a main account, then requests all expression packages
 * and passes the flag to an ExpressionPkgCallback.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import com.taobao.message.kit.util.Env;

class ExpressionLoadPostTask implements Runnable {
    final ExpressionLoadTask loadTask;

    ExpressionLoadPostTask(ExpressionLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    public void run() {
        boolean isMainAccount = this.loadTask.service.xExpressionPkgKit.isMainAccount(this.loadTask.service.account.getLid());
        this.loadTask.service.xExpressionPkgKit.getAllExpressionPkgs(Env.getApplication(), this.loadTask.service.account, isMainAccount, new ExpressionPkgCallback(this, isMainAccount));
    }
}
