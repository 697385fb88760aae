/*
 * Exposes mini-program navigation to script. Each bridge method follows the same path: it checks
 * its parameters, finds the hosting IWMLContext and its WMLRouter, asks the router to push, pop,
 * redirect, switch tab or reload, and then reports through the JSInvokeContext with success or
 * callError. Every method that uses the router fails with an invalid-operation error when the
 * context is not an IWMLContext or has no router. close and open only forward to pop and push.
 * Jumps between mini-programs go to an IWMLNavigatorService when one is registered, and going back
 * has an Activity-result fallback when none is.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.WML;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.bundle.container.common.WMLError.ErrorType;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.router.PageStack;
import com.taobao.windmill.bundle.container.router.WMLRouter;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavigatorService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Navigator extends ContainerBaseBridge {


    /**
     * Forwards the same map and context to pop, so close also accepts the secondFloor
     * animationType and also works with null params.
     */
    @JSBridgeMethod(uiThread = true)
    public void close(Map<String, Object> params, JSInvokeContext context) {
        pop(params, context);

    }

    @JSBridgeMethod(uiThread = true)
    public void getBackStack(Map<String, Object> param, JSInvokeContext context) {
        // Unlike most methods here, this one needs no parameters, so null or empty param is not
        // checked.
        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();

            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            PageStack stack = router.getPageStack();

            Map<String, String> result = new HashMap<>();

            // A router without a page stack still succeeds, with an empty string under data, so a
            // successful reply always carries the data key.
            if (null != stack) {
                result.put("data", stack.toString());
            } else {
                result.put("data", "");
            }
            context.success(result);

        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void navigateBackMiniProgram(Map<String, Object> params, JSInvokeContext context) {

        // An empty map is rejected even though extraData is optional, so callers must pass at
        // least one key.
        if (params == null || params.isEmpty()) {
            callError(context, ErrorType.PARAM_ERROR.errorCode, ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        // When a navigator service is registered, it handles the whole request and the Activity
        // fallback below is never tried. Its boolean answer maps to success or NOT_SUPPORTED.
        IWMLNavigatorService navigatorService = WMLServiceManager.getService(IWMLNavigatorService.class);
        if (null != navigatorService) {
            boolean navigateResult = navigatorService.navigateBackMiniProgram(context.getContext(), params);
            if (navigateResult) {
                context.success("");
            } else {
                context.failed(Status.NOT_SUPPORTED);
            }
        } else {
            // Without a service, the page can go back only if its Activity was started with the
            // value 12131 in the wmlNavRequestKey extra. In that case extraData is returned to the
            // calling Activity under _wml_extra_data with RESULT_OK, and the Activity finishes.
            Object extraData = null;
            if (params.containsKey("extraData")) {
                extraData = params.get("extraData");
            }
            if (context.getContext() instanceof Activity) {
                Activity a = (Activity)context.getContext();
                // A missing extra reads as 0, which never equals 12131, so an Activity started
                // without the key reports NOT_SUPPORTED.
                int navReqyestKey = a.getIntent().getIntExtra("wmlNavRequestKey", 0);
                if (navReqyestKey == 12131) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // When extraData was not passed, null is stored under the key. The result
                    // intent is still sent.
                    bundle.putSerializable("_wml_extra_data", (Serializable)extraData);
                    intent.putExtras(bundle);
                    a.setResult(Activity.RESULT_OK, intent);
                    a.finish();
                    context.success("");
                } else {
                    context.failed(Status.NOT_SUPPORTED);
                }
            } else {
                context.failed(Status.NOT_SUPPORTED);
            }
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void navigateToMiniProgram(Map<String, Object> params, JSInvokeContext context) {
        if (params == null || params.isEmpty()) {
            callError(context, ErrorType.PARAM_ERROR.errorCode, ErrorType.PARAM_ERROR.errorMsg);
            return;
        }

        // appId in params is only checked for presence here. The service receives the calling
        // mini-program's own appId from mEnvInfo together with the full params map, which includes
        // the target appId.
        if (params.containsKey("appId")) {
            String appId = (String)params.get("appId");

            // This method looks up the service through WML.getInstance(), while
            // navigateBackMiniProgram uses WMLServiceManager.
            IWMLNavigatorService navigatorService
                     = WML.getInstance().getService(
                IWMLNavigatorService.class);
            if (null != navigatorService) {
                navigatorService.navigateToMiniProgram(context.getContext(), (String)context.mEnvInfo.get("appId"),params, new IWMLCallback<Boolean>() {
                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // Error codes map to statuses. -1 gives FAILED and -3 gives PARAM_ERR,
                        // each with a detail message that ends in the service's errorMsg. -4 gives
                        // USER_CANCELED with no detail. Any other code, for example -2, gives
                        // FAILED with a generic detail message.
                        if (TextUtils.equals(errorCode, "-1")) {
                            Map<String, Object> detail = new HashMap<>();
                            detail.put("message", "无跳转该小程序权限: " + errorMsg);
                            context.failed(Status.FAILED, detail);
                        } else if (TextUtils.equals(errorCode, "-3")) {
                            Map<String, Object> detail = new HashMap<>();
                            detail.put("message", "参数错误： " + errorMsg);
                            context.failed(Status.PARAM_ERR, detail);
                        } else if (TextUtils.equals(errorCode, "-4")) {
                            context.failed(Status.USER_CANCELED);
                        } else {
                            Map<String, Object> detail = new HashMap<>();
                            detail.put("message", "跳转小程序失败: " + errorMsg);
                            context.failed(Status.FAILED, detail);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean navigateResult) {
                        // A false result is reported as an invalid-operation error rather than as
                        // a success.
                        if (navigateResult) {
                            context.success(null);

                        } else {
                            callError(context, ErrorType.INVALID_OPERATION.errorCode, "跳转小程序失败");
                        }
                    }

                    // Progress updates are ignored, so the script only hears the final outcome.
                    @Override
                    public void onProgress(int i) {

                    }
                });
            } else {
                // With no service registered, the call fails before any attempt to navigate.
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法暂不支持~");
            }
        } else {
            callError(context, ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数appId");
        }
    }

    /**
     * Forwards to push, so the same url requirement and secondFloor animationType apply.
     */
    @JSBridgeMethod(uiThread = true)
    public void open(Map<String, Object> params, JSInvokeContext context) {
        push(params, context);
    }

    @JSBridgeMethod(uiThread = true)
    public void openMessagePage(Map<String, Object> param, JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();

            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // The three failure cases all fall through to the same error after the if-block: no
            // app info, no info model, or an empty messageUrl.
            AppInfoModel appInfoModel = wmlContext.getAppInfo();
            if (null != appInfoModel) {
                AppInfoModel.InfoModel infoModel = appInfoModel.appInfo;
                if (null != infoModel && !TextUtils.isEmpty(infoModel.messageUrl)) {
                    // The message url opens as a normal page through openPage, the same path push
                    // takes without secondFloor.
                    router.openPage(appInfoModel.appInfo.messageUrl);
                    context.success(null);
                    return;
                }
            }

            callError(context, ErrorType.INVALID_OPERATION.errorCode, "无法获取到消息Url, 打开失败");

        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * pop has no required parameter, so unlike push it does not reject null or empty params. close
     * depends on this when it forwards an empty map.
     */
    @JSBridgeMethod(uiThread = true)
    public void pop(Map<String, Object> params, JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();

            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // Null params or a missing animationType gives a normal pop.
            String animationType = params != null ? (String)params.get("animationType") : null;

            // Only the exact text secondFloor chooses popFromSecondFloor. Any other value, for
            // example fade, and a missing value both do a normal pop.
            if (!TextUtils.isEmpty(animationType) && TextUtils.equals("secondFloor", animationType)) {
                router.popFromSecondFloor();
            } else {
                router.pop();
            }

            context.success("");
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void popToHome(Map<String, Object> param, JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();

            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            // Success is reported right after popToHome returns, because the router gives no
            // result to check here.
            router.popToHome();

            context.success("");

        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void push(Map<String, Object> params, JSInvokeContext context) {
        // push needs a non-empty map and a non-empty url. animationType is optional.
        if (params == null || params.isEmpty()) {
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

            String url = (String)params.get("url");

            String animationType = null;
            if (params.containsKey("animationType")) {
                // String.valueOf turns any value into text, so a null stored under the key becomes
                // the text null. That text does not equal secondFloor, so it gives a normal
                // openPage.
                animationType = String.valueOf(params.get("animationType"));
            }

            // A url that is missing, null or empty fails with a parameter error, even when
            // animationType is given.
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(animationType) && TextUtils.equals("secondFloor", animationType)) {
                    router.openSecondFloor(url);
                } else {
                    router.openPage(url);
                }
                context.success("");
            } else {
                callError(context, ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Runs the same checks as push, but always opens through openPageInApp and ignores
     * animationType.
     */
    @JSBridgeMethod(uiThread = true)
    public void pushInApp(Map<String, Object> params, JSInvokeContext context) {
        if (params == null || params.isEmpty()) {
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

            String url = (String)params.get("url");

            if (!TextUtils.isEmpty(url)) {
                router.openPageInApp(url);
                context.success("");
            } else {
                callError(context, ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Runs the same parameter and router checks as push. The url goes to router.redirectTo, which
     * returns no result here, so success is reported unconditionally.
     */
    @JSBridgeMethod(uiThread = true)
    public void redirectTo(Map<String, Object> params, JSInvokeContext context) {
        if (params == null || params.isEmpty()) {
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

            String url = (String)params.get("url");

            if (!TextUtils.isEmpty(url)) {
                router.redirectTo(url);
                context.success("");
            } else {
                callError(context, ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Needs no parameters and reloads whatever page the router currently shows.
     */
    @JSBridgeMethod(uiThread = true)
    public void reloadPage(Map<String, Object> param, JSInvokeContext context) {
        if (context.getContext() instanceof IWMLContext) {
            IWMLContext wmlContext = (IWMLContext)context.getContext();
            WMLRouter router = wmlContext.getRouter();
            if (null == router) {
                callError(context, ErrorType.INVALID_OPERATION.errorCode, "获取不到router");
                return;
            }

            router.reloadCurrentPage();
            context.success("");
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    @JSBridgeMethod(uiThread = true)
    public void switchTab(Map<String, Object> params, JSInvokeContext context) {
        if (params == null || params.isEmpty()) {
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

            String url = (String)params.get("url");

            if (!TextUtils.isEmpty(url)) {
                // switchTab returns an int. Any value from 0 upward counts as success, while a
                // negative value, for example -1, is reported as a parameter error.
                int result = router.switchTab(url);

                if (result >= 0) {
                    context.success("");
                } else {
                    callError(context, ErrorType.PARAM_ERROR.errorCode, "url对应页面不存在");
                }
            } else {
                callError(context, ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数url");
            }
        } else {
            callError(context, ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

}
