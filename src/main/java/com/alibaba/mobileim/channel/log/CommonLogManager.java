/*
 * Sends tracking records to the server over the socket channel, and keeps records whose send
 * failed in shared preferences so they can be sent again. commitLogDataToServer builds a JSON
 * object from the log id and any extra entries, then sends it. On error it adds the JSON string to
 * the "FailedData" string set under "CommonLogData". On success it starts a background retry of
 * everything stored there. handleFailedData resends each stored string, waits up to thirty seconds
 * for the replies, and writes back only the strings that did not get a success reply.
 */
package com.alibaba.mobileim.channel.log;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.service.SocketChannel;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.kit.callback.CallBack2;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 公共埋点数据管理器
 */
public class CommonLogManager {


    private static final String TAG = "CommonLogManager";

    public CommonLogManager() {

    }

    /**
     * 通知手淘服务器存储数据
     */
    public static void commitLogDataToServer(final String account, final int logId, final Map<String, Object> restData, final CallBack2 callback) {
        // Entries from restData are put after "logid", so a restData key named "logid" replaces
        // the log id.
        final JSONObject json = new JSONObject();
        try {
            json.put("logid", logId);
            if(restData != null){
                Set<Map.Entry<String, Object>> maps = restData.entrySet();
                for (Map.Entry<String, Object> entry : maps) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // In both branches the caller's callback is notified first, before any preference
            // work.
            IWxCallback cb = new IWxCallback() {

                @Override
                public void onSuccess(Object... result) {
                    if(callback != null){
                        callback.onSuccess(result);
                    }
                    // A success shows the channel is working, so stored failures for the same
                    // account are retried on a pool thread rather than on the reply thread.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {

                        @Override
                        public void execute() {
                            CommonLogManager.handleFailedData(account);
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(int code, String info) {
                    if(callback != null){
                        callback.onError(code, info);
                    }
                    SharedPreferences mListPrefs = ImPreferencesUtil.getPreferences(Env.getApplication(), "CommonLogData");
                    Set<String> set = mListPrefs.getStringSet("FailedData", null);
                    if(set == null){
                        set = new HashSet<String>();
                    }
                    // SharedPreferences forbids changing the set it returns, so the set is copied
                    // before adding and the copy is written back. Two failures of identical JSON
                    // collapse into one stored entry.
                    Set<String> newSet = new HashSet<String>(set);
                    newSet.add(json.toString());
                    SharedPreferences.Editor localEditor = mListPrefs.edit();
                    localEditor.putStringSet("FailedData", newSet);
                    // commit writes to storage synchronously, on the thread that delivered the
                    // error.
                    localEditor.commit();
                    if(MessageLog.isDebug()){
                        MessageLog.d(TAG, "OnError commit data:" + newSet.toString());
                    }
                }
            };
            SocketChannel.getInstance().reqCascSiteApp(account, cb, json.toString(),"clientdata","cntaobao");
        } catch (JSONException e) {
            MessageLog.e(TAG, e.getMessage(), e);
        }
    }

    private static void handleFailedData(final String account){
        SharedPreferences mListPrefs = ImPreferencesUtil.getPreferences(Env.getApplication(), "CommonLogData");
        Set<String> set = mListPrefs.getStringSet("FailedData", null);
        if(set != null && set.size() > 0){
            final Set<String> newSet = new HashSet<String>(set);
            // The latch starts at one count per stored string, and each reply counts down exactly
            // once, whether it succeeds or fails.
            final CountDownLatch countDownLatch = new CountDownLatch(newSet.size());
            if(MessageLog.isDebug()){
                MessageLog.d(TAG, "handleFailed data:" + newSet.toString());
            }
            for(final String handleStr: set){
                IWxCallback cb = new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        // newSet is a plain HashSet, and callbacks may remove from it on other
                        // threads while the wait is running, so access is guarded by its lock.
                        synchronized (newSet) {
                            newSet.remove(handleStr);
                        }
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int code, String info) {
                        countDownLatch.countDown();
                    }
                };
                SocketChannel.getInstance().reqCascSiteApp(account, cb, handleStr,"clientdata","cntaobao");

            }
            try {
                // The boolean result is ignored. If thirty seconds pass first, strings whose
                // replies have not arrived are still in newSet and stay stored for a later retry.
                countDownLatch.await(30, TimeUnit.SECONDS);
                Set<String> remaining;
                synchronized (newSet) {
                    remaining = new HashSet<String>(newSet);
                }
                SharedPreferences.Editor localEditor = mListPrefs.edit();
                // The stored set is replaced by what is left. Successes are removed, while errors
                // and unanswered strings are kept. For example, three stored strings with two
                // successes leave one.
                localEditor.putStringSet("FailedData", remaining);
                localEditor.commit();
                if(MessageLog.isDebug()){
                    MessageLog.d(TAG, "handleFailed commit data:" + remaining.toString());
                }
            } catch (InterruptedException e) {
                // On interruption nothing is written, so every stored string stays in preferences.
                e.printStackTrace();
            }
        }

    }
}
