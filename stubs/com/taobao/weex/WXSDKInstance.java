// Stand-in for the weex page instance: holds the Android context that the page runs in (no JS engine here); render builds a page given as a JSON element tree ("div" and the registered components, each with its "attr") and reports success only then; a script page fails, as no JS engine runs it, and is reported to the app's JS exception adapter; module calls run through WXModuleManager.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static final java.util.concurrent.atomic.AtomicInteger sIds = new java.util.concurrent.atomic.AtomicInteger();

    private final String mInstanceId = String.valueOf(sIds.incrementAndGet());
    private final com.taobao.weex.common.WXPerformance mPerformance = new com.taobao.weex.common.WXPerformance();
    private final java.util.Map<String, String> mContainerInfo = new java.util.HashMap<>();
    private final java.util.List<Object[]> mGlobalEvents = new java.util.ArrayList<>();
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    private ImageNetworkHandler mImageNetworkHandler;
    private StreamNetworkHandler mStreamNetworkHandler;
    private CustomFontNetworkHandler mCustomFontNetworkHandler;
    private android.view.View mRootView;
    private String mBundleUrl;
    private int mViewPortWidth = 750;
    private boolean mTrackComponent;
    private boolean mUseSandBox;
    private boolean mDestroyed;

    /** Asked for the local copy of an image a page loads. */
    public interface ImageNetworkHandler {
        String fetchLocal(String url);
    }

    /** Asked for the local copy of a stream a page loads. */
    public interface StreamNetworkHandler {
        String fetchLocal(String url);
    }

    /** Asked for the local copy of a font a page loads. */
    public interface CustomFontNetworkHandler {
        String fetchLocal(String url);
    }

    /** Told when a page embeds another weex page. */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, com.taobao.weex.ui.component.NestedContainer container);
    }

    public WXSDKInstance() {
        this(null);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        mNestedInstanceInterceptor = interceptor;
    }

    public void setImageNetworkHandler(ImageNetworkHandler handler) {
        mImageNetworkHandler = handler;
    }

    public void setStreamNetworkHandler(StreamNetworkHandler handler) {
        mStreamNetworkHandler = handler;
    }

    public void setCustomFontNetworkHandler(CustomFontNetworkHandler handler) {
        mCustomFontNetworkHandler = handler;
    }

    public void setTrackComponent(boolean track) {
        mTrackComponent = track;
    }

    public void setUseSandBox(boolean useSandBox) {
        mUseSandBox = useSandBox;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setInstanceViewPortWidth(int width) {
        mViewPortWidth = width;
    }

    public void setContainerInfo(String key, String value) {
        mContainerInfo.put(key, value);
    }

    public com.taobao.weex.common.WXPerformance getWXPerformance() {
        return mPerformance;
    }

    /** No JS engine builds a component tree here. */
    public com.taobao.weex.ui.component.WXComponent getRootComponent() {
        return null;
    }

    public android.view.View getContainerView() {
        return mRenderContainer;
    }

    public android.view.View getRootView() {
        return mRootView;
    }

    public com.taobao.weex.bridge.NativeInvokeHelper getNativeInvokeHelper() {
        return new com.taobao.weex.bridge.NativeInvokeHelper(mInstanceId);
    }

    private final java.util.List<com.taobao.weex.ui.component.WXComponent> mComponents = new java.util.ArrayList<>();

    /**
     * Renders a page. No JS engine runs here, so only a page given as a JSON element tree
     * ({"type": ..., "attr": {...}, "children": [...]}, of "div" and registered components) is
     * built into the render container; any other page is reported to the listener as an error.
     */
    public void render(String pageName, String template, java.util.Map<String, Object> options, String jsonInitData,
                       com.taobao.weex.common.WXRenderStrategy strategy) {
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
        mBundleUrl = mBundleUrl == null ? pageName : mBundleUrl;
        android.view.View page = null;
        try {
            page = template == null ? null : buildElement(new org.json.JSONObject(template));
        } catch (org.json.JSONException | ReflectiveOperationException e) {
            page = null;
        }
        if (page == null) {
            // the page's script fails here: the app's JS exception adapter hears it first
            com.taobao.weex.adapter.IWXJSExceptionAdapter adapter = WXSDKManager.getInstance().getIWXJSExceptionAdapter();
            if (adapter != null) {
                adapter.onJSException(new com.taobao.weex.common.WXJSExceptionInfo(mInstanceId, mBundleUrl,
                        com.taobao.weex.common.WXErrorCode.WX_ERR_JS_EXECUTE, "render", "no JS engine to run the page " + mBundleUrl, null, null, null));
            }
            onRenderError("-2013", "no JS engine to run the page " + mBundleUrl);
            return;
        }
        android.view.ViewGroup root = mRenderContainer != null ? mRenderContainer : new android.widget.FrameLayout(context);
        root.addView(page);
        mRootView = root;
        if (mRenderListener != null) {
            mRenderListener.onViewCreated(this, mRootView);
            mRenderListener.onRenderSuccess(this, mRootView.getWidth(), mRootView.getHeight());
        }
    }

    /** The view of one element and its children; null for a type that nothing renders. */
    private android.view.View buildElement(org.json.JSONObject element) throws org.json.JSONException, ReflectiveOperationException {
        String type = element.optString("type");
        if ("div".equals(type)) {
            android.widget.LinearLayout div = new android.widget.LinearLayout(context);
            div.setOrientation(android.widget.LinearLayout.VERTICAL);
            org.json.JSONArray children = element.optJSONArray("children");
            for (int i = 0; children != null && i < children.length(); i++) {
                android.view.View child = buildElement(children.getJSONObject(i));
                if (child == null) {
                    return null;
                }
                div.addView(child);
            }
            return div;
        }
        Class<? extends com.taobao.weex.ui.component.WXComponent> componentClass = WXSDKEngine.getComponentClass(type);
        if (componentClass == null) {
            return null;
        }
        java.lang.reflect.Constructor<? extends com.taobao.weex.ui.component.WXComponent> constructor;
        com.taobao.weex.ui.component.WXComponent component;
        try {
            constructor = componentClass.getDeclaredConstructor(WXSDKInstance.class, com.taobao.weex.ui.component.WXVContainer.class,
                    com.taobao.weex.ui.action.BasicComponentData.class);
            constructor.setAccessible(true);
            component = constructor.newInstance(this, null, new com.taobao.weex.ui.action.BasicComponentData(
                    String.valueOf(mComponents.size()), type, null));
        } catch (NoSuchMethodException e) {
            constructor = componentClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            component = constructor.newInstance();
        }
        component.createView(context);
        java.util.Map<String, Object> attrs = new java.util.HashMap<>();
        org.json.JSONObject attr = element.optJSONObject("attr");
        for (java.util.Iterator<String> keys = attr == null ? null : attr.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            attrs.put(key, attr.get(key));
        }
        component.updateProperties(attrs);
        mComponents.add(component);
        return component.getHostView();
    }

    /** Whether the page was already rendered before its user took it (a preloaded page). */
    public boolean isPreDownLoad() {
        return mRootView != null;
    }

    /**
     * The user of a page is ready for it: a page rendered before (preloaded) tells the listener
     * registered since then that its view exists.
     */
    public void onInstanceReady() {
        if (mRootView != null && mRenderListener != null) {
            mRenderListener.onViewCreated(this, mRootView);
            mRenderListener.onRenderSuccess(this, mRootView.getWidth(), mRootView.getHeight());
        }
    }

    /**
     * New data for a rendered page: with no JS engine there is no page script to hand it to; the
     * data is kept as the page's init data.
     */
    public void refreshInstance(String jsonData) {
        mRefreshData = jsonData;
    }

    private String mRefreshData;

    /** Renders the page at a url: no page script is fetched or run here, so it fails as render does for one. */
    public void renderByUrl(String pageName, String url, java.util.Map<String, Object> options, String jsonInitData,
                            com.taobao.weex.common.WXRenderStrategy strategy) {
        mBundleUrl = url;
        render(pageName, null, options, jsonInitData, strategy);
    }

    /** Whether the page handled the back key itself; no script runs here to handle it. */
    public boolean onBackPressed() {
        return false;
    }

    /** A global event for the page's script; kept in order, as no script runs here. */
    public void fireGlobalEventCallback(String event, java.util.Map<String, Object> params) {
        mGlobalEvents.add(new Object[]{event, params});
    }

    public void onRenderError(String errCode, String msg) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, errCode, msg);
        }
    }

    public void onJSException(String exception, String function, String extInfo) {
        if (mRenderListener != null) {
            mRenderListener.onException(this, exception, extInfo);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public synchronized void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (com.taobao.weex.ui.component.WXComponent component : mComponents) {
            component.destroy();
        }
        mComponents.clear();
        com.taobao.weex.bridge.WXModuleManager.destroyInstanceModules(mInstanceId);
        WXSDKManager.getInstance().getWXRenderManager().removeRenderStatement(mInstanceId);
        mRenderListener = null;
        mRootView = null;
    }

    private ComponentObserver mComponentObserver;

    /** The observer the renderer tells about components of this page (none are built without a JS engine). */
    public void setComponentObserver(ComponentObserver observer) {
        mComponentObserver = observer;
    }
}
