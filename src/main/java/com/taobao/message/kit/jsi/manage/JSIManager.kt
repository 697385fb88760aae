/*
 * Runs a JSI JavaScript engine for the messaging code on a single "JSI" HandlerThread. initialize
 * starts the engine once WVCore's V8 library is present, or waits for the core's ready callback;
 * createNewContext then builds a uniquely named context with browser-like globals, excuteJS
 * evaluates scripts in it and disposeJSContext tears it down. Engine setup, context creation,
 * script runs, recycling and disposal are posted to that handler, so their callbacks normally
 * arrive on it. Three caches keyed by context id hold values awaiting deletion, listeners from
 * addEventListener, and events fired before a listener existed; disposal empties all three for the
 * context.
 */
package com.taobao.message.kit.jsi.manage

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.taobao.windvane.extra.core.WVCore
import android.taobao.windvane.extra.uc.WVCoreSettings
import android.util.Log

import com.alibaba.jsi.standard.Events
import com.alibaba.jsi.standard.JSContext
import com.alibaba.jsi.standard.JSEngine
import com.alibaba.jsi.standard.js.Arguments
import com.alibaba.jsi.standard.js.EngineScope
import com.alibaba.jsi.standard.js.JSCallback
import com.alibaba.jsi.standard.js.JSException
import com.alibaba.jsi.standard.js.JSFunction
import com.alibaba.jsi.standard.js.JSObject
import com.alibaba.jsi.standard.js.JSString
import com.alibaba.jsi.standard.js.JSValue
import com.alibaba.jsi.standard.js.JSVoid
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.jsi.api.IJSICustomService
import com.taobao.message.kit.jsi.bean.JSICallback
import com.taobao.message.kit.util.ApplicationBuildInfo
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils

import java.io.File
import java.net.URI

/**
 * Codes and messages handed to JSICallback.onFail: "001" is used when no handler thread exists,
 * and "002" when an exception was caught. The methods below pass the same strings as literals.
 */
const val CODE_HANDLER_NOT_EXIST = "001"
const val CODE_EXCEPTION_HAPPEND = "002"
const val MSG_HANDLER_NOT_EXIST = "HANDLER_NOT_EXIST"
const val MSG_EXCEPTION_HAPPEND = "EXCEPTION_HAPPENED"

object JSIManager {
    /**
     * Cached user agent that the userAgent getter builds while TextUtils.isEmpty reports it empty.
     * Because it is public, a non-empty value set from outside is used as is.
     */
    var mUserAgent: String? = null
    /**
     * The one engine, assigned by initEngine on the JSI thread. createNewContext fails while it is
     * null, so initialize must complete first.
     */
    internal var mJSEngine: JSEngine? = null
    /**
     * Handler on the "JSI" thread, created lazily by checkInitHandler. Engine and context work is
     * posted here so it runs in order on one thread.
     */
    private var mJSHandler: Handler? = null
    /**
     * Values queued by addRecycleValue, grouped by context id. They are deleted when that context
     * is disposed.
     */
    private val recycleCache =
        HashMap<Long, HashSet<JSValue>>(
            8
        )
    /**
     * For each context id, maps an event name to the JSFunction registered by
     * document.addEventListener. A later listener for the same name replaces the earlier one.
     */
    private val callbackCache =
        HashMap<Long, HashMap<String, JSFunction>>(
            4
        )
    /**
     * Holds event data fired before any listener exists. The key is the context id's text followed
     * by ":" and the event name, so id 42 and event "load" give "42:load".
     */
    private val eventsCache =
        HashMap<String, HashSet<JSValue>>(
            4
        )
    /**
     * Becomes true inside initEngine once the engine has been created. After that, initialize also
     * posts the existing engine to its callback.
     */
    private var mInit = false
    /**
     * Counter that keeps context names unique. It is pre-incremented, so the first MSG_CARD
     * context is named {MSG_CARD}_1_ followed by the current milliseconds.
     */
    private var mNum = 0

