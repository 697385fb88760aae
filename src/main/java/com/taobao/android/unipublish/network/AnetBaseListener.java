/*
 * Base network callback that gathers a response body from its data chunks and, when the request
 * finishes, hands it to onBodyReceived as one string; subclasses implement only that method.
 */
package com.taobao.android.unipublish.network;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

public abstract class AnetBaseListener implements NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener, NetworkCallBack.ProgressListener {

    StringBuilder buffer = new StringBuilder();

    private final ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();

    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object o) {
        if (progressEvent != null && progressEvent.getBytedata() != null) {
            // Raw bytes are collected and decoded with the platform charset once the request finishes.
            byte[] data = progressEvent.getBytedata();
            bodyBytes.write(data, 0, data.length);
        }
    }

    @Override
    public boolean onResponseCode(int i, Map<String, List<String>> map, Object o) {
        return true;
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent code, Object arg) {

        try {
            // buffer keeps its text across calls; resetting bodyBytes keeps the same chunks from
            // being decoded a second time.
            buffer.append(new String(bodyBytes.toByteArray()));
            bodyBytes.reset();
            onBodyReceived(buffer.toString());
        } catch (Throwable e) {
            e.toString();
        }
    }

    public abstract void onBodyReceived(String body);

}
