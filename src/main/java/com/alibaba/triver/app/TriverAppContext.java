/*
 * Holds the per-app UI state for the container: the splash view, page and tab containers, a view
 * spec provider, and a data map keyed by class that starts with a RetryCache. Page pushes go
 * through the base context, except that a non-start page may be taken over by a PushPagePoint
 * extension, in which case it is torn down here. Starting the app can schedule a splash exit on
 * the main thread after 3000 ms, which onDestroy cancels. Moving to the background sends a
 * keep-alive sub-activity's whole task back when that activity is the task root.
 */
package com.alibaba.triver.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashUtils;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.triver.R;
import com.alibaba.triver.container.TriverSubActivity;
import com.alibaba.triver.content.ViewSpecProviderImpl;
import com.alibaba.triver.fragment.TRFragmentManager;
import com.alibaba.triver.kit.api.model.RetryCache;
import com.alibaba.triver.kit.api.point.PushPagePoint;
import com.alibaba.triver.utils.CommonUtils;
import com.alibaba.triver.utils.PageUtils;

import java.util.HashMap;
import java.util.Map;

public class TriverAppContext extends BaseAppContext {
    private static final String TAG = "AriverInt:AppContext";
    protected ViewGroup mPageContainer;
    protected ViewGroup mTabContainer;
    protected SplashView mSplashView;
    private Handler mHandler;
    private App mApp;
    protected ViewSpecProvider mViewSpecProvider;
    /**
     * Holds one value per class key; adding under the same class replaces the earlier value.
     */
    private Map<Class, Object> mData = new HashMap<>();

    /**
     * Looks up the splash view through the app's current context instead of mSplashView, and does
     * nothing if the app, the context or the view is gone by the time it runs.
     */
    private Runnable mAutoExitSplashRunnable = new Runnable() {
        @Override
        public void run() {
            if (getApp() != null) {
                SplashView splashView = getApp().getAppContext() == null ? null :getApp().getAppContext().getSplashView();
                if (splashView != null) {
                    splashView.exit(null);
                }
            }
        }
    };

    public TriverAppContext(App app, SplashView splashView, ViewGroup pageContainer, ViewGroup tabContainer, FragmentActivity activity) {
        super(app, activity);
        this.mSplashView = splashView;
        this.mApp = app;
        this.mViewSpecProvider = new ViewSpecProviderImpl(activity, new TriverAppWrapper(app));
        this.mPageContainer = pageContainer;
        this.mTabContainer = tabContainer;
        RetryCache retryCache = new RetryCache();
        // The retry count comes from the start parameter triverErrorRetryTime; missing start
        // params or a missing key give 0.
        retryCache.retryTime = app.getStartParams() != null ? app.getStartParams().getInt("triverErrorRetryTime", 0) : 0;
        addData(RetryCache.class, retryCache);
    }

    public <T> void addData(Class<T> key, T value) {
        mData.put(key, value);
    }

    @Override
    protected IFragmentManager createFragmentManager() {
        return new TRFragmentManager(getApp(), R.id.trv_fragment_container, getActivity());
    }

    /**
     * Transparent pins the page container to the parent's bottom so it extends under the tab bar;
     * otherwise it sits above the tab container. Only width and height are copied to the new
     * params, so margins or rules set earlier on the container are not kept.
     */
    public void applyTabBarTransparent(boolean transparent) {
        RelativeLayout.LayoutParams currentLP = (RelativeLayout.LayoutParams) mPageContainer.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams;
        if (transparent) {
            layoutParams = new RelativeLayout.LayoutParams(currentLP.width, currentLP.height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(currentLP.width, currentLP.height);
            layoutParams.addRule(RelativeLayout.ABOVE, mTabContainer.getId());
        }
        mPageContainer.setLayoutParams(layoutParams);
    }

    @Override
    public ViewSpecProvider getViewSpecProvider() {
        return mViewSpecProvider;
    }

    @Override
    protected ViewGroup getTabBarContainer() {
        return mTabContainer;
    }

    @Override
    public SplashView getSplashView() {
        return mSplashView;
    }

    /**
     * Returns null when nothing was stored for the key; a failure while reading the map is logged
     * and also gives null.
     */
    public <T> T getData(Class<T> key) {
        try {
            Object value = mData.get(key);
            if (value != null) {
                return (T) value;
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver:TriverActivity", "getData error", e);
        }
        return null;
    }

    @Override
    public boolean pushPage(Page page) {
        // Non-start pages may be intercepted by a PushPagePoint extension
        if (!new TriverPageWrapper(page, new TriverAppWrapper(page.getApp())).isStartPage()) {
            // A true result means the extension handled the page itself, so the page created for
            // this push is removed from the app, destroyed, and the active page is shown again;
            // false is then returned to say no page was pushed.
            if (!ExtensionPoint.as(PushPagePoint.class).create().pushPage(page, PageUtils.getPageUrl(page))) {
                return super.pushPage(page);
            } else {
                mApp.removeChild(page);
                page.destroy();
                Page currentPage = mApp.getActivePage();
                if (currentPage != null) {
                    currentPage.show(null);
                }
                return false;
            }
        } else {
            return super.pushPage(page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler exists only if start scheduled the splash exit, so this removes that pending
        // runnable only when one could have been posted.
        if (mHandler != null) {
            mHandler.removeCallbacks(mAutoExitSplashRunnable);
        }
    }

    @Override
    public boolean moveToBackground() {
        // All four conditions must hold; otherwise the base behaviour is used.
        // moveTaskToBack(false) moves the whole task only because the activity is the task root.
        if (CommonUtils.enableKeepAlive(getApp()) && getActivity() != null && getActivity() instanceof TriverSubActivity.TriverSubActivityX && getActivity().isTaskRoot()) {
           return getActivity().moveTaskToBack(false);
        } else {
            return super.moveToBackground();
        }
    }

    @Override
    public void start(Page rootPage) {
        super.start(rootPage);
        // The null check means the splash exit is scheduled at most once per context, even if
        // start runs again.
        if (SplashUtils.useSuperSplash(getApp().getStartParams()) && mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(mAutoExitSplashRunnable, 3000);
        }
    }
}
