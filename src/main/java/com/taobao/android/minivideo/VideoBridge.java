/*
 * Lets a mini-program record or pick a video and save a video file to the photo album. chooseVideo
 * stores its options and the calling context in fields, checks runtime permissions through
 * requestPermission, then starts the recorder or album picker, either directly or through a source
 * dialog. Each launch is tagged with a UUID-based sequence id kept in sequenceIds. Results come
 * back as broadcasts caught by receiver, which answers the stored JS context only while that id is
 * still pending. The activity and the receiver registration are set up on the first call and
 * released in onDestroy.
 */
package com.taobao.android.minivideo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.minivideo.album.SelectVideoActivity;
import com.taobao.android.minivideo.video.AlbumNotifyHelper;
import com.taobao.android.minivideo.video.RecordVideoActivity;
import com.taobao.android.minivideo.video.VideoModel;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class VideoBridge extends JSBridge {

    private static final String TAG = "VideoBridge";

    /**
     * Passed to requestPermissions and checked again in PerReceiver, so permission results from
     * other requests are ignored.
     */
    private static final int REQUEST_VIDEO_PERMISSION_CODE = 32;

    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Taken from the first invoking context and reused both to register the receiver and to start
     * the video screens.
     */
    private Activity activity;

    /**
     * Context of the latest chooseVideo call, so a second call replaces the first and later
     * results go to the newer caller.
     */
    private JSInvokeContext context;

    /**
     * Limit from the options; fastjson's getIntValue yields 0 when the key is absent, and 0 or
     * less turns off the duration check on album results.
     */
    private int maxDuration;

    /**
     * Parallel arrays: sourceItems holds the raw sourceType strings and sourceNames the dialog
     * label at the same index.
     */
    private String[] sourceItems, sourceNames;

    /**
     * Ids of launched screens whose results are still awaited; a Vector is used because it is
     * synchronized.
     */
    private List<String> sequenceIds = new Vector<>();

    private IntentFilter filter;

    /**
     * Album results use the select_video_info action; the other two actions both go to the
     * recording branch of handleResult.
     */
    public VideoBridge() {
        filter = new IntentFilter();
        filter.addAction("get_video_info_action");
        filter.addAction("get_video_info_from_album_action");
        filter.addAction("select_video_info");
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Malformed extras, such as a missing or mistyped video_model, surface as runtime
            // exceptions and are only logged here.
            try {
                handleResult(intent);
            } catch (RuntimeException e) {
                Log.e(TAG, "unable to read video result", e);
            }
        }

        private void handleResult(Intent intent) {
            // 选择视频
            if ("select_video_info".equals(intent.getAction())) {
                String seqId = intent.getStringExtra("VIDEO_SELECT_SEQ_ID");
                if (TextUtils.isEmpty(seqId)) {
                    return;
                }
                // Removing the id before answering means a repeated broadcast with the same id is
                // ignored.
                if (sequenceIds.contains(seqId)) {
                    sequenceIds.remove(seqId);
                    VideoModel model = (VideoModel) intent.getExtras().get("video_model");
                    // With maxDuration 15 and a 20-second clip, the result is not sent to JS; the
                    // clip goes to the activity for that action along with both durations, and the
                    // id is re-added so it stays pending under the VIDEO_SEQ_ID key this forward
                    // uses.
                    if (maxDuration > 0 && model.duration > maxDuration) {
                        // 时长超出限制,跳转到特定的Activity处理
                        Intent i = new Intent("com.taobao.miniapp.video.videoactivity");
                        i.putExtra("path", model.apFilePath);
                        i.putExtra("maxDuration", maxDuration);
                        i.putExtra("duration", model.duration);
                        i.putExtra("VIDEO_SEQ_ID", seqId);
                        sequenceIds.add(seqId);

                        activity.startActivity(i);
                    } else {
                        Map map = new HashMap();
                        // The absolute file path is turned into the runtime's relative form; an
                        // empty result is reported as a failure instead of success.
                        String relativePath = WMLFileManager.getInstance().getRelativePath(model.apFilePath);
                        if (!TextUtils.isEmpty(relativePath)) {
                            map.put("apFilePath", relativePath);
                            // Numbers are sent as strings by concatenation, so a width of 720
                            // becomes "720".
                            map.put("width", model.width + "");
                            map.put("height", model.height + "");
                            map.put("duration", model.duration + "");
                            map.put("size", model.size + "");
                            VideoBridge.this.context.success(map);
                        } else {
                            VideoBridge.this.context.failed("获取视频文件相对路径失败");
                        }
                    }
                }
            } // 录制视频
            else {
                // Reached for both get_video_info actions; these carry their id under VIDEO_SEQ_ID
                // instead of VIDEO_SELECT_SEQ_ID.
                String seqId = intent.getStringExtra("VIDEO_SEQ_ID");
                if (TextUtils.isEmpty(seqId)) {
                    return;
                }
                if (sequenceIds.contains(seqId)) {
                    sequenceIds.remove(seqId);
                    VideoModel model = (VideoModel) intent.getExtras().get("video_model");
                    Map map = new HashMap();
                    String relativePath = WMLFileManager.getInstance().getRelativePath(model.apFilePath);
                    if (!TextUtils.isEmpty(relativePath)) {
                        map.put("apFilePath", relativePath);
                        map.put("width", model.width + "");
                        map.put("height", model.height + "");
                        map.put("duration", model.duration + "");
                        map.put("size", model.size + "");
                        VideoBridge.this.context.success(map);
                    } else {
                        VideoBridge.this.context.failed("获取视频文件相对路径失败");
                    }

                }
            }
        }
    };

    @JSBridgeMethod
    public void chooseVideo(JSONObject options, final JSInvokeContext context) {
        // API levels below 16 are rejected with NOT_SUPPORTED before any option is read.
        if (Build.VERSION.SDK_INT < 16) {
            Map map = new HashMap();
            map.put("msg", "当前的系统版本暂不支持chooseVideo API");
            context.failed(Status.NOT_SUPPORTED, map);
        } else {
            maxDuration = options.getIntValue("maxDuration");
            JSONArray sourceType = options.getJSONArray("sourceType");
            sourceItems = new String[sourceType.size()]; // 相机或者相册
            sourceNames = new String[sourceType.size()]; // 相机或者相册
            this.context = context;
            // Example: sourceType ["album","camera"] gives sourceNames ["相册","相机"]; any other
            // value is labelled "其他来源".
            for (int i = 0; i < sourceType.size(); i++) {
                sourceItems[i] = sourceType.getString(i);
                if ("album".equals(sourceItems[i])) {
                    sourceNames[i] = "相册";
                } else if ("camera".equals(sourceItems[i])) {
                    sourceNames[i] = "相机";
                } else {
                    sourceNames[i] = "其他来源";
                }
            }
            try {
                // The receiver is registered once, on the application, together with the first
                // capture of the activity; onDestroy undoes both.
                if (activity == null) {
                    activity = (Activity) context.getContext();
                    activity.getApplication().registerReceiver(receiver, filter);
                }
                // The callback runs right away if all four permissions are already held, or later
                // from PerReceiver after the system prompt.
                requestPermission(activity, new PermissionCallback() {
                            @Override
                            public void onPermissionsDenied(String permission) {
                                Map<String, String> map = new ArrayMap<>();
                                map.put("msg", "VideoBridge 没有权限进行录制操作");
                                context.failed(Status.NO_PERMISSION, map);

                            }

                            @Override
                            public void onPermissionsGranted() {
                                // A single source is launched directly; a single value other than
                                // camera or album leaves intent null, so nothing is started.
                                if (sourceItems.length == 1) {
                                    Intent intent = null;
                                    String seqId = null;
                                    if ("camera".equals(sourceItems[0])) {
                                        intent = new Intent(activity, RecordVideoActivity.class);
                                        intent.putExtra("maxDuration", maxDuration);
                                        seqId = "video_record_" + UUID.randomUUID().toString();
                                        intent.putExtra("VIDEO_SEQ_ID", seqId);

                                    } else if ("album".equals(sourceItems[0])) {
                                        intent = new Intent(activity, SelectVideoActivity.class);
                                        seqId = "video_select_" + UUID.randomUUID().toString();
                                        intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                                    }
                                    if (intent != null && !TextUtils.isEmpty(seqId)) {
                                        // The id is recorded before the screen starts, so a result
                                        // broadcast always finds it pending.
                                        sequenceIds.add(seqId);
                                        activity.startActivity(intent);
                                    }
                                } else {
                                    // Any other count, including zero, shows the picker dialog
                                    // built from the labels.
                                    showSelectDialog(sourceNames);
                                }
                            }
                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The guard skips unregistering when no call ever registered the receiver; clearing the fields
     * drops the references to the activity and the caller.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context = null;
        if (receiver != null && activity != null) {
            activity.getApplication().unregisterReceiver(receiver);
            receiver = null;
        }
        activity = null;
    }

    @JSBridgeMethod
    public void saveVideoToPhotosAlbum(final JSONObject object, final JSInvokeContext context) {
        // Same lazy setup as chooseVideo, so the receiver is registered even if only this method
        // is ever called.
        if (activity == null) {
            activity = (Activity) context.getContext();
            activity.getApplication().registerReceiver(receiver, filter);
        }
        requestPermission(activity, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(String permission) {
                Map<String, String> map = new ArrayMap<>();
                map.put("msg", "VideoBridge 没有权限进行录制操作");
                context.failed(Status.NO_PERMISSION, map);

            }

            @Override
            public void onPermissionsGranted() {
                String path = object.getString("filePath");
                // The current time is passed as the entry's timestamp; success is reported with an
                // empty map once the insert call returns.
                AlbumNotifyHelper.insertVideoToAlbum(activity, path, System.currentTimeMillis(), 0L);
                ArrayMap<String, String> map = new ArrayMap<>();
                context.success(map);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Before Android M, permissions are granted at install time, so the callback runs at once.
     * From M on, only the missing permissions are requested. Their result is expected as a local
     * broadcast with the action actionRequestPermissionsResult, which a new PerReceiver handles.
     */
    private void requestPermission(Activity activity, PermissionCallback runnable, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> needRequest = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    needRequest.add(permission);
                }
            }
            if (needRequest.size() == 0) {
                if (runnable != null) {
                    runnable.onPermissionsGranted();
                }
            } else {
                try {
                    ActivityCompat.requestPermissions(activity, needRequest.toArray(new String[needRequest.size()]),
                        REQUEST_VIDEO_PERMISSION_CODE);

                    LocalBroadcastManager.getInstance(activity).registerReceiver(new PerReceiver(runnable),
                        new IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable throwable) {
                    Log.getStackTraceString(throwable);
                }
            }
        } else {
            if (runnable != null) {
                runnable.onPermissionsGranted();
            }
        }

    }

    /**
     * The choice is matched by label text rather than index, so dialog order follows sourceType;
     * the "其他来源" entry only shows a toast and leaves the JS call unanswered.
     */
    private void showSelectDialog(final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择视频来源");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                String seqId;
                if ("相册".equals(items[i])) {
                    Intent intent = new Intent(activity, SelectVideoActivity.class);
                    seqId = "video_select_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SELECT_SEQ_ID", seqId);
                    sequenceIds.add(seqId);
                    activity.startActivity(intent);
                } else if ("相机".equals(items[i])) {
                    Intent intent = new Intent(activity, RecordVideoActivity.class);
                    intent.putExtra("maxDuration", maxDuration);
                    seqId = "video_record_" + UUID.randomUUID().toString();
                    intent.putExtra("VIDEO_SEQ_ID", seqId);
                    sequenceIds.add(seqId);
                    activity.startActivity(intent);
                } else {
                    Toast.makeText(activity, "暂不支持该来源", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Cancelling reports USER_CANCELED to the stored context, the only path where the dialog
        // itself answers JS.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Map map = new HashMap();
                map.put("msg", "用户取消选择");
                context.failed(Status.USER_CANCELED, map);
            }
        });
        builder.create().show();
    }

    /**
     * One-shot listener for a single permission request; it unregisters itself after the first
     * broadcast with its action.
     */
    private static class PerReceiver extends BroadcastReceiver {
        PermissionCallback callback;

        PerReceiver(PermissionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing requestCode reads as 0, which never equals 32, so such broadcasts are
                // skipped.
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_VIDEO_PERMISSION_CODE) {
                    int[] results = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean granted = true;
                    // Only the first refusal is reported, and then the loop stops. For example,
                    // grantResults [0, -1] with permissions [CAMERA, RECORD_AUDIO] calls
                    // onPermissionsDenied(RECORD_AUDIO). A null results array counts as granted.
                    for (int i = 0; results != null && i < results.length; i++) {
                        if (results[i] != PackageManager.PERMISSION_GRANTED) {
                            granted = false;
                            callback.onPermissionsDenied(permissions[i]);
                            break;
                        }
                    }
                    if (granted) {
                        callback.onPermissionsGranted();
                    }
                }
                // Unregistering happens even when the request code did not match, so a foreign
                // result also ends this listener.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable w) {
                Log.getStackTraceString(w);
            }
        }

    }

    /**
     * Lets requestPermission report both the immediate case and the broadcast case through the
     * same two methods.
     */
    private interface PermissionCallback {
        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }
}
