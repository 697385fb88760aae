/*
 * Handles the move from the record node to the preview node by opening a preview web page for a
 * result. It then interrupts the workflow and reports the route as handled, which stops the chain.
 */
package com.taobao.taopai.business.bizrouter.interceptor;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.bizrouter.TPControllerManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.common.TPAdapterInstance;

/**
 *
 * 从录制到预览的拦截器
 */
@PathCondition(from = "record", to = "preview")
public class PreviewInterceptor implements IRouterInterceptor {
    @Override
    public InterceptorResult execute(Activity activity, Bundle bundle) {
        // Reads the entry parameters from the bundle under the same extra key that BaseActivity
        // uses to pass them between pages.
        TaopaiParams params = (TaopaiParams) bundle.getSerializable("taopai_enter_param");
        if (OrangeUtil.useNewOnionPreview() && params.isOnionBizType()) {
            // When the new-preview switch is on and the business type qualifies, it declines. The
            // chain goes on and normal routing proceeds.
            return new InterceptorResult(false, false);
        }
        TPAdapterInstance.navAdapter.navigation(activity)
                .forResult(2001)
                .putExtra(bundle)
                .start("http://h5.media.example/preview/social_preview_old.html");
        TPControllerManager.getInstance(activity).interruptWorkflow();
        return new InterceptorResult(true, true);
    }
}
