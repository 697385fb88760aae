/*
 * Background half of package loading, run on a pool thread. It makes sure the custom and team
 * placeholder packages exist and can run the two WXProvider migrations. It posts
 * ExpressionLoadPostTask only when both placeholders are in place.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

class ExpressionLoadTask extends BaseRunnable {
    final IExpressionService.ILoadCallback callback;
    final ExpressionService service;

    ExpressionLoadTask(ExpressionService service, IExpressionService.ILoadCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    public void execute() {
        // Both init calls share one try, so an exception in the custom step also skips the team
        // step. The hasCustom/hasTeam check below then stops the load.
        try {
            this.service.initCustomExpressionPkg();
            this.service.initTeamExpressionPkg();
        } catch (Throwable e) {
            MessageLog.e("BaseRunnable", "initCustomExpressionPkg or initTeamExpressionPkg:", e);
        }

        // The base ExpressionService returns false here, so these migrations run only in a
        // subclass that overrides loadOldBCExpression.
        if (service.loadOldBCExpression()){
            try {
                this.service.initOldBcCustomExpression();
            } catch (Throwable e) {
                MessageLog.e("BaseRunnable", "initOldBcCustomExpression|" + e.toString());
            }

            try {
                this.service.initOldBcShopExpression();
            } catch (Throwable e) {
                MessageLog.e("BaseRunnable", "initOldBcShopExpression|" + e.toString());
            }
        }

        // When either flag is false, the load callback is never called, not even onError. The
        // caller sees only this log line.
        if (this.service.hasCustom && this.service.hasTeam) {
            UIHandler.post(new ExpressionLoadPostTask(this));
        } else {
            MessageLog.e("BaseRunnable", "hasCustom == " + this.service.hasCustom + "& hasTeam == " + this.service.hasTeam);
        }

    }
}
