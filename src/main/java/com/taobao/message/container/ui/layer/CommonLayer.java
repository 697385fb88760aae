/*
 * Builds the page's base layer. On mount it parses the runtime bizData into mBizData, using an
 * empty object when the parse gives null. It then creates the FrameLayout and asks the runtime for
 * the background and header components. Each component is added on the main thread when it
 * arrives. getChildProps reads mBizData to give each of these two children its props. Header calls
 * made before the header exists go through mHeaderProxy, which is subscribed to the header once it
 * loads. Unmounting disposes whichever component requests are still pending.
 */
package com.taobao.message.container.ui.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.background.BackgroundComponent;
import com.taobao.message.container.ui.component.background.BackgroundContract;
import com.taobao.message.container.ui.component.header.HeaderComponent;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The page's base layer: the background and, at the top, the navigation bar, both set from the
 * layer's bizData ("naviBar", "statusBar", "background"). Other layers reach the bar through
 * getRemoteInterface(HeaderContract.Interface.class), also before it is loaded: its set calls are
 * then handed to it as the header's set events once it is.
 */
@ExportComponent(name = CommonLayer.NAME, preload = true, register = true)
public class CommonLayer extends BaseLayer<BaseProps> {
    public static final String NAME = "layer.key.base.common";
    private static final String TAG = "CommonLayer";

    /**
     * Holds both component subscriptions so componentWillUnmount can cancel them together. Once
     * the composite is disposed, RxJava also disposes anything added to it later.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private FrameLayout mLayerView;
    private JSONObject mBizData;
    /**
     * Maps each HeaderContract.Interface method to the header event that replays it; for example,
     * setTitle becomes HeaderContract.Event.SET_TITLE. Any other name, setStatusFontColor
     * included, maps to null.
     */
    private final RemoteInterfaceProxy<HeaderComponent, HeaderContract.Interface> mHeaderProxy = new RemoteInterfaceProxy<HeaderComponent, HeaderContract.Interface>() {
        @Override
        public String method2Event(String methodName) {
            switch (methodName) {
                case "setTitle": return HeaderContract.Event.SET_TITLE;
                case "setSubTitle": return HeaderContract.Event.SET_SUB_TITLE;
                case "setLeftItem": return HeaderContract.Event.SET_LEFT_ITEM;
                case "setRightItem": return HeaderContract.Event.SET_RIGHT_ITEM;
                case "setMoreItem": return HeaderContract.Event.SET_MORE_ITEM;
                case "setBackground": return HeaderContract.Event.SET_BG_DRAWABLE;
                case "setBackgroundWithImmersive": return HeaderContract.Event.SET_BG_DRAWABLE_IMSV;
                case "setBackgroundColor": return HeaderContract.Event.SET_BG_COLOR;
                case "setBackgroundColorWithImmersive": return HeaderContract.Event.SET_BG_COLOR_IMSV;
                case "setFontColor": return HeaderContract.Event.SET_FONT_COLOR;
                case "setVisibility": return HeaderContract.Event.SET_VISIBLE;
                default: return null;
            }
        }
    };

    @Override
    public void componentWillMount(BaseProps props) {
        super.componentWillMount(props);
        // A missing or null bizData falls back to an empty object, so the later getJSONObject and
        // getString lookups need no null checks.
        mBizData = JSON.parseObject(getRuntimeContext().getBizData());
        if (mBizData == null) {
            mBizData = new JSONObject();
        }
        mLayerView = new FrameLayout(getRuntimeContext().getContext());
        // Components arrive asynchronously. They are observed on the main thread because addView
        // changes the view tree. A failure is only logged, and the layer then stays without that
        // child.
        mDisposables.add(getRuntimeContext().getComponent(BackgroundComponent.NAME, getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(component -> {
                    assembleComponent(component);
                    // the background lies under the bar
                    mLayerView.addView(component.getUIView(), 0, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
        mDisposables.add(getRuntimeContext().getComponent(HeaderComponent.NAME, getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(component -> {
                    assembleComponent(component);
                    // The header is appended while the background is inserted at index 0, so the
                    // header is drawn above whichever of the two arrives first.
                    mLayerView.addView(component.getUIView(), new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The status bar font colour comes from bizData, as in
                    // {"statusBar":{"fontColor":...}}, and is set directly on the header rather
                    // than through its props. Without a statusBar object, nothing is set.
                    JSONObject statusBar = mBizData.getJSONObject("statusBar");
                    if (statusBar != null && component instanceof HeaderContract.Interface) {
                        ((HeaderContract.Interface) component).setStatusFontColor(statusBar.getString("fontColor"));
                    }
                    if (component instanceof HeaderComponent) {
                        mHeaderProxy.subscribe((HeaderComponent) component);
                    }
                }, throwable -> MessageLog.e(TAG, throwable.toString())));
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.dispose();
    }

    @Override
    protected Object getChildProps(String name, BaseProps props) {
        // The naviBar and background strings in bizData are parsed into the matching contract
        // Props. A missing key gives default Props, and any other child gets null.
        if (HeaderComponent.NAME.equals(name)) {
            HeaderContract.Props headerProps = JSON.parseObject(mBizData.getString("naviBar"), HeaderContract.Props.class);
            return headerProps != null ? headerProps : new HeaderContract.Props();
        }
        if (BackgroundComponent.NAME.equals(name)) {
            BackgroundContract.Props bgProps = JSON.parseObject(mBizData.getString("background"), BackgroundContract.Props.class);
            return bgProps != null ? bgProps : new BackgroundContract.Props();
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getRemoteInterface(Class<T> clazz) {
        // The loaded component wins. Only the header interface, and only while no header is
        // loaded, gets a proxy instead, and each such call builds a new proxy. Other interfaces
        // stay null until loaded.
        T loaded = super.getRemoteInterface(clazz);
        if (loaded == null && clazz == HeaderContract.Interface.class) {
            return (T) mHeaderProxy.newProxy(HeaderContract.Interface.class);
        }
        return loaded;
    }

    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
