/*
 * Sets up and tears down the developer tools for one mini-app run. Callers bind an activity and an
 * app first: install uses the app for the bridge swap, and toasts read the bound activity. In
 * network mode, install fetches a WebSocket URL and connects synchronously. It then starts the
 * dispatcher and heartbeat, swaps the native bridge, installs mocks and finally handshakes to
 * record the device id. Other modes only swap the bridge and install mocks. Network setup failures
 * show a toast and throw RuntimeException, and uninstall reverses whatever was set up.
 */
package com.alibaba.ariver.tools.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.UrlUtils;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.biz.MockTools;
import com.alibaba.ariver.tools.connect.ConnectHelper;
import com.alibaba.ariver.tools.connect.ResponseHandler;
import com.alibaba.ariver.tools.connect.WebSocketInfoFetcher;
import com.alibaba.ariver.tools.connect.WebSocketInfoFetcherFactory;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.jsapiintercept.RVToolsBridgeHelper;
import com.alibaba.ariver.tools.core.permission.Role;
import com.alibaba.ariver.tools.extension.RVToolsAppLifeCycleExtension;
import com.alibaba.ariver.tools.extension.RVToolsBlankScreenExtension;
import com.alibaba.ariver.tools.extension.RVToolsPageLifeCycleExtension;
import com.alibaba.ariver.tools.message.HandshakeRequest;
import com.alibaba.ariver.tools.message.HandshakeResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.ariver.tools.utils.RVToolsCommonUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;

@Keep
public class DefaultRVToolsManagerImpl implements RVToolsManager {

    private static final String TAG = "RVTools_RVToolsManager";

    private RVToolsContext mRVToolsContext;

    private App mApp;

    private WebSocketWrapper mWebSocketWrapper;

    private RequestDispatcher mRequestDispatcher;

    private Heartbeat mHeartbeat;

    /**
     * Held weakly so the tools do not keep the activity alive. showToast and getBindActivity
     * dereference this reference directly, so bindActivity must run before either.
     */
    private WeakReference<Activity> mAttachedActivity;

    /**
     * Lets showToast move a toast onto the main thread when it is called from a worker thread.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    private RVToolsAppLifeCycleManager mAppLifeCycleManager;

    private RVToolsBridgeHelper mRVToolsBridgeHelper;

    private MockTools mMockTools;

    /**
     * Set by setPage and guarded by this manager's monitor. While it is still null, getCurrentPage
     * falls back to the app's active page.
     */
    private WeakReference<Page> mCurrentPage;

    @Override
    public RVToolsManager bindActivity(Activity activity) {
        mAttachedActivity = new WeakReference<>(activity);
        return this;
    }

