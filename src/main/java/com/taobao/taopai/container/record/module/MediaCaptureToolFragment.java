package com.taobao.taopai.container.record.module;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.custom.api.IActionControl;
import com.taobao.taopai.media.task.SequenceBuilder;

/**
 * Fragment bound to one module (a MediaCaptureToolModule, or a capture module of the record
 * fragment); mModule is set by the module when it creates this fragment.
 */
public abstract class MediaCaptureToolFragment<T> extends Fragment {

    private LoadingView mLoadingView;
    protected T mModule;

    /**
     * Package-private so that only the module can bind itself.
     */
    void setModule(T module) {
        this.mModule = module;
    }

    protected abstract void onComplete(SequenceBuilder builder);

    public final void complete(SequenceBuilder builder) {
        onComplete(builder);
    }

    protected abstract void onStateUpdated(String name, Object object);

    protected final boolean sendAction(String name, Object object) {
        // mModule must already be set; if the module has no action control (capture modules have
        // none), the action is reported as not handled.
        IActionControl actionControl1 = mModule instanceof MediaCaptureToolModule ? ((MediaCaptureToolModule) mModule).actionControl : null;
        if (actionControl1 != null) {
            return actionControl1.doAction(name, object);
        }
        return false;
    }

    /**
     * Unlike the container version, this removal uses no animation.
     */
    public final void finish() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }

    public final void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    public final void showProgress(@StringRes int id) {
        // The LoadingView is created lazily and reused; an empty message leaves it shown without
        // text.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();
        String message = getString(id);
        if (!TextUtils.isEmpty(message)) {
            mLoadingView.showMessage(message);
        }
    }

    public final void dismissProgress() {
        if (mLoadingView != null) {
            // Errors during dismissal are ignored on purpose, so a stale view cannot crash the
            // caller.
            try {
                mLoadingView.dismiss();
            } catch (Throwable ignore) {

            }
        }
    }

}
