/*
 * Process-wide singleton that holds the application, the config map and a weak reference to the
 * current activity, and turns URIs into launches of WMLActivity. init starts the default bridge,
 * records context and configs, registers the core JS modules and API mappings, initializes WMLEnv
 * with the same config map, and sets isInited last. The launch methods accept a URI carrying an
 * app code or, in a debuggable app, a URI that passes CommonUtils.isWMDebug.
 */
package com.taobao.windmill.bundle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.basic.BasicGlobalHolder;
import com.taobao.windmill.bridge.DefaultWMLBridge;
import com.taobao.windmill.bundle.container.jsbridge.EBizCapabilityBridge;
import com.taobao.windmill.bundle.container.jsbridge.MemoryStorage;
import com.taobao.windmill.bundle.container.jsbridge.MiniAppBridge;
import com.taobao.windmill.bundle.container.jsbridge.Navigator;
import com.taobao.windmill.bundle.container.jsbridge.NavigatorBar;
import com.taobao.windmill.bundle.container.jsbridge.PrivateBridge;
import com.taobao.windmill.bundle.container.jsbridge.Tabbar;
import com.taobao.windmill.bundle.container.jsbridge.WindmillEnv;
import com.taobao.windmill.bundle.container.utils.CommonUtils;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.util.WMLEnv;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * @desc 初始化时操作
 */
public class WML {
    public static final String TAG = "WML";
    /**
     * Volatile and written last in init, so a thread that reads true also sees the fields init set
     * before it.
     */
    private volatile boolean isInited;
    private Map<String, String> mOptionss;
    private Application mApplication;

    /**
     * Weak so a held activity can still be collected; getCurrentActivity then returns null.
     */
    private WeakReference<Activity> mActivity;

    private static WML sInstance = new WML();

    private WML() {
    }

    public static WML getInstance() {
        return WML.sInstance;
    }


    /**
     * Builds the same extras as startApp but sets no target component and starts nothing; null
     * means the URI qualifies for neither path.
     */
    public Intent genAppStartIntent(Context context, Uri uri) {
        Intent intent = new Intent();
        String appCode = CommonUtils.getAppCode(uri);
        if (!TextUtils.isEmpty(appCode)) {
            intent.putExtra("orgUrl",uri.toString());
            intent.putExtra("appCode", appCode);
            intent.setData(uri);
            return intent;
        } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
            intent.putExtra("orgUrl",uri.toString());
            intent.setData(uri);
            return intent;
        }

        return null;

    }

    /**
     * Returns true only after calling startActivity; false means no intent was sent.
     */
    public boolean startApp(Context context, Uri uri) {
        Intent intent = new Intent(context, WMLActivity.class);
        String appCode = CommonUtils.getAppCode(uri);
        if (!TextUtils.isEmpty(appCode)) {
            intent.putExtra("orgUrl",uri.toString());
            intent.putExtra("appCode", appCode);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } else if (CommonUtils.isApkDebug((Application) context.getApplicationContext()) && CommonUtils.isWMDebug(uri)) {
            intent.putExtra("orgUrl",uri.toString());
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        }

        return false;

    }


    public Application getApplicationContext() {
        return mApplication;
    }

    /**
     * Null both before setActivity is called and after the activity has been collected.
     */
    public Activity getCurrentActivity() {
        Activity activity = null;
        if (mActivity != null) {
            activity = mActivity.get();
        }
        return activity;
    }

    public String getEnvirement(String key) {
        // Reads from the config map given to init; before init every key yields null.
        if (mOptionss != null) {
            return mOptionss.get(key);
        }

        return null;
    }

    public Map<String, String> getEnviroments() {
        // Returns the map itself; when started through AliWML it includes the utdId and timeOffset
        // entries added there.
        return mOptionss;
    }

    public static boolean isInited() {
        return WML.getInstance().isInited;
    }

    /**
     * 获取服务实例
     *
     * @param serviceClass 服务类
     * @param <T>          服务类型
     */
    public <T> T getService(Class<T> serviceClass) {

        if (serviceClass == null) {
            return null;
        }

        return WMLServiceManager.getService(serviceClass);
    }

    public void init(Application app, Map<String, String> configs) {
        DefaultWMLBridge.init();
        BasicGlobalHolder.initContext(app.getApplicationContext());
        // The map is kept by reference, not copied, and is also passed to WMLEnv.init below.
        this.mOptionss = configs;
        this.mApplication = app;
        WMLModuleManager.registerModule("navigator", Navigator.class, true);
        WMLModuleManager.registerModule("navigatorBar", NavigatorBar.class, true);
        WMLModuleManager.registerModule("memoryStorage", MemoryStorage.class, true);
        WMLModuleManager.registerModule("windmillEnv", WindmillEnv.class, true);
        WMLModuleManager.registerModule("miniApp", MiniAppBridge.class, true);
        WMLModuleManager.registerModule("tabBar", Tabbar.class, true);
        // private is the only module in this group registered with false as the third argument.
        WMLModuleManager.registerModule("private", PrivateBridge.class, false);
        WMLModuleManager.registerModule("eBizCapability", EBizCapabilityBridge.class, true);


        WMLModuleManager.registerWindmillApi(app);
        WMLEnv.init(app, mOptionss);
        // Maps dotted API names to methods on the tb module.
        WMLEnv.registerAPIMapping("wmlWindvane.call", "tb", "callWindVane");
        WMLEnv.registerAPIMapping("ZCache.prefetch", "tb", "zcachePrefetch");
        WMLEnv.registerAPIMapping("ZCache.fetch", "tb", "zcacheFetch");

        isInited = true;
    }

    protected void setActivity(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }


}
