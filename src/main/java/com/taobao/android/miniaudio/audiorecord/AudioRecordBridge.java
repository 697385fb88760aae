/*
 * Bridges JS recording calls to ChattingRecorder. startRecord, also reached through startVoice,
 * asks for microphone and storage permissions, then records into a new file under FileUtil's base
 * path, streaming volume readings as averagePower to the caller. When the recorder ends on its
 * own, or stopRecord is called, the recorder is stopped, released and cleared, the file's duration
 * is read with MediaMetadataRetriever and the relative path and duration in seconds are returned.
 * Permission results arrive on the same local broadcast action the player bridge uses, told apart
 * by request code.
 */
package com.taobao.android.miniaudio.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniaudio.utils.FileUtil;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioRecordBridge extends JSBridge {

    private static final String TAG = "AudioRecordBridge";
    /**
     * Checked by PerReceiver to tell this bridge's permission results from others on the same
     * broadcast action.
     */
    private static final int REQUEST_MEDIA_PERMISSION_CODE = 25;

    private Map<Integer,ChattingRecorder>sources = new HashMap<>(); //这个是一个缓存，根据instanceId进行缓存
    /**
     * Recorder of the latest startRecord; stopRecord treats a non-null value as a recording to
     * finish, and both finishing paths set it back to null.
     */
    private ChattingRecorder chattingRecorder;

    /**
     * Context of the latest startRecord; volume readings are answered through it.
     */
    private JSInvokeContext startRecordCallback;
    /**
     * Output file of the latest recording, read on both finishing paths.
     */
    private String pathName;

    @JSBridgeMethod
    public void startVoice(final JSONObject params, final JSInvokeContext invokeContext) {
        // Voice input starts a recording, answered as startRecord answers.
        startRecord(params, invokeContext);
    }

    /**
     * Stops and discards the recording without answering invokeContext.
     */
    @JSBridgeMethod
    public void cancelRecord(final JSONObject params, final JSInvokeContext invokeContext) {
        if (chattingRecorder != null) {
            chattingRecorder.stop();
            chattingRecorder.release();
            chattingRecorder.clear();
        }
    }

    /**
     * Unlike stopRecord, nothing is answered and no duration is read.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chattingRecorder != null) {
            chattingRecorder.release();
            chattingRecorder = null;
        }
    }

    /**
     * One context can get many answers: a success with averagePower per volume reading, then one
     * final success with apFilePath and duration, or a failure.
     */
    @JSBridgeMethod
    public void startRecord(final JSONObject params, final JSInvokeContext invokeContext) {
        startRecordCallback = invokeContext;//需要一个全局的实例，来回调
        final Context context = invokeContext.getContext();

        PermissionCallback pc = new PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                System.out.println("------>申请了权限");
                // Both default to 0 when absent; only maxDuration is passed on to the recorder.
                int maxDuration = 0;
                int minDuration = 0;
                if(params.containsKey("maxDuration")) {
                maxDuration = params.getInteger("maxDuration");
            }
            if(params.containsKey("minDuration")){
                minDuration = params.getInteger("minDuration");
            }
                // A fresh recorder per grant, writing to a newly named file with
                // FileUtil.FILE_SUFFIX.
                chattingRecorder = new ChattingRecorder();
                pathName = FileUtil.getBasePath(context) + FileUtil.createFileName(FileUtil.FILE_SUFFIX);
                chattingRecorder.setOutputFile(new File(pathName));
                chattingRecorder.setOnRecorderEndListener(new ChattingRecorder.OnRecorderEndListener() {
                    @Override
                    public void onRecordEnd() {
                        MediaMetadataRetriever mediaMetadataRetriever = null;
                        try {
                            chattingRecorder.stop();
                            chattingRecorder.release();
                            chattingRecorder.clear();
                            chattingRecorder = null;

                            mediaMetadataRetriever = new MediaMetadataRetriever();
                            mediaMetadataRetriever.setDataSource(pathName);
                            // METADATA_KEY_DURATION is milliseconds as text and integer division
                            // truncates, e.g. 2999 ms gives 2 and 999 ms gives 0. A missing value
                            // makes parseLong throw, which ends in the failure answer.
                            long duration = (Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) / 1000;
                            Map entry = new ArrayMap(2);
                            // An empty relative path fails the call, and the duration is then not
                            // sent.
                            String realAp = WMLFileManager.getInstance().getRelativePath(pathName);
                            if(!TextUtils.isEmpty(realAp)) {
                                entry.put("apFilePath", realAp);
                                // Duration is sent as a string, not a number.
                                entry.put("duration", "" + duration);
                                invokeContext.success(entry);
                            }else{
                                invokeContext.failed("获取音频相对路径失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            invokeContext.failed("自然结束录制异常");
                        }finally {
                            // release is declared to throw IOException here, so it is caught to
                            // keep a release error from escaping the callback.
                            if (mediaMetadataRetriever != null) {
                                try {
                                    mediaMetadataRetriever.release();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                });
                // Answers through startRecordCallback, the latest startRecord's context, rather
                // than this call's invokeContext.
                chattingRecorder.setOnVolumeChangeListener(new ChattingRecorder.OnVolumeChangeListener() {
                    @Override
                    public void onVolumeChange(double volume) {
                        System.out.println("-------->监听到的音量是: " + volume);
                        Map entry = new ArrayMap();
                        entry.put("averagePower", volume);
                        startRecordCallback.success(entry);
                    }
                });
                chattingRecorder.start(maxDuration);
            }

            @Override
            public void onPermissionsDenied(String permission) {
                System.out.println("------>拒绝了权限");
                Map entry = new ArrayMap();
                entry.put("msg", "AudioRecordBridge,用户拒绝了权限");
                // Denial ends the call with NO_PERMISSION and no recorder is created.
                invokeContext.failed(Status.NO_PERMISSION, entry);
            }
        };
        // The cast requires an Activity context; RECORD_AUDIO plus read and write storage are
        // asked for together.
        requestPermission((Activity) context, pc, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Finishes the recording started by startRecord and answers like the end listener, with a
     * different failure message.
     */
    @JSBridgeMethod
    public void stopRecord(final JSONObject params, final JSInvokeContext invokeContext) {
        if (chattingRecorder != null) {
            chattingRecorder.stop();
            chattingRecorder.release();
            chattingRecorder.clear();
            // Nulling the field makes a second stopRecord take the failing branch below.
            chattingRecorder = null;

            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(pathName);
                // Same rounding as the end listener: milliseconds divided by 1000 and truncated.
                long duration = (Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))) / 1000;
                Map entry = new ArrayMap(2);
                String realAp = WMLFileManager.getInstance().getRelativePath(pathName);
                if(!TextUtils.isEmpty(realAp)) {
                    entry.put("apFilePath", realAp);
                    entry.put("duration", "" + duration);
                    invokeContext.success(entry);
                }else{
                    invokeContext.failed("获取音频相对路径失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                invokeContext.failed("录音失败");
            }finally {
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException ignored) {
                    }
                }
            }
        }else{
            // No recording in progress, so the call fails at once.
            invokeContext.failed("结束录制");
        }
    }

    /**
     * 获取动态权限
     *
     * @param activity context
     * @param pc       权限回调
     */
    private void requestPermission(Activity activity, final PermissionCallback pc, String...
            permissions) {

        // Before Android M the granted callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if(ContextCompat.checkSelfPermission(activity,permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
            // When every permission is already held, recording starts synchronously within
            // startRecord.
            if(requestPermissions.size() == 0) {
                if (pc != null) {
                    pc.onPermissionsGranted();
                }
            }else {
                try {
                    String[] strings = new String[requestPermissions.size()];
                    for (int i = 0; i < strings.length; i++) {
                        strings[i] = requestPermissions.get(i);
                    }
                    // The result comes back as a local broadcast read by PerReceiver, registered
                    // right after the request.
                    ActivityCompat.requestPermissions(activity, strings, REQUEST_MEDIA_PERMISSION_CODE);
                    BroadcastReceiver bc = new PerReceiver(pc);
                    LocalBroadcastManager.getInstance(activity).registerReceiver(bc, new
                            IntentFilter("actionRequestPermissionsResult"));
                } catch (Throwable e) {
                    Log.getStackTraceString(e);
                }
            }
        }else {
            if (pc != null) {
                pc.onPermissionsGranted();
            }
        }
    }

    private interface PermissionCallback {

        void onPermissionsGranted();

        void onPermissionsDenied(String permission);
    }

    /**
     * Unregisters itself after the first broadcast it receives, whatever its request code.
     */
    private static class PerReceiver extends BroadcastReceiver {

        PermissionCallback pc;

        PerReceiver(PermissionCallback pc) {
            this.pc = pc;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int requestCode = intent.getIntExtra("requestCode", 0);
                if (requestCode == REQUEST_MEDIA_PERMISSION_CODE) {
                    int[] grants = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean hasDenied = false;
                    // The first denied permission is reported and stops the check; missing
                    // grantResults count as all granted.
                    if (grants != null) {
                        for (int i = 0; i < grants.length; i++) {
                            if (grants[i] != PackageManager.PERMISSION_GRANTED) {
                                hasDenied = true;
                                pc.onPermissionsDenied(permissions[i]);
                                break;
                            }
                        }
                    }
                    if (!hasDenied) {
                        pc.onPermissionsGranted();
                    }
                }
                 LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } catch (Throwable e) {
                Log.getStackTraceString(e);
            }
        }
    }

}