    /**
     * Must be assigned before createNewContext. Every MPJSCoreCall invocation is forwarded to it,
     * and initializeContext has it register extra functions in each context.
     */
    lateinit var customService: IJSICustomService


    /**
     * Starts the "JSI" HandlerThread and its Handler on the first call; later calls leave them
     * unchanged.
     */
    private fun checkInitHandler() {
        if (mJSHandler == null) {
            val handlerThread = HandlerThread("JSI")
            handlerThread.start()
            mJSHandler = Handler(handlerThread.looper)
        }
    }

    /**
     * Non-null accessor used by fireEvent. It creates the thread on first use, and the throw only
     * satisfies the nullable field's type.
     */
    val handler: Handler
        get() {
            checkInitHandler()
            if (mJSHandler == null) {
                throw NullPointerException()
            }
            return mJSHandler!!
        }

    /**
     * When jsCtx.h() is true, takes b() from the context, logs its three parts under the labels
     * name, message and stack, then deletes it. If b() is null, a fixed line is logged instead.
     */
    fun checkException(jsCtx: JSContext) {
        if (jsCtx.h()) {
            val e: JSException? = jsCtx.b()
            if (e != null) {
                var log = "name: " + e.b(jsCtx)
                log += "\nmessage: " + e.a(jsCtx)
                log += "\nstack: " + e.c(jsCtx)
                MessageLog.e(
                    "cbq@jsi",
                    "excuteJS exception: $log"
                )
                e.delete()
            } else {
                MessageLog.e(
                    "cbq@jsi",
                    "excuteJS success"
                )
            }
        }
    }

    /**
     * excuteJS passes its EngineScope to onSuccess without calling b() on it; callers hand the
     * scope here so that b() runs on the JSI thread. A null scope turns the posted task into a
     * no-op.
     */
    fun exitScope(scope: EngineScope?) {
        checkInitHandler()
        mJSHandler?.post {
            scope?.b()
        }
    }

