/*
 * Lets script attach monitoring dimensions and measures to the page the mini-program router
 * currently shows. The request must name that page by pageId. Values reach the current
 * WMLBaseFragment only when the ids match, so a request naming a page that is not on top is
 * rejected. Each failed check ends in its own invalid-operation error.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.support.v4.app.Fragment;

import com.taobao.windmill.bundle.container.common.WMLError.ErrorType;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class PrivateBridge extends ContainerBaseBridge {

    @JSBridgeMethod(uiThread = true)
    public void addProperties(Map<String, Object> param, JSInvokeContext context) {
        if (param == null || param.isEmpty()) {
            callError(context, ErrorType.PARAM_ERROR.errorCode, ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();

            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // Only the top fragment is considered. Pages lower in the stack cannot be targeted
            // even when their pageId is known.
            Fragment fragment = router.getCurrentFragment();

            if (fragment instanceof WMLBaseFragment) {
                if (null != param.get("pageId")) {
                    String pageId = (String)param.get("pageId");
                    if (pageId.equals(((WMLBaseFragment) fragment).getPageId())) {
                        // The try covers the raw Map casts of dimensionValues and measureValues.
                        // If the measure cast fails, addMonitorDimension has already been called
                        // before the error is reported.
                        try {
                            if (null != param.get("dimensionValues")) {
                                ((WMLBaseFragment) fragment).addMonitorDimension((Map)param.get("dimensionValues"));
                            }

                            if (null != param.get("measureValues")) {
                                ((WMLBaseFragment) fragment).addMonitorMeasure((Map)param.get("measureValues"));
                            }

                            // Either key may be absent. With neither key present, the call still
                            // succeeds after only the pageId match.
                            context.success(null);
                        } catch (Exception e) {
                            callError(context, ErrorType.INVALID_OPERATION.errorCode, "dimensionValues或measureValues类型转换失败");
                        }
                    } else {
                        callError(context, ErrorType.INVALID_OPERATION.errorCode, "pageId与当前页面不匹配");
                    }
                } else {
                    callError(context, ErrorType.INVALID_OPERATION.errorCode, "缺少必要的字段pageId");
                }
            } else {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "页面类型错误");
            }
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }
}
