// Stand-in for the Ariver native bridge of one app's engine: hands a page's call to the registered extension's ActionFilter method, binding its parameters by their Binding* marks (a field of the call's params, the whole params (as fastjson or org.json, as the action declares), the answer channel, the ApiContext, the calling App or Page), running it on the main thread when it asks ThreadType UI, and sending back a BridgeResponse it returns (success for an AutoCallback action that returns none); events for the page go to its render side (no script renderer here: they are kept in order).
package com.alibaba.ariver.engine.api.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the action registered under the call's name and binds each method parameter from the call:
 * a named param, the callback, an ApiContext, the App or Page node, or the whole request. It then
 * invokes the action, on the main thread when it is marked ThreadType UI, and answers with the
 * BridgeResponse it returns. A missing action answers error 1. A missing extension or a thrown
 * exception answers error 3. Events for the render side are only kept in a list.
 */
public class NativeBridge {

    private static final String TAG = "AriverEngine:NativeBridge";

    /** An event sent to the page: its name and data. */
    public static class RenderEvent {
        public final String name;
        public final JSONObject data;

        RenderEvent(String name, JSONObject data) {
            this.name = name;
            this.data = data;
        }
    }

    private final List<RenderEvent> mRenderEvents = new ArrayList<>();

    public void sendToNative(final NativeCallContext context, final SendToNativeCallback callback, boolean needPermission) {
        final ExtensionManager.Action action = ExtensionManager.getInstance().findAction(context.getName());
        final BridgeCallback bridgeCallback = new BridgeCallback() {
            @Override
            public void sendJSONResponse(JSONObject data) {
                sendJSONResponse(data, false);
            }

            @Override
            public void sendJSONResponse(JSONObject data, boolean keep) {
                if (callback != null) {
                    callback.onCallback(data, keep);
                }
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendJSONResponse(response != null ? response.get() : null, false);
            }
        };
        if (action == null) {
            RVLogger.w(TAG, "no extension answers " + context.getName());
            bridgeCallback.sendBridgeResponse(BridgeResponse.newError(1, "no action " + context.getName()));
            return;
        }
        final Object extension = ExtensionManager.getInstance().getExtensionInstance(action.extensionClass.getName());
        if (extension == null) {
            bridgeCallback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }
        Runnable call = () -> invoke(extension, action.method, context, bridgeCallback);
        ThreadType threadType = action.method.getAnnotation(ThreadType.class);
        if (threadType != null && threadType.value() == ExecutorType.UI && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(call);
        } else {
            call.run();
        }
    }

    private void invoke(Object extension, Method method, NativeCallContext context, BridgeCallback callback) {
        try {
            Object result = method.invoke(extension, bind(method, context, callback));
            if (result instanceof BridgeResponse) {
                callback.sendBridgeResponse((BridgeResponse) result);
            } else if (result == null && method.isAnnotationPresent(AutoCallback.class)) {
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        } catch (InvocationTargetException e) {
            RVLogger.e(TAG, "action " + context.getName() + " failed", e.getCause());
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        } catch (Throwable e) {
            RVLogger.e(TAG, "action " + context.getName() + " cannot be called", e);
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    private Object[] bind(Method method, NativeCallContext context, BridgeCallback callback) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] marks = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        JSONObject params = context.getParams();
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            Object arg = null;
            for (Annotation mark : marks[i]) {
                if (mark instanceof BindingParam) {
                    arg = param(params, (BindingParam) mark, type);
                } else if (mark instanceof BindingCallback) {
                    arg = callback;
                } else if (mark instanceof BindingApiContext) {
                    arg = new DefaultApiContext(context.getNode(), null, "bridge");
                } else if (mark instanceof BindingNode) {
                    arg = node(context.getNode(), ((BindingNode) mark).value());
                } else if (mark instanceof BindingRequest) {
                    arg = type.isInstance(context) ? context : request(params, type);
                }
            }
            if (arg == null && marks[i].length == 0) {
                if (type == BridgeCallback.class) {
                    arg = callback;
                } else if (type == ApiContext.class) {
                    arg = new DefaultApiContext(context.getNode(), null, "bridge");
                } else if (type == NativeCallContext.class) {
                    arg = context;
                } else if (Node.class.isAssignableFrom(type)) {
                    arg = node(context.getNode(), type);
                }
            }
            args[i] = arg != null || !type.isPrimitive() ? arg : primitiveDefault(type, false);
        }
        return args;
    }

    /** The call's whole parameters in the JSON form the action declares (fastjson, or org.json). */
    private static Object request(JSONObject params, Class<?> type) {
        if (type == org.json.JSONObject.class) {
            try {
                return new org.json.JSONObject(params.toJSONString());
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return params;
    }

    private static Object param(JSONObject params, BindingParam mark, Class<?> type) {
        String name = null;
        for (String candidate : mark.value()) {
            if (params.containsKey(candidate)) {
                name = candidate;
                break;
            }
        }
        if (name == null) {
            return type.isPrimitive() ? primitiveDefault(type, mark.booleanDefault()) : null;
        }
        if (type == String.class) {
            return params.getString(name);
        } else if (type == boolean.class || type == Boolean.class) {
            return params.getBooleanValue(name);
        } else if (type == int.class || type == Integer.class) {
            return params.getIntValue(name);
        } else if (type == long.class || type == Long.class) {
            return params.getLongValue(name);
        } else if (type == double.class || type == Double.class) {
            return params.getDoubleValue(name);
        } else if (type == float.class || type == Float.class) {
            return params.getFloatValue(name);
        } else if (type == JSONObject.class) {
            return params.getJSONObject(name);
        } else if (type == JSONArray.class) {
            return params.getJSONArray(name);
        }
        return params.getObject(name, type);
    }

    private static Object primitiveDefault(Class<?> type, boolean booleanDefault) {
        if (type == boolean.class) {
            return booleanDefault;
        } else if (type == long.class) {
            return 0L;
        } else if (type == double.class) {
            return 0d;
        } else if (type == float.class) {
            return 0f;
        }
        return 0;
    }

    private static Object node(Node node, Class<?> type) {
        if (type.isInstance(node)) {
            return node;
        }
        if (type.isAssignableFrom(App.class)) {
            if (node instanceof Page) {
                return ((Page) node).getApp();
            }
        } else if (type.isAssignableFrom(Page.class) && node instanceof App) {
            return ((App) node).getActivePage();
        }
        return null;
    }

    /** Sends an event to the page's render side. */
    public void sendToRender(String event, JSONObject data, SendToRenderCallback callback) {
        synchronized (mRenderEvents) {
            mRenderEvents.add(new RenderEvent(event, data));
        }
    }

    /** The events sent to the page so far, in order. */
    public List<RenderEvent> getRenderEvents() {
        synchronized (mRenderEvents) {
            return new ArrayList<>(mRenderEvents);
        }
    }
}