    /**
     * Evaluates source, labelled by file, in jsCtx on the JSI thread, using a new EngineScope for
     * each run. On a JS exception, scope.b() is called here and onFail("002") is sent. On success,
     * the scope goes to cb.onSuccess and the caller must pass it to exitScope.
     */
    fun excuteJS(jsCtx: JSContext, source: String, file: String, cb: JSICallback<EngineScope>) {
        checkInitHandler()
        if (mJSHandler == null) {
            MessageLog.e(
                "cbq@jsi",
                "executeJS mJSHandler == null"
            )
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                MessageLog.e("cbq@jsi", "executeJS")
                // If the engine or the context is already disposed, the run is dropped and neither
                // callback is called.
                if (jsCtx.d().e()) {
                    MessageLog.e("cbq@jsi", "<JSEngine disposed>")
                    return@post
                }
                if (jsCtx.i()) {
                    MessageLog.e("cbq@jsi", "<JSContext disposed>")
                    return@post
                }
                val scope = EngineScope(jsCtx.d())
                // Set once scope.b() has run or the scope has been handed to cb, so the catch
                // below never calls b() a second time. An exception thrown from cb.onSuccess also
                // lands in that catch, which then sends onFail after onSuccess.
                var handedOver = false
                try {
                    val eval = jsCtx.a(source, file)
                    // h() is checked right after evaluation. When it is true, the exception is
                    // logged, scope.b() runs and onFail is sent; otherwise the evaluation result
                    // is deleted and only the scope is passed on.
                    if (jsCtx.h()) {
                        checkException(jsCtx)
                        scope.b()
                        handedOver = true
                        cb.onFail("002", "EXCEPTION_HAPPENED")
                    } else {
                        eval?.delete()
                        handedOver = true
                        cb.onSuccess(scope)
                        MessageLog.e("cbq@jsi", "excuteJS success")
                    }
                } catch (e: Exception) {
                    MessageLog.e(
                        "cbq@jsi",
                        "excuteJS outside exception:" + Log.getStackTraceString(e)
                    )
                    if (!handedOver) {
                        scope.b()
                    }
                    cb.onFail("002", "EXCEPTION_HAPPENED")
                }
            } catch (e: Throwable) {
                MessageLog.e(
                    "cbq@jsi",
                    Log.getStackTraceString(e)
                )
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * Read from the Env key JSI_APPNAME on every access, defaulting to "TB". It feeds both the
     * user agent and navigator.appName.
     */
    private val appName: String
        private get() {
            return Env.getDefaultConfig("JSI_APPNAME", "TB")
        }

    /**
     * Builds "<model>(Android/<os>) AliApp(<appName>/<ver>) AliAppPackage(<name>/<ver>) ",
     * including the trailing space, once and caches it. If building throws, the previous value is
     * returned, possibly null, and navigator.userAgent then becomes "".
     */
    private val userAgent: String?
        private get() {
            try {
                if (TextUtils.isEmpty(mUserAgent)) {
                    mUserAgent = ApplicationBuildInfo.getSystemModel() +
                            "(Android/" + ApplicationBuildInfo.getSystemVersion() + ") " +
                            "AliApp(" + appName + "/" + ApplicationBuildInfo.getAppVersionName() + ") " +
                            "AliAppPackage(" + ApplicationBuildInfo.getAppName() + "/" + ApplicationBuildInfo.getAppVersionName() + ") "
                }
            } catch (e: Throwable) {
                MessageLog.e(
                    "cbq@jsi",
                    Log.getStackTraceString(e)
                )
            }
            return mUserAgent
        }

    /**
     * Native function used for console.log, warn and error. Only a JSString first argument is
     * logged; any other type logs a not-supported line. The argument handle is deleted after use,
     * and JS always receives undefined (JSVoid).
     */
    private fun logFunc(jsCtx: JSContext): JSFunction {
        return JSValueTool.newFunc(jsCtx, object : JSCallback() {
            override fun onCallFunction(arguments: Arguments): JSValue {
                if (arguments.a() > 0) {
                    val arg = JSValueTool.getArg(arguments, 0)
                    if (arg is JSString) {
                        val valueString: String = arg.n()
                        var debugJsi = false
                        if (valueString.contains("@debug")) {
                            debugJsi = true
                            MessageLog.e(
                                "cbq@jsi",
                                "console.log:  debugJSI = $debugJsi"
                            )
                        }
                        MessageLog.e(
                            "cbq@jsi",
                            "console.log:  $valueString"
                        )
                    } else {
                        MessageLog.e(
                            "cbq@jsi",
                            "console.log doesn't support  $arg"
                        )
                    }
                    arg?.delete()
                }
                return JSVoid()
            }
        }, "log")
    }

    /**
     * True only when WVCore reports a V8 library path that exists as a regular file. This decides
     * whether initialize starts the engine immediately or waits for the core's onReady.
     */
    private fun supportJSI(): Boolean {
        val support2: Boolean
        val soPath: String? = WVCore.getInstance().v8SoPath
        support2 =
            !TextUtils.isEmpty(soPath) && File(soPath).exists() && File(soPath).isFile
        MessageLog.e(
            "cbq@jsi",
            "supportJSI: $support2"
        )
        return support2
    }

    /**
     * Posts cleanup for one context to the JSI thread, so it runs after work already queued for
     * it. Recycled values, registered listeners and queued events are deleted before the context
     * itself is handed to mJSEngine.a.
     */
    fun disposeJSContext(jsiCtx: JSContext?) {
        checkInitHandler()
        if (jsiCtx == null) {
            return
        }
        mJSHandler?.post {
            synchronized(recycleCache) {
                val iterator: MutableIterator<*> =
                    recycleCache.entries.iterator()
                while (iterator.hasNext()) {
                    val next =
                        iterator.next() as Map.Entry<*, *>
                    val key: Long = next.key as Long
                    val set: Set<JSValue?>? = next.value as HashSet<JSValue?>

                    // Only the entry whose key equals jsiCtx.c() is emptied. It is removed through
                    // the iterator, which avoids a ConcurrentModificationException during the
                    // loop.
                    if (key == jsiCtx.c()) {
                        val valueIterator = set?.iterator()
                        while (valueIterator?.hasNext() == true) {
                            val value = valueIterator.next() as JSValue?
                            value?.delete()
                        }
                        iterator.remove()
                    }
                }
            }
            // Removing the context's entry returns its listener map, and each function in it is
            // deleted.
            synchronized(callbackCache) {
                val callFunctions =
                    callbackCache.remove(jsiCtx.c())
                callFunctions?.values?.forEach {
                    it.delete()
                }
            }
            synchronized(eventsCache) {
                val iterator: MutableIterator<*> =
                    eventsCache.entries.iterator()
                while (iterator.hasNext()) {
                    val next =
                        iterator.next() as Map.Entry<*, *>
                    val key: String = next.key as String
                    val set: HashSet<JSValue?> = next.value as HashSet<JSValue?>
                    // Event keys start with the context id's decimal text and ":", so entries are
                    // matched by that prefix.
                    if (key.startsWith(java.lang.String.valueOf(jsiCtx.c()) + ":")) {
                        val values: Iterator<JSValue?> = set.iterator()
                        while (values.hasNext()) {
                            val value: JSValue? = values.next()
                            value?.delete()
                        }
                        iterator.remove()
                    }
                }
            }

            // Runs after all three caches have been cleared for this context; it does nothing if
            // no engine exists.
            mJSEngine?.a(jsiCtx)
        }

    }

    /**
     * Installs the browser-like globals in a new or reloaded context: MPJSCoreCall,
     * MPJSCoreContext (holding window, navigator and location), window, alert, console and
     * document. It then adds customService functions and __js_data__. Everything runs inside one
     * EngineScope whose b() is called in finally; any throw stops the remaining setup and is only
     * logged.
     */
    private fun initializeContext(
        ctx: Context,
        defaultJSIContext: JSContext,
        url: String,
        ext: Map<String, String>?
    ) {
        val scope = EngineScope(defaultJSIContext.d())
        try {
            val coreCall: JSFunction = JSValueTool.newFunc(
                defaultJSIContext,
                MPJSCoreCall(ctx, defaultJSIContext),
                "MPJSCoreCall"
            )
            val coreContext = JSValueTool.newObj(defaultJSIContext)
            val alert: JSFunction = JSValueTool.newFunc(defaultJSIContext, object : JSCallback() {
                override fun onCallFunction(arguments: Arguments): JSValue {
                    val value = JSValueTool.getArg(arguments, 0)
                    val arg: JSString? = value as? JSString
                    MessageLog.e(
                        "cbq@jsi",
                        "alert:  " + arg?.n()
                    )
                    value?.delete()
                    return JSVoid()
                }
            }, "alert")
            val window = JSValueTool.newObj(defaultJSIContext)
            val console = JSValueTool.newObj(defaultJSIContext)
            val log: JSFunction = logFunc(defaultJSIContext)
            // log, warn and error share one native function, so all three print identically.
            console.a(defaultJSIContext, "log", log)
            console.a(defaultJSIContext, "warn", log)
            console.a(defaultJSIContext, "error", log)
            log.delete()
            val navigator: JSObject = JSValueTool.newObj(defaultJSIContext)
            val location: JSObject = JSValueTool.newObj(defaultJSIContext)
            val platform = JSValueTool.newString("android")
            navigator.a(defaultJSIContext, "platform", platform)
            platform.delete()
            // Env types 1 and 2 set appEnv to "preRelease"; every other type sets "release".
            if (Env.getType() == 1 || Env.getType() == 2) {
                val xEnvJsValue = JSValueTool.newString("preRelease")
                navigator.a(defaultJSIContext, "appEnv", xEnvJsValue)
                xEnvJsValue.delete()
            } else {
                val xEnvJsValue = JSValueTool.newString("release")
                navigator.a(defaultJSIContext, "appEnv", xEnvJsValue)
                xEnvJsValue.delete()
            }
            navigator.a(defaultJSIContext, "appName", JSValueTool.newString(appName))
            navigator.a(defaultJSIContext, "userAgent", JSValueTool.newString(userAgent ?: ""))
            navigator.a(
                defaultJSIContext,
                "appKey",
                JSValueTool.newString(Env.getAppKey("im_cc"))
            )
            // If URI cannot parse the url, loc stays null and every location field except href
            // becomes an empty string.
            var loc: URI? = null
            try {
                loc = URI(url)
            } catch (e: Throwable) {
            }

            location.a(defaultJSIContext, "href", JSValueTool.newString(url))
            location.a(
                defaultJSIContext,
                "protocol",
                JSValueTool.newString(loc?.scheme ?: "")
            )
            location.a(
                defaultJSIContext,
                "hostname",
                JSValueTool.newString(loc?.host ?: "")
            )
            location.a(
                defaultJSIContext,
                "port",
                JSValueTool.newString(loc?.port?.toString() ?: "")
            )
            location.a(
                defaultJSIContext,
                "pathname",
                JSValueTool.newString(loc?.path ?: "")
            )
            // search gets a leading "?" only when a query exists: "a=1" becomes "?a=1", and no
            // query stays "".
            val query = loc?.query ?: ""
            location.a(
                defaultJSIContext,
                "search",
                JSValueTool.newString(if (!TextUtils.isEmpty(query)) "?$query" else query)
            )
            // navigator and location are reachable both as window.navigator and window.location
            // and directly on MPJSCoreContext.
            window.a(defaultJSIContext, "navigator", navigator)
            window.a(defaultJSIContext, "location", location)
            coreContext.a(defaultJSIContext, "window", window)
            coreContext.a(defaultJSIContext, "navigator", navigator)
            coreContext.a(defaultJSIContext, "location", location)
            // document.cookie is taken from ext["cookie"] and is empty when that key is absent.
            var cookies = ""
            if (ext != null && ext.containsKey("cookie")) {
                cookies = ext["cookie"] as String
            }
            val document = JSValueTool.newObj(defaultJSIContext)
            val cookie = JSValueTool.newString(cookies)
            document.a(defaultJSIContext, "cookie", cookie)
            cookie.delete()
            // Native document.addEventListener(name, fn) stores fn as this context's listener for
            // name. It then replays, and removes, any events fireEvent queued for that name before
            // the listener existed. Nothing is registered unless both arguments are present.
            val addEventListener =
                JSValueTool.newFunc(defaultJSIContext, object : JSCallback() {
                    override fun onCallFunction(arguments: Arguments): JSValue {
                        val arg: JSString? =
                            JSValueTool.getArg(arguments, 0) as JSString?
                        val function: JSFunction? =
                            JSValueTool.getArg(arguments, 1) as JSFunction?
                        if (arg != null && function != null) {
                            MessageLog.e(
                                "cbq@jsi",
                                "addEventListener:  " + arg.n()
                            )
                            // The first listener registered in a context creates that context's
                            // map in callbackCache.
                            var callFunctions: HashMap<String, JSFunction>? =
                                callbackCache[defaultJSIContext.c()]
                            if (callFunctions == null) {
                                callFunctions =
                                    HashMap()
                                synchronized(callbackCache) {
                                    callbackCache.put(
                                        defaultJSIContext.c(),
                                        callFunctions
                                    )
                                }
                            }
                            callFunctions[arg.n()] = function
                            // Queued events are taken out under the lock and each one is passed to
                            // fireEvent. Because the listener was just stored, fireEvent posts the
                            // call instead of queuing the event again.
                            val eventValues: HashSet<JSValue>? =
                                synchronized(eventsCache) { eventsCache.remove(defaultJSIContext.c().toString() + ":" + arg.n()) }
                            if (eventValues != null) {
                                val eventValueIterator: Iterator<JSValue> =
                                    eventValues.iterator()
                                while (eventValueIterator.hasNext()) {
                                    val next = eventValueIterator.next()
                                    fireEvent(defaultJSIContext, arg.n(), next)
                                }
                            }
                            arg.delete()
                        }
                        return JSVoid()
                    }
                }, "addEventListener")
            document.a(defaultJSIContext, "addEventListener", addEventListener)
            addEventListener.delete()
            // Each object is attached to the global object from g() before the local handles are
            // deleted below.
            val jsGlobalObject = defaultJSIContext.g()
            jsGlobalObject.a(defaultJSIContext, "MPJSCoreCall", coreCall)
            jsGlobalObject.a(defaultJSIContext, "MPJSCoreContext", coreContext)
            jsGlobalObject.a(defaultJSIContext, "window", window)
            jsGlobalObject.a(defaultJSIContext, "alert", alert)
            jsGlobalObject.a(defaultJSIContext, "console", console)
            jsGlobalObject.a(defaultJSIContext, "document", document)
            jsGlobalObject.delete()
            coreContext.delete()
            coreCall.delete()
            alert.delete()
            window.delete()
            console.delete()
            navigator.delete()
            location.delete()
            document.delete()

            // Needs customService to be assigned. Otherwise the access throws, the throw is caught
            // below, and __js_data__ is never created.
            customService.registerJSFunc(defaultJSIContext)

            //初始化 ext 里面的变量至 __js_data__ 里面
            initializeExtContext(defaultJSIContext, ext)

        } catch (e: Throwable) {
            MessageLog.e(
                "cbq@jsi",
                "initializeContext: " + Log.getStackTraceString(e)
            )
        } finally {
            scope.b()
        }
    }

    /**
     * Copies each ext entry as a string property of a new object and stores it as the global
     * __js_data__. For example, ext {"k" to "v"} gives __js_data__.k == "v". Any exception,
     * including one from a null ext, is swallowed.
     */
    private fun initializeExtContext(
        defaultJSIContext: JSContext,
        ext: Map<String, String>?
    ) {
        try {
            val defaultData:JSObject? = defaultJSIContext.g();
            val dataObject= JSValueTool.newObj(defaultJSIContext);

            ext!!.forEach {
                val jsValue: JSValue = JSValueTool.newString(it.value)
                dataObject!!.a(defaultJSIContext, it.key, jsValue)
                jsValue.delete()
            }

            defaultData!!.a(defaultJSIContext, "__js_data__", dataObject)
            dataObject?.delete()
        } catch (e: Exception) {
        }
    }

    /**
     * Sends data to the listener registered for name in jsiCtx, or queues it. When the business
     * config closeFireEvent is "1", the method returns at once and data is neither delivered nor
     * queued.
     */
    fun fireEvent(jsiCtx: JSContext?, name: String, data: JSValue) {
        if ("1" == ConfigCenterManager.getBusinessConfig("closeFireEvent", "0")) {
            return
        }
        val callFunctions: HashMap<String, JSFunction>? = callbackCache[jsiCtx?.c()]
        if (callFunctions != null && callFunctions[name] != null) {

            // The listener is called on the JSI thread with data as its only argument, and it is
            // looked up again at that point. data is deleted in finally whether the call succeeds,
            // throws, or is skipped because the context was disposed in the meantime.
            handler.post {
                try {
                    if (jsiCtx != null && !jsiCtx.i()) {
                        val callback = callFunctions[name]
                        callback?.a(jsiCtx, null, arrayOf(data))
                        checkException(jsiCtx)
                    }
                } catch (e: Throwable) {
                    MessageLog.e(
                        "cbq@jsi",
                        Log.getStackTraceString(e)
                    )
                } finally {
                    data.delete()
                }
            }
            return
        }
        // With no listener yet, data is queued until addEventListener replays it or the context is
        // disposed. A null context produces the key "null:" + name.
        var eventValues: HashSet<JSValue>? = eventsCache[java.lang.String.valueOf(jsiCtx?.c()) + ":" + name]
        // The first event queued for a key creates that key's set. Since it is a HashSet, the same
        // JSValue object is queued at most once.
        if (eventValues == null) {
            eventValues = HashSet()
            synchronized(eventsCache) {
                eventsCache.put(
                   "${jsiCtx?.c()}:$name",
                    eventValues
                )
            }
        }
        eventValues.add(data)
    }

    /**
     * Marks jsValue for deletion when context jsiId is disposed. The add is posted to the JSI
     * thread, so it keeps its order relative to disposeJSContext's cleanup.
     */
    fun addRecycleValue(jsiId: Long, jsValue: JSValue) {
        checkInitHandler()
        mJSHandler?.post {
            synchronized(recycleCache) {
                if (recycleCache[jsiId] == null) {
                    recycleCache[jsiId] =
                        HashSet<JSValue>(16)
                }
                val jsValues = recycleCache[jsiId]
                jsValues?.add(jsValue)
            }
        }
    }

    /**
     * Entry point for obtaining the engine. If it is already initialised, the existing engine is
     * posted to cb. In every case, supportJSI then decides between calling initEngine now and
     * deferring it to the WVCore ready callback. initEngine returns without touching cb once
     * mJSEngine exists, so an already-initialised call reaches cb only through the post.
     */
    fun initialize(
        ctx: Context,
        cb: JSICallback<JSEngine>
    ) {
        if (mInit) {
            checkInitHandler()
            if (mJSHandler == null) {
                MessageLog.e(
                    "cbq@jsi",
                    "executeJS mJSHandler == null"
                )
                cb.onFail("001", "HANDLER_NOT_EXIST")
            }
            mJSHandler?.post { cb.onSuccess(mJSEngine ?: throw NullPointerException()) }
        }
        MessageLog.e("cbq@jsi", "init ")
        MessageLog.e(
            "cbq@jsi",
            "isUCSupport1 " + WVCore.getInstance().isUCSupport
        )
        if (supportJSI()) {
            initEngine(ctx, cb)
        } else {
            // While the core is not ready, engine start is deferred to onReady; both ignore flags
            // answer false.
            WVCoreSettings.getInstance().setCoreEventCallback(object : WVCoreSettings.ICoreEventCallback {
                override fun onReady() {
                    MessageLog.e(
                        "cbq@jsi",
                        "onReady"
                    )
                    MessageLog.e(
                        "cbq@jsi",
                        "isUCSupport2 " + WVCore.getInstance().isUCSupport
                    )
                    initEngine(ctx, cb)
                }

                override fun canIgnoreUpdate(): Boolean {
                    return false
                }

                override fun ignoreDownloadMemoryCache(): Boolean {
                    return false
                }
            })
        }
    }

    /**
     * Native function exposed to JS as the global MPJSCoreCall. Every call, whatever its
     * arguments, goes to customService.callOpenAPI with the Android Context and JSContext captured
     * at construction.
     */
    class MPJSCoreCall(
        private val ctx: Context,
        private val jsiCtx: JSContext
    ) : JSCallback() {
        override fun onCallFunction(args: Arguments): JSValue {
            MessageLog.e(
                "cbq@jsi",
                "MPJSCoreCall paramCount =  " + args.a()
            )
            return customService.callOpenAPI(ctx, jsiCtx, args)
        }
    }

    /**
     * On the JSI thread, asks the engine for a context named {type}_n_millis, installs the globals
     * and returns the context through onSuccess. A missing engine ends in onFail("002"), because
     * the thrown NullPointerException is caught.
     */
    fun createNewContext(
        ctx: Context,
        type: String,
        url: String,
        cb: JSICallback<JSContext>,
        ext: Map<String, String> = emptyMap()
    ) {
        checkInitHandler()
        if (mJSHandler == null) {
            cb.onFail("001", "HANDLER_NOT_EXIST")
            return
        }
        mJSHandler?.post {
            try {
                val defaultJSIContext =
                    if (mJSEngine != null) mJSEngine!!.a("{" + type + "}_" + ++mNum + "_" + System.currentTimeMillis()) else null
                if (defaultJSIContext == null) {
                    throw NullPointerException()
                }
                // The reload hook runs initializeContext again with the same url and ext, so a
                // reloaded context gets the same globals, location and __js_data__.
                defaultJSIContext.a(object : Events() {
                    override fun onReload(jsiCtx: JSContext) {
                        initializeContext(
                            ctx,
                            jsiCtx,
                            url,
                            ext
                        )
                    }
                })
                initializeContext(
                    ctx,
                    defaultJSIContext,
                    url,
                    ext
                )
                cb.onSuccess(defaultJSIContext)
            } catch (e: Throwable) {
                MessageLog.e(
                    "cbq@jsi",
                    Log.getStackTraceString(e)
                )
                cb.onFail("002", "EXCEPTION_HAPPENED")
            }
        }
    }

    /**
     * Loads the JSI native library and creates the engine on the JSI thread. If mJSEngine is
     * already set, the method returns without posting anything or calling callback.
     */
    fun initEngine(
        context: Context,
        callback: JSICallback<JSEngine>
    ) {
        checkInitHandler()
        if (mJSEngine == null) {
            MessageLog.e(
                "cbq@jsi",
                "initialize JSI"
            )
            if (mJSHandler == null) {
                MessageLog.e(
                    "cbq@jsi",
                    "initialize JSI mJSHandler == null"
                )
                callback.onFail("001", "HANDLER_NOT_EXIST")
                return
            }
            mJSHandler?.post {
                try {
                    val options = Bundle()
                    val soPath: String = WVCore.getInstance().v8SoPath
                        ?: throw NullPointerException()
                    MessageLog.e(
                        "cbq@jsi",
                        "soPath = $soPath"
                    )
                    // Load the JSI library from the same location as the UC webview library
                    if(soPath.indexOf("libwebviewuc")>0){
                        // For example, dir/libwebviewuc.so gives jsiSoPath dir/libjsi.so, and the
                        // original path is kept as jsEngineSoPath. If the path does not contain
                        // "libwebviewuc" after its first character, options stays empty.
                        options.putString("jsiSoPath",soPath.replace("libwebviewuc","libjsi"))
                        options.putString("jsEngineSoPath",soPath)
                    }
                    JSEngine.b(context, options)
                    val bundle = Bundle()
                    // The engine is created with name "message" and version "1.0", the same values
                    // as JSIConstant.BIZ_NAME and BIZ_VERSION.
                    bundle.putString("name", "message")
                    bundle.putString("version", "1.0")
                    mJSEngine = JSEngine.a(Env.getApplication(), bundle)
                    mJSEngine?.b(true)
                    mInit = true
                    callback.onSuccess(mJSEngine ?: throw NullPointerException())
                    MessageLog.e(
                        "cbq@jsi",
                        "JSEngine.loadSo Finish"
                    )
                } catch (e: Throwable) {
                    MessageLog.e(
                        "cbq@jsi",
                        "JSEngine.loadSo Exception : " + Log.getStackTraceString(e)
                    )
                    callback.onFail("002", "EXCEPTION_HAPPENED")
                }
            }
        }
    }
}
