/*
 * Carries NotifyEvent objects from a Weex page to the dynamic container (OpenContext) that hosts
 * it, and finds that container on request. The Context is checked first for INeedDynamicContainer.
 * If it does not implement it, the support fragments of a FragmentActivity are scanned instead.
 * getMessageFlowFromWeexModule builds on getOpenContextFromWeexModule to reach the chat layer's
 * message-flow component. All methods are static and share no state.
 */
package com.taobao.message.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.message.ui.messageflow.MessageFlowOpenComponent;
import com.taobao.weex.WXSDKInstance;

import io.reactivex.Observable;

import java.util.List;

public class WeexEventHelper {

    private static final String TAG = "WeexEventHelper";

    /**
     * 发送事件到Weex Container
     */
    public static boolean sendEvent2Container(Context context, NotifyEvent event) {
        // Null events and events with a null or empty name are logged and rejected with false
        // before any container lookup.
        if (event == null || TextUtils.isEmpty(event.name)) {
            LocalLog.w(TAG, "event is invalid!!!");
            return false;
        }

        // A context that implements the interface directly wins, and no fragments are scanned. A
        // null container here returns false rather than falling back to the fragments.
        if (context instanceof INeedDynamicContainer) {
            OpenContext container = ((INeedDynamicContainer) context).getDynamicContainer();
            if (container != null) {
                container.getLayerManager().notifyLayers(event);
                return true;
            } else {
                LocalLog.w(TAG, "IDynamicContainer is null!!!");
                return false;
            }
        }

        // Every fragment that implements INeedDynamicContainer and has a non-null container is
        // notified, and the others are skipped silently. The method then returns true even if no
        // fragment matched, e.g. an activity with zero fragments.
        if (context instanceof FragmentActivity) {
            List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof INeedDynamicContainer) {
                    OpenContext container = ((INeedDynamicContainer) fragment).getDynamicContainer();
                    if (container != null) {
                        container.getLayerManager().notifyLayers(event);
                    }
                }
            }
        } else {
            // Contexts that are neither kind throw in debug builds. In other builds they are only
            // logged and return false.
            if (Env.isDebug()) {
                throw new RuntimeException("context should be INeedDynamicContainer or FragmentActivity's children which implement INeedDynamicContainer");
            } else {
                MessageLog.w(TAG, "context is invalid!!!");
                return false;
            }
        }

        return true;
    }

    /**
     * 获取当前页面的dynamic container
     */
    @Nullable
    public static OpenContext getOpenContextFromWeexModule(WXSDKInstance sdkInstance) {
        // A null instance falls through to return null.
        if (sdkInstance != null) {
            Context context = sdkInstance.getContext();
            // The context's container is returned as is, even when it is null, and the fragment
            // scan is not tried.
            if (context instanceof INeedDynamicContainer) {
                return ((INeedDynamicContainer) context).getDynamicContainer();
            }

            if (context instanceof FragmentActivity) {
                List<Fragment> fragmentList = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
                // sendEvent2Container notifies every matching fragment, but this scan stops at the
                // first fragment whose container is non-null, in the order getFragments lists
                // them.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof INeedDynamicContainer) {
                        OpenContext container = ((INeedDynamicContainer) fragment).getDynamicContainer();
                        if (container != null) {
                            return container;
                        }
                    }
                }
            }
        }

        return null;
    }


    @NonNull
    public static Observable<MessageFlowOpenComponent> getMessageFlowFromWeexModule(WXSDKInstance sdkInstance) {
        if (sdkInstance != null) {
            OpenContext container = WeexEventHelper.getOpenContextFromWeexModule(sdkInstance);
            if (container != null) {
                // Looks up the layer named "layer.message.chat.chat" and observes its component
                // with id "DefaultMessageFlowComponent" as a MessageFlowOpenComponent stream.
                return container.getLayerManager()
                        .findLayerByName("layer.message.chat.chat")
                        .b(ChatLayer.class)
                        .a(chatLayer -> chatLayer.observeComponentById("DefaultMessageFlowComponent"))
                        .b(MessageFlowOpenComponent.class);
            }
        }

        // When there is no instance or no container, Observable.b() is returned, so callers never
        // receive null, as @NonNull promises.
        return Observable.b();
    }

}
