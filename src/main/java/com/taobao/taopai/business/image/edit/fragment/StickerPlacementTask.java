/*
 * Runnable that fits the fragment's current label group to the displayed image rect, adds a
 * sticker view for the drawable's bitmap and restores that sticker's saved placement. The one-slot
 * views array works as an out parameter: after run, views[0] holds the created view or null, and
 * the caller can read it there. Center point, scale and degree are applied only when a view was
 * created, after it has been tagged with its Paster.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;

class StickerPlacementTask implements Runnable {
    final ImageMultipleEditFragment fragment;
    final SinglePointTouchView[] views;
    final BitmapDrawable drawable;
    final Paster paster;
    final Point centerPoint;
    final float scale;
    final float degree;

    StickerPlacementTask(
            ImageMultipleEditFragment fragment,
            SinglePointTouchView[] views,
            BitmapDrawable bitmapDrawable,
            Paster paster,
            Point centerPoint,
            float scale,
            float degree) {
        this.fragment = fragment;
        this.views = views;
        this.drawable = bitmapDrawable;
        this.paster = paster;
        this.centerPoint = centerPoint;
        this.scale = scale;
        this.degree = degree;
    }

    @Override
    public void run() {
        // The group's margins and size are set from the image rect before the sticker is added, so
        // the sticker is placed inside the image bounds and not the whole view.
        Rect r = fragment.mCurrentFeatureGPUImageView.getImageRect();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fragment.mCurrentLabelGroup.getLayoutParams();
        lp.setMargins(r.left, r.top, 0, 0);
        lp.width = r.width();
        lp.height = r.height();
        fragment.mCurrentLabelGroup.setLayoutParams(lp);
        fragment.mCurrentLabelGroup.updateImageRect(r);
        views[0] = fragment.addStickerView(fragment.mCurrentLabelGroup, drawable.getBitmap());
        if (views[0] != null) {
            views[0].setTag(paster);
            views[0].mCenterPoint = centerPoint;
            views[0].setSacle(scale);
            views[0].setDegree(degree);
        }
    }
}
