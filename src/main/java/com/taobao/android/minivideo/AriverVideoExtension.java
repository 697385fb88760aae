/*
 * Exposes a "video" bridge extension with two actions: picking or recording a video, and adding a
 * video file to the photo album. chooseVideo stores the caller's activity and callback adapter in
 * fields, registers an application-level broadcast receiver and checks runtime permissions. It
 * then starts a recording or album activity directly for one source, or through a chooser dialog
 * for several. Each launch is tagged with a fresh sequence id kept in pendingSeqIds. The receiver
 * accepts only broadcasts whose id is pending and reports the video's ap path, width, height,
 * duration and size through the current jsContext. Because the fields are overwritten on each
 * chooseVideo call, results go to the callback of the most recent call.
 */
package com.taobao.android.minivideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.triver.kit.api.utils.FileUtils;
import com.desgemini.mini_media_common.JSContextAdapter;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.AlbumNotifyHelper;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;
import com.taobao.windmill.module.base.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONObject;

/**
 * The fields below are shared by both bridge actions, the receiver and the dialog, and persist
 * between calls on the same instance.
 */
public class AriverVideoExtension implements BridgeExtension {
    public static final String NAME = "video";
    /**
     * Set on every chooseVideo call; saveVideoToPhotosAlbum sets it only while it is still null.
     */
    private Activity activity;
    /**
     * Holds the display names, index-aligned with sourceTypes; the chooser dialog dispatches on
     * these names rather than on the types.
     */
    private String[] sourceNames;
    private String[] sourceTypes;
    /**
     * Passed to the recorder and compared with an album pick's duration in the receiver.
     */
    private int maxDuration;
    private IntentFilter intentFilter;
    /**
     * Replaced by each chooseVideo call; the receiver and the dialog's cancel button report
     * through it.
     */
    private JSContextAdapter jsContext;
    /**
     * A Vector, so adds and removes are synchronized. An id is added just before an activity
     * starts and removed when its broadcast is matched, so a second broadcast with the same id is
     * ignored.
     */
    private List<String> pendingSeqIds = new Vector<>();

    public AriverVideoExtension() {
        // Built once; these three actions are the only ones the receiver can get, so its else
        // branch covers the first two.
        intentFilter = new IntentFilter();
        intentFilter.addAction("get_video_info_action");
        intentFilter.addAction("get_video_info_from_album_action");
        intentFilter.addAction("select_video_info");
    }

    /**
     * Entry point for the bridge action. The length of sourceType decides the path: ["album"]
     * launches the album picker directly, while ["album","camera"] becomes names ["相册","相机"] and a
     * dialog.
     */
    @ActionFilter
    public void chooseVideo(@BindingApiContext ApiContext apiContext, @BindingParam("sourceType") String[] sourceType,
                            @BindingParam("compressed") boolean compressed, @BindingParam("maxDuration") final int maxDuration,
                            @BindingRequest JSONObject params, @BindingCallback BridgeCallback callback) {
        activity = apiContext.getActivity();
        jsContext = new JSContextAdapter(callback, apiContext.getActivity());
        // Below Jelly Bean the call fails with NOT_SUPPORTED; only activity and jsContext have
        // been updated by then.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("msg", "当前的系统版本暂不支持chooseVideo API");
            jsContext.error(Status.NOT_SUPPORTED, errorInfo);
            return;
        }
        this.maxDuration = maxDuration;
        this.sourceTypes = new String[sourceType.length];
        this.sourceNames = new String[sourceType.length];
        // Any type other than album or camera gets the generic name, which the dialog later
        // answers only with a toast.
        for (int i = 0; i < sourceType.length; i++) {
            sourceTypes[i] = sourceType[i];
            if ("album".equals(sourceTypes[i])) {
                sourceNames[i] = "相册";
            } else if ("camera".equals(sourceTypes[i])) {
                sourceNames[i] = "相机";
            } else {
                sourceNames[i] = "其他来源";
            }
        }

