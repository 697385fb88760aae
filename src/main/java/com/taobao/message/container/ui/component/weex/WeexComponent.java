/*
 * Hosts a Weex page inside a FrameLayout and connects the container's page lifecycle and notify
 * events to a WXSDKInstance. componentWillMount calls start, which does the following in order:
 * subscribes to the page lifecycle, merges the props into a WeexVO, rejects an empty or
 * blacklisted URL, obtains an instance, registers a render listener, and then renders from a
 * ZCache response, a remote template fetched with a timeout, or the URL itself. Every render
 * overload moves the call to the main looper before renderImpl sizes mRoot and starts rendering.
 * Events passed to fireEvent go into mPipe, and the subscriber added on the first successful
 * render forwards them to Weex as global events. A props change destroys the instance and runs
 * start again, while unmount disposes all subscriptions and destroys the instance.
 */
package com.taobao.message.container.ui.component.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.packageapp.WVPackageAppRuntime;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.aliweex.preLoad.WXPreLoadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.JAVA8;
import com.taobao.message.container.common.custom.appfrm.StickyPipe;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The exported name equals NAME, and onReceive compares incoming event targets against NAME.
 */
@ExportComponent(name = "component.key.base.weex", preload = true)
public class WeexComponent extends AbsComponent<WeexContract.WeexProps> implements WeexContract.Interface{

    private static final String TAG = "WeexComponent";
    public static final String NAME = "component.key.base.weex";
    /**
     * Bound to the main looper so the render overloads can post work there when they are called
     * from another thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Used only by the timeout overload of render, which fetches a remote template and then reads
     * it back with getMemTpl.
     */
    private WeexTemplateHelper mTemplateHelper = new WeexTemplateHelper();
    private static final boolean Z_CACHE = false;
    public static final String CONFIG_KEY_ZCACHE = "usezcache";
    /**
     * Set in onViewCreated and stays null until then; resize acts on this view rather than on
     * mRoot.
     */
    View mWeexRootView;
    /**
     * The view returned by getUIView. It is created once in start and kept across restarts, while
     * the Weex views inside it are removed and re-added.
     */
    FrameLayout mRoot;
    /**
     * Set by renderImpl and reported in render events and in getSnapshot.
     */
    String mUrl;
    /**
     * Holds the lifecycle and pipe subscriptions; componentWillUnmount disposes all of them
     * together.
     */
    CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Kept separately so a props change can remove the old lifecycle subscription before start
     * adds a new one.
     */
    private Disposable mLifecycleDisposable;
    /**
     * Non-null once the pipe subscription exists, which stops later render successes from
     * subscribing a second time.
     */
    private Disposable mPipeDisposable;
    StickyPipe<NotifyEvent> mPipe = new StickyPipe<NotifyEvent>();
    public static final String CONFIG_URL_BLACKLIST = "weex_url_blacklist";
    /**
     * Filled once when the class loads; start compares each page URL, after
     * URLUtil.getUrlWithoutParameters, against these entries.
     */
    private static List<String> sBlackListUrls = new ArrayList<>();
    static {
        // The config value is parsed as a JSON array. A parse failure is only logged, so the array
        // stays empty and no URL is blocked.
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        if(configurableInfoProvider != null) {
            String noZcacheUrls = configurableInfoProvider.getConfig("mpm_container_switch", CONFIG_URL_BLACKLIST, "");
            if(!TextUtils.isEmpty(noZcacheUrls)) {
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = JSON.parseArray(noZcacheUrls);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
                if(!CollectionUtil.isEmpty(jsonArray)) {
                    // String.valueOf stores non-string array elements in their string form.
                    JAVA8.map(jsonArray, o -> sBlackListUrls.add(String.valueOf(o)));
                }
            }
        }
    }

    /**
     * Passes the URL, options and token to WXPreLoadManager. start later asks the same manager for
     * an instance for the page URL and creates a new WXSDKInstance when the answer is null.
     */
    public static void preInit(String url, Map<String, Object> opt, String token) {
        WXPreLoadManager.a().a(false, url, opt, token);
    }

