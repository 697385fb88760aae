/*
 * Opens and closes the paster panel held in anchorView. showWindow builds a PasterWindow over the
 * anchor view on first use and reuses it. Each call also reports the open event, requests the
 * category tree and makes the anchor visible. A click reaching the anchor hides it again and
 * informs the dismiss listener.
 */
package com.taobao.taopai.business.module.capture;

import android.view.View;

import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;

/**
 * 贴纸管理器
 *
 */
public class PasterManager implements View.OnClickListener {

    private TaopaiParams params;

    private PasterWindow window;
    private WindowDismissListener dismissListener;
    private final View anchorView;

    private final CatalogNavigation navigation;

    public PasterManager(View anchorView, CatalogNavigation navigation, TaopaiParams params) {
        this.anchorView = anchorView;
        this.params = params;
        this.navigation = navigation;

        anchorView.getContext();
        // The manager handles clicks on the anchor itself; see onClick.
        anchorView.setOnClickListener(PasterManager.this);
    }

    public void release() {
    }

    private void show() {
        this.anchorView.setVisibility(View.VISIBLE);
    }

    public void setDismissListener(WindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 显示，针对单窗口情况
     */
    public void showWindow() {
        // Built on the first call only; its constructor subscribes to the shared categories.
        if (this.window == null) {
            this.window = new PasterWindow(this.anchorView, this.params, this.navigation);
        }

        RecordPageTracker.INSTANCE.trackEmojiOpen(params);
        // Loading is requested on every showWindow call, not only the first.
        this.navigation.getCategories().loadContent();
        this.show();
    }

    @Override
    public void onClick(View v) {

        // Only hides the view, so the same PasterWindow is reused on the next showWindow.
        this.anchorView.setVisibility(View.INVISIBLE);
        if (null != dismissListener) {
            dismissListener.windowDismiss();
        }
    }
}
