package com.daldafen.lite.module.container.business.miniapp.api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.container.business.miniapp.impl.WMLNavBarServiceAdapter;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.runtimepermission.PermissionUtil;
import com.taobao.txp.new_msg.IMsgService;
import com.taobao.txp.new_msg.MsgCallback;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.HashMap;

/**
 * Methods the mini app can call from JS. Every call should end in success or failed on the
 * context, or the JS side gets no reply.
 */
public class QnMiniAppApi extends JSBridge {

  /**
   * Runs on the UI thread because it changes the navigation bar.
   */
  @JSBridgeMethod(uiThread = true)
  public void setNavigationBackButtonVisible(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    final IWMLNavBarService navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    if (navBarService != null) {
      // Only the adapter implementation can change visibility; any other registered service still
      // reports success without doing anything.
      if (navBarService instanceof WMLNavBarServiceAdapter) {
        ((WMLNavBarServiceAdapter) navBarService).setBackVisible(param.getBoolean("visible"));
      }
      // A missing "visible" key yields null from getBoolean and would fail when unboxed, so
      // callers must send it.
      context.success(null);
    } else {
      context.failed(new HashMap());
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void addNavigationRightButton(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    // Unlike the sibling methods, this one never calls success when the service exists, so the JS
    // callback gets no reply in that case.
    final IWMLNavBarService navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    if (navBarService != null) {
      if (navBarService instanceof WMLNavBarServiceAdapter) {
        ((WMLNavBarServiceAdapter) navBarService).addRightActions(param.getJSONArray("right_button"));
      }
    } else {
      context.failed(new HashMap());
    }

  }

  @JSBridgeMethod(uiThread = true)
  public void setNavigationMoreButtonVisible(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    final IWMLNavBarService navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    if (navBarService != null) {
      if (navBarService instanceof WMLNavBarServiceAdapter) {
        ((WMLNavBarServiceAdapter) navBarService).setRightVisible(param.getBoolean("visible"));

      }
      context.success(null);
    } else {
      context.failed(new HashMap());
    }

  }

  /**
   * Opens this app's system settings page, from which notification settings can be reached. The
   * context is used without a null check, so it must not be null.
   */
  @JSBridgeMethod(uiThread = true)
  public void gotoNotificationSetPage(JSONObject param, final JSInvokeContext context) {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", context.getContext().getPackageName(), null));
    context.getContext().startActivity(intent);
  }

  @JSBridgeMethod(uiThread = true)
  public void hideKeyboard(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    InputMethodManager imm = (InputMethodManager) context.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // toggleSoftInput hides the keyboard only when it is showing; with HIDE_NOT_ALWAYS an
    // explicitly shown keyboard stays up.
    if (imm.isActive()) {
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void isNotificationEnable(JSONObject param, final JSInvokeContext context) {
    // Reports true or false as "result"; it never fails.
    boolean isEnabled = NotificationManagerCompat.from(context.getContext()).areNotificationsEnabled();
    JSONObject data = new JSONObject();
    data.put("result", isEnabled);
    context.success(data);
  }

  @JSBridgeMethod(uiThread = true)
  public void openMoreMenu(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    final IWMLNavBarService navBarService = WMLServiceManager.getService(IWMLNavBarService.class);
    if (navBarService != null) {
      if (navBarService instanceof WMLNavBarServiceAdapter) {
        ((WMLNavBarServiceAdapter) navBarService).showRightMenu();
      }
      context.success(null);
    } else {
      context.failed(new HashMap());
    }

  }

  @JSBridgeMethod(uiThread = true)
  public void closeCurrentMA(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    // Finishes only when the bridge context is an Activity; otherwise nothing happens and no reply
    // is sent.
    if (context.getContext() instanceof Activity)
      ((Activity) context.getContext()).finish();
  }

  /**
   * Not marked for the UI thread; the logout work is posted to a background thread by name.
   */
  @JSBridgeMethod
  public void logout(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }

    Runnable task = new Runnable() {
      @Override
      public void run() {
        IAccountService service = ServiceManager.getService(IAccountService.class);
        if (service != null) {
          service.requetLogout(context.getContext());
          // success is sent only for a WMLActivity context, so other contexts get no reply after
          // logout is requested.
          if (context.getContext() instanceof WMLActivity) {
            context.success(null);
            ((WMLActivity)context.getContext()).finish();
          }
        } else {
          HashMap<String, Object> result = new HashMap<>();
          context.failed(result);
        }
      }
    };
    ThreadManager.getInstance().postRunnable(task, "logout", false);
  }

  @JSBridgeMethod(uiThread = true)
  public void getScreenDensity(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    // Any failure is swallowed and no reply is sent.
    try {
      float density = context.getContext().getResources().getDisplayMetrics().density;
      JSONObject data = new JSONObject();
      data.put("result", density);
      context.success(data);
    } catch (Throwable e) {
      e.getMessage();
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void getTotalUnreadNumber(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    try {
      IMsgService msgService = ServiceManager.getService(IMsgService.class);
      // The reply is sent from the message-service callback, on whatever thread it uses. Missing
      // fields default to 0.
      msgService.getTotalUnreadNumber(new MsgCallback() {
        @Override
        public void onData(org.json.JSONObject object) {
          JSONObject data = new JSONObject();
          data.put("result", object.optInt("result"));
          context.success(data);
        }
      });
    } catch (Throwable e) {
      e.getMessage();
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void getConversationContent(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    try {
      // targetId may be null if absent; it is passed on unchanged.
      String targetId = param.getString("targetId");
      IMsgService msgService = ServiceManager.getService(IMsgService.class);
      msgService.getConversationContent(targetId, new MsgCallback() {
        @Override
        public void onData(org.json.JSONObject object) {
          JSONObject data = new JSONObject();
          // Missing fields default to 0 or an empty string through the opt* readers, so JS always
          // receives every key.
          data.put("result", object.optInt("result"));
          data.put("avatarURL", object.optString("avatarURL"));
          data.put("displayName", object.optString("displayName"));
          data.put("content", object.optString("content"));
          data.put("time", object.optLong("time"));
          data.put("unread", object.optInt("unread"));
          data.put("reminderType", object.optInt("reminderType"));
          data.put("groupMembersCount", object.optString("groupMembersCount"));
          data.put("lastMsgSenderName", object.optString("lastMsgSenderName"));
          context.success(data);
        }
      });
    } catch (Throwable e) {
      e.getMessage();
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void requestPermission(JSONObject param, final JSInvokeContext context) {
    if (context == null) {
      return;
    }
    try {
      // Converts the request to an org.json object so that missing keys read as empty strings.
      org.json.JSONObject jsonObject = new org.json.JSONObject(param);
      String permission = jsonObject.optString("permission");
      String explain = jsonObject.optString("explain");
      ICoreBaseService baseService = ServiceManager.getService(ICoreBaseService.class);
      // With no top activity, no reply is sent.
      Activity activity = baseService.getTopActivity();
      if (activity != null) {
        // Only the camera permission is supported; any other value replies with result 0 without
        // asking the user.
        if ("CAMERA".equals(permission)) {
          PermissionUtil.PermissionRequestTask task = PermissionUtil.buildPermissionTask(activity, new String[]{Manifest.permission.CAMERA});
          task.setRationale(explain);
          task.setOnDenied(new Runnable() {
            @Override
            public void run() {
              // 没有授权
              JSONObject data = new JSONObject();
              // 0 means denied and 1 means granted; both are sent as success, never as failed.
              data.put("result", 0);
              context.success(data);
            }
          });
          task.setOnGranted(new Runnable() {
            @Override
            public void run() {
              // 授权成功
              JSONObject data = new JSONObject();
              data.put("result", 1);
              context.success(data);
            }
          });
          task.execute();
        } else {
          JSONObject data = new JSONObject();
          data.put("result", 0);
          context.success(data);
        }
      }
    } catch (Throwable e) {
      e.getMessage();
    }
  }

}
