/*
 * Shows a floating Weex guide page as a record-screen dialog. Once it is dismissed, it asks the
 * record screen to remove this guide container and open goods selection. The dismiss listener is
 * added on each show and removes itself on dismiss.
 */
package com.taobao.taopai.business.unipublish.guide;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.taobao.taopai.business.unipublish.widget.FloatWeexFragment;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.container.IRecordBaseDialogContainer;

public class FreshGuideContainer4Record extends IRecordBaseDialogContainer {

    private FloatWeexFragment weexFragment = new FloatWeexFragment();

    private RecordActionCallback actionCallback;

    @Override
    public void setRecordFragmentCallback(RecordActionCallback callback) {
        // Keeps the callback locally. The dismiss listener uses it and skips the record actions
        // while it is null.
        this.actionCallback = callback;
    }

    @Override
    public DialogFragment getDialog() {
        return weexFragment;
    }

    @Override
    public void setArguments2(Bundle args) {
        super.setArguments2(args);

    }

    @Override
    public void show2(FragmentManager manager, String tag) {
        weexFragment.addFloatWeexCallback(dismissCallback);
        weexFragment.show(manager, tag);
    }

    private FloatWeexFragment.OnFloatWeexCallback dismissCallback = new FloatWeexFragment.OnFloatWeexCallback() {

        @Override
        public void onBack() {

        }

        @Override
        public void onDismiss() {
            weexFragment.removeFloatWeexCallback(this);
            if (actionCallback != null) {
                // Removal of the guide container is requested before goods selection, in that
                // order.
                actionCallback.onAction("record_action_removecontainer",
                    "onion_guide_weex");
                actionCallback.onAction("record_action_select_goods",
                    null);
            }
        }
    };
}
