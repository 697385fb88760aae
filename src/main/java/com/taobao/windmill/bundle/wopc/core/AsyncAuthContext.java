/*
 * Auth context for asynchronous flows that supplies a Context and reports outcomes through
 * callSuccess or callFailure.
 */
package com.taobao.windmill.bundle.wopc.core;

import android.content.Context;

public abstract class AsyncAuthContext extends BaseAuthContext {

    public abstract Context getContext();

    public abstract void callSuccess(BaseAuthContext context);

    public abstract void callFailure(String error, String msg);

}
