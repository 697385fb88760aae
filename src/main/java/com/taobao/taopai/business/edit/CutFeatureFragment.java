/*
 * Editing tab for cutting video: it inflates the cut layout and hands the view and model to a
 * TPCutFeatureManager once the activity exists. Player callbacks (state change, position updates,
 * completion) are forwarded to that manager. Before a delete it shows a confirmation dialog whose
 * result comes back through onActivityResult under its own request code.
 */
package com.taobao.taopai.business.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.cut.TPCutFeatureManager;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;

public class CutFeatureFragment extends TPEditFeatureBaseFragment {

    private TPCutFeatureManager cutManager;

    /**
     * Request code tying the confirmation dialog's result to this fragment.
     */
    private static final int REQUEST_CODE_CONFIRM_DELETE = 1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The manager is created only here, after the view exists, so player callbacks arriving
        // earlier are dropped by the null checks below.
        cutManager = new TPCutFeatureManager(this, getView(), getModel());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The confirmation result is consumed here and not passed on; every other request code
        // goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_CONFIRM_DELETE:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onBeforeDelete() {
        FragmentManager fm = getFragmentManager();
        AlertDialogFragment.Builder b = new AlertDialogFragment.Builder();
        b.setPositiveButton(R.string.tp_common_confirm);
        b.setNegativeButton(R.string.tp_common_cancel);
        b.setMessage(R.string.taopai_cut_delete_confirm);
        b.setCanceledOnTouchOutside(false);
        b.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog targets this fragment with the request code, and showAllowingStateLoss lets
        // it appear even after the fragment's state has been saved.
        b.buildForTarget(this, REQUEST_CODE_CONFIRM_DELETE).showAllowingStateLoss(fm, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tp_edit_cut_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 mediaPlayer) {
        if (cutManager != null) {
            cutManager.onPlayerStateChanged(mediaPlayer);
        }
    }

    /**
     * 视频播放完毕
     */
    @Override
    public void onPrimaryCompletion() {
        // The superclass handling runs first, then the cut manager updates its position display.
        super.onPrimaryCompletion();
        if (cutManager != null) {
            cutManager.animatePosition();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 mediaPlayer, long currentTimeMs) {
        if (cutManager != null) {
            cutManager.onProgressChanged(currentTimeMs);
        }
    }

    @Override
    void utTabVisible() {
        TPUTUtil.trackCutClick();
    }
}
