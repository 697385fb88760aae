/*
 * Hosts a single Weex view as a layer: on mount it builds an empty FrameLayout, waits for the
 * runtime to supply the Weex component registered under this layer's id, and places that
 * component's view inside it at full size. The props handed to that child are built in
 * getChildProps from the runtime's bizData JSON. Callers that ask for WeexContract.Interface get a
 * proxy whose render, fireEvent and resize calls map to event names, and the proxy is handed the
 * component once it arrives. Unmounting disposes the lookup subscription.
 */
package com.taobao.message.container.ui.layer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.RemoteInterfaceProxy;
import com.taobao.message.container.common.mvp.BaseProps;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

@ExportComponent(name = WeexLayer.NAME, preload = true, register = true)
public class WeexLayer extends BaseLayer<BaseProps> {
    public final static String NAME = "layer.key.base.weex";

    /**
     * Holds the component lookup subscription so componentWillUnmount can cancel it; once
     * disposed, a CompositeDisposable disposes anything added later at once, so a second mount of
     * the same instance would have its new lookup cancelled immediately.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    protected WeexComponent mWeexComponent;

    private FrameLayout mLayerView;

    @Override
    public void componentWillMount(BaseProps data) {
        super.componentWillMount(data);
        // The container exists before the Weex component does, so getUIView returns a non-null but
        // empty view until the lookup emits.
        mLayerView = new FrameLayout(getRuntimeContext().getContext());
        // The lookup is keyed by this layer's id; the type check plus ofType pass on only
        // WeexComponent instances, and each one emitted replaces mWeexComponent and is added as
        // another full-size child.
        mDisposables.add(
                getRuntimeContext().getComponent("component.key.base.weex", getId())
                .filter(new Predicate<IComponentized>() {
                    @Override
                    public boolean test(IComponentized iComponentized) throws Exception {
                        return iComponentized instanceof WeexComponent;
                    }
                })
                        .ofType(WeexComponent.class)
                        .subscribe(new Consumer<WeexComponent>() {
                            @Override
                            public void accept(WeexComponent weexComponent) throws Exception {
                                mWeexComponent = weexComponent;
                                assembleComponent(mWeexComponent);
                                mLayerView.addView(weexComponent.getUIView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                mWeexMethodProxy.subscribe(weexComponent);
                            }
                        })
        );
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.dispose();
    }

    @Override
    protected Object getChildProps(String s, BaseProps o) {
        // Any RuntimeException from parsing, such as malformed bizData, is treated like missing
        // data: an error is logged and the child still gets props wrapping an empty WeexVO.
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(getRuntimeContext().getBizData());
        } catch (RuntimeException e) {
            jsonObject = null;
        }
        WeexContract.WeexProps weexProps = new WeexContract.WeexProps();
        WeexVO weexVO = new WeexVO();
        if(jsonObject != null) {
            weexVO.wxUrl = jsonObject.getString("weexUrl");
            weexVO.data = jsonObject.getString("weexData");
            weexVO.pageName = jsonObject.getString("pageName");
            // width and height are copied only when present, so absent keys leave WeexVO's own
            // defaults; for bizData {"weexUrl":"u","width":300} the result has wxUrl "u", width
            // 300 and height untouched.
            if (jsonObject.get("width") != null) {
                weexVO.width = jsonObject.getInteger("width");
            }
            if (jsonObject.get("height") != null) {
                weexVO.height = jsonObject.getInteger("height");
            }
            // opt arrives as a JSON string nested inside bizData and is parsed a second time; its
            // backing map becomes the options only when that parse yields an object.
            JSONObject opt = JSON.parseObject(jsonObject.getString("opt"));
            if(opt != null) {
                weexVO.opt = opt.getInnerMap();
            }
            if (jsonObject.getInteger("cacheTime") != null) {
                weexProps.setCacheTime(jsonObject.getInteger("cacheTime"));
            }
        }else {
            MessageLog.e("AbsComponent", "bizData is null!");
        }

        weexProps.setWeexVO(weexVO);
        return weexProps;
    }

    @Override
    public <T> T getRemoteInterface(Class<T> clazz) {
        // Matches when the requested type is WeexContract.Interface or one of its supertypes;
        // every other type falls back to BaseLayer.
        if(clazz.isAssignableFrom(WeexContract.Interface.class)){
            return (T) mWeexMethodProxy.newProxy(WeexContract.Interface.class);
        }
        return super.getRemoteInterface(clazz);
    }

    private WeexMethodProxy mWeexMethodProxy = new WeexMethodProxy();
    private class WeexMethodProxy extends RemoteInterfaceProxy<WeexComponent, WeexContract.Interface> {
        @Override
        public String method2Event(String methodName) {
            switch (methodName) {
                case "render":
                    return "event.weex.renderInfo.set";
                case "fireEvent":
                    return "event.weex.fireEvent.set";
                case "resize":
                    return "event.weex.resize.set";
                default:break;
            }
            return null;
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        return mLayerView;
    }

    @Override
    public long delayInitTime() {
        return 10;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }


}
