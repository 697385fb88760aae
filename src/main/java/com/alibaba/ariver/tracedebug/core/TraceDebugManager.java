/*
 * Manages one trace-debug session for an App. The constructor creates a reporter and a native
 * performance monitor and stamps both startup base times with the current time; init() then opens
 * a WebSocket channel on an urgent background executor. Channel callbacks drive the rest: on
 * connect the reporter gets the channel, device info is sent and extension points are started, and
 * on close the session is torn down so init() can run again. Incoming JSON text commands can close
 * the channel, resend device info or send an empty refresh. When no WebSocket address was
 * supplied, a default URL is built and an on-screen panel tracks the connection state.
 */
package com.alibaba.ariver.tracedebug.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.NetworkUtil;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.tracedebug.bean.DeviceInfo;
import com.alibaba.ariver.tracedebug.point.TraceDebugPoint;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannel;
import com.alibaba.ariver.tracedebug.ws.TraceDebugWSChannelCallback;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 此类主要管理ws的连接
 */
public class TraceDebugManager implements TraceDebugWSChannelCallback {
    private static final String TAG = "AriverTraceDebug:" + TraceDebugManager.class.getSimpleName();

    private App mApp;
    private TraceDebugViewManager mViewManager;
    private TraceDebugWSChannel mChannel;
    private TraceDebugNativePerfMonitor mNativePerfMonitor;
    /**
     * When null at init(), the default URL is built and the status panel is created; the callbacks
     * test it again to decide whether to touch mViewManager.
     */
    private String mWebSocketUrl;
    private TraceDataReporter mReporter;
    private DeviceInfo mDeviceInfo;
    private TraceDebugMode mTraceDebugMode;
    
    public TraceDebugManager(App app, TraceDebugMode traceDebugMode) {
        this(app, null, traceDebugMode);
    }
    
