/*
 * Connects the layout engine to app-side implementations in two stages. Loading the class
 * registers component classes and script modules with TNodeEngine under string keys and pairs two
 * notification names in NotifyManager. Calling setup then installs one adapter per role into the
 * AdapterFactory singleton. It also hands Util.execute a runnable that subscribes to navigation
 * tab changes. Because the registrations sit in a static initializer, they happen once per class
 * loader and are complete before setup's body runs, and @Keep stops code shrinking from removing
 * or renaming the class and setup.
 */
package com.taobao.android.layoutmanager;

import android.support.annotation.Keep;

import com.taobao.android.layoutmanager.adapter.impl.AVFSCacheStorage;
import com.taobao.android.layoutmanager.adapter.impl.EngineLifeCycleImpl;
import com.taobao.android.layoutmanager.adapter.impl.JSCoreImpl;
import com.taobao.android.layoutmanager.adapter.impl.LogAdapter;
import com.taobao.android.layoutmanager.adapter.impl.Mtop;
import com.taobao.android.layoutmanager.adapter.impl.OrangeConfig;
import com.taobao.android.layoutmanager.adapter.impl.PerformanceMonitor;
import com.taobao.android.layoutmanager.adapter.impl.PhenixImageLoader;
import com.taobao.android.layoutmanager.adapter.impl.TBDeviceInfo;
import com.taobao.android.layoutmanager.adapter.impl.TBDownloader;
import com.taobao.android.layoutmanager.adapter.impl.TBLogin;
import com.taobao.android.layoutmanager.adapter.impl.TBNav;
import com.taobao.android.layoutmanager.adapter.impl.TBSoundPlayerImpl;
import com.taobao.android.layoutmanager.adapter.impl.UserTrackerImpl;
import com.taobao.android.layoutmanager.module.AppMonitorModule;
import com.taobao.android.layoutmanager.module.DirectRenderModule;
import com.taobao.android.layoutmanager.module.FestivalModule;
import com.taobao.android.layoutmanager.module.MtopModule;
import com.taobao.android.layoutmanager.module.NavigationTabModule;
import com.taobao.android.layoutmanager.module.OrangeModule;
import com.taobao.android.layoutmanager.module.PreloadModule;
import com.taobao.android.layoutmanager.module.ShareModule;
import com.taobao.android.layoutmanager.module.UserModule;
import com.taobao.android.layoutmanager.module.WindvaneModule;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.component.AnimationViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.TabBarControllerComponent;
import com.taobao.tao.flexbox.layoutmanager.component.VideoXComponent;
import com.taobao.tao.flexbox.layoutmanager.component.WebViewComponent;
import com.taobao.tao.flexbox.layoutmanager.component.WeexComponent;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyManager;
import com.taobao.tao.navigation.ITBOnTabChangeListener;
import com.taobao.tao.navigation.Navigation;

@Keep
public class LayoutManagerInitializer {

    static {
        // Two keys map to WebViewComponent, so templates using either name get the same component.
        TNodeEngine.registerComponent("videox", VideoXComponent.class);
        TNodeEngine.registerComponent("lottie", AnimationViewComponent.class);
        TNodeEngine.registerComponent("weex", WeexComponent.class);
        TNodeEngine.registerComponent("web", WebViewComponent.class);
        TNodeEngine.registerComponent("webview", WebViewComponent.class);

        TNodeEngine.registerModule("$user", UserModule.class);
        TNodeEngine.registerModule("$mtop", MtopModule.class);
        TNodeEngine.registerModule("$festival", FestivalModule.class);
        TNodeEngine.registerModule("$appMonitor", AppMonitorModule.class);
        TNodeEngine.registerModule("$share", ShareModule.class);
        TNodeEngine.registerModule("$windvane", WindvaneModule.class);
        TNodeEngine.registerModule("$orange", OrangeModule.class);
        TNodeEngine.registerModule("$directRender", DirectRenderModule.class);
        TNodeEngine.registerModule("$tab", NavigationTabModule.class);
        TNodeEngine.registerModule("$preload", PreloadModule.class);

        // Registers a pairing of two notification names with NotifyManager; how the pair is used
        // is up to NotifyManager.
        NotifyManager.registerNotify("TNodeAddFollowNotify", "TAOBAO.WEITAO.AddFollowNotify");
    }

    /**
     * Each call builds new adapter instances and sets them on the shared factory.
     */
    @Keep
    public static void setup() {
        AdapterFactory factory = AdapterFactory.getInstance();
        factory.setImageLoader(new PhenixImageLoader());
        factory.setTracker(new UserTrackerImpl());
        factory.setNavigator(new TBNav());
        factory.setLogin(new TBLogin());
        factory.setNetwork(new Mtop());
        factory.setLifeCycle(new EngineLifeCycleImpl());
        // Only the performance monitor is guarded: if building or setting it throws an Exception,
        // the stack trace is printed and the remaining adapters are still installed.
        try {
            factory.setPerformanceMonitor(new PerformanceMonitor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        factory.setLog(new LogAdapter());
        factory.setFetcher(new TBDownloader());
        factory.setStorage(new AVFSCacheStorage());
        factory.setJsCoreAdapter(new JSCoreImpl());
        factory.setSoundPlayer(new TBSoundPlayerImpl());
        factory.setConfig(new OrangeConfig());
        factory.setDeviceInfo(new TBDeviceInfo());
        // The tab listener is registered when Util.execute runs this runnable, not as a direct
        // step of setup.
        Util.execute(new Runnable() {
            @Override
            public void run() {
                Navigation.addTabChangeListener(new ITBOnTabChangeListener() {
                    @Override
                    public void onTabChanged(int tabId, String tabName) {
                        // Tab id 1 sets the shared TabBarControllerComponent.fromNavigation flag
                        // to true, and any other tab id resets it to false, so the flag follows
                        // the latest tab change.
                        if (tabId == 1) {
                            TabBarControllerComponent.fromNavigation = true;
                        } else {
                            TabBarControllerComponent.fromNavigation = false;
                        }
                    }
                });
            }
        });
    }
}
