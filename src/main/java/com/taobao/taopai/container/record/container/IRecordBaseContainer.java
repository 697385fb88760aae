/*
 * Base Fragment for a recording container. onCreate pulls the shared TaopaiParams and
 * TPBusinessExtend out of the arguments bundle under the two keys below. The container then serves
 * the host activity with removal, a reusable loading dialog and a component lookup.
 * IRecordBaseContainerGroup fans state updates, the joiner and extra-bundle collection out to each
 * container through the no-op hooks at the end, which subclasses override.
 */
package com.taobao.taopai.container.record.container;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.RecorderComponent2;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.TPBusinessExtend;
import com.taobao.taopai.media.task.SequenceBuilder;

public class IRecordBaseContainer extends Fragment {
    /**
     * Bundle key shared with IRecordBaseContainerGroup and IRecordBaseDialogContainer, so all
     * three read the same entry.
     */
    public static final String KEY_RECORD_FRAGMENT_TAOPAIPARAM = "record_fragment_param";
    public static final String KEY_RECORD_FRAGMENT_EXTEND = "record_fragment_extend";

    /**
     * 获取主录制控制器Fragment的参数
     */
    protected TaopaiParams mParams;
    /**
     * 录制外部扩展数据
     */
    protected TPBusinessExtend mExtend;
    /**
     * Progress的dialog
     */
    private LoadingView mLoadingView;

    /**
     * Set through setRecordFragmentCallback, usually by the group for all its containers; stays
     * null until then.
     */
    protected RecordActionCallback mRecordFragmentCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both fields stay null, so subclasses must handle missing params.
        if (arguments == null) {
            return;
        }
        mParams = (TaopaiParams) arguments.getSerializable(KEY_RECORD_FRAGMENT_TAOPAIPARAM);
        mExtend = (TPBusinessExtend) arguments.getSerializable(KEY_RECORD_FRAGMENT_EXTEND);
    }

    public void setRecordFragmentCallback(RecordActionCallback callback) {
        mRecordFragmentCallback = callback;
    }

    protected final RecorderComponent2 getComponent() {
        // The host activity must implement ObjectLocator, otherwise this cast throws
        // ClassCastException.
        return ((ObjectLocator<Void>) getActivity()).locate(null, RecorderComponent2.class);
    }

    public void finish() {
        finish(true);
    }

    public void finish(boolean anim) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (anim) {
            // Enter animation 0 means none; only the removal gets the taopai_fragment_out_bottom
            // animation.
            fragmentTransaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    /**
     * 显示进度条对话框。
     */
    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * 显示进度条对话框。
     *
     * @param id 显示内容
     */
    public void showProgress(@StringRes int id) {
        if (mLoadingView == null) {
            // Created once and reused, so repeated showProgress calls share one dialog.
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();

        String message = getString(id);
        if (!TextUtils.isEmpty(message)) {
            mLoadingView.showMessage(message);
        }
    }

    /**
     * 取消进度条
     */
    public void dismissProgress() {
        if (mLoadingView != null) {
            try {
                // Any Throwable from dismiss is swallowed, so errors here never reach the caller.
                mLoadingView.dismiss();
            } catch (Throwable ignore) {

            }
        }
    }

    /**
     * Hook called by IRecordBaseContainerGroup.dispatchState; does nothing unless overridden.
     */
    public void updateState(String key, Object value) {}

    public void setJoiner(SequenceBuilder joiner) {}

    public Bundle getExtraBundle() {
        // Null means no extras; collectExtraBundle skips null results.
        return null;
    }
}
