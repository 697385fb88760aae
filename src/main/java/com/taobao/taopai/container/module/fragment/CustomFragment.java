/*
 * DialogFragment base paired with one CustomModule, which sets itself in through setModule. The
 * module forwards commit, completion, drafts, rollback and state updates here, and the final entry
 * points call overridable empty hooks. Whether it shows as a dialog comes from useAsDialog at
 * creation, and its animations come from the module. It can also show a loading view with a
 * message.
 */
package com.taobao.taopai.container.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.media.task.SequenceBuilder;

public class CustomFragment<T extends CustomModule> extends DialogFragment {
    private T mModule;
    private LoadingView mLoadingView;

    public final void complete(SequenceBuilder compositionBuilder) {
        onComplete(compositionBuilder);
    }

    public void commit() {

    }

    public final void dismissProgress() {
        // The loading view is created once and reused, and any error while dismissing it is
        // swallowed.
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable ignore) {

            }
        }
    }

    public final T getModule() {
        return mModule;
    }

    public void onComplete(SequenceBuilder compositionBuilder) {

    }

    public void onStateUpdated(String type, Object state) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the default useAsDialog of false, the fragment shows as ordinary embedded content
        // rather than as a dialog window.
        setShowsDialog(useAsDialog());
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // setModule must have been called before the fragment animates; CustomModule.getFragment
        // does this when it creates the fragment.
        T module = mModule;
        return enter ? module.getEnterAnimation() : module.getHideAnimation();
    }

    public void restoreDraft(int version, Object draft) {

    }

    public void rollback() {

    }

    public void saveDraft(DraftHelperV2 helper) {

    }

    public final void setModule(T module) {
        this.mModule = module;
    }

    public final void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public final void stateUpdated(String key, Object value) {
        onStateUpdated(key, value);
    }

    public boolean useAsDialog() {
        return false;
    }

    public final void showProgress(@StringRes int resId) {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();
        // An empty resource string shows the loading view without a message.
        String message = getString(resId);
        if (!TextUtils.isEmpty(message)) {
            mLoadingView.showMessage(message);
        }
    }

}
