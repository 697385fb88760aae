/*
 * Parses the JSON text a JS core sends, finds the module class by name through the engine and
 * calls its method reflectively. The reply goes through a callback built for each call, so a
 * module may answer at any later time. Replies reach the script only after setJsCore has been
 * given a core that can take messages back; until then, results are dropped without error.
 */
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;

import java.lang.reflect.Method;

/**
 * Runs the actions the page script asks for: a message {"module": "$name", "method": "call",
 * "args": ..., "callbackId": ...} calls the public static method of the module class registered
 * under that name with a TNodeModuleActionContext; the module answers through the context's
 * callback, which sends {"callbackId", "success", "data"} back to the JS core.
 */
public class TNodeActionService {
    private final TNodeEngine engine;
    private JsCoreInterface jsCore;

    public TNodeActionService(TNodeEngine engine) {
        this.engine = engine;
    }

    public TNodeEngine getEngine() {
        return engine;
    }

    public void setJsCore(JsCoreInterface jsCore) {
        this.jsCore = jsCore;
    }

    /**
     * A message from the JS core.
     */
    public void handleJsMessage(String data) {
        handleMessage(data);
    }

    public void handleMessage(String message) {
        JSONObject msg;
        try {
            // Malformed text is logged and dropped, so the script gets no callback at all for it.
            msg = JSON.parseObject(message);
        } catch (Exception e) {
            TNodeLog.error("invalid action message " + message);
            return;
        }
        if (msg == null) {
            return;
        }
        // Missing fields read as null; a null method ends handleAction with false before anything
        // runs.
        handleAction(msg.getString("module"), msg.getString("method"), msg.get("args"), msg.getString("callbackId"));
    }

    /**
     * @return false when no module or method answers to the names
     */
    public boolean handleAction(String module, String method, Object args, final String callbackId) {
        Class moduleClass = TNodeEngine.getModule(module);
        if (moduleClass == null || method == null) {
            return false;
        }
        try {
            // The method must be public and take exactly one TNodeModuleActionContext; any other
            // signature throws NoSuchMethodException, and the call returns false.
            Method m = moduleClass.getMethod(method, TNodeModuleActionContext.class);
            TNodeModuleActionContext context = new TNodeModuleActionContext();
            context.engine = engine;
            context.args = args;
            // Each call builds its own callback holding that call's callbackId, so actions still
            // in flight each reply to their own id.
            context.callback = new TNodeModuleActionCallback() {
                @Override
                public void onSuccess(TNodeModuleActionContext context, Object result) {
                    reply(callbackId, true, result);
                }

                @Override
                public void onFail(TNodeModuleActionContext context, ActionServiceError error) {
                    reply(callbackId, false, error.toJSON());
                }
            };
            // Invoked with no receiver, so the module method has to be static; an instance method
            // throws here and is logged as a failed action.
            m.invoke(null, context);
            // True only means the method ran; its result arrives through the callback, possibly
            // later.
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (Exception e) {
            TNodeLog.error("action " + module + "." + method + " failed: " + e);
            return false;
        }
    }

    private void reply(String callbackId, boolean success, Object data) {
        // Example: onSuccess with result {"a":1} and callbackId "7" dispatches a JSON text with
        // callbackId "7", success true and data {"a":1}; with a null callbackId nothing is sent.
        if (callbackId == null || !(jsCore instanceof JsCoreInterface2)) {
            return;
        }
        JSONObject ret = new JSONObject();
        ret.put("callbackId", callbackId);
        ret.put("success", success);
        ret.put("data", data);
        ((JsCoreInterface2) jsCore).dispatch(ret.toJSONString());
    }

    /**
     * Marks a module the engine calls by name.
     */
    public interface IActionServiceNativeModule {
    }

    public interface TNodeModuleActionCallback {
        void onSuccess(TNodeModuleActionContext context, Object result);

        void onFail(TNodeModuleActionContext context, ActionServiceError error);
    }

    public static class TNodeModuleActionContext {
        public TNodeEngine engine;
        public Object args;
        /** What the action is applied with (the module's render target for direct render). */
        public Object params;
        public TNodeModuleActionCallback callback;

        public TNodeModuleActionContext() {
        }

        public TNodeModuleActionContext(TNodeEngine engine, Object args, TNodeModuleActionCallback callback) {
            this.engine = engine;
            this.args = args;
            this.callback = callback;
        }

        /**
         * Reads the engine's context field directly, so a context built with the no-argument
         * constructor and no engine set throws NullPointerException here.
         */
        public Context getContext() {
            return engine.context;
        }
    }

    public static class ActionServiceError {
        public final String code;
        public final String message;
        public final Object data;

        public ActionServiceError(String code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        /**
         * The error becomes the "data" of a failed reply to the script, carrying code, message and
         * data.
         */
        public JSONObject toJSON() {
            JSONObject o = new JSONObject();
            o.put("code", code);
            o.put("message", message);
            o.put("data", data);
            return o;
        }
    }
}
