/*
 * On each warm-up view start, clears recorded render state and returns true.
 */
package com.uc.webkit;

final class WarmUpResetListener extends StartupClient {
    @Override
    public final boolean onStart(StartInfo info) {
        WarmUpManager.renderReady = false;
        WarmUpManager.renderStatus = -1;
        return true;
    }
}
