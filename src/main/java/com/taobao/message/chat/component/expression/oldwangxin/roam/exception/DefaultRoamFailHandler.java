/*
 * Turns a roaming failure into a readable reason and reports it to monitoring, and can also post a
 * system notification. handleFail prefers the caller's message, then the error-code table, then a
 * default string resource. It stores the result in failReason, readable through getFailReason, and
 * commits it as an alarm. A single shared instance holds the notification settings, the target
 * activity and the icon, which showNotification reads when it builds the notification.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.exception;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.roam.IRoamServer;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.util.Env;

public class DefaultRoamFailHandler {
    private static final String TAG = "DefaultRoamFailHandler";

    /**
     * Evaluated when the class loads, so Env.getApplication() must already return the application
     * by then.
     */
    public static final String DEFAULT_FAIL_REASON = Env.getApplication().getString(R.string.roam_expressions_fail_tips);

    private static DefaultRoamFailHandler instance = new DefaultRoamFailHandler();

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A null activity class means the notification gets no content intent, and -1 means no icon
     * was set.
     */
    private Class activityClass = null;
    private int iconId = -1;

    private String failReason = DEFAULT_FAIL_REASON;

    /**
     * Unknown codes fall through to the empty string, which handleFail treats like a missing
     * message. For example, 555 yields "" and then DEFAULT_FAIL_REASON, while 106 yields
     * Error_TimestampNotExist.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 100:
                return IRoamServer.MESSAGE.Error_ParamFormat;
            case 101:
                return IRoamServer.MESSAGE.Error_MethodType;
            case 102:
                return IRoamServer.MESSAGE.Error_PropertyNotExist;
            case 103:
                return IRoamServer.MESSAGE.Error_SetProperty;
            case 104:
                return IRoamServer.MESSAGE.Error_DelProperty;
            case 109:
                return IRoamServer.MESSAGE.Error_PropertySizeLimit;
            case 106:
                return IRoamServer.MESSAGE.Error_TimestampNotExist;
            case 108:
                return IRoamServer.MESSAGE.Error_ServerDegrade;
            case 107:
                return IRoamServer.MESSAGE.Error_SetPropertyAlready;
            case 110:
                return IRoamServer.MESSAGE.Error_GetPropertyAlready;
            case 1000:
                return IRoamServer.MESSAGE.NETWORK_UNCONNECT;
            case 1001:
                return IRoamServer.MESSAGE.DATAPARSE_ERROR;
            case 1002:
                return "文件不存在或者文件被上传到云端";
        }

        return "";
    }

    public static DefaultRoamFailHandler getInstance() {
        return instance;
    }

    public void setPendingIntentActivity(Class activityClass) {
        this.activityClass = activityClass;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /**
     * Reads the activityClass and iconId fields set earlier through the setters; neither is
     * required.
     */
    private void showNotification(String failReason) {
        NotificationManager manager = (NotificationManager)Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);


        Notification.Builder nb = new Notification.Builder(Env.getApplication())
                .setTicker(Env.getApplication().getString(R.string.roam_expressions_fail))
                .setContentTitle(Env.getApplication().getString(R.string.roam_expressions_fail))
                .setContentText(failReason)
                .setDefaults(Notification.DEFAULT_ALL);

        // Both the large and small icon come from the same resource id, and they are set only when
        // setIconId was called.
        if (iconId != -1) {
            nb.setLargeIcon(BitmapFactory.decodeResource(Env.getApplication().getResources(), iconId));
            nb.setSmallIcon(iconId);
        }

        if (activityClass != null) {
            // Opens a new instance of the configured activity with request code 0 and no
            // PendingIntent flags.
            nb.setContentIntent(PendingIntent.getActivity(Env.getApplication(), 0,
                    new Intent(Env.getApplication(), activityClass),
                    0));
        }

        Notification notification = nb.getNotification();
        // FLAG_AUTO_CANCEL makes the notification disappear when the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        // The id is fixed, so each new failure notification replaces the previous one instead of
        // stacking.
        manager.notify(90909, notification);
    }

    public String getFailReason() {
        return failReason;
    }

    /**
     * The caller's message is replaced when it is empty or is the literal text "null", which
     * covers a null string that was concatenated upstream. For example, handleFail(100, "null")
     * stores Error_ParamFormat.
     */
    public void handleFail(int errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg) || "null".equals(errorMsg)) {
            errorMsg = getErrorMessage(errorCode);
        }

        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = DEFAULT_FAIL_REASON;
        }

        // Final fallback reads the same string resource as DEFAULT_FAIL_REASON, through SysUtil's
        // application.
        failReason = TextUtils.isEmpty(errorMsg) ? SysUtil.getApplication().getString(R.string.roam_expressions_fail_tips) : errorMsg;


        // The alarm always uses TAG, the operation "flushRoamDirToDataBase" and code "100",
        // whatever errorCode was passed; only the reason text varies.
        AppMonitorWrapper.alarmCommitFail(TAG, "flushRoamDirToDataBase", "100", failReason);

    }
}
