/*
 * Fetches roamed messages from the server through CloudNetServiceWap for one identity and biz
 * type, carrying a paging key between calls. Each request sends the current mNextKey and wraps the
 * caller's callback in SyncMessageCallback. That wrapper stores the returned key for the next
 * request, clears it on error, and sorts results of newer loads newest first before forwarding
 * them.
 */
package com.taobao.message.biz.cloud;

import com.taobao.message.biz.cloud.adapter.CloudNetServiceWap;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CloudMessageModel {
    private String mIdentity;
    /**
     * Paging key from the last successful response: null at first and after an error, and shared
     * by tribe and P2P requests.
     */
    private String mNextKey;
    private CloudNetServiceWap mCloudNetServiceWap;

    public CloudMessageModel(String identity, String bizType) {
        mIdentity = identity;
        mCloudNetServiceWap = new CloudNetServiceWap(mIdentity, bizType);
    }

    public void listTribeServerMessage(long tribeId, long startTime, long endTime, int size, RequestCallback callback) {
        // Tribe requests are always flagged as older loads, so their results are never re-sorted.
        mCloudNetServiceWap.listTribeServerMessage(tribeId, startTime, endTime, size, mNextKey, new SyncMessageCallback(callback, true));
    }

    public void listP2PServerMessage(String targetId, long startTime, long endTime, int size, RequestCallback callback, boolean isOldCloud) {
        mCloudNetServiceWap.listP2PServerMessage(targetId, startTime, endTime, size, mNextKey, new SyncMessageCallback(callback, isOldCloud), isOldCloud);
    }

    public void listGroupContextMessage(long groupId, Message message, int offsetUpper, int offsetLower, RequestCallback callback) {
    }

    private class SyncMessageCallback implements RequestCallback {
        private RequestCallback mCallBack;
        private boolean isLoadOld;
        public SyncMessageCallback(RequestCallback callback, boolean isOldCloud) {
            mCallBack = callback;
            isLoadOld = isOldCloud;
        }

        @Override
        public void onSuccess(Object... args) {
            if (args == null || args.length < 2) {
                MessageLog.e(CloudMessageLoadSource.TAG, "CloudMessageModel request failed, response data is error");
                return;
            }
            // The key is stored before forwarding, so the next request continues from it even when
            // no callback is set.
            mNextKey = (String) args[1];
            MessageLog.e(CloudMessageLoadSource.TAG, "CloudMessageModel request success，+  nextKey = " + mNextKey);
            if (null != mCallBack) {
                // Only newer loads are sorted. The list is sorted in place, so the caller sees
                // args[0] reordered.
                if (!isLoadOld) {
                    sortMessages((List<Message>) args[0]);
                }
                mCallBack.onSuccess(args);
            }
        }

        @Override
        public void onProgress(int i) {

        }

        @Override
        public void onError(int retCode, String info) {
            MessageLog.e(CloudMessageLoadSource.TAG, "CloudMessageModel onError , retCode = " + retCode + " info " + info);
            mNextKey = null;
            if (null != mCallBack) {
                mCallBack.onError(retCode, info);
            }
        }
    }

    /**
     * Sorts descending by sortedTime, for example 1, 3, 2 becomes 3, 2, 1. Equal times compare as
     * 0 and keep their order, because Collections.sort is stable. Null or empty input returns null
     * without sorting.
     */
    private List<Message> sortMessages(List<Message> messages) {
        if (null == messages || 0 == messages.size()) {
            return null;
        }
        Collections.sort(messages, new Comparator<Message>() {
            @Override
            public int compare(Message objectA, Message objectB) {
                if (objectA.getSortedTime() == objectB.getSortedTime()) {
                    return 0;
                } else {
                    return objectA.getSortedTime() > objectB.getSortedTime() ? -1 : 1;
                }
            }
        });
        return messages;
    }
}
