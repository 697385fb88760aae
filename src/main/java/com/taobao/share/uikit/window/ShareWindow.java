/*
 * A concrete panel window whose container is a full-size, half-transparent black FrameLayout.
 * Tapping the backdrop dismisses the window. Callers add panel views to the container or clear
 * them all.
 */
package com.taobao.share.uikit.window;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 分享面板
 */
public class ShareWindow extends PanelWindow {

    public ShareWindow(Activity context) {
        super(context);
    }

    @Override
    public FrameLayout createContainer() {
        // This runs during the superclass constructor, after activity is assigned, so activity is
        // usable here but fields declared in this class are not yet initialized.
        FrameLayout container = new FrameLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(Color.parseColor("#7F000000"));
        // Clicks that land on the container itself, rather than on a clickable child panel,
        // dismiss the window.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return container;
    }


    /**
     * 添加panel到面板中
     */
    public void addPanel(View panel) {
        // After construction, container cannot be null, because the superclass constructor throws
        // in that case.
        if (container == null) {
            throw new RuntimeException("window is null");
        }
        container.addView(panel);
    }


    /**
     * 删除window中所有子view
     */
    public void removePanel() {
        container.removeAllViews();
    }
}
