package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs on a workflow move and may take it over.
 */
public interface IRouterInterceptor {

    InterceptorResult execute(Activity activity, Bundle result);
}
