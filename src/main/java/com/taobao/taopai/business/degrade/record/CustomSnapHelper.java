/*
 * Extends the library's linear snapping so that each time a snap target view is chosen, a
 * registered callback receives that view before the normal snap distance is computed and returned.
 */
package com.taobao.taopai.business.degrade.record;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @description LinearSnapHelper为rv提供snap功能,但是无法通过callback获得snap后的目标,这个子类提供一个接口来获取
 */

public class CustomSnapHelper extends LinearSnapHelper {
    private SnapHelperCallback mCallback;

    @Override
    public int[] calculateDistanceToFinalSnap(
            @NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView)
    {
        // The callback is optional; with none set, snapping works exactly as in the parent class.
        if (mCallback != null) {
            mCallback.onTargetViewFind(targetView);
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    public interface SnapHelperCallback {
        void onTargetViewFind(View snappedView);
    }

    public void setSnapHelperCallback(SnapHelperCallback callback) {
        this.mCallback = callback;
    }
}
