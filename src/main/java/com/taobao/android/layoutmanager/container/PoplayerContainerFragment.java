package com.taobao.android.layoutmanager.container;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.TNode;

/**
 * A page shown as a layer over the one below: a see-through background under the rendered page.
 */
public class PoplayerContainerFragment extends BaseContainerFragment {
    @Override
    protected ViewGroup createContainerView() {
        ViewGroup vg = super.createContainerView();
        vg.setBackgroundColor(Color.TRANSPARENT);
        return vg;
    }

    @Override
    public void onRenderNode(TNode node) {
        getTNodeContainer().addView(node.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
