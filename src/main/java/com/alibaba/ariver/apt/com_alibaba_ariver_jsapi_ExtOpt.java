/*
 * Registers, with ExtensionOpt, one MethodInvokeOptimizer for each imported bridge extension
 * class. Each optimizer turns a call described by a method name, an Extension instance and an
 * Object[] of arguments into a direct, typed Java call on that extension. Inside each dispatcher
 * the name is compared against fixed string literals together with the exact argument count. On a
 * match, the extension is cast to its concrete class, each array slot is cast to the parameter
 * type at that position, and the method runs. Results are returned; void methods and unmatched
 * requests yield null. Only opt2 does any work, so no dispatcher exists until it has been called.
 */
package com.alibaba.ariver.apt;

import com.alibaba.ariver.jsapi.AppRunTimeInfoBridgeExtension;
import com.alibaba.ariver.jsapi.DatePickerBridgeExtension;
import com.alibaba.ariver.jsapi.EmbedViewBridgeExtension;
import com.alibaba.ariver.jsapi.EmbedWebViewBridgeExtension;
import com.alibaba.ariver.jsapi.GetClientInfoBridgeExtension;
import com.alibaba.ariver.jsapi.LoadingBridgeExtension;
import com.alibaba.ariver.jsapi.NotificationBridgeExtension;
import com.alibaba.ariver.jsapi.StartParamsBridgeExtension;
import com.alibaba.ariver.jsapi.actionsheet.ActionSheetBridgeExtension;
import com.alibaba.ariver.jsapi.app.AppBridgeExtension;
import com.alibaba.ariver.jsapi.app.TabBarBridgeExtension;
import com.alibaba.ariver.jsapi.app.TitleBarBridgeExtension;
import com.alibaba.ariver.jsapi.app.WindowBridgeExtension;
import com.alibaba.ariver.jsapi.city.ChooseCityBridgeExtension;
import com.alibaba.ariver.jsapi.dialog.DialogBridgeExtension;
import com.alibaba.ariver.jsapi.engine.EngineBridgeExtension;
import com.alibaba.ariver.jsapi.engine.InputBridgeExtension;
import com.alibaba.ariver.jsapi.engine.OrientationBridgeExtension;
import com.alibaba.ariver.jsapi.internalapi.InternalApiBridgeExtension;
import com.alibaba.ariver.jsapi.location.ChooseLocationBridgeExtension;
import com.alibaba.ariver.jsapi.logging.AppPerformanceBridgeExtension;
import com.alibaba.ariver.jsapi.logging.HandleLoggingActionBridgeExtension;
import com.alibaba.ariver.jsapi.mtop.MtopBridgeExtention;
import com.alibaba.ariver.jsapi.multimedia.audio.AudioRecordBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.audio.BackGroundAudioBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.audio.ForeGroundAudioBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.image.ChooseImageBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.image.CompressImageBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.image.ImageInfoBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.image.PreviewImageBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.image.SaveImageToAlbumBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.video.SaveVideoToAlbumBridgeExtension;
import com.alibaba.ariver.jsapi.multimedia.video.VideoSelectBridgeExtension;
import com.alibaba.ariver.jsapi.network.NetworkBridgeExtension;
import com.alibaba.ariver.jsapi.resource.ResourceJsApiBridgeExtension;
import com.alibaba.ariver.jsapi.resource.SnapshotBridgeExtension;
import com.alibaba.ariver.jsapi.rpc.RpcBridgeExtension;
import com.alibaba.ariver.jsapi.rpc.TinyAppxRpcBridgeExtension;
import com.alibaba.ariver.jsapi.rpc.TinyRpcBridgeExtension;
import com.alibaba.ariver.jsapi.security.OpenAuthExtension;
import com.alibaba.ariver.jsapi.security.PermissionConfigExtension;
import com.alibaba.ariver.jsapi.security.ProgramSettingExtension;
import com.alibaba.ariver.jsapi.security.TBAuthorizeBridge;
import com.alibaba.ariver.jsapi.security.TBAuthorizeOpenSettingExtension;
import com.alibaba.ariver.jsapi.toast.ToastBridgeExtension;
import com.alibaba.ariver.jsapi.websocket.WebSocketBridgeExtension;
import com.alibaba.ariver.jsapi.worker.WorkerBridgeExtension;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionOpt;

/**
 * Declared final with only static members and no fields, so it holds no state between calls and is
 * reached through the class name alone.
 */
public final class com_alibaba_ariver_jsapi_ExtOpt {

    /**
     * Has an empty body, so calling it registers nothing and has no effect however often it runs.
     */
    public static void opt1(){

    }

