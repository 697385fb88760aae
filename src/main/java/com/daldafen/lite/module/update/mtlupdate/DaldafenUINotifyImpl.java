/*
 * Shows update download progress in a non-cancelable dialog on the top activity, and closes it
 * when the download finishes or fails. The dialog field is the only state the three callbacks
 * share. The first progress call builds and shows the dialog, and later progress calls reuse it
 * and its inflated layout. Finish or error dismisses it and clears the field, so the next progress
 * call builds a new one. Errors are also shown as a toast.
 */
package com.daldafen.lite.module.update.mtlupdate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.daldafen.lite.module.update.R;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.adapter.UINotify;
import com.taobao.update.adapter.UIToast;
import com.taobao.update.framework.BeanFactory;
import com.taobao.update.framework.UpdateRuntime;

public class DaldafenUINotifyImpl implements UINotify {

    private View layout = null;

    private UIToast uiToast;
    {
        // This instance initializer runs at construction. If the bean factory yields null,
        // notifyDownloadError falls back to the core base service toast.
        uiToast = BeanFactory.getInstance(UIToast.class);
    }

    private CoAlertDialog  dialog;

    private void reset() {
        dialog = null;
    }

    @Override
    public void notifyDownloadError(String error) {
        // A failure to dismiss is ignored so that reset still runs and the field is cleared.
        try {
            if (dialog != null){
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }

        reset();

        if (uiToast == null) {
            ICoreBaseService coreBaseService = ServiceManager.getService(ICoreBaseService.class);
            coreBaseService.showToast(UpdateRuntime.getContext(), error, Toast.LENGTH_SHORT);
        } else {
            uiToast.toast(error);
        }
    }

    @Override
    public void notifyDownloadFinish(String strMsg) {
        try {
            if (dialog != null){
                dialog.dismiss();
            }
        } catch (Throwable e) {
        }

        reset();
    }

    @Override
    public void notifyDownloadProgress(int progress) {
        try {
            // The dialog is built once per download. If there is no top activity, or it is
            // finishing, the call returns without a dialog and the next progress call tries again.
            if (dialog == null) {
                Activity context = ActivityStackManager.getInstance().peekTopActivity();
                if (context == null || context.isFinishing()) {
                    return;
                }
                layout = LayoutInflater.from(context).inflate(R.layout.qn_update_coerce, null);
                CoAlertDialog.Builder builder =
                    new CoAlertDialog.Builder(context);
                builder.setIcon(context.getResources().getDrawable(UpdateRuntime.sLogoResourceId));
                builder.setTitle("升级");
                builder.setMessage2("正在更新...");
                // Not cancelable, so the user cannot dismiss it during the download.
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.setView(layout);
                dialog.show();
            }

            // The views come from the layout inflated with the current dialog; a progress of 42
            // sets the bar to 42 and the text to "42%".
            ProgressBar progressBar =
                (ProgressBar)layout.findViewById(R.id.update_progress_bar);
            TextView progressTextView = (TextView)layout.findViewById(R.id.update_percent);
            progressBar.setProgress(progress);
            progressTextView.setText(progress + "%");
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
