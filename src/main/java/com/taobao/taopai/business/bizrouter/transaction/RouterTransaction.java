package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * Subclasses set finished; isFinished only reports it.
 */
public abstract class RouterTransaction {
    protected boolean finished = false;


    public boolean isFinished() {
        return finished;
    }

    /**
     * @param requstCode
     * @param resultCode
     * @param baseData   和Activity原始的参数保持一致
     * @param activity   发起线程的Activity,结束一个线的时候需要关闭它
     */
    public abstract void handleResult(int requstCode, int resultCode, Intent baseData, Activity activity);
}
