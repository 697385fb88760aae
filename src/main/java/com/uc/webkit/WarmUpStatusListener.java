/*
 * Records the warm-up view's render status and readiness into WarmUpManager for finishWarmUp to
 * replay.
 */
package com.uc.webkit;

final class WarmUpStatusListener extends DefaultDialogHandler {
    @Override
    public final void onStatus(int status) {
        WarmUpManager.renderStatus = status;
    }

    @Override
    public final void onRenderReady() {
        WarmUpManager.renderReady = true;
    }
}
