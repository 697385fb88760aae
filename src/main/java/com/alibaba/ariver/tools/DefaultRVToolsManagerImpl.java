/*
 * Runs a debugging session between an app and a PC-side console over a WebSocket. bindApp and
 * bindActivity must come before install, which hands the app to the JS API interceptor manager and
 * uses the activity for failure toasts. install connects, initialises server config and
 * handshakes; on success it turns the tools on, stores the device id and creates the message
 * dispatcher. On failure it throws or returns with later fields still null, depending on
 * rethrowWhenInitFailed.
 */
package com.alibaba.ariver.tools;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.config.RVToolsServerConfigManager;
import com.alibaba.ariver.tools.connect.HandshakeClient;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.RVToolsJsApiInterceptorManager;
import com.alibaba.ariver.tools.core.jsapiintercept.RVToolsJsApiInterceptorManagerImpl;
import com.alibaba.ariver.tools.extension.RVToolsExtension;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.OperationMessage;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DefaultRVToolsManagerImpl implements RVToolsManager {

    private App bindApp;
    /**
     * Held weakly, so getBindActivity and the failure toasts may get null once the activity is
     * collected.
     */
    private WeakReference<FragmentActivity> bindActivity;
    private WebSocketWrapper webSocketWrapper;
    private RVToolsContext context;
    private RVToolsMessageDispatcher operationDispatcher;
    /**
     * Set only after a successful handshake, together with operationDispatcher; isEnableRVTools
     * and enableRVTools need it non-null.
     */
    private RVToolsConfig config;
    private RVToolsJsApiInterceptorManager jsApiInterceptorManager;
    private RVToolsServerConfigManager serverConfigManager;

    @Override
    public RVToolsManager install(StartClientBundle startClientBundle) {
        RVLogger.d("RVTools:RVToolsManager", "begin install");

        // init JsApi interceptor manager
        jsApiInterceptorManager = new RVToolsJsApiInterceptorManagerImpl();
        jsApiInterceptorManager.install(bindApp);

        // create context
        this.context = new RVToolsContext();
        context.setStartClientBundle(startClientBundle);
        // The server address comes from the start parameter webSocketUrl; the same value goes to
        // the wrapper constructor and to connect.
        String wsUrl = startClientBundle.startParams.getString("webSocketUrl");
        context.setWebSocketUrl(wsUrl);

        // 连接WebSocket
        this.webSocketWrapper = new WebSocketWrapper(context.getWebSocketUrl());
        try {
            webSocketWrapper.connect(wsUrl, null);
        } catch (IOException e) {
            Toast.makeText(bindActivity.get(), "连接PC服务端失败", Toast.LENGTH_LONG).show();
            // Each failure step does the same: toast, then throw RVToolsException or return this
            // with the remaining fields unset, as the proxied config decides.
            if (RVProxy.get(RVToolsConfig.class).rethrowWhenInitFailed()) {
                throw new RVToolsException("connectSync websocket failed", e);
            } else {
                RVLogger.e("RVTools:RVToolsManager", e.getMessage(), e);
                return this;
            }
        }

        RVLogger.d("RVTools:RVToolsManager", "connectSync finish");

        // Returning from connect without an exception is not taken as success; the wrapper's
        // connected state is checked too.
        if (!webSocketWrapper.isConnected()) {
            Toast.makeText(bindActivity.get(), "连接PC服务端失败", Toast.LENGTH_LONG).show();
            if (RVProxy.get(RVToolsConfig.class).rethrowWhenInitFailed()) {
                throw new RVToolsException("connectSync websocket failed");
            } else {
                return this;
            }
        }

        RVLogger.d("RVTools:RVToolsManager", "init RVToolsServerConfigManagerImpl");
        this.serverConfigManager = new RVToolsServerConfigManager();
        serverConfigManager.init();

        // 发起握手请求
        HandshakeResponse handshakeResponse = HandshakeClient.handshake(webSocketWrapper, new HandshakeRequest(context.getWebSocketUrl()), 5000L);

        // 握手结果处理
        if (handshakeResponse != null) {
            // Enabling the proxied config here makes isEnableRVTools true from now on with the
            // default config, whatever the global switch or scene.
            this.config = RVProxy.get(RVToolsConfig.class);
            this.config.enableRVTool(true);

            this.context.setDeviceId(handshakeResponse.getDeviceId());
            RVLogger.d("RVTools:RVToolsManager", "devices id: " + handshakeResponse.getDeviceId());
            // Created last, so a non-null dispatcher means install completed.
            this.operationDispatcher = new RVToolsMessageDispatcher(this.webSocketWrapper);

            RVLogger.d("RVTools:RVToolsManager", "install finished");
            return this;
        } else {
            // A null handshake response counts as failure; the socket is not closed here, only in
            // uninstall.
            Toast.makeText(bindActivity.get(), "握手失败", Toast.LENGTH_LONG).show();

            if (RVProxy.get(RVToolsConfig.class).rethrowWhenInitFailed()) {
                throw new RVToolsException("handshakeResponse == null");
            } else {
                return this;
            }
        }
    }

    @Override
    public RVToolsManager bindApp(App app) {
        this.bindApp = app;
        // Besides storing the app, registers RVToolsExtension for the App scope in the app's
        // extension registry.
        bindApp.getExtensionManager().getExtensionRegistry().register(RVToolsExtension.class, App.class);
        return this;
    }

    @Override
    public RVToolsManager bindActivity(FragmentActivity activity) {
        this.bindActivity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public App getBindApp() {
        return bindApp;
    }

    @Override
    public FragmentActivity getBindActivity() {
        // Null once the activity is collected; throws NullPointerException if bindActivity was
        // never called.
        return bindActivity.get();
    }

    /**
     * Also handles a partial install, where operationDispatcher or serverConfigManager may be null.
     */
    @Override
    public void uninstall() {
        // These two are not null-checked, so install must have run at least until the WebSocket
        // wrapper was created.
        jsApiInterceptorManager.uninstall();
        webSocketWrapper.close();
        if (operationDispatcher != null) {
            operationDispatcher.release();
        }
        if (serverConfigManager != null) {
            serverConfigManager.release();
        }
    }

    @Override
    public boolean isEnableRVTools() {
        // Uses the start parameters saved at install, so the override, or the global switch plus
        // scene, decides.
        return config.isEnable(context.getStartClientBundle().startParams);
    }

    @Override
    public void enableRVTools(boolean enable) {
        config.enableRVTool(enable);
    }

    /**
     * 向控制台发送操作消息，忽略结果
     */
    @Override
    public void dispatchOperationMessage(OperationMessage message) {
        // Testing operationDispatcher first keeps isEnableRVTools from reaching a null config
        // after a partial install.
        if (operationDispatcher != null && isEnableRVTools()) {
            operationDispatcher.dispatch(message);
        }
    }

    /**
     * 向控制台发送操作消息，并同步等待结果
     */
    @Override
    public void dispatchOperationMessage(OperationMessage message, long timeout) {
        if (operationDispatcher != null && isEnableRVTools()) {
            operationDispatcher.dispatch(message, timeout);
        }
    }

    @Override
    public RVToolsContext getContext() {
        return context;
    }

    @Override
    public RVToolsJsApiInterceptorManager getJsApiInterceptorManager() {
        return jsApiInterceptorManager;
    }

    @Override
    public WebSocketWrapper getWebSocketWrapper() {
        return webSocketWrapper;
    }
}
