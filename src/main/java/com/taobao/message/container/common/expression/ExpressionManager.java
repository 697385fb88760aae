/*
 * Keeps each expression engine by name, either as a ready instance or as a class that is
 * instantiated on first request. It also records which names have had init called, so each engine
 * is initialised once, with the context of the first caller that asks for it. Registering a new
 * instance clears that record, so the replacement is initialised again on its next lookup.
 * Business functions are kept in registration order and joined into one source string.
 */
package com.taobao.message.container.common.expression;

import android.content.Context;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the expression engines by name ("wvuc", ...) and the business functions (JDF) that every
 * expression may call.
 */
public class ExpressionManager {

    private static final String TAG = "ExpressionManager";

    private final Map<String, IExpression> mEngines = new ConcurrentHashMap<>();
    private final Map<String, Class<? extends IExpression>> mEngineClasses = new ConcurrentHashMap<>();
    /**
     * Holds Boolean.TRUE for each name whose engine has had init called; only the key's presence
     * is checked, never the value.
     */
    private final Map<String, Boolean> mInited = new ConcurrentHashMap<>();
    private final List<JDF> mFunctions = new ArrayList<>();

    private static class SingletonHolder {
        private static final ExpressionManager instance = new ExpressionManager();
    }

    public static ExpressionManager instance() {
        return SingletonHolder.instance;
    }

    public void registerExpressionEngine(String name, IExpression engine) {
        if (name != null && engine != null) {
            mEngines.put(name, engine);
            mInited.remove(name);
        }
    }

    public void registerExpressionEngine(String name, Class<? extends IExpression> engineClass) {
        if (name != null && engineClass != null) {
            mEngineClasses.put(name, engineClass);
        }
    }

    /**
     * The engine registered under the name, initialised with the context on first use; null when
     * none is registered.
     */
    public IExpression getExpressionEngine(String name, Context context) {
        if (name == null) {
            return null;
        }
        IExpression engine = mEngines.get(name);
        if (engine == null) {
            Class<? extends IExpression> engineClass = mEngineClasses.get(name);
            if (engineClass == null) {
                return null;
            }
            try {
                // Needs a public no-argument constructor; the created engine is cached as the
                // name's instance, so later lookups skip creation and go straight to the init
                // check.
                engine = engineClass.newInstance();
                mEngines.put(name, engine);
            } catch (Exception e) {
                MessageLog.e(TAG, "cannot create engine " + name + ": " + e);
                return null;
            }
        }
        // An instance registered after the name was already initialised had its mark removed in
        // registerExpressionEngine, so it reaches init here too.
        if (!mInited.containsKey(name)) {
            engine.init(context);
            mInited.put(name, Boolean.TRUE);
        }
        return engine;
    }

    public synchronized void registerJDF(JDF function) {
        if (function != null) {
            mFunctions.add(function);
        }
    }

    /**
     * The source of every registered function, one after another, to go in front of an expression.
     */
    public synchronized String getAllJDFFunc() {
        StringBuilder builder = new StringBuilder();
        // Order follows registration, and a function registered twice appears twice in the result.
        for (JDF function : mFunctions) {
            builder.append(function.func());
        }
        return builder.toString();
    }
}
