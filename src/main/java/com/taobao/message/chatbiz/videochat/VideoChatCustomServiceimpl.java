/*
 * Adapts the host app's utilities to the video-chat module's IVideoChatCustomService interface, so
 * the module can do several things through one object: log, record clicks, read app identity and
 * server time, open preferences, run background work, show two-button dialogs and hear about
 * kick-offs. Most methods forward a single call to a static helper. The one piece of shared state
 * is the login callback that addLoginListener stores. removeLoginListener later unregisters it
 * from the same per-user login service manager, and does nothing until an add has run.
 */
package com.taobao.message.chatbiz.videochat;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.alibaba.mobileim.channel.log.CommonLogManager;
import com.alibaba.mobileim.common.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.alibaba.mobileim.ui.videochat.custom.IVideoChatCustomService;
import com.alibaba.mobileim.wxlib.store.ImPreferencesUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.account.bc.login.ILoginCallBack;
import com.taobao.message.account.bc.login.LogonInfo;
import com.taobao.message.account.bc.login.WWLoginServiceManager;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.param.UserContext;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.track.UTWrapper;
import com.taobao.statistic.CT;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.List;
import java.util.Map;

public class VideoChatCustomServiceimpl implements IVideoChatCustomService {

  /**
   * Holds the callback built by the most recent addLoginListener. Each add replaces it, so removal
   * only ever unregisters the latest one.
   */
  private ILoginCallBack iLoginCallBack;

  @Override
  public ILogger getLogger() {
    // A new adapter is built on every call. It holds no fields of its own.
    return new ILogger() {
      public void v(String tag, String msg) {
        MessageLog.v(tag, msg);
      }

      // d and w write through the same error-level call as e. Only v and i use their own levels.
      public void d(String tag, String msg) {
        MessageLog.e(tag, msg);
      }

      public void i(String tag, String msg) {
        MessageLog.i(tag, msg);
      }

      public void w(String tag, String msg) {
        MessageLog.e(tag, msg);
      }

      public void e(String tag, String msg) {
        MessageLog.e(tag, msg);
      }

      // All Throwable overloads log at error level with the throwable's message appended after a
      // space. For example, msg "connect" with message "timeout" logs "connect timeout".
      public void v(String tag, String msg, Throwable tr) {
        MessageLog.e(tag, msg + " " + tr.getMessage());
      }

      public void d(String tag, String msg, Throwable tr) {
        MessageLog.e(tag, msg + " " + tr.getMessage());
      }

      public void i(String tag, String msg, Throwable tr) {
        MessageLog.e(tag, msg + " " + tr.getMessage());
      }

      public void w(String tag, String msg, Throwable tr) {
        MessageLog.e(tag, msg + " " + tr.getMessage());
      }

      public void e(String tag, String msg, Throwable tr) {
        MessageLog.e(tag, msg + " " + tr.getMessage());
      }

      @Override
      public void controlClick(String activityName, String controlName) {
        UTWrapper.recordClick(activityName,CT.Button, controlName, null, null);
      }

      // arg1 and arg2 are not forwarded, so this records the same click as the two-argument form.
      @Override
      public void controlClick(String activityName, String controlName, String arg1, String arg2) {
        UTWrapper.recordClick(activityName,CT.Button, controlName, null, null);
      }

      @Override
      public void controlClick(String activityName, String controlName, String arg1, String arg2, Map<String, String> arg3) {
        // Only this overload passes a property map, and it uses the trace helper that takes no
        // Activity.
        TraceUtils.traceClickWithoutActivity(activityName, CT.Button, controlName, arg3);
      }

      @Override
      public void customEvent(String pageName, int expId, String arg1,
                              String arg2, String arg3, Map<String, String> arg4) {
        TraceUtils.traceWithoutActivity(pageName, expId, arg1, arg2, arg3, arg4);
      }
    };
  }

  @Override
  public Application getApplication() {
    return Env.getApplication();
  }

  @Override
  public String getAppkey() {
    return SysUtil.getAppKey();
  }

  @Override
  public String getFullVersionName() {
    return SysUtil.getIMVersion();
  }

  @Override
  public boolean isDebug() {
    return Env.isDebug();
  }

  @Override
  public boolean isTaobao() {
    // isTaobao, isTM and isQN each match exactly one app id, so at most one of them is true at a
    // time. isICBU accepts either of two ids and reads the id twice.
    return SysUtil.getAppId() == 3 ? true : false;
  }

  @Override
  public boolean isTM() {
    return SysUtil.getAppId() == 8 ? true : false;
  }

