/*
 * Shows a confirm dialog through UpdateRuntime and blocks the calling thread on a one-count latch
 * until a button releases it, then returns the choice.
 */
package com.taobao.update.dexpatch;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.framework.UpdateRuntime;

import java.util.concurrent.CountDownLatch;

/**
 * 调试时的 dexpatch 确认框
 */
public class DebugPatchAction {

    /**
     * Asks the user and waits (off the main thread) for the answer.
     */
    public static boolean waitConfirmForDebug(String message) {
        final CountDownLatch latch = new CountDownLatch(1);
        // One-element array so the listener can set the answer that the waiting thread reads after
        // the latch opens.
        final boolean[] confirmed = new boolean[1];
        UpdateRuntime.doUIAlertForConfirm(message, new UserAction() {
            @Override
            public void onConfirm() {
                confirmed[0] = true;
                latch.countDown();
            }

            @Override
            public void onCancel() {
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait counts as a refusal.
            return false;
        }
        return confirmed[0];
    }
}
