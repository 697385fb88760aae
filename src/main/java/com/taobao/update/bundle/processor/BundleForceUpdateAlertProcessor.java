/*
 * For an urgent update, shows a confirm dialog with the update's urgent text and blocks until the
 * user answers; a non-urgent update passes straight through. Confirming tears the app down: the
 * activity stack is cleared, the alarm service cancelled, child processes killed and finally the
 * app's own process killed. Cancelling just releases the wait and leaves success as it was.
 */
package com.taobao.update.bundle.processor;

import android.os.Process;

import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.bundle.BundleInstalledExitAppReceiver;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.util.concurrent.CountDownLatch;

/**
 * 强更弹框
 */
public class BundleForceUpdateAlertProcessor implements Processor<BundleUpdateContext> {

    @Override
    public void execute(BundleUpdateContext updateContext) {
        BundleUpdateData updateData  = updateContext.bundleUpdateData;
        if(updateData.urgent){
            final  CountDownLatch latch = new CountDownLatch(1);
            UpdateRuntime.doUIAlertForConfirm(updateData.urgentInfo, new UserAction() {
                @Override
                public void onConfirm() {
                    // The latch is released before teardown, though killing the app's own process
                    // afterwards ends the waiting thread anyway.
                    latch.countDown();
                    ActivityStackManager.getInstance().clearActivityStack();
                    BundleInstalledExitAppReceiver.cancelAlarmService();
                    UpdateUtils.killChildProcesses(UpdateRuntime.getContext());
                    Process.killProcess(Process.myPid());
                }

                @Override
                public void onCancel() {
                    latch.countDown();
                }

                @Override
                public String getCancelText() {
                    return "取消";
                }

                @Override
                public String getConfirmText() {
                    return "重启进行修复";
                }

                @Override
                public String getTitleText() {
                    return "提示";
                }
            });
            try {
                // Blocks the calling thread with no timeout until one of the two buttons is
                // handled; an interruption is printed and the step ends.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
