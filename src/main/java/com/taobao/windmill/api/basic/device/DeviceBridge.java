/*
 * Exposes device features to JS: shake detection, screenshot listening and vibration. Each bridge
 * instance holds one ShakeListener and one ScreenShotListenManager. Both are created lazily on
 * first use; the shake listener is dropped after it fires or when turned off, and the screenshot
 * manager is dropped by offUserCaptureScreen or onDestroy. watchShake is an alias for onShake.
 */
package com.taobao.windmill.api.basic.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;

import com.taobao.windmill.api.basic.utils.ConvertUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备相关接口
 */
public class DeviceBridge extends JSBridge {

  public static final String TAG = "DeviceBridge";

  private static final int PERMISSION_READ_EXTERNAL_STORAGE = 1;
  /**
   * Kept between calls so later calls can reuse, stop or replace it; null means no listener
   * exists.
   */
  private ShakeListener shakeListener;
  private ScreenShotListenManager manager;

  @JSBridgeMethod(uiThread = true)
  public void offUserCaptureScreen(Map<String, Object> params, JSInvokeContext context) {
    // Stops and drops the manager, so the next onUserCaptureScreen builds a fresh one.
    if (null != manager) {
      manager.stopListen();
      manager = null;
    }
    context.success(Status.SUCCESS);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops screenshot listening when the bridge is destroyed.
    if (null != manager) {
      manager.stopListen();
      manager = null;
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void onShake(Map<String, Object> params, final JSInvokeContext context) {
    // When "on" is absent it defaults to true.
    boolean on = ConvertUtils.getBoolean(params.get("on"), true);
    // Created here even when "on" is false; in that case the else branch stops it right away.
    if (shakeListener == null) {
      shakeListener = new ShakeListener(context.getContext());
    }
    if (on) {
      // One-shot: the first shake answers success, then stops and clears the listener, so JS must
      // call again to catch another shake. A second on call replaces this callback.
      shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
        @Override
        public void onShake() {
          context.success(Status.SUCCESS);
          shakeListener.stop();
          shakeListener = null;
        }
      });
    } else {
      if (shakeListener != null) {
        shakeListener.stop();
        shakeListener = null;
      }
      context.success(Status.SUCCESS);
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void onUserCaptureScreen(Map<String, Object> params, final JSInvokeContext context) {
    // On API 23+ without WRITE_EXTERNAL_STORAGE, it requests the permission (casting the context
    // to Activity) and fails at once; JS must call again after the grant.
    if (Build.VERSION.SDK_INT >= 23 && context.getContext().checkSelfPermission(
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      ((Activity)context.getContext()).requestPermissions(new String[] {
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      }, PERMISSION_READ_EXTERNAL_STORAGE);

      ((Activity)context.getContext()).shouldShowRequestPermissionRationale(
          Manifest.permission.WRITE_EXTERNAL_STORAGE);

      Map<String, Object> payload = new HashMap<>();
      context.failed(Status.FAILED);
      return;
    }

    if (manager == null) {
      // Built from the application context.
      manager = ScreenShotListenManager.newInstance(context.getContext().getApplicationContext());
    }
    // Each call replaces the callback, so only the latest JSInvokeContext is answered; imagePath
    // is not passed to JS.
    manager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
      @Override
      public void onShot(String imagePath) {
        context.success(Status.SUCCESS);
      }
    });

    // Called on every request, including when a manager already exists.
    manager.startListen();
  }

  @JSBridgeMethod
  public void vibrate(Map<String, Object> params, JSInvokeContext context) {
    Vibrator vibrator = (Vibrator)context.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    // Devices without a vibrator service report NOT_SUPPORTED.
    if (vibrator == null) {
      context.failed(Status.NOT_SUPPORTED);
      return;
    }
    // Duration is in milliseconds and defaults to 350 when "duration" is missing.
    long duration = ConvertUtils.getLong(params.get("duration"), 350);
    vibrator.vibrate(duration);
    context.success(Status.SUCCESS);
  }

  @JSBridgeMethod
  public void vibrateShort(Map<String, Object> params, JSInvokeContext context) {
    Vibrator vibrator = (Vibrator)context.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator == null) {
      context.failed(Status.NOT_SUPPORTED);
      return;
    }
    // Same as vibrate but defaults to 30 ms.
    long duration = ConvertUtils.getLong(params.get("duration"), 30);
    vibrator.vibrate(duration);
    context.success(Status.SUCCESS);
  }

  @JSBridgeMethod(uiThread = true)
  public void watchShake(Map<String, Object> params, JSInvokeContext jsInvokeContext) {
    // Same params and behavior as onShake, including the "on" flag.
    onShake(params, jsInvokeContext);
  }
}
