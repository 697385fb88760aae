/*
 * Provides the plain full-screen container used when the layout URI names no known type. It paints
 * the container white, adds each rendered node's view so it fills the container, and finishes the
 * activity at once unless finish animation is forbidden or pull-down is enabled.
 */
package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;

public class DefaultContainerFragment extends BaseContainerFragment {

    /**
     * Set by the activity before the fragment is added, when the layout's meta JSON has animated
     * "false".
     */
    public boolean mForbidFinishAnimation = false;

    public void setForbidFinishAnimation(boolean forbidFinishAnimation) {
        mForbidFinishAnimation = forbidFinishAnimation;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected ViewGroup createContainerView() {
        ViewGroup vg = super.createContainerView();
        vg.setBackgroundColor(Color.WHITE);
        return vg;
    }

    @Override
    public void onRenderNode(TNode node) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getTNodeContainer().addView(node.getView(), layoutParams);
    }

    @Override
    public void onActivityFinish(BaseContainerFragment.OnFinishListener listener) {
        // finish directly unless the finish animation is forbidden or pull down is enabled
        if (!mForbidFinishAnimation && !isEnabledPullDown()) {
            listener.onFinish();
        } else {
            // The base fragment's handling then decides when the listener is called.
            super.onActivityFinish(listener);
        }
    }
}
