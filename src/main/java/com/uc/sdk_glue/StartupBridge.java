/*
 * Links an SDK-side caller to the core's startup code through integer-keyed calls that run in both
 * directions. doBridge stores the caller's InvokeObject as the shared static delegate, registers
 * the single instance with StartupUtil and returns it. The caller then runs startup steps through
 * invoke using ids 9001 to 9012. Calls that StartupUtil makes through invokeSdk go back to the
 * delegate unchanged.
 */
package com.uc.sdk_glue;

import android.content.Context;

import com.uc.webkit.StartupController;
import com.uc.webkit.WebViewEntry;
import com.uc.webkit.sdk.CoreClassPreLoaderImpl;
import com.uc.webview.export.annotations.Reflection;
import com.uc.webview.export.internal.interfaces.InvokeObject;

import java.util.HashMap;

import org.chromium.base.StartupUtil;

public class StartupBridge implements InvokeObject, StartupUtil.Bridge {
    private static final StartupBridge INSTANCE = new StartupBridge();
    private static InvokeObject delegate = null;

    /**
     * Calling this again replaces the delegate for all later calls and runs StartupUtil.init again
     * with the same instance.
     */
    @Reflection
    public static InvokeObject doBridge(InvokeObject delegate2) {
        delegate = delegate2;
        StartupUtil.init(INSTANCE);
        StartupUtil.log("quick", "UC core jar version:4.0.0.1_210401185030");
        return INSTANCE;
    }

    /**
     * Returns null while no delegate is set, so calls made before doBridge are dropped.
     */
    private static Object invokeDelegate(int methodId, Object[] data) {
        return delegate != null ? delegate.invoke(methodId, data) : null;
    }

    @Override // com.uc.webview.export.internal.interfaces.InvokeObject
    public Object invoke(int methodId, Object[] data) {
        // The casts on data are by position, so a wrong element type or a short array throws; only
        // 9004 and 9011 return a value, and every other id returns null.
        switch (methodId) {
            case 9001:
                CoreClassPreLoaderImpl.loadCoreClass(StartupBridge.class.getClassLoader());
                break;
            case 9002:
                WebViewEntry.initCoreEngine((Context) data[0], (HashMap) data[1]);
                break;
            case 9003:
                StartupController.onSdkInitFinished();
                break;
            case 9004:
                return WebViewEntry.preInitCoreEngine((Context) data[0], (String) data[1]);
            case 9005:
                StartupController.setInitialized();
                WebViewEntry.preInitWebviewProvider((Context) data[0]);
                break;
            case 9006:
                WebViewEntry.initCoreLauncherThread();
                break;
            case 9007:
                StartupController.initIcu();
                break;
            case 9008:
                StartupController.initPakResource((String) data[0]);
                break;
            case 9009:
                WebViewEntry.preStartCoreEngine((Context) data[0]);
                break;
            case 9010:
                WebViewEntry.warmUpGpuProcess();
                break;
            case 9011:
                return new Object[]{"3.22.1.115", "3.22.1.0", 23, "4.0.0.1", "210401185030"};
            case 9012:
                StartupController.DynamicSettings.putSetting((String) data[0], data[1]);
                break;
            default:
                // An unknown id is reported to the delegate under id 9101 with a source tag, a
                // message and a null third element, and then null is returned.
                invokeDelegate(9101, new Object[]{"core.StartupBridge", "error methodID:" + methodId, null});
                break;
        }
        return null;
    }

    @Override // org.chromium.base.StartupUtil.Bridge
    public Object invokeSdk(int key, Object[] param) {
        return invokeDelegate(key, param);
    }
}
