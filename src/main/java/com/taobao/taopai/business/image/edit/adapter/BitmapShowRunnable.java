/*
 * Runs once a page's bitmap has been set on its GPU view: it hides that page's info container,
 * then passes the bitmap and page index to the adapter's bitmap-loaded listener, if one is set.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.image.edit.fragment.ImageMultipleEditFragment.PageItem;

class BitmapShowRunnable implements Runnable {
    final MultipleEditAdapter adapter;
    final PageItem item;
    final RelativeLayout layout;
    final Bitmap bitmap;
    final int index;
    BitmapShowRunnable(MultipleEditAdapter adapter, PageItem item, RelativeLayout layout, Bitmap bitmap, int index) {
        this.adapter = adapter;
        this.item = item;
        this.layout = layout;
        this.bitmap = bitmap;
        this.index = index;
    }

    /**
     * The container is hidden before the listener hears of the bitmap.
     */
    @Override public void run() {
        adapter.hideInfoContainer(item, layout);

        if (adapter.mOnBitmapLoadedListener != null) {
            adapter.mOnBitmapLoadedListener.onBitmapLoaded(bitmap, index);
        }
    }
}
