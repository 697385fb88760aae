/*
 * Holds the process-wide HTTP inject-test state in a lazily created singleton. In network start
 * mode, `init` registers two WebSocket handlers: one replaces the config with server-pushed data,
 * the other restarts the app. For each bridge call, `needDoHttpInjectTest` decides eligibility,
 * `injectHttpError` builds a mocked error from the current case number, and
 * `notifyServerInjectTestFinished` reports that case back to the server. The config is written on
 * the socket handler and read on bridge calls. The handler, the eligibility check and `unInit` all
 * synchronize on this instance.
 */
package com.alibaba.ariver.tools.biz.injecttest;

import android.support.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.connect.ResponseHandler;
import com.alibaba.ariver.tools.connect.WebSocketWrapper;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.message.BaseResponse;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationRequest;
import com.alibaba.fastjson.JSONObject;

@Keep
public class RVToolsInjectTestManager {
    private static final String LOG_TAG = "RVTools_" + RVToolsInjectTestManager.class.getSimpleName();

    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully constructed
     * instance to other threads.
     */
    private static volatile RVToolsInjectTestManager sInstance;

    /**
     * Stays null until the first config message arrives; each later message replaces the whole
     * object rather than updating its fields.
     */
    private HttpInjectTestConfig httpInjectTestConfig;

    public static RVToolsInjectTestManager getInstance() {
        if (sInstance == null) {
            synchronized (RVToolsInjectTestManager.class) {
                if (sInstance == null) {
                    sInstance = new RVToolsInjectTestManager();
                }
            }
        }
        return sInstance;
    }

    private RVToolsInjectTestManager() {

    }

    public void init() {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        // In any other start mode no handler is registered, so the config stays null and no call
        // is ever eligible.
        if (rvToolsManager.getStartMode() == RVToolsStartMode.NETWORK) {
            WebSocketWrapper webSocketWrapper = rvToolsManager.getWebSocketWrapper();
            webSocketWrapper.registerResponseHandler(MessageType.HTTP_INJECT_TEST_CONFIG, new ResponseHandler() {
                @Override
                public void onWebSocketResponse(WebSocketWrapper wrapper, String message) {
                    BaseResponse response = BaseResponse.parseFromMessage(message);
                    JSONObject injectTestConfig = response.getData();
                    RVLogger.d(LOG_TAG, "receive server inject test config: " + injectTestConfig.toJSONString());
                    // Uses the same monitor as `needDoHttpInjectTest` and `unInit`, so a check
                    // never sees a half-swapped config.
                    synchronized (RVToolsInjectTestManager.this) {
                        httpInjectTestConfig = new HttpInjectTestConfig(injectTestConfig);
                    }
                }

                @Override
                public boolean needKeep() {
                    return true;
                }

                @Override
                public void onWebSocketClose() {
                }
            });
            webSocketWrapper.registerResponseHandler(MessageType.RESTART_APP, new ResponseHandler() {
                @Override
                public void onWebSocketResponse(WebSocketWrapper wrapper, String message) {
                    // Any RESTART_APP message triggers a restart; its content is never parsed.
                    rvToolsManager.restartApp();
                }

                @Override
                public boolean needKeep() {
                    return true;
                }

                @Override
                public void onWebSocketClose() {
                }
            });
        }
    }

    /**
     * Requires a non-null config, which holds only after `needDoHttpInjectTest` returned true; the
     * config is read here without taking the lock.
     */
    public HttpInjectTestResult injectHttpError(NativeCallContext context) {
        JSONObject params = context.getParams();
        String url = params.getString("url");
        JSONObject injectResult = null;
        // The case number picks the mocked error: 1 gives 502, 2 gives 403, 3 gives 404, 4 gives
        // 500, 5 a server error, 6 no right to invoke, and 7 permission not granted. Any other
        // number, such as 0, leaves the result null.
        int currentExecuteCaseNumber = httpInjectTestConfig.currentExecuteCaseNumber;
        switch (currentExecuteCaseNumber) {
            case 2: {
                injectResult = RVToolsHttpInjectHelper.generate403HttpError(url);
                break;
            }
            case 3: {
                injectResult = RVToolsHttpInjectHelper.generate404HttpError(url);
                break;
            }
            case 4: {
                injectResult = RVToolsHttpInjectHelper.generate500HttpError(url);
                break;
            }
            case 5: {
                injectResult = RVToolsHttpInjectHelper.generateHttpServerError(url);
                break;
            }
            case 6: {
                injectResult = RVToolsHttpInjectHelper.generateNoRightToInvoke(url);
                break;
            }
            case 7: {
                injectResult = RVToolsHttpInjectHelper.generateNotGrantPermission(url);
                break;
            }
            case 1: {
                injectResult = RVToolsHttpInjectHelper.generate502HttpError(url);
                break;
            }
        }
        if (injectResult != null) {
            RVLogger.d(LOG_TAG, "case number: " + currentExecuteCaseNumber + ", with inject result: " + injectResult.toJSONString());
        } else {
            RVLogger.d(LOG_TAG, "case number: " + currentExecuteCaseNumber + ", with inject result=null");
            // Returning null tells the interceptor to keep the real result.
            return null;
        }
        return new HttpInjectTestResult(url, currentExecuteCaseNumber, injectResult);
    }

