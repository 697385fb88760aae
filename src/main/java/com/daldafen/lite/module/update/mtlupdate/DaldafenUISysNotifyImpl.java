/*
 * Reports update download progress, completion and failure as a system notification instead of a
 * dialog. Each callback goes through the nested UpdateNotification, which always posts under one
 * fixed id, so progress, finish and error replace the same notification entry rather than
 * stacking. Progress reuses one cached UpdateNotification, so its builder keeps the title and
 * icons between calls. Finish and error clear that cache and post from a fresh instance. Finishing
 * attaches a view intent for the downloaded APK to the notification.
 */
package com.daldafen.lite.module.update.mtlupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.daldafen.lite.module.update.R;
import com.daldafen.lite.module.update.appinfo.AppContext;
import com.taobao.update.adapter.UINotify;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.provider.UpdateProvider;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.util.List;

public class DaldafenUISysNotifyImpl implements UINotify {
    private UpdateNotification progressNotification;
    private static String TAG = DaldafenUISysNotifyImpl.class.getSimpleName();

    private void reset() {
        progressNotification = null;
    }

    @Override
    public void notifyDownloadError(String error) {
        // Clearing first means a later progress callback starts a new builder instead of reusing
        // the one from the failed download.
        reset();
        UpdateNotification notification = new UpdateNotification(UpdateRuntime.getContext());
        notification.error(error);
    }

    @Override
    public void notifyDownloadFinish(String apkPath) {
        reset();
        UpdateNotification notification = new UpdateNotification(UpdateRuntime.getContext());
        notification.finish(apkPath);
    }

    @Override
    public void notifyDownloadProgress(int progress) {
        // Created on the first progress call and kept until finish or error calls reset.
        if (progressNotification == null){
            progressNotification = new UpdateNotification(UpdateRuntime.getContext());
        }
        progressNotification.updateProgress(progress);
    }

    /**
     * Wraps one Notification.Builder that error, finish and updateProgress each change and post.
     * Each of them returns without posting when UpdateUtils reports no notification permission.
     */
    public static class UpdateNotification {
        private Context mContext;
        private NotificationManager mNotificationManager;
        private Notification.Builder mBuilder;
        /**
         * Every post uses this id, so each notify call replaces the update notification shown
         * before.
         */
        private int mNotificationId = 34858;
        /**
         * The channel id comes out as "daldafen_update_channel_34858".
         */
        private String mChannelId = "daldafen_update_channel_" + mNotificationId;

        public UpdateNotification(Context context) {
            mContext = context;
            mNotificationManager = (NotificationManager)mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android O and later a channel must exist before posting. Creating it again for
            // each instance, with the same id and settings, changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(mChannelId,
                        mContext.getString(R.string.mtl_update_notification_name),
                        NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(channel);
            }
            mBuilder = new Notification.Builder(UpdateRuntime.getContext());
            mBuilder.setSmallIcon(UpdateRuntime.sLogoResourceId);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                            UpdateRuntime.sLogoResourceId));
        }

        public void error(String error) {
            if (!UpdateUtils.isNotificationPermissioned()) {
                return;
            }
            // A max of 0 with indeterminate off shows no progress bar.
            mBuilder.setContentText(UpdateUtils.getString(R.string.mtl_update_notification_fail))
                    .setProgress(0, 0, false);
            // The builder was created without a channel, so on O and later the channel id is set
            // before each post.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(mChannelId);
            }
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }

        public void finish(String apkPath) {
            if (!UpdateUtils.isNotificationPermissioned()) {
                return;
            }
            mBuilder.setContentTitle(mContext.getString(R.string.mtl_update_notification_click_install))
                    .setContentText(UpdateUtils.getString(R.string.mtl_update_notification_finish));
            mBuilder.setProgress(0, 0, false);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;

            // From Android N a raw file URI cannot be passed to another app. The APK is therefore
            // exposed through the update content provider, and read access is granted to each
            // activity that resolves the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    uri = UpdateProvider.getUriForFile(mContext, new File(apkPath));
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // If no content URI can be made for the path, nothing is posted.
                    return;
                }
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mContext.getPackageManager()
                        .queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mContext.grantUriPermission(packageName, uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                i.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(new File(apkPath)),
                        "application/vnd.android.package-archive");
            }

            // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates
            // its extras.
            PendingIntent pendingIntent = PendingIntent
                    .getActivity(mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setDefaults(Notification.DEFAULT_SOUND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(mChannelId);
            }
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }

        public void updateProgress(int progress) {
            if (!UpdateUtils.isNotificationPermissioned()) {
                return;
            }
            // The content text is the downloading string followed by the percent; progress 37
            // gives that string plus "37%".
            mBuilder.setContentTitle(mContext.getString(R.string.mtl_update_notification_title))
                    .setContentText(UpdateUtils
                            .getString(R.string.mtl_update_notification_downloading) + progress + "%")
                    .setContentInfo(AppContext.getContext().getString(R.string.download_ing))
                    .setDefaults(Notification.DEFAULT_LIGHTS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId(mChannelId);
            }
            // The max is 100, so progress is read as a percentage from 0 to 100, with
            // indeterminate off.
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(mNotificationId, mBuilder.build());
        }
    }

}
