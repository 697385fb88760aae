/*
 * Receives the outcome of loading the liveness network and relays it to a StateController. On
 * success it stores the loaded net in the LivenessNetWrapper; on failure it clears it and reports
 * the error. Either way, detectFeatures sees the result of the latest prepare attempt.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.common.log.Logging;
import com.taobao.android.alinnkit.intf.NetPreparedListener;
import com.taobao.android.alinnkit.net.LivenessFullNet;

public class LivenessNetCallback implements NetPreparedListener<LivenessFullNet>{

    public final LivenessNetWrapper holder;
    public final StateController listener;

    public LivenessNetCallback(LivenessNetWrapper net, StateController stateController) {
        this.holder = net;
        this.listener = stateController;
    }

    @Override
    public void onSucceeded(LivenessFullNet net) {
        Logging.debug("AliNNRecapNet", "LivenessFullNet.prepareNet onSucceeded");
        // The net is stored before the controller is told, so a controller that calls
        // detectFeatures inside onSuccess already finds it.
        LivenessNetWrapper.setNet(holder, net);

        if (listener != null) {
            listener.onSuccess(holder);
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        Logging.error("AliNNRecapNet", "LivenessFullNet.prepareNet onFailed");
        // Clearing the net makes detectFeatures return null rather than use a net from an earlier
        // load.
        LivenessNetWrapper.setNet(holder, null);
        EventReporter.getInstance().reportError(throwable);

        // A null controller is allowed; logging and error reporting still happen.
        if (listener != null) {
            listener.onFailed(throwable);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        Logging.debug("AliNNRecapNet", "LivenessFullNet.prepareNet onProgressUpdate:" + progress);

        if (listener != null) {
            listener.onProgressUpdate(progress);
        }
    }
}