    /**
     * Makes one setupMethodInvokeOptimizerForBridge call per extension class, in source order,
     * each passing the class literal and a fresh anonymous optimizer. The method is static, so the
     * anonymous classes capture no outer instance and no locals; each depends only on the
     * arguments of doMethodInvoke. To route a new bridge method, add a branch with its exact name,
     * exact parameter count and casts in declaration order to its class's block. A wrong name or
     * count sends the call to the null fallback, and swapping two slots of the same type compiles
     * but feeds values to the wrong parameters.
     */
    public static void opt2(){

        //拦截 extension map 中的 TitleBarBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TitleBarBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches twelve TitleBarBridgeExtension methods, and every branch returns the
            // method's value directly. Because each branch returns, the first match ends the
            // method. The names are all distinct, so the order of the checks does not change which
            // method runs. A known name arriving with the wrong number of arguments is treated
            // like an unknown name and ends at null.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                //判断调用到哪一个方法，直接分发出去
                if ("getTitleAndStatusbarHeight".equals(methodName) && args.length == 1) {
                    // The name is tested before args.length, so a null methodName fails every
                    // equals call and ends at null. A matching name with a null args array throws
                    // NullPointerException at the length check. The single slot must hold an App;
                    // a Page here throws ClassCastException before the extension is reached.
                    return ((TitleBarBridgeExtension) extension).getTitleAndStatusbarHeight((com.alibaba.ariver.app.api.App) args[0]);
                }
                if ("setTitle".equals(methodName) && args.length == 6) {
                    // Example: methodName "setTitle" with six elements fails the first check and
                    // passes this one. Slots 0 to 3 go to String parameters, slot 4 to a Boolean
                    // and slot 5 to the Page. An array of five elements skips this branch and ends
                    // at null. A null element passes its cast unchanged and reaches the method as
                    // null.
                    return ((TitleBarBridgeExtension) extension).setTitle((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.Boolean) args[4],(com.alibaba.ariver.app.api.Page) args[5]);
                }
                if ("setTitleColor".equals(methodName) && args.length == 4) {
                    // Slot 0 must already be an Integer object. A Long or Double in that slot
                    // throws ClassCastException, because a reference cast performs no numeric
                    // conversion.
                    return ((TitleBarBridgeExtension) extension).setTitleColor((java.lang.Integer) args[0],(java.lang.Boolean) args[1],(java.lang.Boolean) args[2],(com.alibaba.ariver.app.api.Page) args[3]);
                }
                if ("setBarBottomLineColor".equals(methodName) && args.length == 2) {
                    // Same Integer-then-Page layout as setTitleColor but without the two Boolean
                    // flags, so the two are kept apart by both name and length.
                    return ((TitleBarBridgeExtension) extension).setBarBottomLineColor((java.lang.Integer) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                if ("setTransparentTitle".equals(methodName) && args.length == 2) {
                    return ((TitleBarBridgeExtension) extension).setTransparentTitle((java.lang.String) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                if ("getTitleColor".equals(methodName) && args.length == 1) {
                    // This branch and the six after it each take one Page and differ only in name.
                    // A one-element array is therefore routed purely by the string comparison.
                    return ((TitleBarBridgeExtension) extension).getTitleColor((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("showTitleLoading".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).showTitleLoading((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("hideTitleLoading".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).hideTitleLoading((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("showOptionMenu".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).showOptionMenu((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("hideOptionMenu".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).hideOptionMenu((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("showBackButton".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).showBackButton((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("hideBackButton".equals(methodName) && args.length == 1) {
                    return ((TitleBarBridgeExtension) extension).hideBackButton((com.alibaba.ariver.app.api.Page) args[0]);
                }
                // Reached for an unknown name, or for a known name with a different argument
                // count. This null looks the same as a method that returned null itself, so the
                // return value alone does not show whether a call took place.
                return null;
            }

        });

        //拦截 extension map 中的 TabBarBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TabBarBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches four TabBarBridgeExtension methods, all returning their results.
            // setTabBar is the only one whose context argument is an App, in slot 4; the other
            // three end with a Page. Passing the wrong context type throws ClassCastException
            // instead of falling through to null.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("setTabBar".equals(methodName) && args.length == 5) {
                    // Slot 3 must be a com.alibaba.fastjson.JSONObject. An org.json.JSONObject,
                    // which several dispatchers further down use, fails this cast.
                    return ((TabBarBridgeExtension) extension).setTabBar((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.Integer) args[2],(com.alibaba.fastjson.JSONObject) args[3],(com.alibaba.ariver.app.api.App) args[4]);
                }
                if ("addTabBarItem".equals(methodName) && args.length == 6) {
                    // Takes six values: four Strings, an Integer in slot 4 and the Page last. An
                    // array of five or seven elements goes to the null fallback.
                    return ((TabBarBridgeExtension) extension).addTabBarItem((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.Integer) args[4],(com.alibaba.ariver.app.api.Page) args[5]);
                }
                if ("removeTabBarItem".equals(methodName) && args.length == 2) {
                    // removeTabBarItem needs only the Integer and the Page, so a two-element array
                    // with this name is enough to reach it.
                    return ((TabBarBridgeExtension) extension).removeTabBarItem((java.lang.Integer) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                if ("switchTab".equals(methodName) && args.length == 3) {
                    // Example: a three-element array holding a String, a Boolean and a Page, under
                    // the name switchTab, skips the three earlier checks and lands here. The same
                    // values under any other name in this block end at null.
                    return ((TabBarBridgeExtension) extension).switchTab((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.app.api.Page) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 WindowBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(WindowBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches four WindowBridgeExtension methods. getRunScene, pushWindow and popTo
            // return their results. popWindow is void and is the last branch, so after it runs
            // control reaches the shared return null.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getRunScene".equals(methodName) && args.length == 1) {
                    // getRunScene takes only the App, while the next three methods need two to six
                    // values, so length alone already separates it from them.
                    return ((WindowBridgeExtension) extension).getRunScene((com.alibaba.ariver.app.api.App) args[0]);
                }
                if ("pushWindow".equals(methodName) && args.length == 6) {
                    // pushWindow is the only dispatched method that receives a
                    // java.util.concurrent.Executor, taken from slot 4, with the BridgeCallback in
                    // slot 5. The dispatcher passes both through without using them.
                    return ((WindowBridgeExtension) extension).pushWindow((java.lang.String) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.ariver.app.api.Page) args[2],(com.alibaba.ariver.app.api.App) args[3],(java.util.concurrent.Executor) args[4],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[5]);
                }
                if ("popTo".equals(methodName) && args.length == 5) {
                    // popTo puts the App first, whereas pushWindow has it in slot 3. Slot 4 must
                    // be an Integer, not a Long.
                    return ((WindowBridgeExtension) extension).popTo((com.alibaba.ariver.app.api.App) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(com.alibaba.fastjson.JSONObject) args[3],(java.lang.Integer) args[4]);
                }
                if ("popWindow".equals(methodName) && args.length == 2) {
                    ((WindowBridgeExtension) extension).popWindow((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.fastjson.JSONObject) args[1]);
                }
                // For popWindow this null is the only possible result, since the method is void
                // and its call is not followed by a return.
                return null;
            }

        });

        //拦截 extension map 中的 AppBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(AppBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes exactly one method, getSceneStackInfo, which needs an App followed by a Page.
            // Any other name, or two values in another order, either skips the call or fails a
            // cast.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getSceneStackInfo".equals(methodName) && args.length == 2) {
                    // The value from getSceneStackInfo is returned unchanged to the caller of
                    // doMethodInvoke.
                    return ((AppBridgeExtension) extension).getSceneStackInfo((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ActionSheetBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ActionSheetBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes a single void method with seven arguments. The BridgeCallback from slot 6 is
            // handed through, and doMethodInvoke itself returns null whether or not the name
            // matched.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // Slots 4 and 5 are both com.alibaba.fastjson.JSONArray. Swapping them compiles
                // and casts without error, so only the caller's ordering keeps them apart.
                if ("actionSheet".equals(methodName) && args.length == 7) {
                    ((ActionSheetBridgeExtension) extension).actionSheet((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(com.alibaba.ariver.app.api.Page) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(com.alibaba.fastjson.JSONArray) args[4],(com.alibaba.fastjson.JSONArray) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 AppPerformanceBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(AppPerformanceBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches three performance methods, all returning values. onAppPerfEvent and
            // onCubeAppPerfEvent take the same five types in the same order, so only the name
            // chooses between them.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("onAppPerfEvent".equals(methodName) && args.length == 5) {
                    // Slot 3 must be a Long and slot 4 any java.util.Map. The Map is cast as a raw
                    // type, so its key and value types are not checked here.
                    return ((AppPerformanceBridgeExtension) extension).onAppPerfEvent((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1],(java.lang.Integer) args[2],(java.lang.Long) args[3],(java.util.Map) args[4]);
                }
                if ("onCubeAppPerfEvent".equals(methodName) && args.length == 5) {
                    return ((AppPerformanceBridgeExtension) extension).onCubeAppPerfEvent((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1],(java.lang.Integer) args[2],(java.lang.Long) args[3],(java.util.Map) args[4]);
                }
                if ("onBizPerfEvent".equals(methodName) && args.length == 3) {
                    // onBizPerfEvent has a different three-slot shape: a Page, a fastjson
                    // JSONObject, then the ApiContext last.
                    return ((AppPerformanceBridgeExtension) extension).onBizPerfEvent((com.alibaba.ariver.app.api.Page) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 HandleLoggingActionBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(HandleLoggingActionBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes one void method taking a fastjson JSONObject, a Page and a BridgeCallback.
            // The result is null even when the call ran.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("handleLoggingAction".equals(methodName) && args.length == 3) {
                    ((HandleLoggingActionBridgeExtension) extension).handleLoggingAction((com.alibaba.fastjson.JSONObject) args[0],(com.alibaba.ariver.app.api.Page) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ChooseCityBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ChooseCityBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {
            // getCities and getCustomCities are both void and share an identical nine-slot layout,
            // so the string comparison alone picks the target. After getCities runs, the
            // getCustomCities check is still evaluated but cannot match the same name, and null is
            // returned.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // Slot layout: ApiContext, App, Page, two Booleans in slots 3 and 4, fastjson
                // JSONArrays in 5 and 6, a JSONObject in 7, and the callback in 8.
                if ("getCities".equals(methodName) && args.length == 9) {
                    ((ChooseCityBridgeExtension) extension).getCities((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(com.alibaba.ariver.app.api.App) args[1],(com.alibaba.ariver.app.api.Page) args[2],(java.lang.Boolean) args[3],(java.lang.Boolean) args[4],(com.alibaba.fastjson.JSONArray) args[5],(com.alibaba.fastjson.JSONArray) args[6],(com.alibaba.fastjson.JSONObject) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8]);
                }
                if ("getCustomCities".equals(methodName) && args.length == 9) {
                    ((ChooseCityBridgeExtension) extension).getCustomCities((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(com.alibaba.ariver.app.api.App) args[1],(com.alibaba.ariver.app.api.Page) args[2],(java.lang.Boolean) args[3],(java.lang.Boolean) args[4],(com.alibaba.fastjson.JSONArray) args[5],(com.alibaba.fastjson.JSONArray) args[6],(com.alibaba.fastjson.JSONObject) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 AppRunTimeInfoBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(AppRunTimeInfoBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches two returning methods that both take an App then a Page. With identical
            // shapes, the name is the only thing that decides which one runs.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getLocaleInfo".equals(methodName) && args.length == 2) {
                    return ((AppRunTimeInfoBridgeExtension) extension).getLocaleInfo((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                if ("getLayoutDirection".equals(methodName) && args.length == 2) {
                    return ((AppRunTimeInfoBridgeExtension) extension).getLayoutDirection((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 EmbedViewBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(EmbedViewBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // sendMessage and render are void, while remove returns a value. sendMessage and
            // render both take six arguments ending with a BridgeCallback and a Page. Slot 1 is a
            // String for sendMessage but a JSONObject for render, so values built for one method
            // and sent under the other name fail with ClassCastException.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // After sendMessage runs, the render and remove checks are still evaluated. They
                // cannot match the same name, so the method ends at null.
                if ("sendMessage".equals(methodName) && args.length == 6) {
                    ((EmbedViewBridgeExtension) extension).sendMessage((java.lang.String) args[0],(java.lang.String) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4],(com.alibaba.ariver.app.api.Page) args[5]);
                }
                if ("render".equals(methodName) && args.length == 6) {
                    ((EmbedViewBridgeExtension) extension).render((java.lang.String) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4],(com.alibaba.ariver.app.api.Page) args[5]);
                }
                if ("remove".equals(methodName) && args.length == 4) {
                    // remove takes four arguments with the callback in slot 2, before the Page. In
                    // the two six-argument methods above, the callback sits in slot 4.
                    return ((EmbedViewBridgeExtension) extension).remove((java.lang.String) args[0],(java.lang.String) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2],(com.alibaba.ariver.app.api.Page) args[3]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 GetClientInfoBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(GetClientInfoBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // The only zero-argument dispatch in this class. args must be a non-null array of
            // length zero; an array with any element, even a null one, skips the call and returns
            // null.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getClientInfo".equals(methodName) && args.length == 0) {
                    return ((GetClientInfoBridgeExtension) extension).getClientInfo();
                }
                return null;
            }

        });

        //拦截 extension map 中的 LoadingBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(LoadingBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // showLoading takes five values (App, Page, String, Integer, Boolean) and hideLoading
            // takes two (App, Page); both return their results. Example: a two-element array named
            // showLoading fails the length test, so showLoading is not called and null comes back.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("showLoading".equals(methodName) && args.length == 5) {
                    return ((LoadingBridgeExtension) extension).showLoading((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1],(java.lang.String) args[2],(java.lang.Integer) args[3],(java.lang.Boolean) args[4]);
                }
                if ("hideLoading".equals(methodName) && args.length == 2) {
                    return ((LoadingBridgeExtension) extension).hideLoading((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 InternalApiBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(InternalApiBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes one void method, internalAPI, whose String argument comes last in slot 4,
            // after the ApiContext. Because the method is void, the dispatcher returns null in
            // every case.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("internalAPI".equals(methodName) && args.length == 5) {
                    ((InternalApiBridgeExtension) extension).internalAPI((com.alibaba.fastjson.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1],(com.alibaba.ariver.app.api.Page) args[2],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[3],(java.lang.String) args[4]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 DialogBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(DialogBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches four void dialog methods. agreementConfirm starts with an App and takes
            // ten values, while alert, confirm and prompt start with a Page. confirm and prompt
            // both take nine values of identical types, so only their names tell them apart; alert
            // is one String shorter at eight. After a void call the later checks still run, but
            // with distinct names none matches again.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // Slot 8 holds a fastjson JSONArray, the only non-String data value among
                // agreementConfirm's middle arguments. The callback follows in slot 9.
                if ("agreementConfirm".equals(methodName) && args.length == 10) {
                    ((DialogBridgeExtension) extension).agreementConfirm((com.alibaba.ariver.app.api.App) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(com.alibaba.fastjson.JSONArray) args[8],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[9]);
                }
                if ("alert".equals(methodName) && args.length == 8) {
                    ((DialogBridgeExtension) extension).alert((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[7]);
                }
                if ("confirm".equals(methodName) && args.length == 9) {
                    ((DialogBridgeExtension) extension).confirm((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8]);
                }
                if ("prompt".equals(methodName) && args.length == 9) {
                    ((DialogBridgeExtension) extension).prompt((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 StartParamsBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(StartParamsBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // setStartParam and getStartupParams both return their results. getStartupParams takes
            // slot 2 as a String[]. The object in that slot must really be a String[]: an Object[]
            // that merely holds strings fails the cast with ClassCastException.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("setStartParam".equals(methodName) && args.length == 2) {
                    return ((StartParamsBridgeExtension) extension).setStartParam((java.lang.String) args[0],(com.alibaba.ariver.app.api.Page) args[1]);
                }
                if ("getStartupParams".equals(methodName) && args.length == 3) {
                    return ((StartParamsBridgeExtension) extension).getStartupParams((com.alibaba.ariver.app.api.Page) args[0],(com.alibaba.ariver.app.api.App) args[1],(java.lang.String[]) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ChooseLocationBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ChooseLocationBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {
            // Routes one void method whose arguments arrive as ApiContext, App, Page, fastjson
            // JSONObject and BridgeCallback. Only a five-element array named beehiveGetPOI reaches
            // it.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("beehiveGetPOI".equals(methodName) && args.length == 5) {
                    ((ChooseLocationBridgeExtension) extension).beehiveGetPOI((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(com.alibaba.ariver.app.api.App) args[1],(com.alibaba.ariver.app.api.Page) args[2],(com.alibaba.fastjson.JSONObject) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 NetworkBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(NetworkBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // getNetworkType needs only the ApiContext, and its result is returned as is.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getNetworkType".equals(methodName) && args.length == 1) {
                    return ((NetworkBridgeExtension) extension).getNetworkType((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 TinyAppxRpcBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TinyAppxRpcBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes one void method with seven arguments, the last two being the BridgeCallback
            // and then the ApiContext. The TinyRpcBridgeExtension dispatcher uses the same seven
            // types with those last two swapped, so argument arrays built for one do not fit the
            // other.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("appxrpc".equals(methodName) && args.length == 7) {
                    ((TinyAppxRpcBridgeExtension) extension).appxrpc((java.lang.String) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.fastjson.JSONObject) args[2],(com.alibaba.ariver.app.api.App) args[3],(com.alibaba.ariver.app.api.Page) args[4],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[5],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[6]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 RpcBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(RpcBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes a single void rpc method with fifteen positional arguments. The layout is
            // Strings, Booleans, fastjson JSONObjects and one Integer in slot 9, ending with App,
            // Page and BridgeCallback in slots 12 to 14.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // Example: if a caller drops slot 2 and shifts the rest left, the array has
                // fourteen elements. It is routed to null rather than raising a
                // ClassCastException, because the length check fails first.
                if ("rpc".equals(methodName) && args.length == 15) {
                    ((RpcBridgeExtension) extension).rpc((java.lang.String) args[0],(java.lang.Boolean) args[1],(java.lang.Boolean) args[2],(java.lang.String) args[3],(com.alibaba.fastjson.JSONObject) args[4],(java.lang.String) args[5],(com.alibaba.fastjson.JSONObject) args[6],(java.lang.Boolean) args[7],(java.lang.Boolean) args[8],(java.lang.Integer) args[9],(java.lang.Boolean) args[10],(java.lang.String) args[11],(com.alibaba.ariver.app.api.App) args[12],(com.alibaba.ariver.app.api.Page) args[13],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[14]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 TinyRpcBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TinyRpcBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes the void tinyRpc method. It has the same argument types as appxrpc but
            // expects the ApiContext in slot 5 and the BridgeCallback in slot 6. Putting them in
            // appxrpc order throws ClassCastException.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("tinyRpc".equals(methodName) && args.length == 7) {
                    ((TinyRpcBridgeExtension) extension).tinyRpc((java.lang.String) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.fastjson.JSONObject) args[2],(com.alibaba.ariver.app.api.App) args[3],(com.alibaba.ariver.app.api.Page) args[4],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 MtopBridgeExtention指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(MtopBridgeExtention.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // The widest layout in this class: sendMtop is void and takes nineteen arguments.
            // Integers sit in slots 6 and 10, three fastjson JSONObjects fill slots 7 to 9,
            // Strings fill the rest of the front, and App, ApiContext and BridgeCallback take the
            // last three slots.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("sendMtop".equals(methodName) && args.length == 19) {
                    ((MtopBridgeExtention) extension).sendMtop((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.Boolean) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.Integer) args[6],(com.alibaba.fastjson.JSONObject) args[7],(com.alibaba.fastjson.JSONObject) args[8],(com.alibaba.fastjson.JSONObject) args[9],(java.lang.Integer) args[10],(java.lang.String) args[11],(java.lang.String) args[12],(java.lang.String) args[13],(java.lang.String) args[14],(java.lang.String) args[15],(com.alibaba.ariver.app.api.App) args[16],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[17],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[18]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 InputBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(InputBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches three returning methods. toggleSoftInput needs only the ApiContext.
            // showSoftInput ends with the ApiContext and inputFocus4Android starts with it, so its
            // position differs between these two three-argument methods.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("toggleSoftInput".equals(methodName) && args.length == 1) {
                    return ((InputBridgeExtension) extension).toggleSoftInput((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0]);
                }
                if ("showSoftInput".equals(methodName) && args.length == 3) {
                    // showSoftInput and inputFocus4Android both need three values. A Boolean in
                    // slot 0 fits only showSoftInput, while inputFocus4Android expects the
                    // ApiContext there.
                    return ((InputBridgeExtension) extension).showSoftInput((java.lang.Boolean) args[0],(java.lang.String) args[1],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[2]);
                }
                if ("inputFocus4Android".equals(methodName) && args.length == 3) {
                    return ((InputBridgeExtension) extension).inputFocus4Android((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(java.lang.String) args[1],(java.lang.String) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 EngineBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(EngineBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches three returning methods. measureText requires a java.lang.Float in slot
            // 0. A Double or Integer from the caller fails the reference cast, because no numeric
            // widening or narrowing happens on Object elements.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("measureText".equals(methodName) && args.length == 3) {
                    return ((EngineBridgeExtension) extension).measureText((java.lang.Float) args[0],(java.lang.String) args[1],(java.lang.String) args[2]);
                }
                if ("checkJSAPI".equals(methodName) && args.length == 2) {
                    // checkJSAPI takes a Page and a String, and h5PageReload only the ApiContext.
                    // Each value is returned unchanged.
                    return ((EngineBridgeExtension) extension).checkJSAPI((com.alibaba.ariver.app.api.Page) args[0],(java.lang.String) args[1]);
                }
                if ("h5PageReload".equals(methodName) && args.length == 1) {
                    return ((EngineBridgeExtension) extension).h5PageReload((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 OrientationBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(OrientationBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // getScreenOrientation takes a Page alone, and setScreenOrientation takes a String, a
            // Boolean and a Page. Both return their results directly.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getScreenOrientation".equals(methodName) && args.length == 1) {
                    return ((OrientationBridgeExtension) extension).getScreenOrientation((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("setScreenOrientation".equals(methodName) && args.length == 3) {
                    return ((OrientationBridgeExtension) extension).setScreenOrientation((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.app.api.Page) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 WebSocketBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(WebSocketBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // connectSocket is void and takes eleven arguments; sendSocketMessage and closeSocket
            // return values. All three begin with App then Page, and the later slots carry
            // different types, so the caller's order must match exactly.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // connectSocket puts fastjson JSONObjects in slots 3, 7 and 9, a JSONArray in 6,
                // Strings in 2 and 4, and Booleans in 5 and 8, followed by the BridgeCallback.
                if ("connectSocket".equals(methodName) && args.length == 11) {
                    ((WebSocketBridgeExtension) extension).connectSocket((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1],(java.lang.String) args[2],(com.alibaba.fastjson.JSONObject) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(com.alibaba.fastjson.JSONArray) args[6],(com.alibaba.fastjson.JSONObject) args[7],(java.lang.Boolean) args[8],(com.alibaba.fastjson.JSONObject) args[9],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[10]);
                }
                if ("sendSocketMessage".equals(methodName) && args.length == 6) {
                    // sendSocketMessage takes six values ending in two Booleans, and closeSocket
                    // takes four ending in one Boolean. Both results are returned.
                    return ((WebSocketBridgeExtension) extension).sendSocketMessage((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.Boolean) args[4],(java.lang.Boolean) args[5]);
                }
                if ("closeSocket".equals(methodName) && args.length == 4) {
                    return ((WebSocketBridgeExtension) extension).closeSocket((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.app.api.Page) args[1],(java.lang.String) args[2],(java.lang.Boolean) args[3]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 AudioRecordBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(AudioRecordBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches five void methods. The name startMonitorBackgroundAudio also appears in
            // the BackGroundAudioBridgeExtension dispatcher with one argument. This branch casts
            // to AudioRecordBridgeExtension and needs twelve values, so the two never share a
            // call. Methods here take org.json.JSONObject, not fastjson's class, so a fastjson
            // object in that slot throws ClassCastException.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // Slots 0 to 2 and 4 to 7 are Integers, and slots 3, 8 and 9 are Strings. The
                // org.json object sits in slot 10 and the callback in slot 11.
                if ("startMonitorBackgroundAudio".equals(methodName) && args.length == 12) {
                    ((AudioRecordBridgeExtension) extension).startMonitorBackgroundAudio((java.lang.Integer) args[0],(java.lang.Integer) args[1],(java.lang.Integer) args[2],(java.lang.String) args[3],(java.lang.Integer) args[4],(java.lang.Integer) args[5],(java.lang.Integer) args[6],(java.lang.Integer) args[7],(java.lang.String) args[8],(java.lang.String) args[9],(org.json.JSONObject) args[10],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[11]);
                }
                // stopAudioRecord, pauseAudioRecord, resumeAudioRecord and
                // getAvailableAudioSources share the same two-slot JSONObject-then-callback
                // layout, so they are separated by name only.
                if ("stopAudioRecord".equals(methodName) && args.length == 2) {
                    ((AudioRecordBridgeExtension) extension).stopAudioRecord((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                if ("pauseAudioRecord".equals(methodName) && args.length == 2) {
                    ((AudioRecordBridgeExtension) extension).pauseAudioRecord((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                if ("resumeAudioRecord".equals(methodName) && args.length == 2) {
                    ((AudioRecordBridgeExtension) extension).resumeAudioRecord((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                if ("getAvailableAudioSources".equals(methodName) && args.length == 2) {
                    ((AudioRecordBridgeExtension) extension).getAvailableAudioSources((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ForeGroundAudioBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ForeGroundAudioBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches nine methods, all returning values, so each match ends the method at
            // once. Six take a String, an org.json JSONObject and a BridgeCallback.
            // getForegroundAudioOption, setForegroundAudioOption and seekForegroundAudio take four
            // values, with an extra String or, for seek, an Integer in slot 1.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("startMonitorForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).startMonitorForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("stopMonitorForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).stopMonitorForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("getForegroundAudioOption".equals(methodName) && args.length == 4) {
                    // getForegroundAudioOption and setForegroundAudioOption have the same String,
                    // String, JSONObject, callback layout, so only their names separate them.
                    return ((ForeGroundAudioBridgeExtension) extension).getForegroundAudioOption((java.lang.String) args[0],(java.lang.String) args[1],(org.json.JSONObject) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                if ("setForegroundAudioOption".equals(methodName) && args.length == 4) {
                    return ((ForeGroundAudioBridgeExtension) extension).setForegroundAudioOption((java.lang.String) args[0],(java.lang.String) args[1],(org.json.JSONObject) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                if ("playForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).playForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("pauseForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).pauseForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("stopForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).stopForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("seekForegroundAudio".equals(methodName) && args.length == 4) {
                    // A seek position supplied as a Long fails the Integer cast in slot 1 instead
                    // of being converted.
                    return ((ForeGroundAudioBridgeExtension) extension).seekForegroundAudio((java.lang.String) args[0],(java.lang.Integer) args[1],(org.json.JSONObject) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                if ("destroyForegroundAudio".equals(methodName) && args.length == 3) {
                    return ((ForeGroundAudioBridgeExtension) extension).destroyForegroundAudio((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 BackGroundAudioBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(BackGroundAudioBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches ten void methods. Each match is followed by the remaining checks and then
            // return null, so no branch here hands a value back through doMethodInvoke.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                // This form takes only the BridgeCallback. A twelve-element array sent under this
                // name fails the length test here and returns null; that shape belongs to the
                // AudioRecordBridgeExtension dispatcher.
                if ("startMonitorBackgroundAudio".equals(methodName) && args.length == 1) {
                    ((BackGroundAudioBridgeExtension) extension).startMonitorBackgroundAudio((com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[0]);
                }
                if ("stopMonitorBackgroundAudio".equals(methodName) && args.length == 1) {
                    ((BackGroundAudioBridgeExtension) extension).stopMonitorBackgroundAudio((com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[0]);
                }
                // getBackgroundAudioOption and setBackgroundAudioOption both take a String, an
                // org.json JSONObject and a callback, and are chosen by name only.
                if ("getBackgroundAudioOption".equals(methodName) && args.length == 3) {
                    ((BackGroundAudioBridgeExtension) extension).getBackgroundAudioOption((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("setBackgroundAudioOption".equals(methodName) && args.length == 3) {
                    ((BackGroundAudioBridgeExtension) extension).setBackgroundAudioOption((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                // Fourteen slots: a String, a Boolean, eight Strings in slots 2 to 9, two
                // Booleans, then the org.json JSONObject and the callback.
                if ("playBackgroundAudio".equals(methodName) && args.length == 14) {
                    ((BackGroundAudioBridgeExtension) extension).playBackgroundAudio((java.lang.String) args[0],(java.lang.Boolean) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(java.lang.String) args[8],(java.lang.String) args[9],(java.lang.Boolean) args[10],(java.lang.Boolean) args[11],(org.json.JSONObject) args[12],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[13]);
                }
                if ("pauseBackgroundAudio".equals(methodName) && args.length == 2) {
                    ((BackGroundAudioBridgeExtension) extension).pauseBackgroundAudio((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                if ("stopBackgroundAudio".equals(methodName) && args.length == 2) {
                    ((BackGroundAudioBridgeExtension) extension).stopBackgroundAudio((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                // seekBackgroundAudio needs an Integer in slot 0. Unlike the foreground seek, it
                // carries no String before the position.
                if ("seekBackgroundAudio".equals(methodName) && args.length == 3) {
                    ((BackGroundAudioBridgeExtension) extension).seekBackgroundAudio((java.lang.Integer) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("getBackgroundAudioPlayerState".equals(methodName) && args.length == 2) {
                    ((BackGroundAudioBridgeExtension) extension).getBackgroundAudioPlayerState((org.json.JSONObject) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                if ("getAudioPlayStateRecord".equals(methodName) && args.length == 3) {
                    ((BackGroundAudioBridgeExtension) extension).getAudioPlayStateRecord((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 SaveImageToAlbumBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(SaveImageToAlbumBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes one void method taking a String, an org.json JSONObject and a BridgeCallback.
            // The dispatcher result is null either way.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("saveImageToPhotosAlbum".equals(methodName) && args.length == 3) {
                    ((SaveImageToAlbumBridgeExtension) extension).saveImageToPhotosAlbum((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 PreviewImageBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(PreviewImageBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // imageViewer and mediaBrowser are void and share the String[], Integer, JSONObject,
            // callback layout, so the name alone decides which runs. Slot 0 must be an actual
            // String[] instance.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("imageViewer".equals(methodName) && args.length == 4) {
                    ((PreviewImageBridgeExtension) extension).imageViewer((java.lang.String[]) args[0],(java.lang.Integer) args[1],(org.json.JSONObject) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                if ("mediaBrowser".equals(methodName) && args.length == 4) {
                    ((PreviewImageBridgeExtension) extension).mediaBrowser((java.lang.String[]) args[0],(java.lang.Integer) args[1],(org.json.JSONObject) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ImageInfoBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ImageInfoBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes the void getImageInfo. It uses the same three-slot layout as
            // saveImageToPhotosAlbum, but the cast is to a different extension class.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getImageInfo".equals(methodName) && args.length == 3) {
                    ((ImageInfoBridgeExtension) extension).getImageInfo((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 CompressImageBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(CompressImageBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // compressImage is void and takes ten arguments: a String[], four Integers, three
            // Strings, the org.json JSONObject and the callback.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("compressImage".equals(methodName) && args.length == 10) {
                    ((CompressImageBridgeExtension) extension).compressImage((java.lang.String[]) args[0],(java.lang.Integer) args[1],(java.lang.Integer) args[2],(java.lang.Integer) args[3],(java.lang.Integer) args[4],(java.lang.String) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(org.json.JSONObject) args[8],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[9]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ChooseImageBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ChooseImageBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // chooseImage is void and begins with two String[] slots, followed by an Integer, a
            // JSONObject and the callback. Both arrays have the same type, so their order depends
            // on the caller alone.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("chooseImage".equals(methodName) && args.length == 5) {
                    ((ChooseImageBridgeExtension) extension).chooseImage((java.lang.String[]) args[0],(java.lang.String[]) args[1],(java.lang.Integer) args[2],(org.json.JSONObject) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 SaveVideoToAlbumBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(SaveVideoToAlbumBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes the void saveVideoToPhotosAlbum with the String, org.json JSONObject and
            // callback layout also used for saving images.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("saveVideoToPhotosAlbum".equals(methodName) && args.length == 3) {
                    ((SaveVideoToAlbumBridgeExtension) extension).saveVideoToPhotosAlbum((java.lang.String) args[0],(org.json.JSONObject) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 VideoSelectBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(VideoSelectBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // chooseVideo is void and takes eight values: two String[] arrays, two Booleans, an
            // Integer, another Boolean, the org.json JSONObject and the callback.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("chooseVideo".equals(methodName) && args.length == 8) {
                    ((VideoSelectBridgeExtension) extension).chooseVideo((java.lang.String[]) args[0],(java.lang.String[]) args[1],(java.lang.Boolean) args[2],(java.lang.Boolean) args[3],(java.lang.Integer) args[4],(java.lang.Boolean) args[5],(org.json.JSONObject) args[6],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[7]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 PermissionConfigExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(PermissionConfigExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // getPermissionConfig takes an App then an ApiContext and returns its value. Two
            // values in the opposite order fail the casts.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getPermissionConfig".equals(methodName) && args.length == 2) {
                    return ((PermissionConfigExtension) extension).getPermissionConfig((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 OpenAuthExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(OpenAuthExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Dispatches six void methods. getAuthorize, getBusinessAuth and getComponentAuth
            // share one ten-slot layout and are picked only by name. getAuthCode extends that
            // layout to thirteen slots, with extra Strings in 6 and 7 and another fastjson
            // JSONObject in 11 between the callback and the ApiContext. getAuthUserInfo and
            // showAuthGuide both take seven values, so the names, not the lengths, separate them.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getAuthorize".equals(methodName) && args.length == 10) {
                    ((OpenAuthExtension) extension).getAuthorize((java.lang.String) args[0],(com.alibaba.fastjson.JSONArray) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(com.alibaba.ariver.app.api.App) args[6],(com.alibaba.ariver.app.api.Page) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[9]);
                }
                if ("getAuthCode".equals(methodName) && args.length == 13) {
                    ((OpenAuthExtension) extension).getAuthCode((java.lang.String) args[0],(com.alibaba.fastjson.JSONArray) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(java.lang.String) args[6],(java.lang.String) args[7],(com.alibaba.ariver.app.api.App) args[8],(com.alibaba.ariver.app.api.Page) args[9],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[10],(com.alibaba.fastjson.JSONObject) args[11],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[12]);
                }
                // getAuthUserInfo starts with a JSONArray rather than a String, and places its
                // String in slot 4 after the App.
                if ("getAuthUserInfo".equals(methodName) && args.length == 7) {
                    ((OpenAuthExtension) extension).getAuthUserInfo((com.alibaba.fastjson.JSONArray) args[0],(com.alibaba.fastjson.JSONObject) args[1],(java.lang.Boolean) args[2],(com.alibaba.ariver.app.api.App) args[3],(java.lang.String) args[4],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                if ("getBusinessAuth".equals(methodName) && args.length == 10) {
                    ((OpenAuthExtension) extension).getBusinessAuth((java.lang.String) args[0],(com.alibaba.fastjson.JSONArray) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(com.alibaba.ariver.app.api.App) args[6],(com.alibaba.ariver.app.api.Page) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[9]);
                }
                if ("getComponentAuth".equals(methodName) && args.length == 10) {
                    ((OpenAuthExtension) extension).getComponentAuth((java.lang.String) args[0],(com.alibaba.fastjson.JSONArray) args[1],(com.alibaba.fastjson.JSONObject) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(com.alibaba.ariver.app.api.App) args[6],(com.alibaba.ariver.app.api.Page) args[7],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[8],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[9]);
                }
                // showAuthGuide takes five Strings, then the App and the callback. It receives no
                // Page or ApiContext.
                if ("showAuthGuide".equals(methodName) && args.length == 7) {
                    ((OpenAuthExtension) extension).showAuthGuide((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(com.alibaba.ariver.app.api.App) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 TBAuthorizeBridge指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TBAuthorizeBridge.class, new ExtensionOpt.MethodInvokeOptimizer() {
            // authorize, getTBCode and openSetting are void, while setTBSessionInfo and
            // getTBSessionInfo return values. openSetting has the same five-slot layout as in the
            // TBAuthorizeOpenSettingExtension dispatcher below. Each block casts to its own class,
            // so a request works only against an extension of the class its dispatcher handles.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("authorize".equals(methodName) && args.length == 8) {
                    ((TBAuthorizeBridge) extension).authorize((java.lang.String) args[0],(java.lang.String) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(com.alibaba.ariver.app.api.App) args[4],(com.alibaba.ariver.app.api.Page) args[5],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[6],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[7]);
                }
                if ("getTBCode".equals(methodName) && args.length == 3) {
                    ((TBAuthorizeBridge) extension).getTBCode((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2]);
                }
                if ("openSetting".equals(methodName) && args.length == 5) {
                    ((TBAuthorizeBridge) extension).openSetting((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.app.api.App) args[2],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4]);
                }
                if ("setTBSessionInfo".equals(methodName) && args.length == 3) {
                    // setTBSessionInfo takes two Strings and an App; getTBSessionInfo takes one
                    // String and an App. Both results are returned directly.
                    return ((TBAuthorizeBridge) extension).setTBSessionInfo((java.lang.String) args[0],(java.lang.String) args[1],(com.alibaba.ariver.app.api.App) args[2]);
                }
                if ("getTBSessionInfo".equals(methodName) && args.length == 2) {
                    return ((TBAuthorizeBridge) extension).getTBSessionInfo((java.lang.String) args[0],(com.alibaba.ariver.app.api.App) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 TBAuthorizeOpenSettingExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(TBAuthorizeOpenSettingExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Routes one void openSetting taking a String, a Boolean, an App, an ApiContext and a
            // BridgeCallback.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("openSetting".equals(methodName) && args.length == 5) {
                    ((TBAuthorizeOpenSettingExtension) extension).openSetting((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.app.api.App) args[2],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ProgramSettingExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ProgramSettingExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // getSetting is void and uses exactly the five types of openSetting, in the same
            // order.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getSetting".equals(methodName) && args.length == 5) {
                    ((ProgramSettingExtension) extension).getSetting((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.app.api.App) args[2],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[3],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[4]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 NotificationBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(NotificationBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // addNotifyListener is void, while removeNotifyListener and postNotification return
            // values. removeNotifyListener needs only a String, so a one-element array under that
            // name is enough.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("addNotifyListener".equals(methodName) && args.length == 4) {
                    ((NotificationBridgeExtension) extension).addNotifyListener((java.lang.String) args[0],(java.lang.Boolean) args[1],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[2],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[3]);
                }
                if ("removeNotifyListener".equals(methodName) && args.length == 1) {
                    return ((NotificationBridgeExtension) extension).removeNotifyListener((java.lang.String) args[0]);
                }
                if ("postNotification".equals(methodName) && args.length == 3) {
                    // postNotification takes a String, a fastjson JSONObject and a Page. Its value
                    // goes straight back to the caller.
                    return ((NotificationBridgeExtension) extension).postNotification((java.lang.String) args[0],(com.alibaba.fastjson.JSONObject) args[1],(com.alibaba.ariver.app.api.Page) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 WorkerBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(WorkerBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // registerWorker is void and takes its String last, in slot 3. postMessage and
            // loadPlugin return values and both take three arguments, but postMessage starts with
            // a Page and loadPlugin with a String.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("registerWorker".equals(methodName) && args.length == 4) {
                    ((WorkerBridgeExtension) extension).registerWorker((com.alibaba.ariver.app.api.Page) args[0],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[1],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[2],(java.lang.String) args[3]);
                }
                if ("postMessage".equals(methodName) && args.length == 3) {
                    return ((WorkerBridgeExtension) extension).postMessage((com.alibaba.ariver.app.api.Page) args[0],(com.alibaba.fastjson.JSONObject) args[1],(java.lang.String) args[2]);
                }
                if ("loadPlugin".equals(methodName) && args.length == 3) {
                    return ((WorkerBridgeExtension) extension).loadPlugin((java.lang.String) args[0],(com.alibaba.ariver.app.api.App) args[1],(com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[2]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 EmbedWebViewBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(EmbedWebViewBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // Both methods start with a Page and return their results. getEmbedWebViewEnv needs
            // nothing else, and postWebViewMessage adds a fastjson JSONObject.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("getEmbedWebViewEnv".equals(methodName) && args.length == 1) {
                    return ((EmbedWebViewBridgeExtension) extension).getEmbedWebViewEnv((com.alibaba.ariver.app.api.Page) args[0]);
                }
                if ("postWebViewMessage".equals(methodName) && args.length == 2) {
                    return ((EmbedWebViewBridgeExtension) extension).postWebViewMessage((com.alibaba.ariver.app.api.Page) args[0],(com.alibaba.fastjson.JSONObject) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 SnapshotBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(SnapshotBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // All three methods return values, including getSnapshotConfig, which also receives a
            // BridgeCallback; its direct result is still handed back.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("saveSnapshot".equals(methodName) && args.length == 3) {
                    return ((SnapshotBridgeExtension) extension).saveSnapshot((com.alibaba.ariver.app.api.App) args[0],(java.lang.String) args[1],(java.lang.String) args[2]);
                }
                if ("deleteSnapshot".equals(methodName) && args.length == 2) {
                    return ((SnapshotBridgeExtension) extension).deleteSnapshot((com.alibaba.ariver.app.api.App) args[0],(java.lang.String) args[1]);
                }
                if ("getSnapshotConfig".equals(methodName) && args.length == 2) {
                    return ((SnapshotBridgeExtension) extension).getSnapshotConfig((com.alibaba.ariver.app.api.App) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ResourceJsApiBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ResourceJsApiBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // addPkgRes and checkApp return values, while installApp is void. checkApp and
            // installApp both take two arguments starting with a String, but the second is a
            // String for checkApp and a BridgeCallback for installApp.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("addPkgRes".equals(methodName) && args.length == 2) {
                    return ((ResourceJsApiBridgeExtension) extension).addPkgRes((com.alibaba.ariver.app.api.App) args[0],(java.lang.String) args[1]);
                }
                if ("checkApp".equals(methodName) && args.length == 2) {
                    return ((ResourceJsApiBridgeExtension) extension).checkApp((java.lang.String) args[0],(java.lang.String) args[1]);
                }
                if ("installApp".equals(methodName) && args.length == 2) {
                    ((ResourceJsApiBridgeExtension) extension).installApp((java.lang.String) args[0],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[1]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 ToastBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(ToastBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // toast is void and takes seven arguments with Integers in slots 1, 3 and 4. hideToast
            // takes only a Page and returns its result.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("toast".equals(methodName) && args.length == 7) {
                    ((ToastBridgeExtension) extension).toast((java.lang.String) args[0],(java.lang.Integer) args[1],(java.lang.String) args[2],(java.lang.Integer) args[3],(java.lang.Integer) args[4],(com.alibaba.ariver.app.api.Page) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                if ("hideToast".equals(methodName) && args.length == 1) {
                    return ((ToastBridgeExtension) extension).hideToast((com.alibaba.ariver.app.api.Page) args[0]);
                }
                return null;
            }

        });

        //拦截 extension map 中的 DatePickerBridgeExtension指向
        ExtensionOpt.setupMethodInvokeOptimizerForBridge(DatePickerBridgeExtension.class, new ExtensionOpt.MethodInvokeOptimizer() {

            // datePicker is void and takes seven values: ApiContext, Integer, three Strings, a
            // Boolean and the callback. It is the last dispatcher registered by opt2.
            @Override
            public Object doMethodInvoke(String methodName,Extension extension, Object[] args) throws Throwable {
                if ("datePicker".equals(methodName) && args.length == 7) {
                    ((DatePickerBridgeExtension) extension).datePicker((com.alibaba.ariver.engine.api.bridge.model.ApiContext) args[0],(java.lang.Integer) args[1],(java.lang.String) args[2],(java.lang.String) args[3],(java.lang.String) args[4],(java.lang.Boolean) args[5],(com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback) args[6]);
                }
                return null;
            }

        });

    }

    /**
     * Has an empty body like opt1, so calling it changes nothing.
     */
    public static void opt3(){

    }

}
