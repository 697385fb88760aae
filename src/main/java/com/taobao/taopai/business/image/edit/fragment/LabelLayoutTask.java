/*
 * Runnable that fits the owning fragment's current label group over the image area of its GPU
 * image view and then adds one sticker view for a bitmap. It margins and sizes the group to the
 * image rect, passes that rect to the group, and tags the new view with its Paster so the view can
 * be traced back to that entry.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.image.edit.entities.Paster;

class LabelLayoutTask implements Runnable {
    final ImageMultipleEditFragment.StickerLayoutListener owner;
    final BitmapDrawable bitmapDrawable;
    final Paster paster;
    LabelLayoutTask(ImageMultipleEditFragment.StickerLayoutListener owner, BitmapDrawable bitmapDrawable, Paster paster) {
        this.owner = owner;
        this.bitmapDrawable = bitmapDrawable;
        this.paster = paster;
    }

    @Override
    public void run() {
        Rect r = owner.fragment.mCurrentFeatureGPUImageView.getImageRect();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) owner.fragment.mCurrentLabelGroup.getLayoutParams();
        lp.setMargins(r.left, r.top, 0, 0);
        lp.width = r.width();
        lp.height = r.height();
        owner.fragment.mCurrentLabelGroup.setLayoutParams(lp);
        owner.fragment.mCurrentLabelGroup.updateImageRect(r);
        // addStickerView may return null, in which case nothing is tagged.
        View view = owner.fragment.addStickerView(owner.fragment.mCurrentLabelGroup, bitmapDrawable.getBitmap());
        if (view != null) {
            view.setTag(paster);
        }
    }
}
