/*
 * Base for the header and footer views of CoPullToRefreshView. onRefreshBegin installs
 * completeHandler as the owning view's refresh-complete hook and then starts the subclass's
 * refresh display. When the hook runs, the subclass may take over by showing a result; if there is
 * no result, or it declines, the hook's b() is called at once.
 */
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.widget.FrameLayout;

import in.srain.cube.views.ptr.PtrUIHandlerHook;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

abstract class AbsRefreshView extends FrameLayout {
    CoPullToRefreshView pullToRefreshView;

    PtrUIHandlerHook completeHandler = new PtrUIHandlerHook() {
        @Override
        public void run() {
            // The || short-circuits, so performShowResult runs only when needShowResult is true.
            // If it returns true, the subclass must call b() itself later, as DefaultView does
            // after its delay.
            if (!needShowResult() || !performShowResult()) {
                b();
            }
        }
    };

    public AbsRefreshView(Context context, CoPullToRefreshView pullToRefreshView) {
        super(context);
        this.pullToRefreshView = pullToRefreshView;
        initView();
    }

    abstract void initView();

    /**
     * 是否继续显示结果逻辑
     */
    abstract boolean needShowResult();

    /**
     * 位置变化
     */
    abstract void onPositionChange(int status, PtrIndicator indicator);

    /**
     * 刷新结束
     */
    abstract void onRefreshComplete();

    /**
     * 刷新开始
     */
    void onRefreshBegin() {
        // The hook is installed again on every refresh start, before the animation begins, so each
        // later completion on the owner goes through completeHandler.
        pullToRefreshView.setRefreshCompleteHook(completeHandler);
        performRefresh();
    }

    /**
     * 刷新过程表现
     */
    abstract void performRefresh();

    /**
     * 显示结果过程
     *
     * @return 是否继续显示结果逻辑
     */
    abstract boolean performShowResult();

    /**
     * 复位
     */
    abstract void resetView();

    /**
     * 改变刷新区域的高度
     */
    protected void resetHeight(int height) {
        pullToRefreshView.tryResetRefreshHeight(height);
    }
}