    /**
     * Null until start accepts a URL, and replaced on each props change; every lifecycle and event
     * handler checks it for null first. mRenderStatus moves through init, viewCreated,
     * renderSuccess, refreshSuccess and exception, and is exposed only through getSnapshot.
     */
    WXSDKInstance mInstance;
    /**
     * render状态
     */
    String mRenderStatus = "init";
    /**
     * renderImpl resets this to true, so only the first onRenderSuccess after each render
     * dispatches events.
     */
    boolean mFirstRenderSuccess = true;

    /**
     * The order of steps matters: the lifecycle subscription comes first, then the instance must
     * exist before the listener is registered and onInstanceReady is called. An empty or
     * blacklisted URL returns before any new instance is made.
     */
    private void start(WeexContract.WeexProps props) {
        // Resume, pause and destroy also push viewAppear, viewDisAppear and viewDestroy into the
        // pipe before the instance callback runs.
        mDisposables.add(mLifecycleDisposable = getRuntimeContext().getPageLifecycle().subscribe(pageLifecycle->{
            switch (pageLifecycle) {
                case PAGE_CREATE:{
                    if(mInstance != null) {
                        mInstance.onActivityCreate();
                    }
                    break;
                }
                case PAGE_START:{
                    if(mInstance != null) {
                        mInstance.onActivityStart();
                    }
                    break;
                }
                case PAGE_RESUME:{
                    fireEvent(new NotifyEvent("viewAppear"));
                    if(mInstance != null) {
                        mInstance.onActivityResume();
                    }
                    break;
                }
                case PAGE_PAUSE:{
                    fireEvent(new NotifyEvent("viewDisAppear"));
                    if (mInstance != null) {
                        mInstance.onActivityPause();
                    }
                    break;
                }
                case PAGE_STOP:{
                    if(mInstance != null) {
                        mInstance.onActivityStop();
                    }
                    break;
                }
                case PAGE_DESTORY:{
                    fireEvent(new NotifyEvent("viewDestroy"));
                    if(mInstance != null) {
                        mInstance.onActivityDestroy();
                    }
                    break;
                }
            }
        }, throwable -> {
            MessageLog.e(TAG, throwable.toString());
        }));

        // Props override a WeexVO field only when set: strings must be non-empty and sizes
        // non-negative. Props sizes default to -1, so props width -1 with a VO width of 300 keeps
        // 300.
        WeexVO params = props.getWeexVO();
        if(params == null) {
            params = new WeexVO();
        }
        String weexUrl = props.getWeexUrl();
        if(!TextUtils.isEmpty(weexUrl)) {
            params.wxUrl = weexUrl;
        }
        String data = props.getWeexData();
        if(!TextUtils.isEmpty(data)) {
            params.data = data;
        }
        String pageName = props.getPageName();
        if(!TextUtils.isEmpty(pageName)) {
            params.pageName = pageName;
        }
        int height = props.getHeight();
        if(height >= 0) {
            params.height = height;
        }
        int width = props.getWidth();
        if(width >= 0) {
            params.width = width;
        }
        if(params.opt == null) {
            params.opt = new HashMap<>();
        }
        // The container's Bundle is copied into a plain map under "extData" in opt; an empty
        // bundle adds no key.
        Bundle bundle = getRuntimeContext().getParam();
        if(bundle != null && bundle.size() > 0) {
            Map parentParams = new HashMap();
            for(String key : bundle.keySet()) {
                parentParams.put(key, bundle.get(key));
            }
            params.opt.put("extData", parentParams);
        }
        // Always set to the final URL, replacing any bundleUrl the VO already carried.
        params.opt.put("bundleUrl", params.wxUrl);
        // Created before the URL checks, so getUIView returns a view even when rendering is
        // refused.
        if(mRoot == null) {
            mRoot = new FrameLayout(getRuntimeContext().getContext());
        }
        if(TextUtils.isEmpty(params.wxUrl)) {
            MessageLog.e(TAG, "weexUrl is null!!!");
            return;
        } else if(!CollectionUtil.isEmpty(sBlackListUrls) && sBlackListUrls.contains(URLUtil.getUrlWithoutParameters(params.wxUrl))) {
            MessageLog.e(TAG, "weexUrl is in blackList!!!");
            return;
        } else {
            mInstance = WXPreLoadManager.a().a(params.wxUrl, getRuntimeContext().getContext());
            if (mInstance == null) {
                MessageLog.d("RenderPresenter", "preinit -> failed ,and  new AliWXSDKInstance ");
                mInstance = new WXSDKInstance(getRuntimeContext().getContext());
            }
        }

        // A sizeable component gets an OreoWXRenderContainer with color 0, which is fully
        // transparent.
        if(props.isSizeable()) {
            OreoWXRenderContainer container = new OreoWXRenderContainer(mInstance.getContext());
            container.setBackgroundColor(0);
            mInstance.setRenderContainer(container);
        }
        mInstance.registerRenderListener(new IWXRenderListener() {

            @Override
            public void onViewCreated(WXSDKInstance instance, View view) {
                mRenderStatus = "viewCreated";
                mWeexRootView = view;
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The Weex root fills mRoot; renderImpl controls the size of mRoot itself.
                mRoot.addView(view, layoutParams);
                dispatch(new BubbleEvent(WeexContract.Event.EVENT_WEEX_VIEW_CREATED));
            }

            @Override
            public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
                if(mFirstRenderSuccess) {
                    mFirstRenderSuccess = false;
                    mRenderStatus = "renderSuccess";
                    BubbleEvent event = new BubbleEvent(WeexContract.Event.EVENT_WEEX_RENDER_SUCCESS);
                    event.intArg0 = width;
                    event.intArg1 = height;
                    event.strArg0 = mUrl;
                    Map data = new HashMap();
                    data.put("width", width);
                    data.put("height", height);
                    data.put("url", mUrl);
                    event.data = data;
                    dispatch(event);
                    // Inside the anonymous listener, this refers to the IWXRenderListener, not to
                    // the component.
                    dispatch(new BubbleEvent<>("event.base.frame.asyncMount", this));
                    // Each NotifyEvent in the pipe becomes a global Weex event with its name and
                    // data.
                    if(mPipeDisposable == null) mDisposables.add(mPipeDisposable = mPipe.getObservable().subscribe(
                            notifyEvent -> {
                                if(mInstance != null) {
                                    mInstance.fireGlobalEventCallback(notifyEvent.name, notifyEvent.data);
                                }
                    } ,throwable -> {
                        MessageLog.e(TAG, throwable.toString());
                    }));
                }
            }

            @Override
            public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                mRenderStatus = "refreshSuccess";
            }

            @Override
            public void onException(WXSDKInstance instance, String errCode, String msg) {
                // Does not reset mFirstRenderSuccess, so a later successful render still reports
                // its first success.
                mRenderStatus = "exception";
                MessageLog.e(NAME, errCode + ";" + msg);
                BubbleEvent event = new BubbleEvent(WeexContract.Event.EVENT_WEEX_RENDER_FAIL);
                event.strArg0 = mUrl;
                event.strArg1 = errCode + ";" + msg;
                Map data = new HashMap();
                data.put("errCode", errCode);
                data.put("errMsg", msg);
                data.put("url", mUrl);
                event.data = data;
                dispatch(event);
            }
        });
        mInstance.onInstanceReady();
        // The component takes the Weex instance id only when no id was assigned to it.
        if(TextUtils.isEmpty(getId())) {
            setId(mInstance.getInstanceId());
        }

        // A pre-downloaded instance returns without any render call here.
        if(mInstance.isPreDownLoad()) {
            return;
        }
        ConfigurableInfoProvider configurableInfoProvider = ConfigManager.getInstance().getConfigurableInfoProvider();
        // ZCache is on only when the config value is something other than "0"; the default of "0"
        // or a missing provider turns it off.
        boolean isUseZCache = configurableInfoProvider != null ? !"0".equals(configurableInfoProvider.getConfig("mpm_container_switch", CONFIG_KEY_ZCACHE, "0")) : false;
        if (isUseZCache) {
            String url = null;
            String wxPage = params.wxUrl;
            try {
                Uri uri = Uri.parse(wxPage);
                // Only a URL whose wh_weex query value parses as true gets a rewritten host:
                // "m.a.com" becomes "m.a.com.local.weex". String.replace rewrites every occurrence
                // of the host text. In all other cases url stays null.
                if (uri.getBooleanQueryParameter("wh_weex", false)) {
                    String host = uri.getHost();
                    String newHost = uri.getHost() + ".local.weex";
                    if (host != null) {
                        url = wxPage.replace(host, newHost);
                    }
                }
            } catch (Exception e) {
                MessageLog.e("getResponseByPackageApp error:" + e.getMessage());
            }
            final WeexVO weexVO = params;
            // A stream in the response is read as the template; otherwise the page renders by URL.
            // cacheTime is not consulted in this branch.
            WVPackageAppRuntime.getZCacheResourceResponse(url, zCacheResourceResponse -> {
                if (zCacheResourceResponse != null && zCacheResourceResponse.inputStream != null) {
                    InputStream inputStream = zCacheResourceResponse.inputStream;
                    render(weexVO, readStringAndClose(inputStream));
                } else {
                    render(weexVO);
                }
            });
        } else {
            // The setter ignores negative values, so a cacheTime of 0 means plain URL rendering.
            if (props.getCacheTime() > 0) {
                render(params, props.getCacheTime());
            } else {
                render(params);
            }
        }
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it as UTF-8. Any read error returns
     * "", which makes renderImpl fall back to renderByUrl. The stream is closed in every case.
     */
    private String readStringAndClose(InputStream in) {
        String ret = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];

            int len = -1;
            while((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            ret = out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }

        return ret;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(WeexContract.WeexProps viewProperties) {
        super.componentWillMount(viewProperties);
        // start runs only after the base class has processed the props.
        start(viewProperties);
    }

    @Override
    public void componentWillReceiveProps(WeexContract.WeexProps nextProps) {
        super.componentWillReceiveProps(nextProps);
        // The old instance is destroyed and its view removed before start builds a new one. The
        // lifecycle subscription made by the previous start is removed first.
        if(mLifecycleDisposable != null) {
            mDisposables.remove(mLifecycleDisposable);
        }
        if(mInstance != null) {
            mInstance.destroy();
        }
        // Clears the views of the destroyed instance so that only the new instance's view is
        // added.
        mRoot.removeAllViews();
        start(nextProps);
    }

    @Override
    public void componentWillUnmount() {
        // The lifecycle subscription is disposed first, so no PAGE_DESTORY can reach the instance
        // afterwards; that is why onActivityDestroy is called directly here.
        super.componentWillUnmount();
        // rxjava release
        mDisposables.dispose();

        if(mInstance != null) {
            mInstance.onActivityDestroy();
            mInstance.destroy();
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onReceive(NotifyEvent<?> val) {
        super.onReceive(val);
        if (NAME.equals(val.target)) {
            fireEvent(val);
        }

        switch (val.name) {
            case "event.weex.render":{
                Object obj = val.object;
                if(obj != null && obj instanceof WeexVO) {
                    render((WeexVO)obj);
                }
                break;
            }
            case "event.base.container.onActivityResult":{
                if(this.mInstance != null) {
                    Object obj = val.object;
                    if(obj instanceof Intent) {
                        // intArg0 and intArg1 carry the request and result codes, and the Intent
                        // travels in object.
                        this.mInstance.onActivityResult(val.intArg0, val.intArg1, (Intent)obj);
                        break;
                    }
                }
                break;
            }
            case "event.base.container.onBackPress":{
                if(this.mInstance != null) {
                    this.mInstance.onBackPressed();
                }
                break;
            }
            case "event.weex.resize.set":{
                Object obj = val.object;
                // A non-null object must be an Integer radius; null means a radius of 0.
                this.resize(val.intArg0, val.intArg1, obj != null ? ((Integer) obj).intValue() : 0);
                break;
            }
        }

    }

    @Override
    public void fireEvent(NotifyEvent args) {
        MessageLog.d(TAG + "fireEvent: ", args.name);
        mPipe.onNext(args);
    }

    @Override
    public WXSDKInstance getInstance() {
        return mInstance;
    }

    @Override
    public String getInstanceId() {
        // Returns an empty string rather than null when there is no instance.
        return mInstance == null ? "" : mInstance.getInstanceId();
    }

    @Override
    public void render(WeexVO offlineWeexVO) {
        if (!mainThread()) {
            mHandler.post(() -> renderImpl(offlineWeexVO, null));
        } else {
            renderImpl(offlineWeexVO, null);
        }
    }

    @Override
    public void render(WeexVO offlineWeexVO, String template) {
        if (!mainThread()) {
            mHandler.post(() -> renderImpl(offlineWeexVO, template));
        } else {
            renderImpl(offlineWeexVO, template);
        }
    }

    /**
     * A null VO is ignored and a timeout of 0 renders by URL. Otherwise the helper fetches the
     * template: success renders the in-memory template and failure renders by URL, and both go
     * through the thread-hopping overloads.
     */
    @Override
    public void render(WeexVO offlineWeexVO, int timeout) {
        if (offlineWeexVO != null) {
            if (timeout == 0) {
                render(offlineWeexVO);
            } else {
                mTemplateHelper.setTimeout(timeout);
                mTemplateHelper.renderRemote(
                        getRuntimeContext().getContext(), offlineWeexVO.wxUrl, false,
                        new WeexTemplateHelper.TaskListener() {
                            @Override
                            public void onFinish(String url) {
                                render(offlineWeexVO, mTemplateHelper.getMemTpl(url));
                            }
                            @Override
                            public void onFail() {
                                render(offlineWeexVO);
                            }
                        }
                );
            }
        }
    }

    @Override
    public Map<String, Object> getSnapshot() {
        Map<String, Object> data = new HashMap<>(2);
        data.put("url", mUrl);
        data.put("renderStatus", mRenderStatus);
        return data;
    }

    /**
     * The flag is reset and old views are removed even when the VO turns out to be invalid. A
     * negative size means unset. On new layout params an unset side becomes MATCH_PARENT; on
     * existing ones an unset side is left unchanged.
     */
    private void renderImpl(WeexVO vo, String tpl) {
        mFirstRenderSuccess = true;
        mRoot.removeAllViews();
        if (vo == null || TextUtils.isEmpty(vo.wxUrl)) {
            MessageLog.w(TAG, "WeexVO or WeexUrl is null!!!");
            return;
        }

        int width = vo.width;
        int height = vo.height;
        if(width >= 0 || height >= 0) {
            ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
            if(layoutParams == null) {
                int w;
                if(width >= 0) {
                    w = Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                } else {
                    w = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                int h;
                if(height >= 0) {
                    // The height is also scaled with getRealPxByWidth, and the float result is
                    // truncated to an int.
                    h = Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                } else {
                    h = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                layoutParams = new ViewGroup.LayoutParams(w, h);
                mRoot.setLayoutParams(layoutParams);
            } else {
                if (width >= 0) {
                    layoutParams.width = Float.valueOf(WXViewUtils.getRealPxByWidth(width)).intValue();
                }
                if (height >= 0) {
                    layoutParams.height = Float.valueOf(WXViewUtils.getRealPxByWidth(height)).intValue();
                }
                mRoot.requestLayout();
            }
        }

        // Assigned before rendering so that the listener's events for this render report this URL.
        mUrl = vo.wxUrl;
        // The page name falls back to the URL. An empty template renders by URL, otherwise the
        // template string is rendered; both use APPEND_ASYNC.
        if (TextUtils.isEmpty(tpl)) {
            mInstance.renderByUrl(vo.pageName == null ? vo.wxUrl : vo.pageName, vo.wxUrl, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
        } else {
            mInstance.render(vo.pageName == null ? vo.wxUrl : vo.pageName, tpl, vo.opt, vo.data, WXRenderStrategy.APPEND_ASYNC);
        }
        MessageLog.d("WeexComponent" + "render" + "Url: ", vo.wxUrl);
    }

    @Override
    @Nullable
    public View getUIView() {
        return mRoot;
    }

    @Override
    public void resize(int width, int height, int radius) {
        // mWeexRootView is null until onViewCreated has run.
        MDCUtil.resize(mWeexRootView, width, height, radius);
    }

    private boolean mainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