    @Override
    public RVToolsManager bindApp(App app) {
        mApp = app;
        // Registers the blank-screen and app lifecycle extensions at App scope and the page
        // lifecycle extension at Page scope in this app's extension registry.
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsBlankScreenExtension.class, App.class);
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsPageLifeCycleExtension.class, Page.class);
        mApp.getExtensionManager().getExtensionRegistry().register(RVToolsAppLifeCycleExtension.class, App.class);
        return this;
    }

    @Override
    public void dispatchOperationMessage(OperationRequest request) {
        // The dispatcher exists only after a successful network install, so in any other state
        // requests are dropped without notice.
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(request);
        }
    }

    @Override
    public RVToolsAppLifeCycleManager getAppLifeCycleManager() {
        return mAppLifeCycleManager;
    }

    @Override
    public Activity getBindActivity() {
        return mAttachedActivity.get();
    }

    @Override
    public App getBindApp() {
        return mApp;
    }

    @Override
    public RVToolsContext getContext() {
        return mRVToolsContext;
    }

    @Override
    public String getCurrentAppId() {
        // Reads the context created by install; calling it before install throws
        // NullPointerException.
        return mRVToolsContext.getRVToolsStartParam().getCurrentAppId();
    }

    @Nullable
    @Override
    public Page getCurrentPage() {
        // Takes the same lock as setPage. Once setPage has run, a cleared weak reference yields
        // null rather than falling back to the active page.
        synchronized (this) {
            if (mCurrentPage != null) {
                return mCurrentPage.get();
            } else {
                return mApp.getActivePage();
            }
        }
    }

    @Override
    public String getCurrentPageUrl() {
        String currentAppId = getCurrentAppId();
        Page currentPage = getCurrentPage();
        // Returns a tagged placeholder instead of null: for app id "abc" with no page the result
        // is "abc_null_page", and with an empty URI it is "abc_empty_page_uri".
        if (currentPage == null) {
            RVLogger.d(TAG, "null page");
            return currentAppId + "_null_page";
        }

        String pageUri = currentPage.getPageURI();
        if (TextUtils.isEmpty(pageUri)) {
            RVLogger.d(TAG, "empty page uri");
            return currentAppId + "_empty_page_uri";
        }
        return UrlUtils.getHash(pageUri);
    }

    @Override
    public Role getRole() {
        return mRVToolsContext.getRVToolsStartParam().getRole();
    }

    @Override
    public RVToolsStartMode getStartMode() {
        return mRVToolsContext.getRVToolsStartParam().getStartMode();
    }

    @Override
    public WebSocketWrapper getWebSocketWrapper() {
        return mWebSocketWrapper;
    }

    private void initCore() {
        // unInitCore later undoes both steps using these same instances, so it throws
        // NullPointerException if initCore never ran.
        mRVToolsBridgeHelper = new RVToolsBridgeHelper();
        mRVToolsBridgeHelper.replaceNativeBridge(mApp);

        mMockTools = new MockTools();
        mMockTools.install();
    }

    private void initNetWork(RVToolsStartParam rvToolsStartParam) {
        String webSocketUrl = requestWebSocketUrl(rvToolsStartParam);
        // requestWebSocketUrl returns "" on any fetch error, so an empty URL here means the fetch
        // failed.
        if (!TextUtils.isEmpty(webSocketUrl)) {

            // A fresh network config is created for this install; install later writes the
            // handshake's device id into this same object.
            RVToolsNetWorkConfig netWorkConfig = new RVToolsNetWorkConfig();
            netWorkConfig.setWebSocketUrl(webSocketUrl);
            mRVToolsContext.setNetWorkConfig(netWorkConfig);

            mWebSocketWrapper = new WebSocketWrapper(rvToolsStartParam.getCurrentAppId());

            try {
                // Blocks the calling thread during the connection attempt. Both an IOException and
                // a connection that is not open abort install with RuntimeException. In that case
                // the socket wrapper stays set while the dispatcher and heartbeat remain null.
                mWebSocketWrapper.connectSync(webSocketUrl, null);
            } catch (IOException e) {
                showToast("连接服务端失败", Toast.LENGTH_LONG);
                RVLogger.e(TAG, e.getMessage(), e);
                throw new RuntimeException("connect web socket server failed");
            }

            if (!mWebSocketWrapper.isConnectionOpened()) {
                throw new RuntimeException("connect web socket server failed");
            }

            RVLogger.d(TAG, "connectSync finish");

            // The heartbeat schedules itself through this dispatcher, and its first run comes one
            // interval after start.
            mRequestDispatcher = new RequestDispatcher(mWebSocketWrapper);
            mHeartbeat = new Heartbeat(mRequestDispatcher);
            mHeartbeat.startHeartbeat();
            // Heartbeat replies are only logged. The close callback is what stops the heartbeat
            // once the socket closes.
            mWebSocketWrapper.registerResponseHandler(MessageType.HEARTBEAT, new ResponseHandler() {
                @Override
                public void onWebSocketResponse(WebSocketWrapper ws, String text) {
                    RVLogger.d(TAG, "receive ide heartbeat response: " + text);
                }

                @Override
                public void onWebSocketClose() {
                    if (mHeartbeat != null) {
                        RVLogger.d(TAG, "terminate heartbeat");
                        mHeartbeat.terminateHeartbeat();
                    }
                }

                @Override
                public boolean needKeep() {
                    return true;
                }
            });

        } else {
            showToast("获取Websocket Server Url失败", Toast.LENGTH_LONG);
            throw new RuntimeException("webSocketUrl=null");
        }
    }

    private HandshakeResponse requestHandleShake(RVToolsStartParam rvToolsStartParam) {
        // Waits up to 3000 ms for a reply. A null result shows a toast, runs a full uninstall and
        // throws, so install never returns after a failed handshake.
        final long HANDSHAKE_TIMEOUT = 3000;
        HandshakeResponse handShakeHandshakeResponse = ConnectHelper.requestHandshakeSync(
                mWebSocketWrapper, new HandshakeRequest(rvToolsStartParam.getCurrentAppId()), HANDSHAKE_TIMEOUT);
        if (handShakeHandshakeResponse != null) {
            return handShakeHandshakeResponse;
        } else {
            showToast("握手失败", Toast.LENGTH_LONG);
            uninstall();
            throw new RuntimeException("handshakeResponse = null");
        }
    }

    private String requestWebSocketUrl(RVToolsStartParam rvToolsStartParam) {
        // The fetcher implementation is chosen from the start bundle's parameters. Any Throwable
        // while fetching, including a null info object, is logged and turned into "".
        WebSocketInfoFetcher fetcher = WebSocketInfoFetcherFactory.createWebSocketInfoFetcher(
                rvToolsStartParam.getTinyAppStartClientBundle().startParams);
        String webSocketUrl;
        try {
            RVLogger.d(TAG, "request WebSocket Server Url begin");
            webSocketUrl = fetcher.fetchWebSocketInfo().getWebSocketUrl();
            RVLogger.d(TAG, "request WebSocket Server Url finished, url= " + webSocketUrl);
            return webSocketUrl;
        } catch (Throwable t) {
            RVLogger.e(TAG, "init failed: ", t);
        }
        return "";
    }

    private void showToast(final String text, final int duration) {
        // The activity is looked up when the runnable runs, so a toast whose activity has already
        // been collected is skipped.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (mAttachedActivity.get() != null) {
                    Toast.makeText(mAttachedActivity.get(), text, duration).show();
                }
            }
        };

        // Runs inline on the UI thread and posts to the main looper otherwise, so the toast is
        // always created on the main thread.
        if (RVToolsCommonUtil.isUiThread()) {
            r.run();
        } else {
            mUiHandler.post(r);
        }
    }

    private void unInitCore() {
        //uninstall bridge and tools
        mRVToolsBridgeHelper.resetNativeBridge(mApp);

        mMockTools.uninstall();
    }

    private void unInitNetWork() {
        //close connection
        if (mWebSocketWrapper != null) {
            // Each step is null-checked because a failed network install can leave only some of
            // these objects set, for example the socket without a dispatcher.
            mWebSocketWrapper.disconnect();
        }

        //terminate heartbeat
        if (mHeartbeat != null) {
            mHeartbeat.terminateHeartbeat();
        }

        //release request dispatcher
        if (mRequestDispatcher != null) {
            mRequestDispatcher.quit();
        }
    }

    @Override
    public void restartApp() {
        // Restart commands are ignored while RVTools.hasRun() is false. Once it is true, the app
        // restarts from the server with its original start parameters.
        if (RVTools.hasRun()) {
            if (mApp != null) {
                mApp.restartFromServer(mApp.getStartParams());
            }
        } else {
            RVLogger.d(TAG, "init processing, ignore restart command");
        }
    }

    @Override
    public void setPage(Page page) {
        synchronized (this) {
            mCurrentPage = new WeakReference<>(page);
        }
    }

    @Override
    public RVToolsManager install(RVToolsStartParam param) {
        RVLogger.d(TAG, "begin install");
        // Each install creates a new lifecycle manager and context, replacing any earlier ones.
        mAppLifeCycleManager = new RVToolsAppLifeCycleManagerImpl();
        mRVToolsContext = new RVToolsContext();
        mRVToolsContext.setRVToolsStartParam(param);
        switch (param.getStartMode()) {
            // Order matters here. The socket must be open before the handshake. The bridge is also
            // swapped before the handshake, so the uninstall that a failed handshake triggers has
            // core state to undo.
            case NETWORK:
                //init network connection
                initNetWork(param);

                //install bridge and tools
                initCore();

                //request hand shake
                HandshakeResponse handshakeResponse = requestHandleShake(param);

                //save info
                if (param.getCurrentAppId().equalsIgnoreCase(handshakeResponse.getAppId())) {
                    // The device id is saved only when the handshake echoes this app's id,
                    // compared ignoring case; otherwise it stays null.
                    mRVToolsContext.getNetWorkConfig().setDeviceId(handshakeResponse.getDeviceId());
                }
                break;
            // Any other start mode skips networking entirely, so the dispatcher and heartbeat stay
            // null and dispatched requests are dropped.
            default:
                initCore();
        }
        return this;
    }

    @Override
    public void uninstall() {
        RVLogger.d(TAG, "uninstall tools");
        // Errors are logged rather than rethrown, so failure paths such as the handshake can call
        // uninstall. If unInitCore throws, network teardown is skipped.
        try {
            unInitCore();

            //check start mode
            if (mRVToolsContext.isNetWorkMode()) {
                unInitNetWork();
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "uninstall found error", t);
        }
    }

    @Override
    public void dispatchOperationMessage(OperationRequest request, long delay) {
        // Same as the one-argument form, except the dispatcher applies the given delay.
        if (mRequestDispatcher != null) {
            mRequestDispatcher.dispatchRequest(request, delay);
        }
    }
}
