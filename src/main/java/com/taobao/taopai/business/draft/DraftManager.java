/*
 * Client side of the draft service. It sends requests through `DraftService`'s static helpers and
 * receives results as local broadcasts on the actions registered in the constructor. Each request
 * stores a one-shot listener, and the matching handler clears that listener before calling it. A
 * new request therefore replaces a pending one of the same kind, and each listener is called at
 * most once. `close()` unregisters the receiver.
 */
package com.taobao.taopai.business.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;

public class DraftManager extends BroadcastReceiver implements Closeable {

    private final Context context;
    private final LocalBroadcastManager localBroadcast;

    private OnLoadListener loadListener;

    private OnListLoadListener listListener;

    private OnLoadListener lastListener;

    /**
     * Key of the pending restore; results carrying any other key are dropped.
     */
    private String draftKey;

    public DraftManager(Context context) {
        this.context = context;
        this.localBroadcast = LocalBroadcastManager.getInstance(context);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.taopai.service.draft.display.list");
        filter.addAction("com.taobao.taopai.service.draft.single_result");
        filter.addAction("com.taobao.taopai.service.draft.display.last");

        localBroadcast.registerReceiver(this, filter);
    }

    private void handleDisplayList(Intent intent) {
        if (null == listListener) {
            return;
        }
        ArrayList<DraftDisplayInfo> drafts = (ArrayList<DraftDisplayInfo>) intent.getSerializableExtra("displayList");
        if (null == drafts) {
            return;
        }

        if(null != drafts) {
            // The service keeps its list sorted by ascending key. A reversed copy puts the highest
            // key first without reordering the list held in the intent.
            drafts = new ArrayList<>(drafts);
            Collections.reverse(drafts);
        }

        final OnListLoadListener listener = listListener;
        // The field is cleared before the callback, so the listener can call `requestList` again
        // from inside `onListLoad`.
        listListener = null;
        listener.onListLoad(DraftManager.this, drafts);

    }

    private void handleSingleResult(Intent intent) {

        if (null == loadListener) {
            return;
        }

        // With no restore pending, or a result for a different key, the broadcast is ignored and
        // the listener stays pending.
        if (null == draftKey) {
            return;
        }

        final String key = intent.getStringExtra("draftKey");

        if (!draftKey.equals(key)) {
            return;
        }

        draftKey = null;

        final OnLoadListener listener = loadListener;
        loadListener = null;

        TixelDocument document = (TixelDocument) intent.getSerializableExtra("effectSetting");

        // The restored document and its key reach the listener in a bundle under "taopai_document"
        // and "draftKey", with null display info.
        Bundle result = new Bundle();
        result.putSerializable("taopai_document", document);
        result.putSerializable("draftKey", key);

        listener.onLoad(DraftManager.this, null, result);
    }

    public void restore(String draftKey, OnLoadListener listener) {
        // Overwrites any pending restore, so a result for the earlier key will no longer match and
        // is dropped.
        this.draftKey = draftKey;
        this.loadListener = listener;

        DraftService.sendRestoreAction(context, draftKey);
    }

    @Override
    public void close() {
        localBroadcast.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (null == action) {
            Log.error("DraftClient", "unexpected null action");
            return;
        }

        switch (action) {
            case "com.taobao.taopai.service.draft.display.list":
                handleDisplayList(intent);
                break;
            case "com.taobao.taopai.service.draft.single_result":
                handleSingleResult(intent);
                break;
            case "com.taobao.taopai.service.draft.display.last":
                handleLastDraft(intent);
                break;

            default:
                break;
        }
    }

    public void requestList(OnListLoadListener listener) {
        // Replaces any earlier pending list listener; only the latest one gets the next list
        // broadcast.
        this.listListener = listener;
        DraftService.requestDisplayList(context);
    }

    public void delete(String draftKey) {
        DraftService.sendDeleteAction(context, draftKey);
    }

    private void handleLastDraft(Intent intent) {
        final OnLoadListener listener = lastListener;
        if (null == listener) {
            return;
        }
        lastListener = null;

        // The display info is null when the service has no drafts, and the bundle argument is
        // always null for this callback.
        DraftDisplayInfo displayInfo = (DraftDisplayInfo) intent.getSerializableExtra("lastDraft");
        listener.onLoad(DraftManager.this, displayInfo, null);
    }

    public interface OnListLoadListener {
        void onListLoad(DraftManager manager, ArrayList<DraftDisplayInfo> drafts);
    }

    public interface OnLoadListener {
        void onLoad(DraftManager manager, DraftDisplayInfo displayInfo, Bundle result);
    }
}
