package com.taobao.windmill.rt.runtime;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.windmill.bridge.WMLAPIValidateProcessor;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.app.IDummyInstance;
import com.taobao.windmill.rt.data.WMLEventObject;
import com.taobao.windmill.rt.module.BridgeInvokeParams;
import com.taobao.windmill.rt.render.AppRenderer;
import com.taobao.windmill.rt.util.PerformanceAnalysis;
import com.taobao.windmill.rt.worker.AppWorker;

/**
 * an interface as same as WeexInstance so that we can share
 * same bridge impl. see {@link
 * com.taobao.windmill.module.base.JSBridgeManager}
 */
public interface AppInstance {

  /**
   * Called when the app instance is created.
   *
   * @param context
   */
  void onAppInstanceCreate(Context context);

  /**
   * Init dsl worker to create first page.
   *
   * @param appId
   * @param instanceId
   */
  void initDSLWorker(String appId, String instanceId);

  /**
   * Init common worker.
   *
   * @param appId
   * @param instanceId
   */
  void initCommonWorker(String appId, String instanceId);

  /**
   * new page.
   *
   * @param pageObject
   * @param renderer
   */
  void createPage(WMLPageObject pageObject, AppRenderer renderer);

  /**
   * close page.
   *
   * @param id
   */
  void closePage(String id);

  /**
   * create renderer.
   *
   * @param context
   * @param pageObject
   */
  AppRenderer createRenderer(Context context, WMLPageObject pageObject);

  /**
   * open app.
   *
   * @param appId
   * @param path
   * @param callback
   */
  void startApplication(String appId, String path, LaunchCallback callback);

  /**
   * start plugin.
   *
   * @param appId
   * @param requestAppId
   * @param path
   * @param callback
   */
  void startPluginContext(String appId, String requestAppId, String path,
                          LaunchCallback callback);

  /**
   * register module apis which define in windmill.json config file.
   *
   * @param moduleName
   * @param apiName
   */
  void initModuleApi(String moduleName, String apiName);

  /**
   * Register extra module mapping information dynamically.
   */
  void registerExtraModulesMapping();

  /**
   * register available modules which can be lazily loaded in windmill.json config file.
   */
  void registerAvailableModules();

  /**
   * Interface for registering app lifecycle events, include onAppLaunch,onAppShow, onAppHide etc.
   */
  interface AppLifecycleProxy {
    /**
     * Only call once in whole App lifecycle when first page did render and ready.
     *
     * @param options extra infos.
     */
    void onAppLaunch(Object options);

    /**
     * Each time user interact with app.
     *
     * @param options extra infos.
     */
    void onAppShow(Object options);

    /**
     * Each time user switch from app to another app.
     *
     * @param options extra infos.
     */
    void onAppHide(Object options);

    /**
     * When javascript error occurs.
     *
     * @param error
     */
    void onAppError(Object error);

    /**
     * Not found page.
     *
     * @param options
     */
    void onAppPageNotFound(Object options);

    /**
     * Page lifecycle events, identified by page id.
     */
    void onPageLoad(String pageId, Object options);

    void onPageReady(String pageId, Object options);

    void onPageShow(String pageId, Object options);

    void onPageHide(String pageId, Object options);

    void onPageUnload(String pageId, Object options);

    void onPagePullDownRefresh(String pageId, Object options);
  }

  /**
   * An interface will be implemented by Bridge module. all callbacks in
   * this class will be called by activity.
   */
  interface ActivityLifecycleProxy {
    /**
     * call when {@link android.app.Activity#onCreate(android.os.Bundle)}.
     */
    void onActivityCreate();

    /**
     * call when {@link android.app.Activity#onStart()}.
     */
    void onActivityStart();

    /**
     * call when {@link android.app.Activity#onResume()}.
     */
    void onActivityResume();

    /**
     * call when {@link android.app.Activity#onPause()}.
     */
    void onActivityPause();

    /**
     * call when {@link android.app.Activity#onStop()}.
     */
    void onActivityStop();

    /**
     * call when {@link android.app.Activity#onDestroy()}.
     */
    void onActivityDestroy();

    /**
     * call when {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * call when {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])}
     *
     * @param requestCode  same as your requestCode
     * @param permissions  the requested permissions.
     * @param grantResults the grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }

  /**
   * Notify new worker state。
   *
   * @param listener
   */
  public void setWorkerStateListener(AppWorker.WorkerStateListener listener);

  public WMLFetchListener getFetchListener();

  public void setFetchListener(WMLFetchListener listener);

  String getCurrentAppId();

  String getInstanceId();

  /**
   * Routes a raw bridge request from the given client.
   */
  Object dispatchInvokeBridge(String params, String ext, String clientId);

  /**
   * send event to the given client.
   */
  void sendEvent(String clientId, WMLEventObject event);

  /**
   * send event to all clients.
   */
  void sendGlobalEvent(WMLEventObject event);

  AppRenderer getPageRenderer(String pageId);

  /**
   * The registered processor is consulted before every bridge call and may reject it or rewrite
   * its params.
   */
  void registerValidateProcessor(WMLAPIValidateProcessor processor);

  public WMLAPIValidateProcessor getValidateProcessor();

  /**
   * Interface App lifecycle proxy.
   */
  AppLifecycleProxy getAppLifecycleProxy();

  /**
   * Interface Activity lifecycle proxy.
   */
  ActivityLifecycleProxy getActivityLifecycleProxy();

  /**
   * terminate worker thread and release page node.
   */
  void terminate();

  public Context getContext();

  void registerPagePerformanceUT(PerformanceAnalysis pa);

  public void commitBridgeInvokeUT(@NonNull String bridgeName, @NonNull String methodName,
                                   @android.support.annotation.Nullable Status status,
                                   @android.support.annotation.Nullable String msg);

  public void setPageActive(String pageId, boolean active);

  public IDummyInstance getDummySDKInstance();

  /**
   * handle post message from dsl worker.
   */
  public void handlePostMessage(String data);

  public void handleWorkerNotification(BridgeInvokeParams params);

  /**
   * Constant names are lowercase and may be matched by name, so renaming them changes behavior.
   */
  enum WMLocalResType {
    image,
    json,
    jsonp,
    text,
    iconFont
  }

  interface WMLFetchListener {
    /**
     * internal use to fetch resource from local, like json data.
     */
    public String fetchLocal(String url, WMLocalResType type);
  }

  interface LaunchCallback {
    void onCompleted();

    void onFailed(String code, String msg);
  }
}