        try {
            // Registered on the Application context so results can still arrive while the caller's
            // activity is covered by the launched one.
            activity.getApplication().registerReceiver(receiver, intentFilter);
            // Captured into a final local for use in the anonymous callback; the activity field
            // may be reassigned by a later call.
            final Activity launchActivity = activity;
            checkAndRequestPermissions(activity, new PermissionCallback() {
                @Override
                public void onPermissionsDenied(String permission) {
                    Map<String, Object> errorInfo_ = new ArrayMap<>();
                    errorInfo_.put("msg", "VideoBridge 没有权限进行录制操作");
                    jsContext.error(Status.NO_PERMISSION, errorInfo_);
                }

                @Override
                public void onPermissionsGranted() {
                    // With one source there is no dialog. A single unrecognised type leaves intent
                    // null, so nothing is started and no callback is sent from here.
                    if (sourceTypes.length == 1) {
                        Intent intent = null;
                        String seqId = null;
                        if ("camera".equals(sourceTypes[0])) {
                            intent = new Intent(launchActivity, RecordVideoActivity.class);
                            intent.putExtra("maxDuration", maxDuration);
                            // Recording uses the VIDEO_SEQ_ID key and album picking uses
                            // VIDEO_SELECT_SEQ_ID; the receiver reads the key that matches the
                            // broadcast action.
                            seqId = newSeqId("video_record_");
                            intent.putExtra("VIDEO_SEQ_ID", seqId);
                        } else if ("album".equals(sourceTypes[0])) {
                            intent = new Intent(launchActivity, SelectVideoActivity.class);
                            seqId = newSeqId("video_select_");
                            intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                        }
                        if (intent != null && !TextUtils.isEmpty(seqId)) {
                            // The id is recorded before starting so the result broadcast can never
                            // arrive ahead of it.
                            pendingSeqIds.add(seqId);
                            launchActivity.startActivity(intent);
                        }
                    } else {
                        showSourceDialog(sourceNames);
                    }

                }
            }, "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");

        } catch (Exception e) {
            // Any failure here is only printed, and the JS callback gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Receives results for all chooseVideo launches. Album selections arrive as select_video_info,
     * and everything else is treated as a final result.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("select_video_info".equals(intent.getAction())) {
                String seqId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                if (TextUtils.isEmpty(seqId))
                    return;
                // Ids that were never issued or were already consumed are dropped silently.
                if (pendingSeqIds.contains(seqId)) {
                    pendingSeqIds.remove(seqId);
                    Bundle bundle = intent.getExtras();
                    VideoModel videoModel = (VideoModel) bundle.get("video_model");
                    // An album video longer than the limit is not returned. For example, with
                    // maxDuration 15 and duration 20 it is handed to another activity along with
                    // both numbers.
                    if (videoModel.duration > maxDuration) {
                        Intent intent01 = new Intent("com.taobao.miniapp.video.videoactivity");
                        intent01.putExtra("path", videoModel.apFilePath);
                        intent01.putExtra("maxDuration", maxDuration);
                        intent01.putExtra("duration", videoModel.duration);
                        intent01.putExtra("VIDEO_SEQ_ID", seqId);
                        // The same id is put back after removal so that a later broadcast carrying
                        // it under VIDEO_SEQ_ID is accepted by the other branch.
                        pendingSeqIds.add(seqId);
                        activity.startActivity(intent01);
                    } else {
                        Map<String, Object> args = new HashMap<>();
                        // Turns the absolute file path into an ap URL of type video; an empty
                        // result is reported as PARAM_ERR instead of success.
                        String relativePath = FileUtils.filePathToApUrl(videoModel.apFilePath, "video");
                        if (!TextUtils.isEmpty(relativePath)) {
                            args.put("apFilePath", relativePath);
                            // Numeric fields are sent to JS as strings.
                            args.put("width", "" + videoModel.width);
                            args.put("height", "" + videoModel.height);
                            args.put("duration", "" + videoModel.duration);
                            args.put("size", "" + videoModel.size);
                            jsContext.success(args);
                        } else {
                            Map<String, Object> errorInfo_ = new HashMap<>();
                            errorInfo_.put("msg", "获取视频文件相对路径失败");
                            jsContext.error(Status.PARAM_ERR, errorInfo_);
                        }
                    }

                }
            } else {
                // Handles final results from recording or trimming; unlike album picks, no
                // duration check is applied here.
                String seqId = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(seqId))
                    return;
                if (pendingSeqIds.contains(seqId)) {
                    pendingSeqIds.remove(seqId);
                    Bundle bundle = intent.getExtras();
                    VideoModel videoModel = (VideoModel) bundle.get("video_model");
                    Map<String, Object> args = new HashMap<>();
                    String relativePath = FileUtils.filePathToApUrl(videoModel.apFilePath, "video");
                    if (!TextUtils.isEmpty(relativePath)) {
                        args.put("apFilePath", relativePath);
                        args.put("width", "" + videoModel.width);
                        args.put("height", "" + videoModel.height);
                        args.put("duration", "" + videoModel.duration);
                        args.put("size", "" + videoModel.size);
                        jsContext.success(args);
                    } else {
                        Map<String, Object> errorInfo_ = new HashMap<>();
                        errorInfo_.put("msg", "获取视频文件相对路径失败");
                        jsContext.error(Status.PARAM_ERR, errorInfo_);
                    }

                }
            }

        }
    };

    /**
     * 检查权限并申请权限。
     *
     * @param callback    结果回调.
     * @param permissions 请求权限的列表.
     */
    private void checkAndRequestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                int hasPermission = ContextCompat.checkSelfPermission(activity, permission);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    // Only missing permissions are collected, so a prompt lists just those. For
                    // example, with CAMERA already granted, three of the four requested in
                    // chooseVideo remain.
                    permissionList.add(permission);
                }
            }

            if (permissionList.size() == 0) {
                if (callback != null) { // 如果直接有权限传入了，那就直接回调。
                    callback.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity,
                            permissionList.toArray(new String[permissionList.size()]), 32);

                    // Registered after the request is made. Each call adds a new one-shot
                    // PerReceiver tied to this call's callback.
                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(callback),
                            new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable throwable) {
                    Log.getStackTraceString(throwable);
                }
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }
        }
    }


    /**
     * Uses its own callback adapter instead of the jsContext field, so it does not redirect
     * chooseVideo results. It needs only the storage permissions.
     */
    @ActionFilter
    public void saveVideoToPhotosAlbum(@BindingApiContext ApiContext apiContext, @BindingParam("filePath") final String filePath,
                                       @BindingRequest JSONObject params, @BindingCallback BridgeCallback callback) {
        final JSContextAdapter jsContextAdapter = new JSContextAdapter(callback, apiContext.getActivity());
        if (activity == null) {
            // Falls back to the adapter's context when chooseVideo has never run; the cast
            // requires that context to be an Activity.
            activity = (Activity) jsContextAdapter.getContext();
            activity.getApplication().registerReceiver(receiver, intentFilter);
        }
        checkAndRequestPermissions(activity, new PermissionCallback() {

            @Override
            public void onPermissionsGranted() {
                // Inserts using the current time as the timestamp, then always replies with an
                // empty success map.
                AlbumNotifyHelper.insertVideoToAlbum(activity, filePath, System.currentTimeMillis(), 0L);
                Map<String, Object> map = new ArrayMap<String, Object>();
                jsContextAdapter.success(map);
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Map<String, Object> errorInfo_ = new ArrayMap<>();
                errorInfo_.put("msg", "VideoBridge 没有权限进行录制操作");
                jsContextAdapter.error(Status.NO_PERMISSION, errorInfo_);
            }
        }, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * The shown code calls at most one of the two methods per permission check.
     */
    private interface PermissionCallback {
        void onPermissionsDenied(String permission);

        void onPermissionsGranted();
    }

    /**
     * One-shot listener: it unregisters itself after the first broadcast it receives, even if that
     * broadcast carries another request code and neither callback runs.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, which fails the check against 32.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == 32) {
                    int[] result = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    // Stops at the first refusal. For example, results [granted, denied] for
                    // permissions [A, B] call onPermissionsDenied(B) only. A null result array
                    // leaves granted true.
                    for (int i = 0; result != null && i < result.length; i++) {
                        if (result[i] != PackageManager.PERMISSION_GRANTED) { // 有任何一个权限没有允许就为没有权限
                            granted = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if (granted) {
                        callback.onPermissionsGranted();
                    }
                }
                // Unregisters after the callbacks run, so a callback that throws skips this step
                // and the receiver stays registered.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable throwable) {
                Log.getStackTraceString(throwable);
            }
        }
    }

    /**
     * Builds the list from sourceNames and dispatches on the chosen name, launching activities the
     * same way as the single-source path in chooseVideo.
     */
    private void showSourceDialog(final String[] sourceNames) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");
        builder.setItems(sourceNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Compared by display name, so the strings here must match the names assigned in
                // chooseVideo.
                if ("相册".equals(sourceNames[which])) {
                    Intent selectIntent = new Intent(activity, SelectVideoActivity.class);
                    String seqId = newSeqId("video_select_");
                    selectIntent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                    pendingSeqIds.add(seqId);
                    activity.startActivity(selectIntent);
                } else if ("相机".equals(sourceNames[which])) {
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    String seqId = newSeqId("video_record_");
                    intent.putExtra("VIDEO_SEQ_ID", seqId);
                    pendingSeqIds.add(seqId);
                    activity.startActivity(intent);
                } else {
                    // An unsupported source shows a toast and sends no JS callback.
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The cancel label sits on the positive button; pressing it reports USER_CANCELED through
        // the current jsContext.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Map<String, Object> errorInfo_ = new HashMap<>();
                errorInfo_.put("msg", "用户取消选择");
                jsContext.error(Status.USER_CANCELED, errorInfo_);
            }
        });
        builder.create().show();
    }

    /**
     * Produces ids such as prefix + millis + "_" + random UUID; the UUID keeps ids distinct when
     * two are made in the same millisecond.
     */
    private static String newSeqId(String prefix) {
        return prefix + System.currentTimeMillis() + "_" + UUID.randomUUID().toString();
    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public Permission permit() {
        // Returns null, so the extension supplies no Permission object.
        return null;
    }
}
