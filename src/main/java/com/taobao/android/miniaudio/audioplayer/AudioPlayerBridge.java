/*
 * Bridges JS audio playback calls to ChattingPlayer objects. playVoice first asks for storage
 * permissions, then resolves the src path, picks or creates the player cached for the instanceId
 * and either resumes it or loads the path on a new thread. On Android M and later, permission
 * results arrive as a local broadcast that a one-shot PerReceiver turns into the granted or denied
 * callback. The bridge is the listener of every player it creates, so onPlay answers through the
 * context of the latest playVoice call, while stopVoice and pauseVoice act only on the player that
 * call chose.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.miniaudio.utils.FileUtil;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.rt.file.WMLFileManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioPlayerBridge extends JSBridge implements IPlayerListener {

    private static final String TAG = "AudioPlayerBridge";
    /**
     * Passed to requestPermissions and checked by PerReceiver, so results broadcast with another
     * code are not taken as this bridge's answer.
     */
    private static final int REQUEST_AUDIO_PLAYER_PERMISSION_CODE = 34;

    /**
     * Keys are the instanceId in decimal text, e.g. "1"; players stay in the map after they are
     * released.
     */
    private Map<String, ChattingPlayer>sources = new HashMap<>(); //这个是一个缓存，根据instanceId进行缓存

    /**
     * Player chosen by the most recent playVoice; stopVoice and pauseVoice act only on it,
     * whichever instanceId it belongs to.
     */
    private ChattingPlayer chattingPlayer;

    private Context context;

    private JSInvokeContext jsInvokeContext;

    /**
     * Absolute path resolved by the latest playVoice; the loading thread reads this field when it
     * runs.
     */
    public String mPathName;
    private BroadcastReceiver receiver;

    /**
     * Several answers can reach the same context: the duration from onPlay, then isComplete with
     * instanceId when playback ends, or NO_PERMISSION on denial.
     */
    @JSBridgeMethod
    public void playVoice(final JSONObject params, final JSInvokeContext invokeContext) {
        jsInvokeContext= invokeContext;
        context = invokeContext.getContext();
        // Runs at once when nothing needs asking, or later from PerReceiver after the user
        // answers.
        PermissionCallback pc = new PermissionCallback() {
            private int instanceId;

            @Override
            public void onPermissionsGranted() {
                // Reset on each grant because the completion listener below reads this field.
                instanceId = 0;
                String url = params.getString("src");//绝对路径或者是相对路径

                // Example: "tmp/a.mp3" goes to WMLFileManager first; if that gives an empty path,
                // FileUtil's base path plus "a.mp3" is used. replace drops every "tmp/" in the
                // string, not only the leading one.
                if (url.startsWith("tmp/")) {//如果是以"tmp/"开头，是相对路径，需要转为绝对路径，提供了两种方法
                    mPathName = WMLFileManager.getInstance().getAbsolutePath(url);
                    if(TextUtils.isEmpty(mPathName)){
                        String temp = url.replace("tmp/", "");
                        mPathName = FileUtil.getBasePath(context) + temp;
                    }
                } else {//其他情况视为绝对路径
                    mPathName = url;
                }

                // No answer is sent to invokeContext in this case.
                if (TextUtils.isEmpty(mPathName)) {//如果为空，直接返回
                    return;
                }

                if (params.containsKey("instanceId")) {
                    instanceId = params.getInteger("instanceId");
                }
                // A missing instanceId and an explicit 0 both end up as 1 and share one player.
                if (instanceId == 0) {//如果没有传instanceId，默认是1
                    instanceId = 1;
                }
                if(sources.get("" + instanceId) == null){//如果instanceId没有，就存入instanceId
                    chattingPlayer = new ChattingPlayer(context, AudioPlayerBridge.this);
                    sources.put("" + instanceId, chattingPlayer);
                }else{
                    chattingPlayer = sources.get("" + instanceId);
                }

                // Replaced on every call, so the completion report goes to this call's context and
                // carries this call's instanceId.
                chattingPlayer.setOnCompletedListener(new ChattingPlayer.OnCompletedListener() {
                    @Override
                    public void onCompleted() {
                        Map entry = new ArrayMap();
                        entry.put("isComplete", 1);//播放结束
                        entry.put("instanceId",instanceId);
                        invokeContext.success(entry);
                    }
                });
                // State 2 is paused; the same path resumes where it stopped, e.g. pause a.mp3 then
                // play a.mp3 calls start(), while b.mp3, or a.mp3 after completion or stop, goes
                // through loadSource and plays from the beginning.
                if(chattingPlayer.playState == 2 && mPathName.equals(chattingPlayer.sourcePath)){ //已暂停 && 路径相同
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            chattingPlayer.start();
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            chattingPlayer.loadSource(mPathName);
                        }
                    }).start();
                }
            }

            @Override
            public void onPermissionsDenied(String permission) {
                Map entry = new ArrayMap();
                entry.put("msg", "AudioPlayerBridge,用户拒绝了权限");
                invokeContext.failed(Status.NO_PERMISSION, entry);
            }
        };
        // The cast requires the invoke context's Context to be an Activity.
        requestPermission((Activity) context, pc, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @JSBridgeMethod
    public void stopVoice(final JSONObject params, final JSInvokeContext invokeContext) {
        if (chattingPlayer != null) {
            chattingPlayer.stop();
            invokeContext.success(new ArrayMap());
        }
    }


    /**
     * State 2 lets the next playVoice with the same path resume instead of reloading; nothing is
     * sent back when no player has been chosen yet.
     */
    @JSBridgeMethod
    public void pauseVoice(final JSONObject params, final JSInvokeContext invokeContext) {
        if (chattingPlayer != null) {
            chattingPlayer.pause();
            invokeContext.success(new ArrayMap());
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

        // Below Android M permissions are granted at install time, so the granted callback runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> requestPermissions = new ArrayList<>();
            for (String permission : permissions) {
                if(ContextCompat.checkSelfPermission(activity,permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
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
                    // The outcome is not returned here; it is awaited as the local broadcast
                    // "actionRequestPermissionsResult" with requestCode, permissions and
                    // grantResults extras, which PerReceiver reads.
                    ActivityCompat.requestPermissions(activity, strings, REQUEST_AUDIO_PLAYER_PERMISSION_CODE);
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
     * One-shot listener: after its first broadcast it unregisters itself, even when the request
     * code differs, in which case pc gets no call.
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
                if (requestCode == REQUEST_AUDIO_PLAYER_PERMISSION_CODE) {
                    int[] grants = intent.getIntArrayExtra("grantResults");
                    String[] permissions = intent.getStringArrayExtra("permissions");
                    boolean hasDenied = false;
                    // Only the first non-granted entry is reported, e.g. grants {granted, denied}
                    // calls onPermissionsDenied(permissions[1]); missing grantResults count as all
                    // granted.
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

    /**
     * Duration is in whole seconds, rounded up by ChattingPlayer.start; the answer carries no
     * instanceId and goes to the latest playVoice context, or nowhere before the first call.
     */
    @Override
    public void onPlay(int duration) {
        if(jsInvokeContext == null) return;
        Map entry = new ArrayMap();
        entry.put("duration", duration);//播放时长、秒
        jsInvokeContext.success(entry);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrepared() {

    }

    /**
     * Releases every cached player; the map keeps its entries.
     */
    @Override
    public void onDestroy() {
        Iterator iter = sources.keySet().iterator();
        while(iter.hasNext()){
            ChattingPlayer chattingPlayer1 = sources.get(iter.next());
            if(chattingPlayer1 != null){
                chattingPlayer1.release();
            }
        }
    }

    @Override
    public void onPageHide(){
        super.onPageHide();
        Iterator iter = sources.keySet().iterator();
        while(iter.hasNext()){
            ChattingPlayer chattingPlayer1 = sources.get(iter.next());
            // Only a playing voice is released; a paused one stays to be resumed, until onDestroy.
            if(chattingPlayer1 != null && chattingPlayer1.playState == 1){
                chattingPlayer1.release();
            }
        }
    }

}