  @Override
  public boolean isQN() {
    return SysUtil.getAppId() == 1 ? true : false;
  }

  @Override
  public boolean isICBU() {
    return SysUtil.getAppId() == 133299 || SysUtil.getAppId() == 133300;
  }

  @Override
  public boolean isTaoRelatedUserId(String s) {
    // True when the id passes either of the two AccountUtils id checks.
    return AccountUtils.isCnTaobaoUserId(s) || AccountUtils.isCnhHupanUserId(s);
  }

  @Override
  public String getShortNick(String s) {
    return AccountUtils.getShortNick(s);
  }

  @Override
  public boolean isForeground() {
    return SysUtil.isForeground();
  }

  @Override
  public long getServerTime() {
    return WxTimeProvider.getInstance().getServerTime();
  }

  @Override
  public void commitLogDataToServer(String s, int i, Map<String, Object> map,
      CallBack2 callBack2) {
    CommonLogManager.commitLogDataToServer(s, i, map, callBack2);
  }

  @Override
  public SharedPreferences getSharedpreferences(Context context, String s) {
    return ImPreferencesUtil.getPreferences(context, s);
  }

  @Override
  public void asyncRun(final Runnable runnable) {
    // The pool takes a BaseRunnable, so the caller's Runnable is wrapped and run from execute().
    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
      @Override
      public void execute() {
        runnable.run();
      }
    });
  }

  @Override
  public void showDialog(Context context, boolean isCancelable, String title, String content,
      final DialogInterface.OnClickListener positiveOnClickListener, String okText,
      final DialogInterface.OnClickListener negativeOnClickListener) {
    // The builder chain takes the title, content, okText and both button callbacks. The finished
    // dialog is shown only after the cancel settings below are applied.
    TBMaterialDialog dialog = new TBMaterialDialog.Builder(context)
        .b(title)
        .c(content)
        .a(TBButtonType.NORMAL)
        .d(okText)
        .b(TBButtonType.NORMAL)
        .a(new TBMaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(final TBMaterialDialog dialog, DialogAction which) {
            // The listener receives a DialogInterface wrapper whose cancel and dismiss act on the
            // TBMaterialDialog. The button index is always 0, so buttons are told apart only by
            // which listener runs.
            positiveOnClickListener.onClick(new DialogInterface() {
              @Override
              public void cancel() {
                dialog.cancel();
              }

              @Override
              public void dismiss() {
                dialog.dismiss();
              }
            }, 0);
          }
        })
        .b(new TBMaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(final TBMaterialDialog dialog, DialogAction which) {
            // The negative listener gets the same kind of wrapper, also with index 0.
            negativeOnClickListener.onClick(new DialogInterface() {
              @Override
              public void cancel() {
                dialog.cancel();
              }

              @Override
              public void dismiss() {
                dialog.dismiss();
              }
            }, 0);
          }
        })
        .c();

    // Cancelling by back key or outside touch calls neither button listener, because this handler
    // is empty.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
      }
    });
    // isCancelable controls both back-key and outside-touch cancellation.
    dialog.setCancelable(isCancelable);
    dialog.setCanceledOnTouchOutside(isCancelable);
    dialog.show();
  }

  @Override public void addLoginListener(UserContext userContext, final ILoginListener loginListener) {
    // Only onKickOff reaches the caller's listener. Every other login event is ignored.
    iLoginCallBack = new ILoginCallBack() {
      @Override public void onLoggingIn() {

      }

      @Override public void onSuccess(String s, String s1) {

      }

      @Override public void onFailed(int i, String s) {

      }

      @Override public void onReLoginSuccess() {

      }

      @Override public void onOtherPlatformLoginStatusChange(List<LogonInfo> list) {

      }

      @Override public void onLogout() {

      }

      @Override public void onKickOff(int i, String s, String s1) {
          loginListener.onKickOff();
      }
    };
    // The callback is registered on the manager chosen by this user's identifier and identity
    // type. Removal must pass a context that selects the same manager.
    WWLoginServiceManager.getInstance(userContext.getIdentifier(), userContext.getIdentityType()).addLoginCallBack(iLoginCallBack);
  }

  @Override public void removeLoginListener(UserContext userContext, ILoginListener loginListener) {
    // Returns early when no add has stored a callback yet. The loginListener argument plays no
    // part in choosing what is removed.
    if(iLoginCallBack == null){
      return;
    }
    WWLoginServiceManager.getInstance(userContext.getIdentifier(), userContext.getIdentityType()).removeLoginCallBack(iLoginCallBack);
  }
}
