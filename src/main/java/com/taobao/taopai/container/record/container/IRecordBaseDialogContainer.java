/*
 * Wraps the DialogFragment returned by getDialog and keeps its own copy of params and extend from
 * the shared argument keys. It shows or removes that dialog through the activity's
 * FragmentManager. The callback and state hooks do nothing unless overridden.
 */
package com.taobao.taopai.container.record.container;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.TPBusinessExtend;

public abstract class IRecordBaseDialogContainer {

    /**
     * 获取主录制控制器Fragment的参数
     */
    protected TaopaiParams params;

    /**
     * 录制外部扩展数据
     */
    protected TPBusinessExtend extend;

    public abstract DialogFragment getDialog();

    public void setRecordFragmentCallback(RecordActionCallback callback) {

    }

    public void updateState(String key, Object value) {

    }

    public void show2(FragmentManager manager, String tag) {
        // getDialog is called anew by each method, so showing, arguments and removal act on
        // whatever it returns at that moment.
        getDialog().show(manager, tag);
    }
    public void setArguments2(@NonNull Bundle args) {
        params = (TaopaiParams) args.getSerializable(IRecordBaseContainer.KEY_RECORD_FRAGMENT_TAOPAIPARAM);
        extend = (TPBusinessExtend) args.getSerializable(IRecordBaseContainer.KEY_RECORD_FRAGMENT_EXTEND);
        // The whole bundle is forwarded so the dialog can read the same keys itself.
        getDialog().setArguments(args);
    }

    public void dismiss() {
        dismissWithAnimation(true);
    }

    public void dismissWithAnimation(boolean anim) {
        // The dialog must be attached, otherwise getActivity() returns null and this line throws.
        FragmentManager fragmentManager = getDialog().getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (anim) {
            fragmentTransaction.setCustomAnimations(0, R.anim.taopai_fragment_out_bottom);
        }
        fragmentTransaction.remove(getDialog());
        fragmentTransaction.commit();
    }
}
