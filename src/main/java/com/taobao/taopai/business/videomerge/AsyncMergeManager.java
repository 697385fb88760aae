/*
 * Runs one video merge described by a launching intent and reports its progress as in-process
 * local broadcasts. startMerge builds a session from the intent, copies the query parameters of
 * the request URI into the session client, then hands everything to VideoMergeExporter with itself
 * as the export callback. Each export callback becomes an intent whose "merge_state" is 4 on
 * completion, 0 on error and 2 on progress. Completion and error also notify the owner so it can
 * wind down. cancel only forwards to the exporter.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;

import java.util.HashMap;
import java.util.Map;

public class AsyncMergeManager implements IExportCallBack {
    private final VideoMergeExporter exporter;
    private final Context context;
    /**
     * Invoked after both terminal outcomes, completion and error, and never on progress.
     */
    private final IAsyncMergeManagerCallBack callBack;

    interface IAsyncMergeManagerCallBack {
        void onCompleteMerge();
    }

    public AsyncMergeManager(Context context, IAsyncMergeManagerCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        this.exporter = VideoMergeExporter.create(context);
    }

    private void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(this.context)
            .sendBroadcast(intent);
    }

    public void startMerge(Intent intent) {
        if (null == intent) {
            // A null intent goes through the normal error path, so listeners still get a state 0
            // broadcast and the owner is still told the merge ended.
            onError(new IllegalArgumentException("intent is null"));
            return;
        }

        SessionBootstrap bootstrap = Sessions.bootstrap(this.context, intent, null);
        // The entry parameters travel as a serializable extra and feed the tracker factory, the
        // biz info and the exporter.
        TaopaiParams params = (TaopaiParams)intent.getSerializableExtra("taopai_enter_param");
        bootstrap.setTrackerFactory(new DefaultTrackerFactory(params));
        SessionClient sessionClient = bootstrap.createSessionClient();
        // Runs after the client exists and before export, so the biz info is already set when the
        // exporter uses the client.
        applyUriQuery(sessionClient, params);
        exporter.export(bootstrap, sessionClient, params, this);
    }

    @Override
    public void onComplete(String exportPath) {
        Intent intent = buildStateIntent(4);
        intent.putExtra("output_path", exportPath);
        broadcast(intent);
        // The broadcast goes out first, so listeners see the final state before the owner reacts.
        this.callBack.onCompleteMerge();
    }

    @Override
    public void onError(Exception e) {
        Intent intent = buildStateIntent(0);
        intent.putExtra("err_msg", e.getMessage());
        broadcast(intent);
        this.callBack.onCompleteMerge();
    }

    @Override
    public void onProgress(float progress) {
        Intent intent = buildStateIntent(2);
        intent.putExtra("merge_progress", progress);
        broadcast(intent);
    }

    public void cancel() {
        this.exporter.cancel();
    }

    /**
     * The intent has an action but no target, and it is only delivered through
     * LocalBroadcastManager inside this process.
     */
    private Intent buildStateIntent(int state) {
        Intent intent = new Intent();
        intent.setAction("video_merge");
        intent.putExtra("merge_state", state);
        return intent;
    }

    private void applyUriQuery(SessionClient sessionClient, TaopaiParams params) {
        if (!TextUtils.isEmpty(params.uri)) {
            Uri uri = Uri.parse(params.uri);
            Map<String, String> stringMap = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                stringMap.put(key, uri.getQueryParameter(key));
            }

            sessionClient.setBizInfo(stringMap);
        }
    }
}
