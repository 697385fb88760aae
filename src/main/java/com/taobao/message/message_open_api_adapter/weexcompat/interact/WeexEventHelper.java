/*
 * Routes events sent from Weex into a dynamic container's layer manager, and finds that container,
 * or the chat layer's message-flow component, starting from a Weex instance. Both lookups inspect
 * the context the same way: first the context itself as an INeedDynamicContainer, otherwise the
 * support fragments of a FragmentActivity. getMessageFlowFromWeexModule builds on
 * getOpenContextFromWeexModule, then chains a layer lookup by name into a component lookup by id.
 * All methods are static and keep no state.
 */
package com.taobao.message.message_open_api_adapter.weexcompat.interact;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.weex.WXSDKInstance;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 可以发送通知和获取MessageFlowComponent（消息列表）组件实例
 */

public class WeexEventHelper {
    private static final String TAG = "WeexEventHelper";

    /**
     * 发送事件到容器 只可以从weex发送给native,native内可以使用LayerManager
     * @param event 事件
     * @return true：发送成功  false:发送失败
     */
    public static boolean sendEvent2Container(Context context, NotifyEvent event) {
        // A null event or an event with an empty name is rejected before any container lookup, and
        // the method returns false.
        if (event == null || TextUtils.isEmpty(event.name)) {
            LocalLog.w(TAG, "event is invalid!!!");
            return false;
        }
        // The context's own container takes precedence, so a FragmentActivity that also implements
        // INeedDynamicContainer never reaches the fragment branch.
        if (context instanceof INeedDynamicContainer) {
            OpenContext cntainer = ((INeedDynamicContainer) context).getDynamicContainer();
            if (cntainer != null) {
                cntainer.getLayerManager().notifyLayers(event);
                return true;
            } else {
                LocalLog.w(TAG, "IDynamicContainer is null!!!");
            }
        } else if (context instanceof FragmentActivity) {
            // Unlike getOpenContextFromWeexModule, which stops at the first match, every fragment
            // with a non-null container is notified.
            List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext cntainer = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (cntainer != null) {
                        cntainer.getLayerManager().notifyLayers(event);
                    }
                }
            }
            // This returns true for any FragmentActivity, including one where no fragment held a
            // container and nobody was notified.
            return true;
        } else {
            // Debug builds throw on an unsupported context, while release builds only log it and
            // fall through to return false.
            if (Env.isDebug()) {
                throw new RuntimeException("context should be INeedDynamicContainer or FragmentActivity's children which implement INeedDynamicContainer");
            } else {
                MessageLog.w(TAG, "context is invalid!!!");
            }
        }
        // This is also reached when the context's own container is null.
        return false;
    }

    /**
     * 获取OpenContext
     * @return OpenContext 容器 获取OpenContext之后，可以获取容器内的任意组件（先建立对容器内组件的订阅关系）
     */
    @Nullable
    public static OpenContext getOpenContextFromWeexModule(WXSDKInstance instance) {
        if (instance != null) {
            Context context = instance.getContext();
            if (context instanceof INeedDynamicContainer) {
                OpenContext container = ((INeedDynamicContainer) context).getDynamicContainer();
                if (container != null) {
                    return container;
                }
            } else if (context instanceof FragmentActivity) {
                // Fragments are checked in list order, and the first non-null container wins.
                List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof INeedDynamicContainer) {
                        OpenContext container = ((INeedDynamicContainer) fragment).getDynamicContainer();
                        if (container != null) {
                            return container;
                        }
                    }
                }
            }
        }
        // The result is null for a null instance, an unsupported context, or when no container was
        // found.
        return null;
    }

    /**
     * 通过容器OpenContext获取Observable<MessageFlowComponent>
     * @return 可观察的MessageFlowComponent
     */
    @NonNull
    public static Observable<MessageFlowComponent> getMessageFlowFromWeexModule(WXSDKInstance instance) {
        if (instance == null) {
            // An empty Observable completes without emitting anything, so callers get no component
            // rather than a null.
            return Observable.empty();
        }
        final OpenContext container = WeexEventHelper.getOpenContextFromWeexModule(instance);
        if (container != null) {
            // The layer stream is narrowed to ChatLayer, flat-mapped to that layer's component
            // with the given id, then narrowed to MessageFlowComponent. If the layer or the
            // component never appears, the stream emits nothing.
            return container.getLayerManager()
                    .findLayerByName("layer.message.chat.chat")
                    .ofType(ChatLayer.class)
                    .flatMap(new Function<ChatLayer, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(ChatLayer chatLayer) {
                            return chatLayer.observeComponentById("DefaultMessageFlowComponent");
                        }
                    })
                    .ofType(MessageFlowComponent.class);
        } else {
            return Observable.empty();
        }
    }
}