    public TraceDebugManager(App app, String wsUrl, TraceDebugMode traceDebugMode) {
        this.mApp = app;
        this.mWebSocketUrl = wsUrl;
        this.mTraceDebugMode = traceDebugMode;
        this.mReporter = new TraceDataReporter(mApp);
        this.mNativePerfMonitor = new TraceDebugNativePerfMonitor(mApp, mReporter);
        // Both base times start at the same instant; init() may replace the tiny-app one with a
        // value from the extension point, and initialTraceDebug() may replace the appx one.
        long nowTs = System.currentTimeMillis();
        this.mReporter.setAppxStartupBaseTime(nowTs);
        this.mReporter.setTinyAppStartupBaseTime(nowTs);
        // The extension point is optional: when no instance is created, onInit is skipped.
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onInit(mReporter, mTraceDebugMode);
        }
    }

    public TraceDataReporter getReporter() {
        return mReporter;
    }

    /**
     * WebSocket连接状态
     *
     * @return 是否已建立WS连接
     */
    public boolean isWSConnected() {
        return this.mChannel != null && this.mChannel.isConnected();
    }

    /**
     * 初始化并建立 WebSocket 连接
     */
    protected void init(final App app, final String userAgent) {
        // mChannel acts as the session-active flag; exitTraceDebug() clears it to allow a new
        // init().
        if (mChannel != null) {
            // 已初始化，不重复初始化
            return;
        }
        // Without a channelId in the start params, no connection is attempted and no other setup
        // happens.
        String channelId = BundleUtils.getString(app.getStartParams(), "channelId");
        if (TextUtils.isEmpty(channelId)) {
            RVLogger.d(TAG, "init ws...channelId is null, return");
            return;
        }
        RVLogger.d(TAG, "init...");
        long clientStartupBaseTime = ((TraceDebugPoint) ExtensionPoint.as(TraceDebugPoint.class).node(app).create()).getTinyAppStartupBaseTime();
        // A non-positive value from the extension point counts as unset, so the appx base time is
        // used instead; e.g. 0 falls back to the constructor's timestamp unless
        // initialTraceDebug() has changed it.
        if (clientStartupBaseTime <= 0) {
            clientStartupBaseTime = this.mReporter.getAppxStartupBaseTime();
        }
        mReporter.setTinyAppStartupBaseTime(clientStartupBaseTime);
        RVLogger.d(TAG, "setTinyAppStartupBaseTime: " + clientStartupBaseTime);
        // Native CPU/FPS/memory sampling runs only in TRACE_DEBUG mode; the other modes connect
        // without it.
        if (this.mTraceDebugMode == TraceDebugMode.TRACE_DEBUG) {
            if (mNativePerfMonitor == null) {
                mNativePerfMonitor = new TraceDebugNativePerfMonitor(mApp, mReporter);
            }
            startNativePerfMonitor();
        }
        // Device info is gathered before connecting so it is ready to send from
        // onChannelConnected.
        prepareDeviceInfo();
        // The channel is assigned before the async connect, so the guard above blocks re-entry and
        // the callbacks can reach it.
        this.mChannel = new TraceDebugWSChannel(app.getAppId(), this);
        String url = this.mWebSocketUrl;
        if (url == null) {
            mViewManager = new TraceDebugViewManager(app, mTraceDebugMode);
            mViewManager.showTraceDebugPanel();
            // The default address puts channelId in the path and the app id in roleId.
            url = String.format("wss://openchannel.example/group/connect/%s?scene=tinyAppDebug&roleType=TINYAPP&roleId=%s", channelId, app.getAppId());
        }
        RVLogger.d(TAG, "start open channel connect, mWebSocketUrl: " + url);
        final Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        final String finalUrl = url;
        // Connecting runs off the calling thread and failures are only logged; mChannel stays set,
        // so init() returns early until exitTraceDebug() clears it.
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                try {
                    RVLogger.d(TAG, "connect: " + finalUrl);
                    mChannel.connect(finalUrl, headers);
                } catch (Exception e) {
                    RVLogger.e(TAG, "trace debug connect error!", e);
                }
            }
        });
    }
    
    /**
     * 进入TraceDebug 额外的初始化操作
     */
    protected void initialTraceDebug(long appxStartupBaseTime) {
        // Only the appx base time is overridden; the tiny-app base time set in init() is kept.
        mReporter.setAppxStartupBaseTime(appxStartupBaseTime);
        RVLogger.d(TAG, "on initialTraceDebug, appx: " + mReporter.getAppxStartupBaseTime() +
                ", client: " + mReporter.getTinyAppStartupBaseTime());
    }
    
    /**
     * 收集设备、应用和启动时间信息
     */
    private void prepareDeviceInfo() {
        // The app model comes from the app-info manager first, with data attached to the App as a
        // fallback.
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(mApp.getAppId()));
        if (appModel == null) {
            appModel = (AppModel) mApp.getData(AppModel.class);
        }
        mDeviceInfo = DeviceInfo.getDeviceInfo();
        if (appModel != null) {
            mDeviceInfo.setAppId(appModel.getAppId());
            mDeviceInfo.setAppName(appModel.getAppInfoModel().getName());
            mDeviceInfo.setAppVersion(appModel.getAppVersion());
            mDeviceInfo.setAppHome(appModel.getAppInfoModel().getMainUrl());
            mDeviceInfo.setPackageSize(appModel.getAppInfoModel().getPackageSize());
        }
        // If both lookups return null, mDeviceInfo carries no app fields here.
        mDeviceInfo.setStartTime(mReporter.getAppxStartupBaseTime());
        mDeviceInfo.setBaseTime(mReporter.getTinyAppStartupBaseTime());
        // The page count is filled only when an app config is attached.
        AppConfigModel appConfig = (AppConfigModel) mApp.getData(AppConfigModel.class);
        if (appConfig != null) {
            mDeviceInfo.setConfigPageNum(appConfig.getPages().size());
        }
        AppContext appContext = mApp.getAppContext();
        if (appContext != null) {
            try {
                Context context = appContext.getContext().getApplicationContext();
                mDeviceInfo.setDevNetworkType(NetworkUtil.getDetailNetworkType(context));
                // The appx version is read from the extend infos of the app model stored under a
                // fixed id, and only when that key exists.
                AppModel appxModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make("66666692"));
                if (appxModel != null && appxModel.getExtendInfos().containsKey("appxVersion")) {
                    mDeviceInfo.setAppxVersion(appxModel.getExtendInfos().getString("appxVersion"));
                }
                //get client name and version
                String clientPackageName = context.getPackageName();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(clientPackageName, 0);
                String label = null;
                // A localized label resource takes precedence over the non-localized label; an
                // empty label leaves the client name unset.
                if (packageInfo.applicationInfo.labelRes != 0) {
                    label = context.getResources().getString(packageInfo.applicationInfo.labelRes);
                } else if (packageInfo.applicationInfo.nonLocalizedLabel != null) {
                    label = packageInfo.applicationInfo.nonLocalizedLabel.toString();
                }
                if (!TextUtils.isEmpty(label)) {
                    mDeviceInfo.setClientName(label);
                }
                mDeviceInfo.setClientVersion(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // Only a missing package is caught here; fields set before the failure stay in
                // place.
                e.printStackTrace();
            }
        }
        RVLogger.d(TAG, "mDeviceInfo: " + mDeviceInfo.toString());
    }

    /**
     * sendDeviceInfo 发送设备信息 DeviceInfo
     */
    private void sendDeviceInfo() {
        try {
            // Send errors are swallowed so they never escape into the connect callback or the
            // command handling.
            this.mReporter.sendTraceMessage(TraceProtocolType.getDeviceInfo, mDeviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sendNullData 发送 refresh 协议，内容为空
     */
    private void sendNullData() {
        try {
            this.mReporter.sendTraceMessage(TraceProtocolType.refresh, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void startNativePerfMonitor() {
        if (mNativePerfMonitor != null) {
            RVLogger.d(TAG, "startNativePerfMonitor...");
            mNativePerfMonitor.start();
        }
    }
    
    private void stopNativePerfMonitor() {
        if (mNativePerfMonitor != null) {
            RVLogger.d(TAG, "stopNativePerfMonitor...");
            mNativePerfMonitor.stop();
        }
    }

    /**
     * 供外部调用，设置 WebSocket 地址
     */
    public void forceSetWebSocketAddr(String webSocketAddr) {
        // The address takes effect only on the next init(); a non-null address also skips creating
        // the status panel.
        RVLogger.d(TAG, "force set ws addr: " + webSocketAddr);
        this.mWebSocketUrl = webSocketAddr;
    }

    /**
     * Stops sampling and closes the channel, then clears the per-session fields; the reporter and
     * device info are kept.
     */
    protected void exitTraceDebug() {
        RVLogger.d(TAG,"exitTraceDebug...");
        stopNativePerfMonitor();
        if (mChannel != null) {
            RVLogger.d(TAG,"close channel...");
            mChannel.close();
        }
        // Clearing these lets init() start over; a later init() recreates the native monitor.
        mNativePerfMonitor = null;
        mChannel = null;
        mWebSocketUrl = null;
        mViewManager = null;
    }

    @Override
    public void onChannelConnected(String id) {
        RVLogger.d(TAG,"onChannelConnected id: " + id);
        // The reporter receives the channel here, before device info is sent through it.
        this.mReporter.setChannel(mChannel);
        // The panel exists only when the default URL was used; this toggle switches it to the
        // connected state.
        if (mWebSocketUrl == null) {
            mViewManager.toggleTraceDebugPanelStatus();
        }
        sendDeviceInfo();
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStart(mReporter, mTraceDebugMode);
        }
    }
    
    @Override
    public void onConnectClosed(String id) {
        RVLogger.d(TAG,"onConnectClosed id:" + id);
        // The panel is updated only while the App has not exited.
        if (mWebSocketUrl == null && !mApp.isExited()) {
            mViewManager.toggleTraceDebugPanelStatus();
        }
        // Teardown happens before extension points are told to stop.
        exitTraceDebug();
        TraceDebugPoint traceDebugPoint = ExtensionPoint.as(TraceDebugPoint.class).node(mApp).create();
        if (traceDebugPoint != null) {
            traceDebugPoint.onStop();
        }
    }
    
    @Override
    public void onConnectError(String id, int error, String errorMessage) {
        RVLogger.e(TAG,"onConnectError id:" + id + " ,error:" + error + " ,errorMessage:" + errorMessage);
    }
    
    @Override
    public void onMessage(byte[] message) {
        // Binary frames are decoded with the platform default charset and handled as text.
        onMessage(new String(message));
    }
    
    @Override
    public void onMessage(String message) {
        RVLogger.e(TAG,"onMessage message:" + message);
        // Any exception, such as invalid JSON or a null parse result, is reported as error code 1
        // through onConnectError, which only logs it.
        try {
            // data from WS server
            JSONObject command = JSON.parseObject(message);
            RVLogger.d(TAG, command.toJSONString());
            parseIDECommand(command);
        } catch (Exception e) {
            onConnectError("", 1, String.format("data parse error, message=%s", message));
        }
    }
    
    /**
     * parseIDECommand 解析 ide 指令，有 3 个 disconnect/getDeviceInfo/refresh
     */
    private void parseIDECommand(JSONObject jsonObject) {
        // Messages with no type, or with an unknown type, are ignored.
        if (jsonObject.containsKey("type")) {
            final String content = jsonObject.getString("type");
            switch (content) {
                case IdeCommand.DISCONNECT:
                    // Disconnect only closes the channel; this branch clears no session fields.
                    this.mChannel.close();
                    break;
                case IdeCommand.GETDEVICEINFO:
                    sendDeviceInfo();
                    break;
                case IdeCommand.REFRESH:
                    sendNullData();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Command names are matched against the message's type field.
     */
    private interface IdeCommand {
        public static final String DISCONNECT = "disconnect";
        public static final String GETDEVICEINFO = "getDeviceInfo";
        public static final String REFRESH = "refresh";
    }
}
