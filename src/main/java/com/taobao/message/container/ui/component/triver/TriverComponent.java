/*
 * Embeds a Triver canal render inside a message-container component. On mount, the render props
 * come from routed biz data (or the passed props) and are merged with page parameters. The canal
 * instance is then created on the host FragmentActivity, its resume/pause/stop/destroy calls
 * follow the page lifecycle stream, and the URL is rendered into a FrameLayout that serves as the
 * component's view. Render success or failure is dispatched upward as a bubble event carrying the
 * URL. Unmount disposes the lifecycle subscription and destroys the instance.
 */
package com.taobao.message.container.ui.component.triver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.cannal_engine.TRCanalWrapper;
import com.alibaba.triver.cannal_engine.TRCannalInstance;
import com.alibaba.triver.kit.api.model.ErrorInfo;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

@ExportComponent(name = TriverComponent.NAME, preload = true)
public class TriverComponent extends AbsComponent<TriverContract.Props> {
    public static final String NAME = "component.key.base.triver";
    /**
     * Holds the page-lifecycle subscription so unmount can dispose it.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    private TRCannalInstance cannalInstance;
    private FrameLayout mRootView;

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Disposing here stops further lifecycle events from driving the instance that is
        // destroyed next.
        mDisposables.dispose();
        // Stays null when the host activity was not a FragmentActivity.
        if (cannalInstance != null) {
            cannalInstance.destroy();
        }
    }

    @Nullable
    @Override
    public View getUIView() {
        // Null before componentWillMount, and empty until a render succeeds.
        return mRootView;
    }

    @Override
    public void componentWillMount(TriverContract.Props props) {
        super.componentWillMount(props);
        // 路由传参获取
        String bizData = getRuntimeContext().getBizData();
        if (!TextUtils.isEmpty(bizData)) {
            // Non-empty routed biz data replaces the incoming props wholesale, with no
            // field-by-field merge.
            props = JSON.parseObject(bizData, TriverContract.Props.class);
        }
        Activity activity = getRuntimeContext().getContext();
        mRootView = new FrameLayout(activity);
        if (props.data == null) {
            props.data = new JSONObject();
        }
        // Page parameters are put last, so they overwrite any data keys with the same name.
        props.data.putAll(MDCUtil.bundle2Map(getRuntimeContext().getParam()));
        if (activity instanceof FragmentActivity) {
            cannalInstance = new TRCannalInstance((FragmentActivity) activity);
            mDisposables.add(getRuntimeContext().getPageLifecycle()
                .subscribe((PageLifecycle event) -> {
                    if (PageLifecycle.PAGE_RESUME.equals(event)) {
                        cannalInstance.resume();
                    } else if (PageLifecycle.PAGE_PAUSE.equals(event)) {
                        cannalInstance.pause();
                    } else if (PageLifecycle.PAGE_STOP.equals(event)) {
                        cannalInstance.stop();
                    } else if (PageLifecycle.PAGE_DESTORY.equals(event)) {
                        cannalInstance.destroy();
                    }
                }, (Throwable error) -> {
                    MessageLog.e("AbsComponent", error.toString());
                }));
            // Zero means unset. For example, props with width 0 and height 0 render as
            // WRAP_CONTENT tall and MATCH_PARENT wide.
            if (props.height == 0) {
                props.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            if (props.width == 0) {
                props.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // props is reassigned above, so the anonymous listener cannot reference it; the URL is
            // captured in a final local instead.
            final String renderedUrl = props.url;
            cannalInstance.renderByUrl(props.url, props.data,
                props.height,
                props.width, new TRCanalWrapper.RenderListener() {
                    @Override
                    public void onRenderError(ErrorInfo errorInfo, @Nullable Map<String, String> extra) {
                        MessageLog.e("AbsComponent", "triver render fail, " + JSON.toJSONString(errorInfo));
                        BubbleEvent<String> bubbleEvent = new BubbleEvent<>("event.base.triver.renderFail");
                        bubbleEvent.strArg0 = renderedUrl;
                        dispatch(bubbleEvent);
                    }

                    @Override
                    public void onRenderSuccess(View view) {
                        // The rendered view always fills the root frame, whatever size was
                        // requested for the render.
                        mRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        BubbleEvent<String> bubbleEvent = new BubbleEvent<>("event.base.triver.renderSuccess");
                        bubbleEvent.strArg0 = renderedUrl;
                        dispatch(bubbleEvent);
                    }
                });
        } else {
            // No instance is created and no render event is dispatched here, so the root frame
            // stays empty.
            MessageLog.e("AbsComponent", "fragment activity is necessary!!!");
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
