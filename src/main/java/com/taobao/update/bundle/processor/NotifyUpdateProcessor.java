/*
 * Asks the user whether to install the dynamic deployment for the update version, showing the
 * current version name with a debug marker on debug builds, and blocks until the dialog is
 * answered.
 */
package com.taobao.update.bundle.processor;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.bundle.BundleUpdateContext;
import com.taobao.update.utils.UpdateUtils;
import com.taobao.update.framework.Processor;
import com.taobao.update.framework.UpdateRuntime;

import java.util.concurrent.CountDownLatch;

/**
 * 更新提醒
 */
public class NotifyUpdateProcessor implements Processor<BundleUpdateContext> {

    @Override
    public void execute(final BundleUpdateContext updateContext) {
        final CountDownLatch latch =  new CountDownLatch(1);
        // A current version 1.0 on a debug build appears as "1.0(debug)".
        String userInfo = "当前版本号：" + UpdateUtils.getVersionName()+(UpdateUtils.isDebug(UpdateRuntime.getContext())?"(debug)":"");
        userInfo+="，需要安装版本为"+updateContext.bundleUpdateData.getUpdateVersion()+"的动态部署吗？";
        UpdateRuntime.doUIAlertForConfirm(userInfo, new UserAction() {
            @Override
            public void onConfirm() {
                latch.countDown();
            }

            @Override
            public void onCancel() {
                // Declining is the only way this step fails; confirming leaves success untouched.
                updateContext.success = false;
                latch.countDown();
            }

            @Override
            public String getCancelText() {
                return null;
            }

            @Override
            public String getConfirmText() {
                return null;
            }

            @Override
            public String getTitleText() {
                return null;
            }
        });
        try {
            // Waits with no timeout; an interruption is printed and the step returns with success
            // unchanged.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
