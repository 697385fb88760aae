/*
 * Entry point of the pop layer framework: constructing it registers the instance that getInstance
 * returns, and setup then wires it into the app. setup registers activity lifecycle callbacks and
 * a local broadcast receiver. Page resumes update the weak current-activity reference and notify
 * the LayerManager and the page triggers. ACTION_POP broadcasts pass their event and param to the
 * trigger controller for the current page. setup also initializes the face and config adapters,
 * builds the LayerManager and loads the trigger configs. Later config-change notices reload the
 * configs through refreshConfigs.
 */
package com.alibaba.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.IPopLayerViewAdapter;
import com.alibaba.poplayer.norm.IPopLayerViewFactoryAdapter;
import com.alibaba.poplayer.norm.ITrackLogAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.page.PageTriggerService;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹层框架入口：宿主继承它并给出各个适配器，setup 后按页面进入和 POP 广播弹出配置的弹层。
 */
public class PopLayer {
    /**
     * A local broadcast action: senders put the event name under EXTRA_KEY_EVENT and an optional
     * param under EXTRA_KEY_PARAM.
     */
    public static final String ACTION_POP = "com.alibaba.poplayer.PopLayer.action.POP";
    public static final String EXTRA_KEY_EVENT = "event";
    public static final String EXTRA_KEY_PARAM = "param";
    private static final String VERSION = "1.0.0";

    /**
     * The last instance constructed; it stays null until the host creates one, and each new
     * construction replaces it.
     */
    private static PopLayer sPopLayer;

    private final IFaceAdapter mFaceAdapter;
    private final IConfigAdapter mConfigAdapter;
    private final ILayerMgrAdapter mLayerMgrAdapter;
    private Application mApp;
    private volatile boolean mSetup;
    private boolean mMainProcess = true;
    private IPopLayerViewAdapter mViewAdapter;
    private IPopLayerViewFactoryAdapter mViewFactoryAdapter;
    private final List<String> mViewTypes = new ArrayList<>();
    private String mDefaultViewType;
    private LayerManager mLayerManager;
    /**
     * Held weakly so a finished page is not kept alive; it starts empty, so getCurrentActivity
     * returns null before the first resume.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    /**
     * @param pageConfigAdapter 页面/事件触发配置
     * @param viewConfigAdapter 未用，宿主传 null
     * @param appConfigAdapter  未用，宿主传 null
     */
    public PopLayer(IFaceAdapter faceAdapter, IConfigAdapter pageConfigAdapter, IConfigAdapter viewConfigAdapter,
                    IConfigAdapter appConfigAdapter, ILayerMgrAdapter layerMgrAdapter) {
        this.mFaceAdapter = faceAdapter;
        this.mConfigAdapter = pageConfigAdapter;
        this.mLayerMgrAdapter = layerMgrAdapter;
        sPopLayer = this;
    }

    public static PopLayer getInstance() {
        return sPopLayer;
    }

    public void setMainProcess(boolean mainProcess) {
        this.mMainProcess = mainProcess;
    }

    public boolean isMainProcess() {
        return mMainProcess;
    }

    public void setLogAdapter(ITrackLogAdapter logAdapter) {
        PopLayerLog.setLogAdapter(logAdapter);
    }

    public void setViewAdapter(IPopLayerViewAdapter viewAdapter) {
        this.mViewAdapter = viewAdapter;
    }

    public void registerViewFactory(IPopLayerViewFactoryAdapter factoryAdapter, List<String> types, String defaultType) {
        this.mViewFactoryAdapter = factoryAdapter;
        // Each registration replaces the previous type list; null types leave the list empty, and
        // createLayerView then accepts any type.
        this.mViewTypes.clear();
        if (types != null) {
            this.mViewTypes.addAll(types);
        }
        this.mDefaultViewType = defaultType;
    }

    public IFaceAdapter getFaceAdapter() {
        return mFaceAdapter;
    }

    public IConfigAdapter getConfigAdapter() {
        return mConfigAdapter;
    }

    public Application getApp() {
        return mApp;
    }

    public String getVersion() {
        return VERSION;
    }

    public boolean isSetup() {
        return mSetup;
    }