    public boolean needDoHttpInjectTest(NativeCallContext context) {
        String name = context.getName();
        // Only calls named "httpRequest" or "request", ignoring case, are candidates.
        boolean isHttpRequest = "httpRequest".equalsIgnoreCase(name) || "request".equalsIgnoreCase(name);
        if (!isHttpRequest) {
            return false;
        }
        synchronized (this) {
            if (httpInjectTestConfig != null && httpInjectTestConfig.enableHttpInjectTest) {
                if (httpInjectTestConfig.injectCaseCount > 0) {
                    // A call is eligible while the case number does not exceed the count. With a
                    // count of 7, case 7 gives 0 and passes, while case 8 gives -1 and fails. Case
                    // 0 with a count of 3 passes here, but `injectHttpError` then returns null.
                    return httpInjectTestConfig.injectCaseCount - httpInjectTestConfig.currentExecuteCaseNumber >= 0;
                }
                return false;
            }
        }
        return false;
    }

    public void notifyServerInjectTestFinished(HttpInjectTestResult injectTestResult) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        JSONObject msg = new JSONObject();
        String caseName;
        String sceneDescription;

        // Uses the same numbering as `injectHttpError`. The default branch covers numbers outside
        // 1 to 7, for which no result is ever built.
        switch (injectTestResult.getCurrentExecuteCaseNumber()) {
            case 2: {
                caseName = "http 403注入";
                sceneDescription = "模拟所有http接口返回403";
                break;
            }
            case 3: {
                caseName = "http 404注入";
                sceneDescription = "模拟所有http接口返回404";
                break;
            }
            case 4: {
                caseName = "http 500注入";
                sceneDescription = "模拟所有http接口返回500";
                break;
            }
            case 5: {
                caseName = "服务器错误";
                sceneDescription = "模拟所有http接口返回服务器错误";
                break;
            }
            case 6: {
                caseName = "接口未配置权限";
                sceneDescription = "模拟所有http接口返回无权限调用";
                break;
            }
            case 7: {
                caseName = "接口未经过用户授权";
                sceneDescription = "模拟所有http接口未经用户授权";
                break;
            }
            case 1: {
                caseName = "http 502注入";
                sceneDescription = "模拟所有http接口返回502";
                break;
            }
            default: {
                caseName = "未知case";
                sceneDescription = "未知场景";
                break;
            }
        }
        msg.put("caseName", caseName);
        msg.put("sceneDescription", sceneDescription);
        msg.put("pageUrl", rvToolsManager.getCurrentPageUrl());
        msg.put("injectedUrl", injectTestResult.getUrl());
        msg.put("currentExecuteCase", injectTestResult.getCurrentExecuteCaseNumber());
        // The report goes through the manager's dispatch as an HTTP_INJECT_TEST_FINISH operation.
        rvToolsManager.dispatchOperationMessage(OperationRequest.obtain(MessageType.HTTP_INJECT_TEST_FINISH, msg));
    }

    /**
     * The config is reset in place rather than set to null. Its disabled state makes
     * `needDoHttpInjectTest` return false until a new server message replaces it.
     */
    public void unInit() {
        if (httpInjectTestConfig != null) {
            synchronized (this) {
                httpInjectTestConfig.clear();
            }
        }
    }

    /**
     * Snapshot of the server's inject-test settings. Its fields are plain and are guarded only by
     * the outer instance's monitor wherever it is locked.
     */
    private static class HttpInjectTestConfig {
        boolean enableHttpInjectTest;
        int injectCaseCount;
        int currentExecuteCaseNumber;

        HttpInjectTestConfig(JSONObject json) {
            // `getBoolean` returns a `Boolean` that is unboxed here, so the key must be present.
            // The `getIntValue` calls below yield 0 for missing keys.
            enableHttpInjectTest = json.getBoolean("enableHttpInjectTest");
            injectCaseCount = json.getIntValue("injectCaseCount");
            currentExecuteCaseNumber = json.getIntValue("currentExecuteCaseNumber");
        }

        void clear() {
            enableHttpInjectTest = false;
            injectCaseCount = 0;
            currentExecuteCaseNumber = 0;
        }
    }
}