    public void setup(Application application, boolean debug) {
        // setup runs once; later calls return immediately because mSetup is true.
        if (mSetup) {
            return;
        }
        mApp = application;
        PopLayerLog.DEBUG = debug;
        application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The page is read when the broadcast arrives and may be null if no page has
                // resumed or it has been collected.
                Activity activity = mCurrentActivity.get();
                PopLayerLog.log("triggerEvent", "", "BroadcastTrigger.event=%s", intent.getStringExtra(EXTRA_KEY_EVENT));
                InternalTriggerController.onEvent(activity, intent.getStringExtra(EXTRA_KEY_EVENT),
                        intent.getStringExtra(EXTRA_KEY_PARAM));
            }
        }, new IntentFilter(ACTION_POP));
        if (mFaceAdapter != null) {
            mFaceAdapter.registerNavPreprocessor(application, this);
            mFaceAdapter.registerTrackViewTypes(application, this);
        }
        if (mConfigAdapter != null) {
            mConfigAdapter.initializeConfigContainer(application, this);
            mConfigAdapter.addConfigObserver(application, this);
        }
        // The LayerManager exists only from here on; isHitBlackList and onActivityRemoved check
        // for null before this point.
        mLayerManager = new LayerManager(mLayerMgrAdapter);
        mLayerManager.setup();
        // mSetup is set before the first config load, so isSetup already reports true while the
        // configs are being prepared.
        mSetup = true;
        refreshConfigs();
        PopLayerLog.log("sdkLifeCycle", "", "PopLayer.setup.adapterVersion=%s", getAdapterVersion());
    }

    /**
     * 配置中心通知配置变了。
     *
     * @param domain 哪个配置适配器（宿主的页面配置为 2）
     */
    public void updateCacheConfigAsync(int domain, String configVersion) {
        // The domain and version are only logged; every notice triggers the same full reload.
        PopLayerLog.log("configUpdate", "", "domain=%s.configVersion=%s", domain, configVersion);
        refreshConfigs();
    }

    /**
     * 重新读取页面/事件触发的配置项。
     */
    public void refreshConfigs() {
        PageTriggerService.instance().getConfigManager().prepareConfigs();
    }

    public PopLayerBaseView createLayerView(Context context, String type) {
        if (mViewFactoryAdapter == null) {
            return null;
        }
        // A null or empty type falls back to the default type, and a non-empty registered list
        // acts as an allow-list. Example: types ["webview","weex"] with default "webview": type ""
        // creates a "webview" view, while type "native" returns null.
        String viewType = type == null || type.isEmpty() ? mDefaultViewType : type;
        if (!mViewTypes.isEmpty() && !mViewTypes.contains(viewType)) {
            return null;
        }
        return mViewFactoryAdapter.generatePopLayerViewByType(context, viewType);
    }

    public boolean isHitBlackList(Uri uri, BaseConfigItem item) {
        // Returns false when no view adapter is set or before setup; otherwise the adapter decides
        // using the layer manager's blacklist.
        return mViewAdapter != null && mLayerManager != null
                && mViewAdapter.isHitBlackList(uri, item, mLayerManager.getConfigManager().getBlackList());
    }

    /**
     * 配置项的宿主侧校验，子类按需要覆盖。
     *
     * @return Pair<是否有效, 无效的类别>
     */
    public Pair<Boolean, String> isValidConfig(BaseConfigItem item) {
        // The default rule: any non-null item is valid, and a null item gives (false, "common").
        return new Pair<>(item != null, item != null ? "" : "common");
    }

    /**
     * 页面能否弹层，子类按需要覆盖。
     */
    public boolean isValidActivity(Activity activity) {
        return activity != null;
    }

    /**
     * 页面销毁时清掉它的弹层，子类可再清自己的绑定信息。
     */
    public void onActivityRemoved(Activity activity) {
        if (mLayerManager != null) {
            mLayerManager.removeRequestsOf(activity);
        }
    }

    protected String getAdapterVersion() {
        return "";
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The reference is stored before dispatch, so getCurrentActivity already returns this
            // page while the layer manager and the triggers run.
            mCurrentActivity = new WeakReference<>(activity);
            // Errors from either call are logged rather than thrown, so a failure here does not
            // break the page's resume.
            try {
                mLayerManager.onActivityResumed(activity);
                InternalTriggerController.onPageResumed(activity);
            } catch (Throwable e) {
                PopLayerLog.log("PopLayer.onActivityResumed.error.", e);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mLayerManager.onActivityPaused(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The reference is cleared only if the destroyed page is the current one; if another
            // page resumed meanwhile, its reference is kept.
            if (mCurrentActivity.get() == activity) {
                mCurrentActivity = new WeakReference<>(null);
            }
            // Goes through the overridable hook, so subclasses that extend onActivityRemoved still
            // get the layer manager cleanup.
            onActivityRemoved(activity);
        }
    }
}
